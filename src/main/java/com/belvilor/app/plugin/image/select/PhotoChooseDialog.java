/*
 * A bottom sheet that offers to take a photo, to pick from the local gallery or, when enabled, to
 * pick from the cloud album. Each button dismisses the dialog first and then calls the matching
 * ChooseListener method if a listener was supplied. The take-photo button also passes the URI from
 * PictureFiles.getImageUri for the picture.
 */
package com.belvilor.app.plugin.image.select;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import app.file.PictureFiles;
import app.ui.dialog.BottomSelectDialog;

import lib.core.app.res.StringRes;

/**
 * 照片选择对话框
 */
public class PhotoChooseDialog extends BottomSelectDialog {

    private ChooseListener listener;
    private boolean showCloud;

    public PhotoChooseDialog(Context context, ChooseListener listener) {
        // This constructor shows the cloud option.
        this(context, listener, true);
    }

    public PhotoChooseDialog(Context context, ChooseListener listener, boolean showCloud) {
        super(context);
        this.listener = listener;
        this.showCloud = showCloud;
        // Tapping outside the sheet closes it without calling any listener method.
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The buttons are built here from the showCloud value given to the constructor, in the
        // order take photo, local gallery, then cloud.
        super.onCreate(savedInstanceState);
        // 拍照
        addButton(StringRes.photo_action_take_photo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onPhotoTaken(PictureFiles.getImageUri(getContext()));
                }
            }
        });

        // 本地相册
        addButton(StringRes.photo_choose_from_local, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onLocalPick();
                }
            }
        });
        // 从云相册选择
        if (showCloud) {
            addButton(StringRes.photo_choose_from_cloud, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onCloudPick();
                    }
                }
            });
        }
    }

    /**
     * Callbacks for the three buttons; each one is called after the dialog has already been
     * dismissed.
     */
    public interface ChooseListener {
        /**
         * 本地相册选择
         */
        void onLocalPick();

        /**
         * 拍照
         *
         * @param uri 图片路径
         */
        void onPhotoTaken(Uri uri);

        /**
         * 选择云相册图片
         */
        void onCloudPick();
    }
}
