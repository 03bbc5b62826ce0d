/*
 * Extends AppCompatDialog so that gravity, width and height live in fields and are rewritten into
 * the window's layout parameters whenever one of them or the content view changes. The dialog
 * fills its own show, dismiss and key listener slots and fans those events out to lists of typed
 * listeners. It is also its own LifecycleOwner: onCreate, show and dismiss drive ON_CREATE,
 * ON_RESUME and ON_STOP. DialogController collects the same options before any dialog exists,
 * copies them into one on the first create, show or build, and then runs its onCreate hook.
 */
package com.belvilor.basemodule.base;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog base: a content view with gravity, size and animation set on the window, click listeners
 * by view id, and a lifecycle for presenters. {@link DialogController} builds one fluently.
 */
public class BaseDialog extends AppCompatDialog implements LifecycleOwner, DialogInterface.OnShowListener,
        DialogInterface.OnDismissListener, DialogInterface.OnKeyListener {

    /**
     * Advanced by onCreate, onShow and onDismiss, so presenters observing it see the dialog reach
     * resumed when shown and stopped when dismissed.
     */
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    private final List<ShowListener> showListeners = new ArrayList<>();
    private final List<DismissListener> dismissListeners = new ArrayList<>();
    private DialogKeyListener keyListener;
    private View contentView;
    private int gravity = Gravity.CENTER;
    /**
     * Width and height default to wrap content and gravity to centre; applyWindow rewrites all
     * three together, so each setter keeps the others' values.
     */
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

    public BaseDialog(Context context) {
        super(context);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog takes the single show, dismiss and key listener slots itself; outside
        // listeners join through addOnShowListener, addOnDismissListener and setKeyListener.
        super.setOnShowListener(this);
        super.setOnDismissListener(this);
        super.setOnKeyListener(this);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public void setContentView(int layoutId) {
        // Inflating against a throwaway FrameLayout without attaching gives the root view layout
        // parameters from its XML attributes instead of none.
        setContentView(LayoutInflater.from(getContext()).inflate(layoutId, new android.widget.FrameLayout(getContext()), false));
    }

    @Override
    public void setContentView(@NonNull View view) {
        contentView = view;
        super.setContentView(view);
        // Every content change reapplies the stored gravity and size to the window.
        applyWindow();
    }

    public View getContentView() {
        return contentView;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        applyWindow();
    }

    public void setWidth(int width) {
        this.width = width;
        applyWindow();
    }

    public void setHeight(int height) {
        this.height = height;
        applyWindow();
    }

    public void setAnimStyle(int style) {
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(style);
        }
    }

    private void applyWindow() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // The window's current attributes are edited and written back, so fields other than
        // gravity, width and height keep their values.
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = gravity;
        params.width = width;
        params.height = height;
        window.setAttributes(params);
    }

    /** Clicks on the views with the given ids go to the listener. */
    public void setOnClickListener(View.OnClickListener listener, int[] ids) {
        // Ids with no matching view in the dialog are skipped silently.
        for (int id : ids) {
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    public void setOnViewClickListener(View.OnClickListener listener, int[] ids) {
        setOnClickListener(listener, ids);
    }

    public void addOnShowListener(ShowListener listener) {
        showListeners.add(listener);
    }

    public void addOnDismissListener(DismissListener listener) {
        dismissListeners.add(listener);
    }

    public void setKeyListener(DialogKeyListener listener) {
        this.keyListener = listener;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        // Each list is copied before iterating, so a listener can add listeners during the
        // callback without a ConcurrentModificationException.
        for (ShowListener listener : new ArrayList<>(showListeners)) {
            listener.onShow(this);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        for (DismissListener listener : new ArrayList<>(dismissListeners)) {
            listener.onDismiss(this);
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // With no key listener, the key is not consumed and the dialog's default handling, such as
        // back to cancel, still runs.
        return keyListener != null && keyListener.onKey(this, event);
    }

    public interface ShowListener {
        void onShow(BaseDialog dialog);
    }

    public interface DismissListener {
        void onDismiss(BaseDialog dialog);
    }

    public interface DialogKeyListener {
        boolean onKey(BaseDialog dialog, KeyEvent event);
    }

    public interface ClickListener {
        void onClick(BaseDialog dialog, View view);
    }

    /**
     * Builds a {@link BaseDialog}: set the content and options, then {@link #create()} or
     * {@link #show()}. {@link #onCreate()} runs once the dialog exists.
     */
    @SuppressWarnings("unchecked")
    public static class DialogController<B extends DialogController<?>> implements View.OnClickListener {

        /**
         * These mirror the dialog's options and are read only in create, so changes made after the
         * first create never reach the dialog.
         */
        private final Context context;
        private BaseDialog dialog;
        private View contentView;
        private int gravity = Gravity.CENTER;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int animStyle;
        private boolean cancelable = true;
        private DialogKeyListener keyListener;
        private final List<ShowListener> showListeners = new ArrayList<>();
        private final List<DismissListener> dismissListeners = new ArrayList<>();
        /**
         * Keyed by view id; create looks each id up in the content view and wraps the listener so
         * it also receives the dialog.
         */
        private final SparseArray<ClickListener> clickListeners = new SparseArray<>();

        public DialogController(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public String getString(int id) {
            return context.getString(id);
        }

        public B setContentView(int layoutId) {
            return setContentView(LayoutInflater.from(context).inflate(layoutId, new android.widget.FrameLayout(context), false));
        }

        public B setContentView(View view) {
            this.contentView = view;
            return (B) this;
        }

        public View getContentView() {
            return contentView;
        }

        public <V extends View> V findViewById(int id) {
            // Searches the controller's content view rather than the dialog, so it works before
            // create, and returns null when no content view is set.
            return contentView == null ? null : (V) contentView.findViewById(id);
        }

        public B setGravity(int gravity) {
            this.gravity = gravity;
            return (B) this;
        }

        public B setWidth(int width) {
            this.width = width;
            return (B) this;
        }

        public B setHeight(int height) {
            this.height = height;
            return (B) this;
        }

        public B setAnimStyle(int style) {
            this.animStyle = style;
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return (B) this;
        }

        public B setOnClickListener(int id, ClickListener listener) {
            clickListeners.put(id, listener);
            return (B) this;
        }

        /** The views' clicks go to {@link #onClick(View)}. */
        public B setOnClickListener(View... views) {
            for (View view : views) {
                if (view != null) {
                    view.setOnClickListener(this);
                }
            }
            // Clicks reach the empty onClick below, so a subclass must override it to act on them.
            return (B) this;
        }

        public B addOnShowListener(ShowListener listener) {
            showListeners.add(listener);
            return (B) this;
        }

        public B addOnDismissListener(DismissListener listener) {
            dismissListeners.add(listener);
            return (B) this;
        }

        public B setDismissListener(DismissListener listener) {
            return addOnDismissListener(listener);
        }

        public B setKeyListener(DialogKeyListener listener) {
            this.keyListener = listener;
            return (B) this;
        }

        @Override
        public void onClick(View v) {
        }

        /** Runs once, after the dialog has been made. */
        public void onCreate() {
        }

        public BaseDialog getDialog() {
            return dialog;
        }

        /** Makes the dialog (once) and returns it. */
        public BaseDialog create() {
            // Only the first call builds the dialog; later calls return the same instance and skip
            // the onCreate hook.
            if (dialog == null) {
                dialog = new BaseDialog(context);
                if (contentView != null) {
                    dialog.setContentView(contentView);
                }
                dialog.setGravity(gravity);
                dialog.setWidth(width);
                dialog.setHeight(height);
                // A style of 0 means none was set, so the window keeps its default animation.
                if (animStyle != 0) {
                    dialog.setAnimStyle(animStyle);
                }
                dialog.setCancelable(cancelable);
                dialog.setKeyListener(keyListener);
                for (ShowListener listener : showListeners) {
                    dialog.addOnShowListener(listener);
                }
                for (DismissListener listener : dismissListeners) {
                    dialog.addOnDismissListener(listener);
                }
                for (int i = 0; i < clickListeners.size(); i++) {
                    final ClickListener listener = clickListeners.valueAt(i);
                    // Ids are resolved in the content view at this moment, so views added later
                    // get no listener, and without a content view nothing is wired.
                    View view = findViewById(clickListeners.keyAt(i));
                    if (view != null) {
                        // The lambda reads the dialog field when clicked, and by then the field
                        // holds this dialog.
                        view.setOnClickListener(v -> listener.onClick(dialog, v));
                    }
                }
                // Runs after all options and listeners are in place, so a subclass can find views
                // and adjust the built dialog there.
                onCreate();
            }
            return dialog;
        }

        public BaseDialog build() {
            return create();
        }

        public BaseDialog show() {
            BaseDialog d = create();
            d.show();
            return d;
        }

        public boolean isShowing() {
            // False before the first create as well as after a dismiss.
            return dialog != null && dialog.isShowing();
        }

        public void dismiss() {
            // Does nothing before create; the dialog is kept after dismiss, so a later show brings
            // the same one back.
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
