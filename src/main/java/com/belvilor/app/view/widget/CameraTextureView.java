/*
 * Shows the back camera's live feed in a TextureView and resizes the view to the shape of the
 * chosen preview. When the surface becomes available, it opens the camera, turns the display by 90
 * degrees, picks a preview size through fitPreviewSize and findBestPreviewSize, and starts
 * preview. When the surface is destroyed, it stops and releases the camera. A listener set with
 * setStatusReporter gets each outcome as one of the int constants. Both size methods share
 * dstRate, which is filled in from the view's own size on first use if it was never set.
 */
package com.belvilor.app.view.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.ViewGroup;

import app.file.LogUtils;
import lib.core.common.util.CollectionUtils;

import java.util.List;

/**
 * Camera 预览视图
 *
 */
public class CameraTextureView extends TextureView implements TextureView.SurfaceTextureListener
{
    /** 相机状态 **/
    public static final int STATUS_FAILED = -1;

    public static final int STATUS_STOPPED = 10;

    public static final int CAMERA_FACING_BACK = 0;

    public static final int CAMERA_FACING_FRONT = 1;

    private Camera camera;

    /**
     * Wanted width-to-height ratio of the view. 0 means unset, and fitPreviewSize then replaces it
     * with the view's own ratio.
     */
    private float dstRate;

    private CameraStatusListener statusReporter;

    /**
     * 相机状态监听器
     */
    public interface CameraStatusListener
    {
        /**
         * 状态改变
         *
         * @param value 状态值
         */
        void onStatusChanged(int value);
    }

    public CameraTextureView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public CameraTextureView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    public CameraTextureView(Context context)
    {
        super(context);
        init();
    }

