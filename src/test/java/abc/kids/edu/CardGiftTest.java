/*
 * Tests the gift cards at positions 26 to 28 (apps c01, c02 and c03) and the collection screen. A
 * gift card shows a present until it is tapped. The tap opens a dialog, sets the opened flag, logs
 * an analytics event and fills the card with the promoted app, whose button offers either the
 * store page or, when the app is installed, opening it. The last test shows the promotion settings
 * deciding whether these positions exist at all.
 */
package abc.kids.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The gift cards after the letters, and the collection. */
public class CardGiftTest extends CardTest {

    static String messageOf(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    void tapPresent() {
        // The present is the first child of the selected card view.
        click(((ViewGroup) card.g.getSelectedView()).getChildAt(0));
    }

    @Test
    public void presentOpensIntoThePromotedAppsCard() throws Exception {
        start();
        select(26);
        // An unopened gift card has no card picture, its voice and puzzle buttons are hidden, and
        // CheckSpeechRunOrNot reports no speech for it.
        assertNull(onCard(R.id.ivCard));
        assertEquals(View.INVISIBLE, card.ibtnCardSpeech1.getVisibility());
        assertEquals(View.INVISIBLE, card.ibtnPuzzle.getVisibility());
        assertFalse(card.CheckSpeechRunOrNot(26));

        tapPresent();
        assertEquals("A gift from Animal Sounds!", messageOf(ShadowDialog.getLatestDialog()));
        assertTrue(card.objPCard.GetData_HasShowPromoteCard("c01"));
        // The analytics class writes each event to the log, so the first FirebaseAnalytics log
        // entry shows that the tap logged an event whose name starts with GiftCard.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.startsWith("GiftCard"));
        assertEquals("Animal Sounds", ((TextView) onCard(R.id.tvCardInfo)).getText().toString());
        assertEquals(View.VISIBLE, card.ibtnCardSpeech1.getVisibility());
        assertEquals(View.VISIBLE, card.ibtnPen.getVisibility());

        click(onCard(R.id.ibFun0));
        Intent store = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // c01 is not installed in this test, so ibFun0 opens the store page that GotoPlayMarket
        // builds.
        assertEquals("market://details?id=abc.kids.promo.c01", store.getDataString());

        click(card.ibtnCardSpeech1);
        assertTrue(plays(card.mpSpeech1, "c01/en/dog.wav"));
        // Under CardTest's media info each voice lasts 1000 ms, so waiting 1100 ms lets the first
        // voice finish before the second button is pressed.
        idle(1100);
        click(card.ibtnCardSpeech2);
        assertTrue(plays(card.mpSpeech2, "c01/tw/dog.wav"));

        // ibFun1 toggles the app's voice: the first tap plays it and shows speaker_b1, the second
        // stops it and shows speaker_a1.
        click(onCard(R.id.ibFun1));
        assertTrue(plays(card.mpVoice, "c01/voice/dog.wav"));
        assertEquals(R.drawable.speaker_b1, imageOf(onCard(R.id.ibFun1)));
        click(onCard(R.id.ibFun1));
        assertFalse(card.mpVoice.isPlaying());
        assertEquals(R.drawable.speaker_a1, imageOf(onCard(R.id.ibFun1)));
    }

    @Test
    public void installedAppIsOpenedAndTheOthersAreOffered() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "abc.kids.promo.c01";
        // Registering c01's package makes CheckAppExist true for c01 only; c02 stays absent.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        start();
        // Marking both apps as opened skips their presents, so the cards show their content at
        // once.
        card.objPCard.SaveData_HasShowPromoteCard("c01", true);
        card.objPCard.SaveData_HasShowPromoteCard("c02", true);
        select(26);
        // The installed app gets the go_right button and an open prompt; the absent one gets
        // download and a download prompt.
        assertEquals(R.drawable.go_right, imageOf(onCard(R.id.ibFun0)));
        click(card.ibtnPuzzle);
        assertEquals("Open Animal Sounds?", messageOf(ShadowDialog.getLatestDialog()));

        select(27);
        assertEquals(R.drawable.download, imageOf(onCard(R.id.ibFun0)));
        click(card.ibtnPuzzle);
        assertEquals("Puzzles of this card are in Fruit Cutting. Download it?", messageOf(ShadowDialog.getLatestDialog()));

        click(onCard(R.id.ibFun1));
        assertTrue(card.objPCard.c02_isCut);
        assertEquals(R.drawable.knife_b, imageOf(onCard(R.id.ibFun1)));
        click(onCard(R.id.ibFun1));
        assertEquals(R.drawable.knife_a, imageOf(onCard(R.id.ibFun1)));

        // c02 has no voice asset, so playing it shows the error dialog.
        card.PlayPromoteCardVoice("c02");
        assertEquals("File not found!", messageOf(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void collectionOnlyOnAnOpenedGiftCard() {
        start();
        View entry = card.findViewById(R.id.btnMenuCollection);
        assertEquals(View.GONE, entry.getVisibility());
        select(28);
        assertEquals(View.GONE, entry.getVisibility());
        tapPresent();
        // The collection entry appears only once a gift card has been opened, and it is hidden
        // again on a letter card.
        assertEquals(View.VISIBLE, entry.getVisibility());

        click(entry);
        var started = shadowOf(card).getNextStartedActivityForResult();
        // The collection screen is started for a result with request code 2, and the category id
        // is passed as CateID.
        assertEquals(2, started.requestCode);
        assertEquals(Coll_A1.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("c03", started.intent.getStringExtra("CateID"));
        Coll_A1 coll = Robolectric.buildActivity(Coll_A1.class, started.intent).setup().get();
        ViewGroup list = (ViewGroup) ((ViewGroup) coll.findViewById(android.R.id.content)).getChildAt(0);
        // The second child of the first row holds the first item's name.
        assertEquals("Drum", ((TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(1)).getText().toString());

        select(3);
        assertEquals(View.GONE, entry.getVisibility());
    }

    @Test
    public void promotionSettingsDecideTheGiftCards() {
        start();
        assertTrue(card.isShowHomePagePromoteCards());
        // The 26 letters plus three gift cards make 29 cards.
        assertEquals(29, card.GetTotalCards());
        assertTrue(card.isPromoteCard(28));
        assertFalse(card.isPromoteCard(25));

        card.gv.objPromoMgr.ShowHomePagePromoteCards = false;
        assertFalse(card.isShowHomePagePromoteCards());
        // Turning the setting off removes the three gift positions.
        assertEquals(26, card.GetTotalCards());
        assertFalse(card.isPromoteCard(28));

        // TestMode turns the gift cards back on, but PureVersion overrides even that.
        card.gv.objAppData.TestMode = true;
        assertTrue(card.isShowHomePagePromoteCards());
        card.gv.objPromoMgr.PureVersion = true;
        assertFalse(card.isShowHomePagePromoteCards());
    }
}
