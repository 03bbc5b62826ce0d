/*
 * Plays one audio file or URL at a time through a single MediaPlayer, created on first use and
 * held by one process-wide instance. Each play call stops and resets the current player before
 * loading the new source. release frees the player, so the next play builds a fresh one.
 */
package com.belvilor.smartpark.groupchat;

import android.media.MediaPlayer;

import app.context.ApplicationContextHolder;
import com.belvilor.smartpark.utils.ToastUtils;

import java.io.IOException;

/**
 * Description: audio播放器
 *
 */
public class AudioPlayer {

    private static AudioPlayer instance;

    private MediaPlayer player;

    private AudioPlayer() {

    }

    public static AudioPlayer getInstance() {
        if (null == instance) {
            instance = new AudioPlayer();
        }

        return instance;
    }

    /**
     * Playback starts asynchronously: prepareAsync returns at once and the prepared listener
     * starts the player later, unless release has cleared the field in the meantime. Returning
     * true from the error listener marks the error as handled after the toast is shown. If the
     * source cannot be set, the player is released.
     */
    public void play(String filePath) {
        if (null == player) {
            player = new MediaPlayer();
        }

        player.stop();
        // 回复到空闲状态
        player.reset();
        try {
            player.setDataSource(filePath);
            player.setLooping(false);
            player.prepareAsync();
            player.setOnPreparedListener(mp -> {
                if (null != player) {
                    player.start();
                }
            });
            player.setOnErrorListener((mp, what, extra) -> {
                ToastUtils.showToast(ApplicationContextHolder.instance.getContext(), "请检查网络再试");
                return true;
            });
        } catch (IOException e) {
            e.printStackTrace();
            release();
        }
    }

    public void release() {
        if (null != player) {
            player.stop();
            player.release();
            player = null;
        }
    }
}
