/*
 * Loads the sound effects into one SoundPool and plays them by id through static methods. init
 * stores the context and the saved sound setting, then loads. Turning sound off releases the pool,
 * and turning it on again reloads it, so the public id fields are reassigned on each load.
 * playSound applies a per-effect volume and does nothing while sound is off.
 */
package app.game;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import dk.lantevik.aircontrolbeta.R;

public final class SoundManager {
    private static final int LOOP_MODE = 0;
    private static final int PRIORITY = 1;
    private static final int PLAY_RATE = 1;
    public static int landedSoundId;
    public static int planeSoundId;
    public static int crashlandSoundId;
    public static int runwaySoundId;
    public static int menuSoundId;
    public static int proximityWarningSoundId;
    public static int reservedSoundId;
    public static int menuOptionSoundId;
    public static int fastPlaneWarnSoundId;
    public static int zeppelinSoundId;
    private static boolean enabled;
    private static boolean loaded;
    private static Context context;
    private static SoundPool soundPool;
    /**
     * Most streams the pool plays at once.
     */
    private static int maxStreams = 6;

    private SoundManager() {
    }

    public static synchronized void init(Context context) {
        SoundManager.context = context;
        SoundManager.enabled = GameSettings.isSoundOn();
        loadSounds();
    }

    private static void loadSounds() {
        // The loaded flag keeps init and re-enabling from building a second pool.
        if (!loaded) {
            soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 1);
            landedSoundId = soundPool.load(context, R.raw.audio_landed, 1);
            planeSoundId = soundPool.load(context, R.raw.audio_plane, 1);
            crashlandSoundId = soundPool.load(context, R.raw.audio_crashland, 1);
            runwaySoundId = soundPool.load(context, R.raw.audio_runway, 1);
            proximityWarningSoundId = soundPool.load(context, R.raw.audio_proximity_warning, 1);
            menuSoundId = soundPool.load(context, R.raw.audio_menu, 1);
            menuOptionSoundId = soundPool.load(context, R.raw.audio_menu_option, 1);
            fastPlaneWarnSoundId = soundPool.load(context, R.raw.audio_fastplanewarn, 1);
            zeppelinSoundId = soundPool.load(context, R.raw.audio_zeppelin_arriving, 1);
            loaded = true;
        }
    }

    public static synchronized void setEnabled(boolean enabled) {
        // Toggles only on a real change, so the setting write and the reload or release happen
        // only when the value differs.
        if (SoundManager.enabled != enabled) {
            toggleEnabled();
        }
    }

    private static synchronized void toggleEnabled() {
        enabled = !enabled;
        // Persisted before loading or releasing, so the saved setting follows every toggle.
        GameSettings.setSoundOn(enabled);
        if (enabled) {
            loadSounds();
        } else {
            if (soundPool != null) {
                soundPool.release();
            }
            loaded = false;
            soundPool = null;
        }
    }

    /**
     * Volume is the same on both channels: for example, the landing sound plays at 0.3, while any
     * id not listed plays at 1.0.
     */
    public static synchronized void playSound(int soundId) {
        if (enabled) {
            float volume = 1.0f;
            if (soundId == landedSoundId) {
                volume = 0.3f;
            } else if (soundId == runwaySoundId) {
                volume = 0.85f;
            } else if (soundId == planeSoundId) {
                volume = 0.6f;
            } else if (soundId == crashlandSoundId) {
                volume = 0.8f;
            } else if (soundId == fastPlaneWarnSoundId) {
                volume = 0.2f;
            } else if (soundId == zeppelinSoundId) {
                volume = 0.3f;
            }
            soundPool.play(soundId, volume, volume, PRIORITY, LOOP_MODE, PLAY_RATE);
        }
    }

}
