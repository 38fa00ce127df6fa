// Stand-in for the absent, name-obfuscated 2-D engine (org.cocos2d): the sound engine. Effects are
// loaded and played through Android's SoundPool by raw resource id at the set volume; the music is
// kept as a state (started, paused, resumed), since the game names no music resource.
package org.cocos2d.h;

import android.content.Context;
import android.media.SoundPool;

import java.util.HashMap;

public class a {
    private static final a shared = new a();
    private SoundPool soundPool;
    private final HashMap<Integer, Integer> soundIds = new HashMap<Integer, Integer>();
    private float volume = 1f;
    private boolean musicStarted;
    private boolean musicPlaying;

    public static a a() {
        return shared;
    }

    /** Sets the volume of the effects. */
    public void a(Float effectsVolume) {
        volume = effectsVolume;
    }

    /** Loads an effect. */
    public void a(Context context, int resId) {
        if (soundPool == null) {
            soundPool = new SoundPool.Builder().setMaxStreams(4).build();
        }
        if (!soundIds.containsKey(resId)) {
            soundIds.put(resId, soundPool.load(context, resId, 1));
        }
    }

    /** Ends loading: the effects are ready to play. */
    public void a(Context context) {
    }

    /** Plays an effect, loading it first if needed. */
    public void b(Context context, int resId) {
        a(context, resId);
        soundPool.play(soundIds.get(resId), volume, volume, 1, 0, 1f);
    }

    /** Starts the background music. */
    public void b(Context context) {
        musicStarted = true;
        musicPlaying = true;
    }

    /** Pauses the music. */
    public void b() {
        musicPlaying = false;
    }

    /** Resumes the music. */
    public void c() {
        if (musicStarted) {
            musicPlaying = true;
        }
    }

    public boolean isMusicPlaying() {
        return musicPlaying;
    }
}
