/*
 * Abstract base for a selectable row: it inflates a shared layout, holds its text and mark views
 * and a list of chosen strings. bindItem stores a BaseFragment that clicks are routed to through
 * onItemClick. Subclasses handle results and add their own entries to the saved Bundle. That
 * Bundle wraps the superclass state under INSTANCE_STATE_KEY.
 */
package com.belvilor.app.view.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.app.core.base.BaseFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.lib.base.res.DrawableRes;
import app.lib.base.res.IdRes;
import app.lib.base.res.LayoutRes;

/**
 * 可选择的单项父类
 */
public abstract class SelectableItemView extends RelativeLayout {


    /**
     * Subclasses must not reuse this key in saveState, or the superclass state is overwritten.
     */
    public static final String INSTANCE_STATE_KEY = "instance_state";


    protected ArrayList<String> chosenList;


    protected TextView textView;

    protected TextView markView;

    private BaseFragment item;


    public SelectableItemView(Context context) {
        this(context, null);
    }


    public SelectableItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public SelectableItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // initView runs from the constructor, so a subclass override executes before the
        // subclass's own field initializers.
        initView(context);
    }


    protected void initView(Context context) {
        chosenList = new ArrayList<>();

        View.inflate(context, LayoutRes.view_choose, this);

        this.textView = (TextView) findViewById(IdRes.tv_text);
        this.markView = (TextView) findViewById(IdRes.tv_mark);

        this.setBackgroundResource(DrawableRes.sel_bg_common_btn);
    }


    /**
     * Returns the live list, so changes made by the caller alter this view's selection.
     */
    public List<String> getChosenList() {
        return chosenList;
    }


    /**
     * Stores a copy, so later changes to the argument do not affect this view; null becomes an
     * empty list.
     */
    public void setChosenList(Collection<String> chosenList) {
        if (chosenList == null) {
            this.chosenList = new ArrayList<>();
        } else {
            this.chosenList = new ArrayList<>(chosenList);
        }
    }


    public void bindItem(final BaseFragment item) {
        this.item = item;

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at click time, so a later bindItem call retargets clicks without
                // a new listener.
                onItemClick(SelectableItemView.this.item);
            }
        });
    }


    /**
     * item点击监听
     */
    protected abstract void onItemClick(BaseFragment baseFragment);


    /**
     * 操作结果处理
     */
    public abstract void handleResult(int resultCode, Intent data);


    @Override
    protected Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        bundle.putParcelable(INSTANCE_STATE_KEY, super.onSaveInstanceState());

        saveState(bundle);

        return bundle;
    }


    protected abstract void saveState(Bundle bundle);


    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;

            // Subclass state is restored first, then the superclass state is taken from the same
            // Bundle.
            restoreState(bundle);

            super.onRestoreInstanceState(bundle.getParcelable(INSTANCE_STATE_KEY));
        } else {
            super.onRestoreInstanceState(state);
        }
    }


    protected abstract void restoreState(Bundle bundle);

}
