/*
 * A LinearLayout that plays one audio file: loadWithLayout inflates a layout into itself, creates
 * a MediaPlayer for the path and prepares it asynchronously, and the layout's play button then
 * toggles between start and pause. While playing, the view hands itself to CloseableHolder through
 * replace, and it calls release on the holder when playback pauses, completes or the view
 * detaches; close() pauses playback from outside. Path and layout are saved in the instance state
 * and reloaded on restore or on a later attach, because detaching releases the player and removes
 * the inflated children.
 */
package app.media.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.date.DateUtils;
import app.file.LogUtils;
import e.c.b.d.holder.CloseableHandle;
import e.c.b.d.holder.CloseableHolder;
import app.lib.base.res.IdRes;
import app.lib.base.res.LayoutRes;
import app.device.StringUtils;

/**
 * <p>功能描述 音频文件播放控件</p>
 */
public class AudioPlayView extends LinearLayout implements CloseableHandle, View.OnClickListener {

    /**
     * Bundle keys used only when a loaded view wraps its state in onSaveInstanceState.
     */
    private static final String SAVED_INSTANCE_KEY = "saved_instance";

    private static final String PATH_KEY = "i_path";

    private static final String RES_KEY = "i_res";

    /**
     * Created only by loadWithLayout and nulled on detach; while it is non-null, further loads are
     * ignored.
     */
    private MediaPlayer player;

    private String path;

    /**
     * Zero until a layout is loaded; attach needs it above zero and saving needs it non-zero
     * before either reuses it.
     */
    private int layoutRes;

    private View playButton;

    /**
     * Reset to false on each load and set true in onPrepared, so taps before preparation finishes
     * do nothing.
     */
    private boolean prepared;

    /**
     * When playback reaches the end, the button leaves its selected state and the view is released
     * from CloseableHolder.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            LogUtils.getCallerInfo();
            updateButton(false);
        }
    };

    public AudioPlayView(Context context) {
        this(context, null);
    }

    public AudioPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @see CloseableHandle#close()
     */
    @Override
    public void close() {
        LogUtils.getCallerInfo();
        // Does nothing when the view is idle or already paused, so the holder may call it at any
        // time.
        if (player != null && player.isPlaying()) {
            player.pause();
            updateButton(false);
        }
    }

    public String getPath() {
        return path;
    }

    @Override
    protected void onAttachedToWindow() {
        LogUtils.getCallerInfo();
        super.onAttachedToWindow();
        // Reloads after a detach, which nulled the player and removed the children, so the view
        // works again when reattached.
        if (!StringUtils.isEmpty(path) && layoutRes > 0) {
            loadWithLayout(path, layoutRes);
        }
    }

    @Override
    public void onClick(View view) {
        // Until onPrepared fires, calling start on the player would act on one that is still
        // preparing.
        if (!prepared) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
            updateButton(false);
        } else {
            player.start();
            updateButton(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        LogUtils.getCallerInfo();
        super.onDetachedFromWindow();
        // Children are removed so the next loadWithLayout inflates into an empty view instead of
        // stacking a second copy of the layout.
        CloseableHolder.getInstance().release(this);
        removeAllViews();
        if (player != null) {
            // Nulling the field after release lets the next loadWithLayout pass its
            // already-created check.
            player.reset();
            player.release();
            player = null;
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        LogUtils.getCallerInfo();
        // A Bundle here means onSaveInstanceState wrapped the superclass state, which must be
        // unwrapped before the view is reloaded from the stored path and layout.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable(SAVED_INSTANCE_KEY));
            loadWithLayout(bundle.getString(PATH_KEY), bundle.getInt(RES_KEY));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        LogUtils.getCallerInfo();
        // An unloaded view saves only the superclass state, so restore falls back to the plain
        // branch.
        if (!StringUtils.isEmpty(path) && layoutRes != 0) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(SAVED_INSTANCE_KEY, super.onSaveInstanceState());
            bundle.putInt(RES_KEY, layoutRes);
            bundle.putString(PATH_KEY, path);
            return bundle;
        } else {
            return super.onSaveInstanceState();
        }
    }

    /**
     * Uses the default player layout.
     */
    public void load(String path) {
        loadWithLayout(path, LayoutRes.view_audio_play);
    }

    public void loadWithLayout(String path, int layoutRes) {
        LogUtils.getCallerInfo();
        // A second load while a player exists is logged and ignored, keeping the first path.
        if (player != null) {
            LogUtils.error("mediaPlayer already created.");
            return;
        }
        this.path = path;
        this.layoutRes = layoutRes;
        this.player = new MediaPlayer();
        this.prepared = false;
        setVisibility(VISIBLE);
        // The inflated layout must contain btn_audio_play and tv_audio_total, since both are
        // looked up right after.
        inflate(getContext(), layoutRes, this);
        playButton = findViewById(IdRes.btn_audio_play);
        final TextView totalView = (TextView) findViewById(IdRes.tv_audio_total);
        // If setDataSource throws, the error is logged and prepared stays false, so the button
        // stays attached but inert.
        try {
            player.setOnCompletionListener(completionListener);
            player.setDataSource(path);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // The duration is in milliseconds and is shown in whole seconds, for example
                    // 95400 ms becomes 95.
                    totalView.setText(DateUtils.formatDuration(player.getDuration() / 1000));
                    prepared = true;
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        playButton.setOnClickListener(this);
    }

    /**
     * The selected state shows playing; replace on the holder while playing, release otherwise.
     */
    private void updateButton(boolean isPlaying) {
        playButton.setSelected(isPlaying);
        if (isPlaying) {
            CloseableHolder.getInstance().replace(this);
        } else {
            CloseableHolder.getInstance().release(this);
        }
    }
}
