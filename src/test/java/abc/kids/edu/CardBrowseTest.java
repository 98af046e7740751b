/*
 * Robolectric tests of moving between cards on Card_B1: the start position, the next and previous
 * buttons, swiping, back-to-start, and the index saved to the AppData preferences on pause. Within
 * one test the saved index persists, so a second start() opens where the first left off.
 */
package abc.kids.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import org.junit.Test;

/** Start, browse, keep the place. */
public class CardBrowseTest extends CardTest {

    @Test
    public void startsOnLetterAThenOnTheSavedCard() {
        start();
        assertEquals(0, card.g.getSelectedItemPosition());
        assertEquals("1", card.tvTitleCardNo.getText().toString());
        assertEquals(R.drawable.line_b, imageOf(onCard(R.id.ibFun1)));

        card.ibtnNext.performClick();
        // Two steps forward, one through performClick with no idling and one through click, leave
        // the selection at 2, which the restart reads back.
        click(card.ibtnNext);
        // Tearing the activity down runs the pause that saves the index.
        controller.pause().stop().destroy();

        start();
        // The restart opens on the saved index, and the title shows it counted from 1.
        assertEquals(2, card.g.getSelectedItemPosition());
        assertEquals("3", card.tvTitleCardNo.getText().toString());
    }

    @Test
    public void nextPrevSwipeAndBackToStartMoveOneCard() {
        start();
        click(card.ibtnNext);
        assertEquals(1, card.g.getSelectedItemPosition());
        assertEquals("2", card.tvTitleCardNo.getText().toString());

        swipeLeft();
        assertEquals(2, card.g.getSelectedItemPosition());

        click(card.ibtnPrev);
        assertEquals(1, card.g.getSelectedItemPosition());

        // Selecting 20 first shows that back-to-start returns to 0 from far away, not only from a
        // neighboring card.
        select(20);
        click(card.ivBackToStart);
        assertEquals(0, card.g.getSelectedItemPosition());
        assertEquals("1", ((TextView) card.findViewById(R.id.tvTitleCardNo)).getText().toString());
    }

    @Test
    public void leavingSavesTheIndexAGiftCardAsZeroAndBackGivesOk() {
        start();
        select(7);
        controller.pause();
        assertEquals(7, savedIndex());

        controller.resume();
        // Position 27 is a gift card (after the 26 letters), so the saved index falls back to 0.
        select(27);
        controller.pause();
        assertEquals(0, savedIndex());

        controller.resume();
        card.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
        assertTrue(card.isFinishing());
    }

    int savedIndex() {
        // The default of -1 distinguishes "nothing saved" from a saved 0.
        return card.getSharedPreferences("AppData", Context.MODE_PRIVATE).getInt("CurrCardIdx0", -1);
    }
}
