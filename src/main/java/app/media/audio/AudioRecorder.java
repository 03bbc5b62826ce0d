/*
 * A singleton that wraps MediaRecorder so that only one recording runs at a time: a non-null
 * recorder field means busy. startRecording records mono AAC at 16 kHz and 64 kbps into a 3GP
 * container, limited to three minutes, and returns a RESULT_ code at once. stopRecording, whether
 * called directly, on a start failure or when the time limit is hit, releases the recorder and
 * posts an outcome code to the listener on the main handler.
 */
package app.media.audio;

import android.media.MediaRecorder;

import app.env.AppHandlers;
import app.file.FileUtils;
import app.file.LogUtils;

/**
 * <p>功能描述 MediaRecorder facade</p>
 */

public class AudioRecorder implements MediaRecorder.OnInfoListener {

    /**
     * Return codes of startRecording, numbered consecutively from 1000.
     */
    public static final int RESULT_STARTED = 1000;

    public static final int RESULT_NO_SDCARD = RESULT_STARTED + 1;

    public static final int RESULT_BUSY = RESULT_NO_SDCARD + 1;

    public static final int RESULT_FAILED = RESULT_BUSY + 1;

    /**
     * 3分钟
     */
    private static final int MAX_DURATION_MS = 3 * 60 * 1000;

    /**
     * Non-null only between a start attempt and the next stopRecording.
     */
    private MediaRecorder recorder;

    private RecordResultListener listener = null;

    /**
     * Static singleton instance holder.
     */
    private static class InstanceHolder {
        static final AudioRecorder INSTANCE = new AudioRecorder();
    }

    public static AudioRecorder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private AudioRecorder() {
    }

    public int startRecording(String path) {
        // Storage is checked before the busy check, so a missing card is reported even while a
        // recording is running.
        if (!FileUtils.isExternalStorageMounted()) {
            return RESULT_NO_SDCARD;
        }
        if (recorder != null) {
            return RESULT_BUSY;
        }
        try {
            recorder = new MediaRecorder();
            // MediaRecorder requires the audio source before the output format, and the format
            // before the encoder, output file and prepare.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(path);
            // Once 180000 ms have been recorded, onInfo receives MAX_DURATION_REACHED and stops
            // the recording.
            recorder.setMaxDuration(MAX_DURATION_MS);
            recorder.setAudioChannels(1);
            recorder.setAudioSamplingRate(16000);
            recorder.setAudioEncodingBitRate(64 * 1000);
            recorder.setOnInfoListener(this);
            recorder.prepare();
            recorder.start();
            return RESULT_STARTED;
        } catch (Exception e) {
            LogUtils.logException(e);
            // The recorder is released and nulled so later calls do not return BUSY; this also
            // posts a result.
            stopRecording();
        }
        return RESULT_FAILED;
    }

    public void stopRecording() {
        // The default VALUE_ZERO means a clean stop or nothing to stop.
        int result = RecordResultListener.VALUE_ZERO;
        if (recorder != null) {
            try {
                // The info listener is removed first so the recorder being torn down sends no more
                // events here.
                recorder.setOnInfoListener(null);
                recorder.stop();
            } catch (Exception e) {
                LogUtils.logException(e);
                result = RecordResultListener.VALUE_ONE;
            } finally {
                // Release runs in finally, so even a failed stop frees the recorder and clears the
                // busy state.
                recorder.release();
                recorder = null;
            }
        }
        // The result is reported even when nothing was recording; a failed stop reports VALUE_ONE.
        notifyResult(result);
    }

    /**
     * The listener is read when the posted task runs on the main thread, not when it is posted, so
     * a listener cleared in between receives nothing.
     */
    private void notifyResult(final int result) {
        AppHandlers.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                if (listener != null) {
                    listener.onRecordResult(result);
                }
            }
        });
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        LogUtils.debug("what: ", Integer.toString(what));
        // Other info codes are only logged.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            stopRecording();
        }
    }

    public void setListener(RecordResultListener listener) {
        this.listener = listener;
    }

    public interface RecordResultListener {

        int VALUE_ZERO = 0;

        int VALUE_ONE = 1;

        void onRecordResult(int result);
    }
}
