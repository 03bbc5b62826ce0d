/*
 * Gives every screen a shared frame: a root layout with a title bar, a notice strip and a content
 * area. The overridden setContentView inflates the subclass layout into that content area. The
 * title-bar views bound during inflation back the title, back-button and operation-button helpers,
 * and these mostly null-check those views so screens without a title still work. Each instance
 * joins the shared ActivityStack in onCreate and leaves it in onDestroy. It holds one loading
 * dialog, one message dialog and one pending permission request at a time, and onStart/onStop keep
 * the flag that isInForeground reads.
 */
package com.belvilor.smartpark.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.activity.ActivityStack;
import com.belvilor.smartpark.dialog.ConfirmCallback;
import com.belvilor.smartpark.dialog.ConfirmDialog;
import com.belvilor.smartpark.error.ErrorCodeMapper;
import com.belvilor.smartpark.permission.PermissionCallback;
import com.belvilor.smartpark.permission.PermissionRequester;
import com.belvilor.smartpark.ui.startup.LoginActivity;
import com.belvilor.smartpark.utils.StatusBarUtils;
import com.belvilor.smartpark.utils.ToastUtils;
import app.ui.image.ScreenUtils;
import com.belvilor.smartpark.AppConfig;
import app.file.LogUtils;
import sdk.core.app.device.screen.ScreenState;

import java.util.List;
import java.util.Locale;

public class BaseActivity extends AppCompatActivity
{

    /**
     * Position that means "append at the end"; addTextBtn and addImageBtn treat any negative
     * position this way.
     */
    private static final int NONE = -1;

    private LoadingDialog loadingDialog;

    private ConfirmDialog messageDialog;

    private View backBtn;

    /**
     * 添加的按钮缓存
     */
    private SparseArray<View> operViews = new SparseArray<>();

    /**
     * Left-side counterpart of operViews, keyed by the string or drawable id passed when the
     * button was added; clearLeftOperBtns empties it together with the left container.
     */
    private SparseArray<View> leftOperViews = new SparseArray<>();

    /**
     * The view that changeTitle installs in place of titleText; it is kept so the next changeTitle
     * can remove it before adding another.
     */
    private View customTitleView;

    /**
     * Holds a helper only while a request from requestPermissions is pending; the helper's finish
     * listener resets it to null.
     */
    private PermissionRequester permissionHelper;

    /**
     * 视图堆栈
     */
    protected ActivityStack navigator = ActivityStack.getInstance();

    /**
     * 屏幕方向
     */
    protected boolean landscape;

    /**
     * Set by initViews only when a title layout was inflated; otherwise null, and the button
     * helpers log and return early.
     */
    protected LinearLayout operBtnLayout, leftOperBtnLayout;

    /**
     * Notice strip of the root layout; inflateLayouts looks it up again, so it is found even when
     * no title is inflated.
     */
    private View noticeView;

    /**
     * Last text button built by addTextBtn; getOperButton and setOperButtonColor act on this one
     * only.
     */
    private Button operButton;

    /**
     * Root of activity_root, kept so media mode can switch its fitsSystemWindows.
     */
    private View rootView;

    /**
     * True between onStart and onStop.
     */
    private boolean started;

    /**
     * Whether the content area currently drops its BELOW rule; setMediaMode compares against it to
     * skip repeated calls.
     */
    private boolean mediaMode = false;

    private LinearLayout titleLayout;

    private TextView titleText, backText;

    /**
     * Probes whether the id resolves to a drawable; for an id that does not (for example a string
     * id), getDrawable throws, and any throwable maps to false. addOperBtn relies on this to
     * choose an image or a text button.
     */
    private boolean hasDrawable(int resId)
    {
        try
        {
            getResources().getDrawable(resId);
            return true;
        }
        catch (Throwable e)
        {
            return false;
        }
    }

    /**
     * Empties the title and back texts but keeps their views and any title icon; after
     * changeTitle, titleText is null and only the back text is cleared.
     */
    public void clearTitle()
    {
        if (null != titleText)
        {
            titleText.setText("");
        }

        if (null != backText)
        {
            backText.setText("");
        }
    }

    /**
     * Clears the views and the id cache together, so the same ids can be added again afterwards.
     */
    public void clearLeftOperBtns()
    {
        if (null != leftOperBtnLayout)
        {
            leftOperBtnLayout.removeAllViews();
            leftOperViews.clear();
        }
    }

