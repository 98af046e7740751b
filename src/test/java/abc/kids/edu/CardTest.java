/*
 * Base class for the Card_B1 Robolectric tests. Before each test it resets the static AppManager
 * state and the media timing; start() launches the activity from the package's launch intent. Its
 * helpers click, select, swipe or wait, then advance the main looper in 10 ms steps so delayed
 * work and animations run. plays() compares a player's data source with an asset descriptor to
 * tell which sound is playing.
 */
package abc.kids.edu;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Starts the card screen as the launcher does; every voice lasts one second. */
@RunWith(RobolectricTestRunner.class)
public abstract class CardTest {
    ActivityController<Card_B1> controller;
    Card_B1 card;

    @Before
    public void resetRunState() {
        // Frames come with the clock, so animations and voices take their real time.
        ShadowChoreographer.setPaused(true);
        // Every data source reports a 1000 ms duration and no preparation delay, so a voice stops
        // after one second of idling.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // AppManager keeps these values in static fields, which would otherwise carry over from
        // one test into the next in the same JVM.
        AppManager.curCardWordImgIdx = 0;
        AppManager.isClickBtnAB = false;
        AppManager.isClickBtnBS = false;
        AppManager.hasShowClickHint = false;
    }

    Card_B1 start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("abc.kids.edu");
        // setup() runs create, start, post-create, resume and makes the activity visible.
        controller = Robolectric.buildActivity(Card_B1.class, launch).setup();
        card = controller.get();
        idle(100);
        return card;
    }

    /** Lets ms pass, a frame at a time. */
    static void idle(int ms) {
        // Example: idle(1100) runs 110 steps of 10 ms. A value below 10 still runs one step, and
        // the total is rounded up to a multiple of 10.
        for (int t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    <T extends View> T onCard(int id) {
        // Looks inside the currently selected card only, and gives null when that card lacks the
        // id, as on an unopened gift card.
        return card.g.getSelectedView().findViewById(id);
    }

    static void click(View view) {
        view.performClick();
        // Waiting 100 ms after a click lets posted handlers and short animations run before the
        // assertions.
        idle(100);
    }

    void select(int pos) {
        card.g.setSelection(pos);
        idle(100);
    }

    /** The second voice button: the card flips into reading mode (about 1 s) and its word plays. */
    void readingMode() {
        card.ibtnCardSpeech2.performClick();
        idle(1200);
    }

    /** A finger drawn across the card from right to left. */
    void swipeLeft() {
        ViewGroup screen = (ViewGroup) card.g.getParent();
        float y = screen.getHeight() / 2f;
        // Four points from 300 px to 40 px, 20 ms apart (DOWN, two MOVEs, UP), form a leftward
        // drag that moves the gallery one card forward.
        float[] xs = {300, 250, 150, 40};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The events are dispatched to the gallery's parent, so they pass through the normal
            // touch hierarchy.
            screen.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, action, xs[i], y, 0));
        }
        idle(100);
    }

    static int imageOf(ImageView view) {
        // Robolectric records the resource id each drawable was created from, so tests can compare
        // it with R.drawable values.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Whether the player is playing the asset. */
    boolean plays(MediaPlayer mp, String asset) throws IOException {
        try (AssetFileDescriptor afd = card.getAssets().openFd(asset)) {
            // DataSource.toDataSource(afd) builds the same key Robolectric stored when
            // setDataSource received that descriptor.
            return mp.isPlaying() && shadowOf(mp).getDataSource().equals(DataSource.toDataSource(afd));
        }
    }
}
