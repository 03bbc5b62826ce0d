/*
 * Manages one shared looping player for the SOS audio resource. getInstance lazily creates the
 * single instance. prepare loads and prepares the audio without starting it. start and pause then
 * control playback. stop releases the player and clears it, so prepare must run again before start
 * can play anything.
 */
package com.belvilor.smartpark.ui.module.sos;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.belvilor.newsteel.R;

import java.io.IOException;

/**
 * sos放铃声进行管理类
 */

public class SosMusicPlayer {

    private static SosMusicPlayer instance;
    private MediaPlayer player;

    private SosMusicPlayer(){}

    public static SosMusicPlayer getInstance()
    {
        // Creates the instance on the first call and returns the same one afterwards.
        if (instance == null)
        {
            instance = new SosMusicPlayer();
        }
        return instance;
    }

    public void prepare(Context context) {
        try {
            // An existing player is reused; only a cleared or never-created one is replaced with a
            // new MediaPlayer.
            if (player == null) {
                player = new MediaPlayer();
            }

            AssetFileDescriptor fileDescriptor = context.getResources().openRawResourceFd(R.raw.sos_bg_music);
            try {
                player.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor
                        .getStartOffset(), fileDescriptor.getLength());
                fileDescriptor.close();

                // Prepares and loops but does not start: playback waits for an explicit start
                // call.
                if (!player.isPlaying()) {
                    player.prepare();
                    player.setLooping(true);
                }
            } catch (IOException e) {
                // On an I/O failure the player is dropped, so start and pause do nothing until a
                // later prepare succeeds.
                player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void start()
    {
        // Does nothing when prepare has not run, has failed, or stop has already released the
        // player.
        if (player != null)
        {
            player.start();
        }
    }

    public void pause()
    {
        if (player != null)
        {
            player.pause();
        }
    }

    public void stop()
    {
        if (player != null)
        {
            player.stop();
            player.release();
            // Clearing the field after release keeps start and pause from touching a released
            // player.
            player = null;
        }
    }
}