    public void clearOperBtns()
    {
        if (null != operBtnLayout)
        {
            operBtnLayout.removeAllViews();
            operViews.clear();
        }
    }

    /**
     * 消息框关闭
     */
    public void dismissMessageDialog()
    {

        // Also forgets the dialog, so the next showMessageDialog builds a fresh one.
        if (null != messageDialog)
        {
            if (messageDialog.isShowing())
            {
                messageDialog.dismiss();
            }

            messageDialog = null;
        }
    }

    /**
     * 关闭等待框
     */
    public void dismissLoadingDialog()
    {

        // Only hides the dialog; the instance is kept and reused by the next showLoading, and
        // onDestroy drops it.
        if (null != loadingDialog && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
    }

    /**
     * 进入全屏模式
     */
    public void enterFullScreen()
    {
        // FLAG_FORCE_NOT_FULLSCREEN overrides FLAG_FULLSCREEN, so it must be cleared before the
        // full-screen flag takes effect.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 退出全屏模式
     */
    public void exitFullScreen()
    {
        // The reverse pair: drop full screen, then force the status bar back.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    /**
     * 进入媒体模式
     */
    public void enterMediaMode()
    {
        // Media mode lets the content area start under the title bar, and the root stops reserving
        // space for system-window insets, so content can draw behind the status bar.
        setMediaMode(true);
        setRootFitsSystemWindows(false);
    }

    /**
     * 退出媒体模式
     */
    public void exitMediaMode()
    {
        // Puts the content back below the title and lets the root pad for system windows again.
        setMediaMode(false);
        setRootFitsSystemWindows(true);
    }

    /**
     * super.finish() is bound statically, so this ends the activity without running any finish
     * override in a subclass.
     */
    public void finishActivity()
    {
        super.finish();
    }

    public Button getOperButton()
    {
        return operButton;
    }

    /** The title block of the screen; null before a title is inflated. */
    public LinearLayout getTitleLayout()
    {
        return titleLayout;
    }

    public LinearLayout getOperBtnLayout()
    {
        return operBtnLayout;
    }

    /**
     * 关闭通知
     */
    public void hideNotice()
    {
        if (null != noticeView)
        {
            noticeView.setOnClickListener(null);
            noticeView.setVisibility(View.GONE);
        }
    }


    /**
     * 隐藏键盘
     */
    public void hideKeyboard()
    {

        // 隐藏软键盘
        ScreenUtils.hideSoftInput(this, this.getCurrentFocus());
    }

    /**
     * Binds the title-bar views; inflateLayouts calls it only after inflating the title layout,
     * because before that findViewById returns null for these ids.
     */
    protected void initViews()
    {

        // 添加通知
        noticeView = findViewById(R.id.title_notice);

        // 返回按钮
        backBtn = findViewById(R.id.back_btn);

        backText = (TextView) findViewById(R.id.back_text);

        if (null != backBtn)
        {
            // The back button takes the same path as the system back key, so a subclass overriding
            // onBackPressed handles both.
            backBtn.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    onBackPressed();
                }
            });
        }

        // 标题
        titleText = (TextView) findViewById(R.id.title_text);

        // 添加操作按钮图片容器
        operBtnLayout = (LinearLayout) findViewById(R.id.oper_btn_layout);

        leftOperBtnLayout = (LinearLayout) findViewById(R.id.left_oper_btn_layout);
    }

    /**
     * 是否处于前台
     */
    public boolean isInForeground()
    {
        // The shared ScreenState must report the screen on, and this activity must also be between
        // onStart and onStop.
        return ScreenState.getInstance().getState().isOn() && started;
    }

    /**
     * 是否为横屏状态
     */
    public boolean isLandscape()
    {
        return this.landscape;
    }

    /**
     * 是否通知已展示
     */
    public boolean isNoticeShowing()
    {

        // A layout without a notice view counts as not showing one.
        if (null == noticeView)
        {
            return false;
        }

        return noticeView.getVisibility() == View.VISIBLE;
    }

    /**
     * 是否在加载中
     */
    public boolean isLoadingShowing()
    {
        return null != loadingDialog && loadingDialog.isShowing();
    }

    @Override
    protected void attachBaseContext(Context newBase)
    {
        super.attachBaseContext(newBase);
    }

    /**
     * Appends a text button; the string id is both its label and its cache key.
     */
    public void addTextBtn(int strId, View.OnClickListener listener, boolean isLeft)
    {
        addTextBtn(NONE, strId, listener, isLeft);
    }