    private void init()
    {
        LogUtils.getCallerInfo();
        setSurfaceTextureListener(this);
        if (null != statusReporter)
        {
            statusReporter.onStatusChanged(CAMERA_FACING_BACK);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height)
    {
        LogUtils.getCallerInfo();

        // open camera
        if (null == camera)
        {
            try
            {
                // openCamera returns null when no camera has this facing, and a failure in
                // Camera.open is logged here. Either way camera stays null and preview is skipped.
                camera = openCamera(CAMERA_FACING_BACK);
            }
            catch (Exception e)
            {
                LogUtils.logException(e);
            }
        }

        // start preview
        boolean previewStarted = false;
        if (null != camera)
        {
            try
            {
                LogUtils.debug("camera start preview");
                camera.setDisplayOrientation(90);
                // The preview size is set before startPreview, while the camera is not yet
                // previewing.
                fitPreviewSize(camera);
                camera.setPreviewTexture(surface);
                camera.startPreview();
                previewStarted = true;
            }
            catch (Exception e)
            {
                LogUtils.logException(e);
            }
        }

        // report status
        if (null != statusReporter)
        {
            // Reports CAMERA_FACING_FRONT once startPreview has returned. Reports STATUS_FAILED if
            // the camera could not be opened or any step threw.
            statusReporter.onStatusChanged(previewStarted ? CAMERA_FACING_FRONT : STATUS_FAILED);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
    {
        LogUtils.getCallerInfo();

        if (null != camera)
        {
            try
            {
                LogUtils.debug("camera stop preview");
                camera.stopPreview();
                camera.setPreviewTexture(null);
            }
            catch (Exception e)
            {
                LogUtils.logException(e);
            }
            finally
            {
                // Runs even if stopping threw, so the camera is released either way. Clearing the
                // field lets the next available surface open a camera again.
                camera.release();
                camera = null;
            }
        }
        if (null != statusReporter)
        {
            statusReporter.onStatusChanged(STATUS_STOPPED);
        }

        // Returning true tells the TextureView it may release the surface texture, since the
        // camera no longer draws into it.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
    {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface)
    {
    }

    public void setDstRate(float dstRate)
    {
        this.dstRate = dstRate;
    }

    public void setStatusReporter(CameraStatusListener statusReporter)
    {
        this.statusReporter = statusReporter;
    }

    private void fitPreviewSize(Camera camera)
    {
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        if (CollectionUtils.size(previewSizes) == 0)
        {
            LogUtils.debug("fitPreviewSize support preview size not found.");
            return;
        }

        // 获取当前View的宽
        int viewWidth = this.getWidth();
        // 如果外部没有设定宽高比，则通过当前的宽/高计算比率
        if (0 == dstRate)
        {
            // Example: a 1080 by 1920 view gives 0.5625. The result is stored, so later calls keep
            // this ratio even if the view size changes.
            dstRate = viewWidth * 1.0f / this.getHeight();
        }

        // 用于获取与当前宽高比最匹配的一个预览尺寸
        int[] previewSize = findBestPreviewSize(previewSizes, true);
        // A zero entry means no size passed the filters. The second search drops the ratio-side
        // rule and keeps only the minimum-size check.
        if (0 == previewSize[0] || 0 == previewSize[1])
        {
            previewSize = findBestPreviewSize(previewSizes, false);
        }

        // 如果没有找到合适的预览尺寸，则不做处理
        int rWidth = previewSize[0];
        int rHeight = previewSize[1];
        if (0 == rWidth || 0 == rHeight)
        {
            return;
        }

        // 根据找到的最合适的预览尺寸设置到相机参数中
        parameters.setPreviewSize(previewSize[1], previewSize[0]);
        camera.setParameters(parameters);

        // 根据当前预览尺寸的宽高比，修改预览控件的高度，使得控件按照预览宽高比展示
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        if (null == lp)
        {
            return;
        }

        // 根据外部请求的宽高比，修改当前控件的宽度或高度
        if (dstRate > 1)
        {
            lp.height = viewWidth * rHeight / rWidth;
        }
        else
        {
            if (rWidth * 1.0f / rHeight > dstRate)
            {
                int newHeight = (int) (viewWidth / dstRate);
                int newWidth = rWidth * newHeight / rHeight;
                lp.width = newWidth;
                lp.height = newHeight;
            }
            else
            {
                lp.height = viewWidth * rHeight / rWidth;
            }
        }
        // 设置view控件的layoutParameter
        this.setLayoutParams(lp);
    }

    private int[] findBestPreviewSize(List<Camera.Size> supportSizes, boolean ratioExact)
    {
        int viewWidth = this.getWidth();

        // Reference for the height check, which skips heights under half of viewWidth times
        // dstRate. With width 1080 and ratio 0.5625 this is 607, so heights under 303 are skipped.
        int newWidth = (int) (viewWidth * dstRate);
        int[] newSize = {0, 0};
        float ratioDiff = -1.0f;
        for (Camera.Size size : supportSizes)
        {
            // 预览画面旋转了90度，宽高互换
            int width = size.height;
            int height = size.width;
            if (width < viewWidth / 2 || height < newWidth / 2)
            {
                continue;
            }

            float currRatio = width * 1.0f / height;
            if (ratioExact)
            {
                // With the exact rule, a landscape target needs a preview at least as wide as
                // wanted, and a portrait or square target needs one no wider than wanted.
                if (((dstRate > 1) && (currRatio < dstRate)) || ((dstRate <= 1) && (currRatio > dstRate)))
                {
                    continue;
                }
            }

            // 计算当前宽高比与期望的宽高比的差距
            float tmpRateDiff = Math.abs(dstRate - currRatio);
            // The first size with the smallest gap wins, because a later size with an equal gap
            // does not replace it. The result is {0, 0} when every size was skipped.
            if ((ratioDiff < 0) || (tmpRateDiff < ratioDiff))
            {
                newSize[0] = width;
                newSize[1] = height;
                ratioDiff = tmpRateDiff;
            }
        }

        return newSize;
    }

    /**
     * 打开相机
     *
     * @param facing 朝向
     *
     * @return 相机
     */
    private Camera openCamera(int facing)
    {
        LogUtils.getCallerInfo();

        // 遍历所有摄像头
        int numCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < numCameras; i++)
        {
            Camera.getCameraInfo(i, info);
            LogUtils.debug("camera facing:", Integer.toString(info.facing));
            // Only the first camera with the matching facing is opened.
            if (info.facing == facing)
            {// 匹配到相机
                return Camera.open(i);
            }
        }
        return null;
    }
}
