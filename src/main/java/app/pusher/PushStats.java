/*
 * Holds push statistics. Setters store values as given and getters clamp negatives to zero, so a
 * bitrate set to -5 reads as 0; BasePusher fills only elapsedSeconds.
 */
package app.pusher;

public class PushStats {
    private long uploadBytes;
    private int elapsedSeconds;
    private long bitrate;

    public void setElapsedSeconds(int seconds) {
        this.elapsedSeconds = seconds;
    }

    public long getUploadBytes() {
        return uploadBytes < 0 ? 0 : uploadBytes;
    }

    public int getElapsedSeconds() {
        return elapsedSeconds < 0 ? 0 : elapsedSeconds;
    }


    public long getBitrate() {
        return bitrate < 0 ? 0 : bitrate;
    }

    public void setUploadBytes(long bytes) {
        this.uploadBytes = bytes;
    }

    public void setBitrate(long bitrate) {
        this.bitrate = bitrate;
    }
}
