/*
 * Tests the letter card's own controls on Card_B1: the letter voice with its one-second bounce;
 * reading mode, entered through the second voice button, which shows the word, plays its voice and
 * gives a one-time tap hint outside English; the word buttons; the translated word in the title
 * bar for each LangCode; and the line and case toggles, which are kept across restarts. The zh-rTW
 * qualifier sets the device locale for the tests that need Chinese.
 */
package abc.kids.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The letter voice, reading mode, the word buttons, the word in the device language, line and case. */
public class CardReadingTest extends CardTest {

    @Test
    public void letterVoiceButtonAndPictureTapPlayTheLetterWithABounce() throws Exception {
        start();
        card.ibtnCardSpeech1.performClick();
        assertTrue(plays(card.mpSpeech1, "s02/voice/A.wav"));
        ImageView picture = onCard(R.id.ivCard);
        // The bounce animation runs for 1000 ms.
        assertEquals(1000, picture.getAnimation().getDuration());

        // Waiting 1100 ms lets the first voice and its 1000 ms bounce end before card B is
        // selected.
        idle(1100);
        select(1);
        onCard(R.id.ivCard).performClick();
        assertTrue(plays(card.mpSpeech1, "s02/voice/B.wav"));
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void readingModeShowsThePlaysTheWordAndHintsOnceThenFlipsBack() throws Exception {
        start();
        readingMode();
        TextView word = onCard(R.id.tvCardText2);
        assertEquals(View.VISIBLE, word.getVisibility());
        // The word is upper case by default; the English test taps the case button first and gets
        // lower case.
        assertEquals("APPLE", word.getText().toString());
        assertEquals(View.VISIBLE, onCard(R.id.llWordBtns).getVisibility());
        assertTrue(plays(card.mpSpeech2, "s02/voice2/apple.wav"));
        assertNotNull(onCard(R.id.ibTouch).getAnimation());
        // The hint flag is static and stays set until resetRunState clears it, so entering reading
        // mode a second time shows no animation.
        assertTrue(AppManager.hasShowClickHint);

        idle(1100);
        card.ibtnCardSpeech1.performClick();
        // The first voice button flips the card back over about a second, which hides the word and
        // returns the puzzle button to pen_off.
        idle(1200);
        assertEquals(View.GONE, onCard(R.id.tvCardText2).getVisibility());
        assertEquals(R.drawable.pen_off, imageOf(card.ibtnPuzzle));
        assertTrue(plays(card.mpSpeech1, "s02/voice/A.wav"));

        idle(1100);
        readingMode();
        assertEquals(null, onCard(R.id.ibTouch).getAnimation());
    }

    @Test
    public void lowerCaseWordAndNoHintInEnglish() {
        start();
        click(onCard(R.id.ibFun0));
        readingMode();
        assertEquals("apple", ((TextView) onCard(R.id.tvCardText2)).getText().toString());
        assertEquals(null, onCard(R.id.ibTouch).getAnimation());
        // In the default English locale no hint is shown and the flag stays false.
        assertFalse(AppManager.hasShowClickHint);
    }

    @Test
    public void wordButtonsPickTheWordItsPictureAndVoice() throws Exception {
        start();
        readingMode();
        click(onCard(R.id.btnWord2));
        // btnWord2 selects the second word, index 1: ANT and its voice.
        assertEquals(1, AppManager.curCardWordImgIdx);
        assertEquals("ANT", ((TextView) onCard(R.id.tvCardText2)).getText().toString());
        assertTrue(plays(card.mpSpeech2, "s02/voice2/ant.wav"));
        Button chosen = onCard(R.id.btnWord2);
        // The chosen button is fully opaque and the others are at 0.6.
        assertEquals(1f, chosen.getAlpha(), 0f);
        assertEquals(0.6f, ((Button) onCard(R.id.btnWord1)).getAlpha(), 0f);
    }

    @Test
    public void anotherCardLeavesReadingModeAndResetsTheWord() {
        start();
        readingMode();
        click(onCard(R.id.btnWord3));
        click(card.ibtnNext);
        // Moving to another card resets the static word index to 0 and leaves reading mode.
        assertEquals(0, AppManager.curCardWordImgIdx);
        assertEquals(View.GONE, onCard(R.id.tvCardText2).getVisibility());
        assertEquals(View.INVISIBLE, card.ibtnPen.getVisibility());
        assertEquals(R.drawable.pen_off, imageOf(card.ibtnPuzzle));
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void pictureTapInReadingModeShowsTheWordInTheDeviceLanguage() throws Exception {
        start();
        readingMode();
        idle(1100);
        onCard(R.id.ivCard).performClick();
        // Under zh-rTW the title bar shows the Traditional Chinese word while the English voice
        // plays.
        assertEquals("蘋果", ((TextView) card.findViewById(R.id.txtCardTitleBarMsg)).getText().toString());
        assertTrue(plays(card.mpSpeech2, "s02/voice2/apple.wav"));
    }

    @Test
    public void eachLanguageShowsItsColumnAndEnglishNothing() {
        start();
        readingMode();
        String[][] expected = {{"en", ""}, {"cn", "苹果"}, {"ja", "りんご"}, {"ko", "사과"}, {"es", "manzana"},
                {"de", "Apfel"}, {"fr", "apple"}};
        for (String[] lang : expected) {
            // LangCode is set directly to switch which column fills the title bar. The language
            // code is passed as the assertion message, so a failure names the language.
            card.LangCode = lang[0];
            onCard(R.id.ivCard).performClick();
            assertEquals(lang[0], lang[1], ((TextView) card.findViewById(R.id.txtCardTitleBarMsg)).getText().toString());
        }
    }

    @Test
    public void lineAndCaseButtonsToggleAndAreKeptAcrossRestarts() {
        start();
        click(onCard(R.id.ibFun1));
        click(onCard(R.id.ibFun0));
        assertTrue(AppManager.isClickBtnAB);
        assertTrue(AppManager.isClickBtnBS);
        assertEquals(R.drawable.line_a, imageOf(onCard(R.id.ibFun1)));
        assertEquals(R.drawable.lowcase, imageOf(onCard(R.id.ibFun0)));
        // With both toggles set, the picture path becomes s02/cards_a/A_low.png.
        assertEquals("s02/cards_a/A_low.png", AppManager.getCardImagePath(card, "s02", "A"));

        click(onCard(R.id.ibFun0));
        assertEquals(R.drawable.upcase, imageOf(onCard(R.id.ibFun0)));
        controller.pause().stop().destroy();
        // Changing the static fields after destroy proves the restart reads the saved values
        // rather than the in-memory ones: line on, case back to upper.
        AppManager.isClickBtnAB = false;
        AppManager.isClickBtnBS = true;

        start();
        assertTrue(AppManager.isClickBtnAB);
        assertFalse(AppManager.isClickBtnBS);
        assertEquals(R.drawable.line_a, imageOf(onCard(R.id.ibFun1)));
    }
}
