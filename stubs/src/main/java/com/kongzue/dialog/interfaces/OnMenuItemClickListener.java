package com.kongzue.dialog.interfaces;

/**
 * Stand-in for Kongzue DialogV3's OnMenuItemClickListener
 * (com.kongzue.dialog.interfaces.OnMenuItemClickListener).
 */
public interface OnMenuItemClickListener {

    void onClick(String text, int index);
}
