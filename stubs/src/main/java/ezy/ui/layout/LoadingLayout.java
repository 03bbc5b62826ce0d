package ezy.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for LoadingLayout (ezy.ui.layout.LoadingLayout, czy1121): shows its content, or in its
 * place a loading, empty or error view (the error view retries on a tap).
 */
public class LoadingLayout extends FrameLayout {

    private View content;
    private final ProgressBar loadingView;
    private final LinearLayout emptyView;
    private final ImageView emptyImage;
    private final TextView emptyText;
    private final LinearLayout errorView;
    private final ImageView errorImage;
    private final TextView errorText;
    private View.OnClickListener retryListener;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new ProgressBar(context);
        emptyImage = new ImageView(context);
        emptyText = new TextView(context);
        // The empty and error texts and images are not read from attrs here, unlike the library's
        // view, so both views start blank until the setters are called.
        emptyView = column(emptyImage, emptyText);
        errorImage = new ImageView(context);
        errorText = new TextView(context);
        errorView = column(errorImage, errorText);
        // The whole error view takes the tap here; the library's error page has a retry button of
        // its own for this listener.
        errorView.setOnClickListener(v -> {
            if (retryListener != null) {
                retryListener.onClick(v);
            }
        });
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        show(null);
    }

    private LinearLayout column(ImageView image, TextView text) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(image);
        layout.addView(text);
        return layout;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != loadingView && child != emptyView && child != errorView) {
                content = child;
                break;
            }
        }
        show(content);
    }

    private void show(View shown) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == shown ? VISIBLE : GONE);
        }
    }

    public LoadingLayout setRetryListener(View.OnClickListener listener) {
        retryListener = listener;
        return this;
    }

    public LoadingLayout setEmptyText(String text) {
        emptyText.setText(text);
        return this;
    }

    public LoadingLayout setEmptyImage(int resId) {
        emptyImage.setImageResource(resId);
        return this;
    }

    public LoadingLayout setErrorText(String text) {
        errorText.setText(text);
        return this;
    }

    public LoadingLayout setErrorImage(int resId) {
        errorImage.setImageResource(resId);
        return this;
    }

    public void showContent() {
        show(content);
    }

    public void showEmpty() {
        show(emptyView);
    }

    public void showError() {
        show(errorView);
    }

    public void showLoading() {
        show(loadingView);
    }
}
