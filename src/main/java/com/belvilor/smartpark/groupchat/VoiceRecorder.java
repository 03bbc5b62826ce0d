package com.belvilor.smartpark.groupchat;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.context.ApplicationContextHolder;

import java.io.File;

/**
 * Description: 录音器. Records the microphone to an AAC file, reports the volume while recording
 * and hands the file over when stopped; a cancelled recording is deleted.
 */
public class VoiceRecorder {

    private static final long VOLUME_INTERVAL = 100;

    public interface RecordListener {

        /** volume in dB, duration in milliseconds */
        void onVolumeChanged(double volume, long duration);

        void onRecordFinished(String file, long duration);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private RecordListener listener;
    private File file;
    private long startTime;

    private final Runnable volumeTask = new Runnable() {
        @Override
        public void run() {
            if (recorder == null) return;
            int amplitude = recorder.getMaxAmplitude();
            double volume = amplitude > 1 ? 20 * Math.log10(amplitude) : 0;
            if (listener != null) listener.onVolumeChanged(volume, SystemClock.elapsedRealtime() - startTime);
            handler.postDelayed(this, VOLUME_INTERVAL);
        }
    };

    public void setRecordListener(RecordListener listener) {
        this.listener = listener;
    }

    public void start() {
        Context context = ApplicationContextHolder.instance.getContext();
        File dir = context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
        file = new File(dir, "voice_" + System.currentTimeMillis() + ".aac");
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            release();
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        handler.post(volumeTask);
    }

    /** stops and hands the file to the listener; nothing happens when no recording runs */
    public void stop() {
        if (recorder == null) return;
        long duration = SystemClock.elapsedRealtime() - startTime;
        release();
        if (listener != null) listener.onRecordFinished(file.getAbsolutePath(), duration);
    }

    /** stops and deletes the recording */
    public void cancel() {
        release();
        if (file != null) file.delete();
    }

    private void release() {
        handler.removeCallbacks(volumeTask);
        if (recorder == null) return;
        try {
            recorder.stop();
        } catch (RuntimeException ignored) {
            // stopped before any data was written
        }
        recorder.release();
        recorder = null;
    }
}
