/*
 * Shows the About page. A long press on the download image vibrates for 100 ms and writes the
 * login logo as a JPEG into the external storage Download folder. Two text links open the user
 * agreement and privacy policy pages through PlaceHolderActivity. The vibrator is fetched in
 * onViewReady before the long-press listener that uses it is set. Saving runs inside a Runnable
 * handed to AppComponent's execute and reports the result with a toast.
 */
package com.belvilor.smartpark.ui.module.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Vibrator;
import android.view.View;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppComponent;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.ui.startup.UserAgreementFragment;
import com.belvilor.smartpark.ui.startup.UserPrivacyFragment;
import com.belvilor.smartpark.utils.ToastUtils;

import app.file.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 关于 界面
 *
 */
public class AboutFragment extends BaseFragment2
{
    /**
     * 震动
     */
    private Vibrator vibrator;

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_about;
    }

    @Override
    protected void onViewReady(View contentView)
    {
        super.onViewReady(contentView);
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        contentView.findViewById(R.id.image_download).setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                vibrator.vibrate(100);
                saveLogoImage();
                // Returning false reports the long press as not consumed.
                return false;
            }
        });

        //网络服务协议
        contentView.findViewById(R.id.tv_protocol_one).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PlaceHolderActivity.startFragment(UserAgreementFragment.class, new Intent());
            }
        });
        //隐私政策
        contentView.findViewById(R.id.tv_protocol_two).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PlaceHolderActivity.startFragment(UserPrivacyFragment.class, new Intent());
            }
        });
    }

    private void saveLogoImage()
    {
        AppComponent.getInstance().execute(new Runnable()
        {
            @Override
            public void run()
            {
                FileOutputStream out = null;
                try
                {
                    String sdcardPath = Environment.getExternalStorageDirectory().getPath();
                    File appDir = new File(sdcardPath + "/Download");
                    // If the folder is missing and cannot be created, the save stops after a debug
                    // log and no toast is shown.
                    if (!appDir.exists() && !appDir.mkdirs())
                    {
                        LogUtils.debug("file is not exist and make dirs failed.");
                        return;
                    }

                    // The file is named by the current epoch milliseconds, so each save normally
                    // creates a new file instead of replacing the last one.
                    String fileName = System.currentTimeMillis() + ".jpg";
                    File file = new File(appDir.getAbsolutePath(), fileName);
                    out = new FileOutputStream(file);
                    // Quality 100 is the highest JPEG setting.
                    BitmapFactory.decodeResource(getResources(), R.drawable.logo_login).compress(
                            Bitmap.CompressFormat.JPEG, 100, out);
                    // The success message is formatted with the folder path, not the file name.
                    ToastUtils.showToast(getActivity(),
                            getString(R.string.me_about_save_image_success, appDir.getAbsolutePath()));
                }
                catch (Exception e)
                {
                    // Any exception while opening the stream or compressing ends here with a
                    // failure toast, including a null bitmap from decodeResource.
                    ToastUtils.showToast(getActivity(), getString(R.string.me_about_save_image_fail));
                    e.printStackTrace();
                }
                finally
                {
                    // The stream is flushed and closed whether or not the write succeeded, and
                    // errors from closing it are only printed.
                    if (out != null)
                    {
                        try
                        {
                            out.flush();
                            out.close();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getTitleResId()
    {
        return R.string.me_about_title;
    }
}
