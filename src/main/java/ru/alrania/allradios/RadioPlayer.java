package ru.alrania.allradios;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one stream at a time.
 */
public class RadioPlayer {
    static MediaPlayer player;

    /**
     * Replaces any current stream; the new one starts once it is prepared. A stream that cannot be
     * opened, such as null, leaves nothing playing.
     */
    public static void startPlayer(String stream, Context context) {
        stopPlayer();
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        try {
            player.setDataSource(stream);
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException e) {
            stopPlayer();
        }
    }

    public static void stopPlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
