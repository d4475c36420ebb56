/*
 * Starts the prepared player and only then sets SettingsStore.loopRunning, so the flag turns true
 * once playback has begun.
 */
package org.rendalor.mids;

import android.media.MediaPlayer;

import settings.SettingsStore;

/**
 * Starts the loop player once it is prepared and marks the loop as running.
 */
public final class MusicPreparedListener implements MediaPlayer.OnPreparedListener {

    @Override
    public void onPrepared(MediaPlayer player) {
        player.start();
        SettingsStore.loopRunning = true;
    }
}
