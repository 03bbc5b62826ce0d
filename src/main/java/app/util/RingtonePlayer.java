/*
 * Plays the call_ring raw resource on loop through one MediaPlayer held by a lazily created
 * singleton. load must run first: it creates the player if needed, sets its data source and
 * prepares it. play and pause act only while a player exists. stop releases the player, so play
 * does nothing until load runs again.
 */
package app.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import app.config.RawResources;

import java.io.IOException;

/**
 * 机铃
 *
 */

public class RingtonePlayer {
    private static RingtonePlayer instance = null;
    private MediaPlayer player = null;

    /**
     * constructer op
     */
    private RingtonePlayer() {
    }

    /**
     * lazy op
     *
     * @return instance
     */
    public static RingtonePlayer getInstance() {
        if (instance == null) {
            instance = new RingtonePlayer();
        }
        return instance;
    }

    /**
     * resource op
     *
     * @param ctx ctx
     */
    public void load(Context ctx) {
        try {
            if (player == null) {
                player = new MediaPlayer();
            }
            AssetFileDescriptor file = ctx.getResources().openRawResourceFd(RawResources.call_ring);
            try {
                player.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                if (!player.isPlaying()) {
                    player.prepare();
                    // Looping keeps the ring repeating until pause or stop.
                    player.setLooping(true);
                }
            } catch (IOException e) {
                // After an I/O failure the player is released and dropped, so play, pause and stop
                // become no-ops.
                player.release();
                player = null;
            } finally {
                // Runs on success and failure alike, because MediaPlayer no longer needs the
                // descriptor once setDataSource returns.
                file.close();
            }
        } catch (Exception e) {
            // Other exceptions are only printed, such as MediaPlayer state errors.
            e.printStackTrace();
        }
    }

    /**
     * play
     */
    public void play() {
        if (player != null) {
            player.start();
        }
    }

    /**
     * pause
     */
    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * release
     */
    public void stop() {
        if (player != null) {
            // The player is stopped, then its native resources are freed, and nulling it makes
            // later calls skip it.
            player.stop();
            player.release();
            player = null;
        }
    }
}
