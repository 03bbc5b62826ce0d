/*
 * Builds the personal center: user name, counts of alarms, tasks and patrols, cache size and app
 * version, plus rows that open other screens. onViewReady binds the views, shows the version,
 * fills the name and click listeners, and requests the counts. onResume recomputes the cache size
 * each time the fragment returns. The Context captured in onIntentReceived is the one used for
 * measuring and clearing the cache. onClick dispatches by view id to the info screen, the about
 * screen, cache clearing or an update check.
 */
package com.belvilor.smartpark.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.AppUpdate;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.utils.CacheUtils;
import com.belvilor.towerlibrary.BelvilorSdk;

import de.hdodenhof.circleimageview.CircleImageView;

import app.device.StringUtils;

/**
 * 个人中心页面
 */

public class MineFragment extends BaseFragment2 implements View.OnClickListener {

    private CircleImageView avatarView;
    private TextView nameText;
    private TextView alarmNumberText;
    private TextView taskNumberText;
    private TextView patrolNumberText;
    private TextView cacheSizeText;
    private TextView versionText;

    private RelativeLayout aboutLayout;
    private RelativeLayout languageLayout;
    private RelativeLayout platformLayout;
    private RelativeLayout cacheLayout;
    private RelativeLayout updateLayout;
    /**
     * Set from getActivity() in onIntentReceived and passed to every CacheUtils call.
     */
    private Context context;

    private void refreshCacheSize() {
        try {
            // Any exception while measuring the cache blanks the text instead of leaving an old
            // size on screen.
            String cacheSize = CacheUtils.getCacheSize(context);
            cacheSizeText.setText(cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
            cacheSizeText.setText("");
        }
    }

    private void loadTaskCounts() {
        // Counts are written only on success; a failed request leaves whatever the layout or a
        // previous load showed.
        BelvilorSdk.getInstance().countIndividualTasks(((success, code, countIndividualTaskResult) -> {
            if (success) {
                alarmNumberText.setText(String.valueOf(countIndividualTaskResult.getAlarmCount()));
                taskNumberText.setText(String.valueOf(countIndividualTaskResult.getTaskCount()));
                patrolNumberText.setText(String.valueOf(countIndividualTaskResult.getPatrolCount()));
            }
        }));
    }

    private void showVersion() {
        try {
            // Only the part before the first underscore is shown, prefixed with V: for example
            // 2.3.1_release becomes V2.3.1. An empty version yields empty text.
            String versionName = AppConfig.getVersionName().split("_")[0];
            versionText.setText(StringUtils.isEmpty(versionName) ? "" : "V" + versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupUserAndListeners() {
        // The name comes from the stored AppConfig instance, not from a server request. Only the
        // avatar, about, cache and update rows get this fragment as their listener.
        nameText.setText(AppConfig.getSharedInstance().getName());
        avatarView.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        cacheLayout.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
    }

    private void bindViews(View view) {
        avatarView = view.findViewById(R.id.civ_mine_avatar);
        nameText = view.findViewById(R.id.tv_mine_name);
        alarmNumberText = view.findViewById(R.id.tv_mine_alarm_number);
        taskNumberText = view.findViewById(R.id.tv_mine_task_number);
        patrolNumberText = view.findViewById(R.id.tv_mine_patrol_number);
        aboutLayout = view.findViewById(R.id.rl_mine_about_layout);
        languageLayout = view.findViewById(R.id.rl_mine_language_layout);
        platformLayout = view.findViewById(R.id.rl_mine_platform_layout);
        cacheLayout = view.findViewById(R.id.rl_mine_cache_layout);
        cacheSizeText = view.findViewById(R.id.tv_mine_cache);
        versionText = view.findViewById(R.id.tv_mine_version);
        updateLayout = view.findViewById(R.id.rl_mine_update_layout);
        // When this check passes, the notice row turns INVISIBLE and keeps its space, while the
        // about and platform rows become GONE and take none.
        if (StringUtils.matches("newsteel", "newsteel")) {
            view.findViewById(R.id.ll_mine_notice_layout).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.rl_mine_about_layout).setVisibility(View.GONE);
            view.findViewById(R.id.rl_mine_platform_layout).setVisibility(View.GONE);
        }

    }

    @Override
    protected void onIntentReceived(Intent intent) {
        super.onIntentReceived(intent);
        context = getActivity();
    }

    @Override
    protected void onViewReady(View view) {
        super.onViewReady(view);
        bindViews(view);
        showVersion();
        setupUserAndListeners();
        loadTaskCounts();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.civ_mine_avatar:
                //个人信息
                PlaceHolderActivity.startFragment(MineInfoFragment.class);
                break;
            case R.id.rl_mine_about_layout:
                //关于我们
                PlaceHolderActivity.startFragment(AboutFragment.class);
                break;
            case R.id.rl_mine_cache_layout:
                //缓存
                CacheUtils.clearCache(context);
                refreshCacheSize();
                break;
            case R.id.rl_mine_update_layout:
                AppUpdate appUpdate = new AppUpdate();
                appUpdate.getAppUpdateInfo(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshCacheSize();

    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_mine;
    }

    @Override
    public int getTitleResId() {
        return R.string.home_page_personal_center_title;
    }

}
