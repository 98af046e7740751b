/*
 * Loads four wav files into a SoundPool at construction and plays them by the index constants.
 * Each constant must match the position of its file name in SOUND_FILES.
 */
package my.card.lib.common;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;
import android.util.Log;

import java.io.IOException;

/** The short button sounds, played through a SoundPool from assets/sounds. */
public class SoundManager {
    public static final int SOUNDPOOLSND_PRESS_BTN = 0;
    public static final int SOUNDPOOLSND_Fun_ONPEN = 1;
    public static final int SOUNDPOOLSND_TURN_PAGE = 2;
    public static final int SOUNDPOOLSND_YA = 3;
    static final String[] SOUND_FILES = {"press_btn", "fun_onpen", "turn_page", "ya"};

    /**
     * There is one stream per sound, so all four can play at the same time.
     */
    final SoundPool mSoundPool = new SoundPool.Builder().setMaxStreams(SOUND_FILES.length).build();
    final int[] mSoundIds = new int[SOUND_FILES.length];

    public SoundManager(Context context) {
        for (int i = 0; i < SOUND_FILES.length; i++) {
            try (AssetFileDescriptor afd = context.getAssets().openFd("sounds/" + SOUND_FILES[i] + ".wav")) {
                mSoundIds[i] = mSoundPool.load(afd, 1);
            } catch (IOException e) {
                // A missing file leaves its id at 0, which SoundPool does not recognize, so
                // playing that sound does nothing.
                Log.e("SoundManager", "missing sound " + SOUND_FILES[i], e);
            }
        }
    }

    public void playSound(int sound) {
        // Plays at full volume on both sides, priority 1, no loop, normal rate. An index outside
        // 0..3 throws ArrayIndexOutOfBoundsException.
        mSoundPool.play(mSoundIds[sound], 1f, 1f, 1, 0, 1f);
    }
}