    /**
     * Accepts a drawable id or a string id. A drawable id becomes an ImageButton, while a string
     * id fails the drawable probe and becomes a text Button.
     */
    public void addOperBtn(int resId, View.OnClickListener listener, boolean isLeft)
    {

        if (hasDrawable(resId))
        {
            addImageBtn(resId, listener, isLeft);
        }
        else
        {
            addTextBtn(resId, listener, isLeft);
        }
    }

    /**
     * Replaces the centered title text with a custom view. titleText is removed and set to null,
     * so setTitleText, setTitleIcon and clearTitle no longer touch the title afterwards. Any
     * previous custom view is removed first, so only one is present, and a null view leaves the
     * title as it is.
     */
    public void changeTitle(View titleView)
    {
        if (null != titleView)
        {

            // This local shadows the titleLayout field; it holds top_title_layout, the parent of
            // the title text.
            RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.top_title_layout);

            titleLayout.removeView(titleText);

            titleText = null;

            if (null != customTitleView)
            {
                titleLayout.removeView(customTitleView);
            }

            customTitleView = titleView;

            RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Centering in the parent keeps the custom title in the middle whatever widths the
            // left and right buttons have.
            titleParam.addRule(RelativeLayout.CENTER_IN_PARENT);

            titleLayout.addView(titleView, titleParam);
        }
    }

    /**
     * 设置是否为横屏模式
     */
    public void setLandscape(boolean isHorizontal)
    {

        // Only requests the orientation; the landscape field follows later, when
        // onConfigurationChanged receives the new configuration.
        if (isHorizontal)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void hideTitleBar()
    {
        setTitleLayoutVisible(true);
    }

    public void showTitleBar()
    {
        setTitleLayoutVisible(false);
    }

    /**
     * Ties orientation to full screen: true requests landscape and hides the status bar, false
     * requests portrait with the status bar forced on.
     */
    public void setFullScreen(boolean fullScreen)
    {
        setLandscape(fullScreen);
        if (fullScreen)
        {
            enterFullScreen();
        }
        else
        {
            exitFullScreen();
        }
    }

    /**
     * Alternative names for the same switch; each one delegates with no extra work.
     */
    public void setFullscreen(boolean fullScreen)
    {
        setFullScreen(fullScreen);
    }

    public void setFullScreenMode(boolean fullScreen)
    {
        setFullScreen(fullScreen);
    }

    public void setLandscapeMode(boolean landscape)
    {
        setLandscape(landscape);
    }

    /**
     * Inverts the flag: portrait true means landscape false.
     */
    public void setPortraitMode(boolean portrait)
    {
        setLandscape(!portrait);
    }

    public void switchToPortrait()
    {
        setLandscape(false);
    }

    /**
     * Changes only the window flags; unlike setFullScreen it leaves the orientation alone.
     */
    public void hideSystemUi()
    {
        enterFullScreen();
    }

    public void showSystemUi()
    {
        exitFullScreen();
    }

    public void restoreSystemUi()
    {
        exitFullScreen();
    }

    /** Back to portrait, out of full screen, with the title bar shown. */
    public void restoreScreenState()
    {
        setLandscape(false);
        exitFullScreen();
        showTitleBar();
    }

    public void setTitleLayoutVisible(boolean isVisible)
    {
        if (null != titleLayout)
        {
            titleLayout.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        }
    }

    public void setBackBtnVisible(boolean isVisible)
    {
        if (null != backBtn)
        {
            backBtn.findViewById(R.id.back_btn).setVisibility(isVisible ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void finish()
    {
        super.finish();
    }

    /**
     * 设置标题块是否可见
     */
    public void setActivityTitleVisible(boolean isVisible)
    {
        findViewById(R.id.activity_title).setVisibility(isVisible ? View.GONE : View.VISIBLE);
    }

    /**
     * Does nothing until inflateLayouts has set rootView.
     */
    public void setRootFitsSystemWindows(boolean fitsSystemWindows)
    {
        if (this.rootView != null)
        {
            this.rootView.setFitsSystemWindows(fitsSystemWindows);
        }
    }

    /**
     * Switches whether the content area is laid out below the title bar. It returns at once if the
     * state already matches, or if the layout has no activity_content or no params on it. Leaving
     * media mode also makes the title fully opaque again, text included.
     */
    public void setMediaMode(boolean enabled)
    {
        LogUtils.debug("mediaMode: ", String.valueOf(enabled));

        if (mediaMode == enabled)
        {
            LogUtils.debug("already set media mode.");
            return;
        }

        LinearLayout view = (LinearLayout) findViewById(R.id.activity_content);
        if (view == null)
        {
            LogUtils.error("view not found.");
            return;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (params == null)
        {
            LogUtils.error("LayoutParams not found.");
            return;
        }

        if (enabled)
        {
            mediaMode = true;
            // An anchor of 0 removes the BELOW rule, so the content starts at the top of the
            // parent, under the title.
            params.addRule(RelativeLayout.BELOW, 0);
        }
        else
        {
            mediaMode = false;
            params.addRule(RelativeLayout.BELOW, R.id.activity_title);
            setTitleAlpha(1.0f, true);
        }

        // Setting the params again requests a new layout with the changed rule.
        view.setLayoutParams(params);
    }

    /**
     * 移除操作按钮
     */
    public void removeOperBtn(int resId)
    {
        // Looks the button up in the right-hand cache by the id used when adding it; an unknown id
        // changes nothing.
        if (null != operBtnLayout && null != operViews.get(resId))
        {
            // 从缓存中移除按钮并移除按钮视图
            operBtnLayout.removeView(operViews.get(resId));

            operViews.remove(resId);
        }
    }

    public void setBackText(int strId)
    {
        if (null != backText)
        {
            backText.setText(strId);
        }
    }

    public void setOperButtonColor(int colorInt)
    {
        if (null != operButton)
        {
            operButton.setTextColor(colorInt);
        }
    }

    /**
     * Expects a WindowManager.LayoutParams SOFT_INPUT_* value.
     */
    public void setInputMode(int inputMode)
    {

        Window window = this.getWindow();

        if (null != window)
        {
            window.setSoftInputMode(inputMode);
        }
    }

    /**
     * 设置标题icon
     */
    public void setTitleIcon(int resId)
    {
        if (null != titleText)
        {
            titleText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        }
    }

    /**
     * Passes the string id to ErrorCodeMapper instead of showing it here; what the user sees
     * depends on that mapper.
     */
    public void showToast(int strId)
    {
        ErrorCodeMapper.getInstance().reportError(strId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only fragments that are currently visible receive the result. Hidden ones do not, and
        // neither do child fragments, since only this activity's own fragment manager is walked.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments)
        {
            if (fragment != null && fragment.isVisible())
            {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // The only place landscape is assigned; it stays false until an orientation change is
        // delivered here.
        this.landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        LogUtils.logClassName(this.getClass());

        super.onCreate(savedInstanceState);

        // 提交到视图堆栈
        navigator.pushActivity(this);

        // Volume keys adjust media volume while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // A non-null bundle means the activity is being recreated. If no session id exists at that
        // point, the login screen is started in a new task that clears the current one; onCreate
        // itself carries on either way.
        if (null != savedInstanceState)
        {

            // 登录信息为空
            if (TextUtils.isEmpty(AppConfig.getSharedInstance().getSessionId()))
            {

                // 重新到登录界面
                startActivity(new Intent(this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                        Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        LogUtils.logClassName(this.getClass());

        // Dialogs are closed before super.onDestroy, so none is left attached to the destroyed
        // activity's window.
        hideNotice();

        dismissLoadingDialog();

        dismissMessageDialog();

        // Dropped so that a later showLoading builds a new dialog instead of reusing this one.
        loadingDialog = null;

        // 删除视图堆栈
        navigator.removeActivity(this);

        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        LogUtils.logClassName(this.getClass());

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // only while a request of requestPermissions waits; super hands the others to their requests
        if (null != permissionHelper)
        {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestart()
    {
        LogUtils.logClassName(this.getClass());

        super.onRestart();
    }

    @Override
    protected void onResume()
    {
        LogUtils.logClassName(this.getClass());

        super.onResume();
    }

    @Override
    protected void onStart()
    {
        LogUtils.logClassName(this.getClass());

        super.onStart();

        // isInForeground reads this flag together with the screen state.
        this.started = true;
    }

    @Override
    protected void onStop()
    {
        LogUtils.logClassName(this.getClass());

        super.onStop();

        this.started = false;
    }


    public void showLoadingRes(int strId)
    {
        showLoading(getString(strId));
    }

    @Override
    public void setContentView(int layoutResID)
    {
        // Every subclass layout goes through initLayouts with the default title layout, so
        // setContentView always yields the full root frame with a title bar.
        initLayouts(layoutResID, R.layout.activity_title_layout);
    }

    public void showSoftInput(final View view)
    {
        if (null == view)
        {
            LogUtils.error("view is null");
            return;
        }

        // 请求焦点并显示软键盘
        ScreenUtils.showSoftInput(this, view);
    }

    /**
     * A titleId of 0 or less skips the title, and the window style is then applied for a screen
     * without one.
     */
    public void initLayouts(int resId, int titleId)
    {
        inflateLayouts(resId, titleId, R.color.color_FFFFFF);

        // 根据是否有标题调整窗口样式
        boolean hasTitle = (titleId > 0);
        ScreenUtils.applyWindowStyle(getWindow(), hasTitle);
    }

    /**
     * Builds a Button labelled strId and adds it on the left or the right. It refuses when there
     * is no right-hand container or strId is already cached on the right. A negative pos appends;
     * otherwise pos is the child index, so 0 places it before the existing buttons. The button is
     * cached under strId and becomes operButton.
     */
    public void addTextBtn(int pos, int strId, View.OnClickListener listener, boolean isLeft)
    {

        // 判断是否添加按钮容器
        if (null == operBtnLayout)
        {
            // 当前界面无标题和操作按钮
            LogUtils.error("error: operBtnLayout is null");

            return;
        }

        // 按钮是否添加
        if (null != operViews.get(strId))
        {
            // 已添加
            LogUtils.error("error: already add");

            return;
        }

        operButton = new Button(getApplicationContext());

        operButton.setOnClickListener(listener);

        operButton.setText(strId);

        operButton.setTextColor(getResources().getColor(R.color.black));

        operButton.setGravity(Gravity.CENTER);

        operButton.setBackgroundResource(R.drawable.sel_common_image_btn);

        //添加按钮
        if (pos < 0)
        {
            if (isLeft)
            {
                leftOperBtnLayout.addView(operButton);
            }
            else
            {
                operBtnLayout.addView(operButton);
            }
        }
        else
        {
            if (isLeft)
            {
                leftOperBtnLayout.addView(operButton, pos);
            }
            else
            {
                operBtnLayout.addView(operButton, pos);
            }
        }

        // Set after addView, replacing the default params that addView generated.
        this.layoutOperButton(operButton);

        if (isLeft)
        {
            leftOperViews.put(strId, operButton);
        }
        else
        {
            operViews.put(strId, operButton);
        }
    }

    /**
     * 显示进度对话框
     */
    public void showLoading(final String message)
    {
        showLoading(message, true);
    }

    public final void showMessage(final String message)
    {
        ToastUtils.showToast(this, message);
    }

    /**
     * A null text leaves the current title untouched.
     */
    public void setTitleText(CharSequence charSequence)
    {
        //更改标题
        if (null != titleText && null != charSequence)
        {
            this.titleText.setText(charSequence);
        }
    }

    public void setBackText(CharSequence charSequence)
    {
        if (null != backText && null != charSequence)
        {
            this.backText.setText(charSequence);
        }
    }

    /**
     * Builds the frame in a fixed order: root layout, status bar, title layout with its views
     * bound by initViews, notice strip, then the content inflated into activity_content. A
     * rootBgId of 0 keeps the root's own background. Otherwise the root takes that background and
     * the title bar turns transparent so the root shows through it.
     */
    public void inflateLayouts(int contentId, int titleId, int rootBgId)
    {

        // 加载根布局
        super.setContentView(R.layout.activity_root);

        //调整状态栏
        StatusBarUtils.setup(this);

        //添加标题
        if (titleId > 0)
        {

            //标题布局
            titleLayout = (LinearLayout) findViewById(R.id.activity_title);

            //添加标题布局至标题
            View.inflate(this, titleId, titleLayout);

            //初始化标题控件
            initViews();
        }

        // 添加通知
        noticeView = findViewById(R.id.title_notice);

        //添加内容布局
        View.inflate(this, contentId, (LinearLayout) findViewById(R.id.activity_content));

        //调整root布局
        rootView = findViewById(R.id.activity_root_layout);
        if (null != rootView && rootBgId > 0)
        {
            rootView.setBackgroundResource(rootBgId);

            if (null != titleLayout)
            {
                titleLayout.setBackgroundResource(R.color.transparent);
            }
        }
    }

    /**
     * Width wraps the content and height fills the bar, with a 5 dp gap to the left of each
     * button.
     */
    private void layoutOperButton(View maskBtn)
    {

        LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        btnLp.setMargins(ScreenUtils.dp2px(5.0f), 0, 0, 0);

        maskBtn.setLayoutParams(btnLp);
    }

    public void setTitleText(int strId)
    {
        //更改标题
        if (null != titleText)
        {
            this.titleText.setText(strId);
        }
    }

    /**
     * Fades the title shadow and the title-bar background; alpha must lie in [0,1], and other
     * values return with no change. The background keeps the RGB of color_FFFFFF and takes alpha
     * as its top byte. With controlText the title text fades too.
     */
    public void setTitleAlpha(float alpha, boolean controlText)
    {
        LogUtils.debug("alpha: ", Float.toString(alpha));

        if (alpha < 0 || alpha > 1)
        {
            return;
        }

        View titleShadow = findViewById(R.id.activity_title_shadow);
        if (titleShadow != null)
        {
            titleShadow.setAlpha(alpha);
        }

        if (null != titleLayout)
        {
            // For example, alpha 0.5 gives (int)127.5 = 127, so the top byte is 0x7F. Alpha 1.0
            // gives 255, whose product with 0x1000000 overflows int into the sign bit but still
            // carries the bits 0xFF000000.
            int bgAlpha = (int) (255 * alpha);
            int bgColor = bgAlpha * 0x1000000 | (0xFFFFFF & getResources().getColor(
                    R.color.color_FFFFFF));
            titleLayout.setBackgroundColor(bgColor);
            if (controlText)
            {
                // Looked up afresh inside the title layout; once changeTitle has removed the title
                // text, nothing is found and the text step is skipped.
                View title = titleLayout.findViewById(R.id.title_text);
                if (null != title)
                {
                    title.setAlpha(alpha);
                }
            }
        }
    }

    /**
     * 显示通知
     */
    public void showNotice(final String noticeStr, OnClickListener listener)
    {
        // Without a notice view in the layout, the call is logged and ignored.
        if (null == noticeView)
        {
            LogUtils.error("showNotice noticeView not found");

            return;
        }

        ((TextView) noticeView.findViewById(R.id.notice_text)).setText(noticeStr);

        noticeView.setOnClickListener(listener);

        // 显示
        noticeView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示进度对话框
     */
    public void showLoadingRes(int messageResId, boolean cancelAble)
    {
        showLoading(getString(messageResId), cancelAble);
    }

    /**
     * 显示等待框
     */
    public void showLoading(String message, boolean value)
    {
        // The dialog is created once and then reused, so the cancel flag of the first call stays.
        // For example, showLoading("a", false) then showLoading("b", true) shows "b" but stays
        // non-cancelable.
        if (null == loadingDialog)
        {
            loadingDialog = new LoadingDialog(this, message, value);
        }

        if (!loadingDialog.isShowing())
        {
            loadingDialog.show();
        }

        // Applied on every call so a reused dialog shows the new text.
        loadingDialog.updateMessage(message);
    }

    /**
     * Does nothing if no loading dialog has been created yet.
     */
    public void updateLoadingMessage(String message)
    {
        if (null != loadingDialog)
        {
            loadingDialog.updateMessage(message);
        }
    }

    /**
     * 添加标题栏图片操作按钮
     */
    public void addImageBtn(int pos, int imgId, View.OnClickListener listener, boolean isLeft)
    {

        // 判断是否添加按钮容器
        if (null == operBtnLayout)
        {
            LogUtils.warn("activity not contains any operBtnLayout");

            return;
        }

        // 按钮是否添加
        if (null != operViews.get(imgId))
        {
            // 已添加
            LogUtils.error("error: already add");

            return;
        }

        // 设置图片按钮
        ImageButton maskBtn = (ImageButton) View.inflate(this, R.layout.activity_title_operbtn,
                null);

        // The root of activity_title_operbtn must be an ImageButton for the cast above; the
        // drawable id doubles as the cache key.
        maskBtn.setImageResource(imgId);

        maskBtn.setBackgroundResource(R.drawable.sel_common_image_btn);

        maskBtn.setScaleType(ImageView.ScaleType.CENTER);

        maskBtn.setOnClickListener(listener);

        // 动画图标自动播放
        if (maskBtn.getDrawable() instanceof AnimationDrawable)
        {
            ((AnimationDrawable) maskBtn.getDrawable()).start();
        }

        //添加按钮
        if (pos < 0)
        {
            if (isLeft)
            {
                leftOperBtnLayout.addView(maskBtn);
            }
            else
            {
                operBtnLayout.addView(maskBtn);
            }
        }
        else
        {
            if (isLeft)
            {
                leftOperBtnLayout.addView(maskBtn, pos);
            }
            else
            {
                operBtnLayout.addView(maskBtn, pos);
            }
        }

        // Same sizing as the text buttons.
        this.layoutOperButton(maskBtn);

        if (isLeft)
        {
            leftOperViews.put(imgId, maskBtn);
        }
        else
        {
            operViews.put(imgId, maskBtn);
        }
    }

    /**
     * 添加标题栏图片操作按钮
     */
    public void addImageBtn(int imgId, final View.OnClickListener listener, boolean isLeft)
    {
        this.addImageBtn(NONE, imgId, listener, isLeft);
    }


    /**
     * Shows a message dialog, replacing any current one, then relabels its confirm button with
     * timeRes; callers can keep adjusting the returned dialog.
     */
    public ConfirmDialog showTimedDialog(int timeRes, final int messageRes,
            final ConfirmCallback callback)
    {
        ConfirmDialog confirmDialog = showMessageDialog(messageRes, callback);
        confirmDialog.setConfirmText(timeRes);
        return confirmDialog;
    }


    public ConfirmDialog showTimedDialogText(int timeRes, final String message,
            final ConfirmCallback callback)
    {
        ConfirmDialog confirmDialog = showMessageDialog(message, callback);
        confirmDialog.setConfirmText(timeRes);
        return confirmDialog;
    }

    public ConfirmDialog showMessageDialog(int messageRes, final ConfirmCallback callback)
    {
        return showMessageDialog(getString(messageRes), callback);
    }

    /**
     * 显示消息框
     */
    public ConfirmDialog showMessageDialog(String message, final ConfirmCallback callback)
    {

        // Keeps one message dialog at a time: the previous one is dismissed and forgotten first.
        dismissMessageDialog();

        messageDialog = new ConfirmDialog(this, callback);

        // The back key may cancel it, but a touch outside the dialog does not.
        messageDialog.setCancelable(true);

        messageDialog.setCanceledOnTouchOutside(false);

        messageDialog.show();

        messageDialog.setMessage(message);

        return messageDialog;
    }

    public ConfirmDialog showCancelableDialog(int messageRes, boolean cancelable,
            ConfirmCallback callback)
    {
        return showCancelableDialog(getString(messageRes), cancelable, callback);
    }

    /**
     * 显示消息框
     */
    public ConfirmDialog showCancelableDialog(String message, boolean cancelable,
            final ConfirmCallback callback)
    {

        // Uses ConfirmDialog's three-argument form. The cancelable argument governs the back key,
        // and touches outside never cancel.
        messageDialog = new ConfirmDialog(this, true, callback);

        messageDialog.setCancelable(cancelable);

        messageDialog.setCanceledOnTouchOutside(false);

        messageDialog.show();

        messageDialog.setMessage(message);

        return messageDialog;
    }

    /**
     * 按系统版本生成指定语言的 Context
     */
    private Context updateLocale(Context context, Locale locale)
    {
        Configuration config = context.getResources().getConfiguration();

        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.N)
        {
            config.setLocale(locale);

            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);

            context = context.createConfigurationContext(config);
        }
        else if (sdkVersion >= Build.VERSION_CODES.KITKAT)
        {
            config.setLocale(locale);

            context = context.createConfigurationContext(config);
        }

        return context;
    }

    public final void setStatusBar(int statusIcon)
    {
        ToastUtils.showToastRes(this, statusIcon);
    }

    /**
     * Each call replaces the pending helper. Results reach it through onRequestPermissionsResult
     * until its finish listener clears the field.
     */
    public void requestPermissions(PermissionCallback callback, String... permissions)
    {
        LogUtils.getCallerInfo();

        permissionHelper = new PermissionRequester(this, callback);

        permissionHelper.setListener(new PermissionRequester.OnFinishListener()
        {
            @Override
            public void onFinish(PermissionRequester helper)
            {
                permissionHelper = null;
            }
        });

        permissionHelper.requestPermissions(permissions);
    }
}
