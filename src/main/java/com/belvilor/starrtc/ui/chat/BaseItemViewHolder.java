/*
 * Abstract RecyclerView holder whose constructor inflates the shared list-item layout into the
 * given parent without attaching it, leaving any view lookup and binding to subclasses.
 */
package com.belvilor.starrtc.ui.chat;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.core.R.LayoutIds;

/**
 * RecyclerView ViewHolder基类
 *
 */
public abstract class BaseItemViewHolder extends RecyclerView.ViewHolder {
    public BaseItemViewHolder(
            @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        super(inflater.inflate(LayoutIds.item_star_rtc_list, parent, false));
    }
}
