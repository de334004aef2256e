/*
 * Stand-in for the device's sound, for Robolectric, the game's host. Robolectric's MediaPlayer
 * knows no sound until told, so MediaPlayer.create gives null, and its SoundPool never reports a
 * load complete, so no sound would play. These shadows give every raw sound a short duration and
 * report each load complete, as a device does once it has decoded the sound. A media player keeps
 * a device's state rules: a call in a state that does not allow it puts the player in error.
 */
package com.evtanix.silvain.game02.host;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowSoundPool;

public class ShadowDeviceSound {

    // Durée des sons courts, en millisecondes
    private static final int DURATION = 400;
    private static Pool latestPool;
    private static MediaPlayer latestPlayer;

    /** Whether the newest sound pool has played the raw sound resId. */
    public static boolean played(int resId) {
        return latestPool != null && latestPool.wasResourcePlayed(resId);
    }

    /** Whether the newest media player is playing. */
    public static boolean playing() {
        return latestPlayer != null && latestPlayer.isPlaying();
    }

    @Implements(SoundPool.class)
    public static class Pool extends ShadowSoundPool {
        @Implementation
        @Override
        protected int load(Context context, int resId, int priority) {
            latestPool = this;
            int soundId = super.load(context, resId, priority);
            new Handler(Looper.getMainLooper()).post(() -> notifyResourceLoaded(resId, true));
            return soundId;
        }
    }

    @Implements(MediaPlayer.class)
    public static class Player extends ShadowMediaPlayer {
        @Implementation
        protected static MediaPlayer create(Context context, int resId) {
            setMediaInfoProvider(dataSource -> new MediaInfo(DURATION, 0));
            latestPlayer = ShadowMediaPlayer.create(context, resId);
            Shadow.<ShadowMediaPlayer>extract(latestPlayer).setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
            return latestPlayer;
        }
    }
}
