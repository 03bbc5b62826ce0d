/*
 * Builds the home "work bench" screen as a list of titled sections, each a grid of menu items, and
 * opens the matching screen when an item is tapped. When the view is ready, menu sections are
 * requested from the server, or built locally from the app flavor if that fails. A banner section
 * is then prepended from a second request. The shared sections list is also scanned by EventBus
 * AlarmNum events to set badge counts. Banner autoplay follows onStart/onStop, and onDestroy
 * releases the banner, the alarm poll task and the EventBus registration.
 */
package com.belvilor.smartpark.workbench;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.allplayer.AllPlayerJni;
import com.belvilor.http.BelvilorApi;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.attendance.AttendanceFragment;
import com.belvilor.smartpark.attendance.AttendanceStatisticsFragment;
import com.belvilor.smartpark.patroldetail.IntelligentPatrolFragment;
import com.belvilor.smartpark.schedule.ScheduleManagerFragment;
import com.belvilor.smartpark.shift.audit.ShiftRecordListFragment;
import com.belvilor.smartpark.ui.main.AlarmPollTask;
import com.belvilor.smartpark.ui.module.alarm.AlarmListFragment;
import com.belvilor.smartpark.ui.module.alarms.AlarmListActivity;
import com.belvilor.smartpark.ui.module.assets.MyAssetsActivity;
import com.belvilor.smartpark.ui.module.chat.ChatListActivity;
import com.belvilor.smartpark.ui.module.chat.GroupListActivity;
import com.belvilor.smartpark.ui.module.inforetrieval.InfoRetrievalActivity;
import com.belvilor.smartpark.ui.module.intercom.AddressBookActivity;
import com.belvilor.smartpark.ui.module.manage.SnapShotActivity;
import com.belvilor.smartpark.ui.module.map.DigitalMapActivity;
import com.belvilor.smartpark.ui.module.notice.NoticeActivity;
import com.belvilor.smartpark.ui.module.onekeydoor.OneKeyOpenDoorActivity;
import com.belvilor.smartpark.ui.module.patrol.PatrolListActivity;
import com.belvilor.smartpark.ui.module.realtime.RealtimeBrowseFragment;
import com.belvilor.smartpark.ui.module.replay.ReplayFragment;
import com.belvilor.smartpark.ui.module.report.AlarmReportActivity;
import com.belvilor.smartpark.ui.module.sos.SosActivity;
import com.belvilor.smartpark.ui.module.workorder.WorkOrdersActivity;
import com.belvilor.smartpark.utils.CommonUtils;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.protocol.alarm.AlarmNum;
import com.belvilor.towerlibrary.protocol.banner.BannerListResponse;
import com.belvilor.towerlibrary.protocol.banner.BannerRequest;
import com.belvilor.towerlibrary.protocol.menu.MenuListResponse;
import com.belvilor.towerlibrary.protocol.menu.MenuTypeRequest;

import app.file.LogUtils;
import lib.core.common.util.CollectionUtils;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类说明： 工作台
 *
 */
public class WorkBenchFragment extends BaseFragment2 implements HomeGridAdapter.OnItemClickListener {
    /**
     * Alarm polling task started in onViewReady and disposed in onDestroy; it stays null if the
     * view never became ready, hence the null check there.
     */
    private AlarmPollTask mainController;
    /**
     * Handle of the pending banner request, kept so that a new loadBanners call cancels the
     * previous one before starting another.
     */
    private PostRequest bannerCall;
    /**
     * 取自 CommonUtils.getAppFlavor()，决定默认菜单中显示哪些项
     */
    private int userRole = 1;

    /**
     * Section list shared by the menu builders, the banner insertion and setAlarmNum;
     * onMenusLoaded and buildDefaultSections replace it with a new list, and loadBanners inserts
     * into whichever list is current.
     */
    List<HomeSection> sections = new ArrayList<>();

    /**
     * Id returned by BelvilorSdk for the pending menu request; requestMenus cancels it when it is
     * non-empty before issuing a new one.
     */
    private String menuRequestId;

    private RecyclerView recyclerView;

    private HomeAdapter adapter;

    /**
     * Host activity captured in onIntentReceived; the adapter, the layout manager and most click
     * intents are built with it, so it must be set before initRecyclerView runs.
     */
    private Context context;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_work;
    }

    /**
     * Local fallback used when the menu request fails or returns no items. With userRole 4 the
     * list is alarm then attendance; with 5 it is alarm then inspection; any other role gets all
     * three.
     */
    private void buildDefaultSections() {
        sections = new ArrayList<>();
        sections.add(buildAlarmSection());
        // Example: role 4 skips inspection, and its attendance section holds only notice,
        // management and shift record (20303, 20304, 20305), because the two attendance items need
        // role 1.
        if (userRole != 4) {
            sections.add(buildInspectionSection());
        }
        if (userRole != 5) {
            sections.add(buildAttendanceSection());
        }
        adapter.setSections(sections);
    }

    /**
     * Fetches the banner images and, on success with a non-empty list, inserts a section of type 1
     * holding them at the front, so banners render above every menu section.
     */
    private void loadBanners() {

        // Cancelling first means at most one banner request is in flight and only the latest reply
        // inserts a banner section.
        if (bannerCall != null) {
            bannerCall.cancel();
        }
        bannerCall = BelvilorApi.getInstance().post(getActivity(), new BannerRequest(), new OnHttpListener<BannerListResponse>() {
            @Override
            public void onSucceed(BannerListResponse response) {
                // Both the success flag and a non-null list are required; a failed or empty reply
                // leaves the sections untouched.
                if (response.isSuccess() && null != response.getRotationChartList()) {
                    List<BannerListResponse.Banner> banners = response.getRotationChartList();
                    // An empty banner list returns early, so no blank banner section is added.
                    if (null == sections || banners.size() <= 0) {
                        return;
                    }
                    HomeSection f = new HomeSection();
                    f.setType(1);
                    f.setBanners(banners);
                    // Index 0 puts the banner ahead of the menu sections that requestMenus built
                    // just before calling this method.
                    sections.add(0, f);
                    if (null != adapter) {
                        adapter.setSections(sections);
                    }
                }
            }

            @Override
            public void onFail(Exception e) {

            }
        });
    }

    /**
     * Alarm section used in the default layout. Role 1 gets five items (20001, 20002, 20004,
     * 20003, 20005); every other role gets the first four.
     */
    private HomeSection buildAlarmSection() {
        HomeSection alarm = new HomeSection();
        alarm.setTitle(getString(R.string.home_work_bench_alarm_manage));
        alarm.addItem(20001, getString(R.string.home_work_bench_browse1), R.drawable.home_work_bench_browse);
        alarm.addItem(20002, getString(R.string.home_work_bench_record), R.drawable.home_work_bench_record);
        // The item label depends on the flavor: flavor 3 uses the "new" message string, all others
        // the plain one; addItemsToSection makes the same choice so both paths show the same text.
        alarm.addItem(
                20004,
                getString((CommonUtils.getAppFlavor() == 3) ? R.string.main_bottom_tab_message_new : R.string.main_bottom_tab_message),
                R.drawable.img_home_page_smart_alert
        );
        alarm.addItem(20003, getString(R.string.main_bottom_tab_snap_video), R.drawable.home_capture_video);
        //智能检索菜单
        if (userRole == 1) {
            alarm.addItem(20005, getString(R.string.main_bottom_intelligent_retrieval), R.drawable.intelligent_retrieval);
        }
        return alarm;
    }

    /**
     * Attendance section for the default layout. Personal attendance and statistics (20301, 20302)
     * are added only for role 1, so role 1 gets five items and other roles get three.
     */
    private HomeSection buildAttendanceSection() {
        HomeSection attendance = new HomeSection();
        attendance.setTitle(getString(R.string.home_work_bench_attendance_manage));
        if (userRole == 1) {
            attendance.addItem(20301, getString(R.string.home_work_bench_my_attendance), R.drawable.img_home_page_my_attendance);
            attendance.addItem(20302, getString(R.string.home_work_bench_attendance_statistics), R.drawable.img_home_page_attendance_count);
        }
        attendance.addItem(20303, getString(R.string.home_work_bench_notice), R.drawable.img_home_page_notice);
        attendance.addItem(20304, getString(R.string.home_work_bench_management), R.drawable.icon_management);
        attendance.addItem(20305, getString(R.string.shift_record), R.drawable.icon_shift_record);
        return attendance;
    }

    /**
     * Shows a loading message, then asks the server for the menu tree; the loading state is
     * cleared by onMenusLoaded whichever branch it takes.
     */
    private void requestMenus() {
        showMessage(R.string.common_requesting);
        // A previous menu request still pending is cancelled so that its late reply cannot rebuild
        // the sections a second time.
        if (!TextUtils.isEmpty(menuRequestId)) {
            BelvilorSdk.getInstance().cancelRequester(menuRequestId);
        }
        // The callback always calls loadBanners after the menu result, whether or not the request
        // succeeded. The banner section is inserted at index 0 of whatever sections list exists at
        // that moment, so the menu sections must be built first. When ok is false, onMenusLoaded
        // is given null and falls back to the default sections.
        menuRequestId = BelvilorSdk.getInstance().request(new MenuTypeRequest("/uas/v1/api/ais/management/menus"), MenuListResponse.class, (ok, errorCode, result) -> {
            onMenusLoaded(ok ? result : null);
            loadBanners();
        });
    }

    /**
     * Inspection section for the default layout. With role 1 it holds six items; with role 5 only
     * alarm report and work order (20103, 20105) remain, because daily patrol is excluded for 5
     * and the other three need role 1.
     */
    private HomeSection buildInspectionSection() {
        HomeSection inspectionManage = new HomeSection();
        inspectionManage.setTitle(getString(R.string.home_work_bench_inspection_manage));
        if (userRole != 5) {
            inspectionManage.addItem(20101, getString(R.string.home_work_bench_daily_patrol), R.drawable.img_home_page_patrol);
        }
        if (userRole == 1) {
            inspectionManage.addItem(20102, getString(R.string.home_work_bench_alarm_handle), R.drawable.img_home_page_alarm);
            inspectionManage.addItem(20104, getString(R.string.home_work_bench_digital_map), R.drawable.img_home_page_map);
            inspectionManage.addItem(20106, getString(R.string.home_work_bench_sos), R.drawable.home_work_bench_sos);
        }
        inspectionManage.addItem(20103, getString(R.string.home_work_bench_alarm_report), R.drawable.img_home_page_report);
        inspectionManage.addItem(20105, getString(R.string.work_order), R.drawable.img_work_order);
        return inspectionManage;
    }

    /**
     * Talk section with video talk, group voice, single voice and group chat (20201 to 20204);
     * these ids are also handled by addItemsToSection and onItemClick.
     */
    private HomeSection buildTalkSection() {
        HomeSection talkManager = new HomeSection();
        talkManager.setTitle(getString(R.string.home_work_bench_talk_manage));
        talkManager.addItem(20201, getString(R.string.home_work_bench_video_talk), R.drawable.img_home_page_video_talk);
        talkManager.addItem(20202, getString(R.string.home_work_bench_group_voice), R.drawable.img_home_page_group_voice);
        talkManager.addItem(20203, getString(R.string.home_work_bench_single_voice), R.drawable.img_home_page_single_voice);
        talkManager.addItem(20204, getString(R.string.home_work_bench_group_chat), R.drawable.img_home_page_group_chat);
        return talkManager;
    }

    /**
     * Creates the vertical list and its adapter; this class passes itself as the adapter's click
     * listener, so taps arrive in onItemClick.
     */
    private void initRecyclerView(View v) {
        // bind views
        recyclerView = v.findViewById(R.id.rv_home_page_recycler);
        // prepare the Adapter instance
        adapter = new HomeAdapter(context, this);
        // Set a linear layout as a layout manager
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter starts with no sections; they are supplied later through setSections by the
        // menu or fallback path.
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onViewReady(View v) {
        super.onViewReady(v);
        // The role must be read before requestMenus, because the fallback builders branch on it.
        userRole = CommonUtils.getAppFlavor();
        initRecyclerView(v);
        //请求菜单
        requestMenus();
        // Loads and initialises the native player with a "Caches" directory under the app's
        // external files storage.
        AllPlayerJni.loadLibrariesOnce(null, getContext());
        AllPlayerJni.init(getActivity().getExternalFilesDir("Caches").getAbsolutePath(), 7);
        // Starts alarm polling on behalf of the hosting activity; it is released in onDestroy.
        mainController = new AlarmPollTask(getBaseActivity());
        mainController.launch(false);
        // Registered last so setAlarmNum only receives events once the adapter exists; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public int getTitleResId() {
        return R.string.home_page_work_bench_title;
    }

    /**
     * Stops the banner, disposes the poll task and unregisters from EventBus, releasing what
     * onViewReady set up.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.destroyBanner();
        }
        if (mainController != null) {
            mainController.dispose();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Banner autoplay runs only while the fragment is visible; onStop pauses it again.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (adapter != null) {
            adapter.startBanner();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adapter != null) {
            adapter.stopBanner();
        }
    }

    /**
     * Runs on the main thread, so it may change items and notify the adapter directly. Every item
     * whose id equals the event's code gets the count, even if the same id appears in several
     * sections.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setAlarmNum(AlarmNum number) {
        if (CollectionUtils.isEmpty(sections)) {
            return;
        }
        for (HomeSection home : sections) {
            List<HomeItem> homeItems = home.getItems();
            if (CollectionUtils.isEmpty(homeItems)) {
                continue;
            }
            for (HomeItem item : homeItems) {
                // Item ids match the ids used by the builders and onItemClick, so the event code
                // selects a menu entry, for example 20004 for the alarm message item.
                if (item.getItemId() == number.getCode()) {
                    item.setBadgeCount(number.getCount());
                    if (adapter != null) {
                        // The whole list is redrawn after each matching item, not once after the
                        // loop.
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }

    }

    @Override
    protected void onIntentReceived(Intent intent) {
        super.onIntentReceived(intent);
        // The host activity is kept here and later used as the context for the adapter and for
        // launching screens.
        context = getActivity();
    }


    /**
     * Turns the server menu tree into sections: each top-level menu becomes a section titled by
     * its name, and its children become items. A null response or an empty top-level list falls
     * back to buildDefaultSections.
     */
    private void onMenusLoaded(MenuListResponse response) {
        if (null != response && response.getMenuItems().size() > 0) {
            sections = new ArrayList<>();
            for (MenuListResponse.MenuItem s : response.getMenuItems()) {
                HomeSection section = new HomeSection();
                section.setTitle(s.getMenuName());
                // A top-level menu with no children is never passed to addItemsToSection, and so
                // is dropped from the screen entirely, title included.
                if (null != s.getChildren() && s.getChildren().size() > 0) {
                    addItemsToSection(sections, section, s.getChildren());
                }
            }
            // The new list is given to the adapter before requestMenus calls loadBanners, which
            // then inserts the banner at the front of this same list.
            adapter.setSections(sections);
        } else {
            buildDefaultSections();
        }
        // Clears the loading state started in requestMenus, on both the server and the fallback
        // path.
        dismissLoading();
    }

    /**
     * Appends one item per recognised child id, keeping the server's order, and then adds the
     * section to the list. Unknown ids are skipped but the section is still added, so a menu whose
     * children are all unknown shows as a title with no items.
     */
    private void addItemsToSection(List<HomeSection> sections, HomeSection section, List<MenuListResponse.MenuItem> menuItems) {
        for (MenuListResponse.MenuItem item : menuItems) {
            // Each case repeats the label and icon the default builders use for that id, plus
            // 20006, 20107 and 20108, which only the server path can produce.
            switch (item.getMenuId()) {
                case 20001:
                    section.addItem(20001, getString(R.string.home_work_bench_browse1), R.drawable.home_work_bench_browse);
                    break;
                case 20002:
                    section.addItem(20002, getString(R.string.home_work_bench_record), R.drawable.home_work_bench_record);
                    break;
                case 20004:
                    section.addItem(20004, getString((CommonUtils.getAppFlavor() == 3) ? R.string.main_bottom_tab_message_new : R.string.main_bottom_tab_message), R.drawable.img_home_page_smart_alert);
                    break;
                case 20003:
                    section.addItem(20003, getString(R.string.main_bottom_tab_snap_video), R.drawable.home_capture_video);
                    break;
                case 20005:
                    section.addItem(20005, getString(R.string.main_bottom_intelligent_retrieval), R.drawable.intelligent_retrieval);
                    break;
                case 20006:
                    section.addItem(20006, getString(R.string.one_key_open_door), R.drawable.ic_open_door);
                    break;

                case 20102:
                    section.addItem(20102, getString(R.string.home_work_bench_alarm_handle), R.drawable.img_home_page_alarm);
                    break;
                case 20103:
                    section.addItem(20103, getString(R.string.home_work_bench_alarm_report), R.drawable.img_home_page_report);
                    break;
                case 20101:
                    section.addItem(20101, getString(R.string.home_work_bench_daily_patrol), R.drawable.img_home_page_patrol);
                    break;
                case 20107:
                    section.addItem(20107, getString(R.string.home_work_bench_traffic_violation), R.drawable.img_home_page_traffic_violation);
                    break;
                case 20108:
                    section.addItem(20108, getString(R.string.home_work_bench_info_retrieval), R.drawable.img_home_page_info_retrieval);
                    break;
                case 20105:
                    section.addItem(20105, getString(R.string.work_order), R.drawable.img_work_order);
                    break;
                case 20104:
                    section.addItem(20104, getString(R.string.home_work_bench_digital_map), R.drawable.img_home_page_map);
                    break;
                case 20106:
                    section.addItem(20106, getString(R.string.home_work_bench_sos), R.drawable.home_work_bench_sos);
                    break;

                case 20201:
                    section.addItem(20201, getString(R.string.home_work_bench_video_talk), R.drawable.img_home_page_video_talk);
                    break;
                case 20202:
                    section.addItem(20202, getString(R.string.home_work_bench_group_voice), R.drawable.img_home_page_group_voice);
                    break;
                case 20203:
                    section.addItem(20203, getString(R.string.home_work_bench_single_voice), R.drawable.img_home_page_single_voice);
                    break;
                case 20204:
                    section.addItem(20204, getString(R.string.home_work_bench_group_chat), R.drawable.img_home_page_group_chat);
                    break;
                case 20301:
                    section.addItem(20301, getString(R.string.home_work_bench_my_attendance), R.drawable.img_home_page_my_attendance);
                    break;
                case 20302:
                    section.addItem(20302, getString(R.string.home_work_bench_attendance_statistics), R.drawable.img_home_page_attendance_count);
                    break;
                case 20303:
                    section.addItem(20303, getString(R.string.home_work_bench_notice), R.drawable.img_home_page_notice);
                    break;
                case 20304:
                    section.addItem(20304, getString(R.string.home_work_bench_management), R.drawable.icon_management);
                    break;
                case 20305:
                    section.addItem(20305, getString(R.string.shift_record), R.drawable.icon_shift_record);
                    break;
                default:
                    break;
            }
        }
        // The section is appended after its items are filled, so the list order follows the
        // server's top-level order.
        sections.add(section);
    }

    @Override
    public void onItemClick(HomeItem i) {
        // A null item is ignored. Otherwise the switch maps each item id to its screen: some open
        // an Activity directly, others open a Fragment through PlaceHolderActivity.
        if (i == null) {
            return;
        }
        LogUtils.debug("onItemClick", " name : " + i.getTitle());
        switch (i.getItemId()) {
            // Ids 13 and 16 are handled here, although none of the builders in this class add
            // them; 13 deliberately does nothing.
            case 13:
                // 不做处理
                break;
            case 16:
                // 我的资产
                startActivity(new Intent(context, MyAssetsActivity.class));
                break;
            case 20102:
                //告警处理
                startActivity(new Intent(context, AlarmListActivity.class));
                break;
            case 20103:
                //告警上报
                startActivity(new Intent(context, AlarmReportActivity.class));
                break;
            case 20101:
                //日常巡更
                startActivity(new Intent(context, PatrolListActivity.class));
                break;
            case 20107:
                //交通违章
                PlaceHolderActivity.startFragment(AlarmListFragment.class, new Intent().putExtra("isViolation", true));
                break;
            case 20108:
                //查询中心
                startActivity(new Intent(context, InfoRetrievalActivity.class));
                break;
            case 20105:
                // 一键工单
                startActivity(new Intent(getActivity(), WorkOrdersActivity.class));
                break;
            case 20106:
                startActivity(new Intent(context, SosActivity.class));
                break;
            case 20004:
                PlaceHolderActivity.startFragment(AlarmListFragment.class);
                break;
            case 20202:
                startActivity(new Intent(context, GroupListActivity.class));
                break;
            // Video talk and single voice open the same address book screen; the TYPE extra
            // carries the item id (20201 or 20203) so that screen can tell the two apart.
            case 20201: {
                Intent intent = new Intent(context, AddressBookActivity.class);
                intent.putExtra("TYPE", 20201);
                startActivity(intent);
            }
            break;
            case 20203: {
                Intent intent = new Intent(context, AddressBookActivity.class);
                intent.putExtra("TYPE", 20203);
                startActivity(intent);
            }
            break;
            case 20204:
                startActivity(new Intent(context, ChatListActivity.class));
                break;
            case 20301:
                PlaceHolderActivity.startFragment(AttendanceFragment.class);
                break;
            case 20302:
                PlaceHolderActivity.startFragment(AttendanceStatisticsFragment.class);
                break;
            case 20303:
                startActivity(new Intent(context, NoticeActivity.class));
                break;
            case 20304:
                PlaceHolderActivity.startFragment(ScheduleManagerFragment.class);
                break;
            case 20104:
                startActivity(new Intent(context, DigitalMapActivity.class));
                break;
            case 20001:
                PlaceHolderActivity.startFragment(RealtimeBrowseFragment.class);
                break;
            case 20002:
                PlaceHolderActivity.startFragment(ReplayFragment.class);
                break;
            case 20003:
                startActivity(new Intent(getActivity(), SnapShotActivity.class));
                break;
            case 20005:
                PlaceHolderActivity.startFragment(IntelligentPatrolFragment.class);
                break;
            case 20006:
                startActivity(new Intent(getActivity(), OneKeyOpenDoorActivity.class));
                break;
            case 20305:
                PlaceHolderActivity.startFragment(ShiftRecordListFragment.class);
                break;
            // Ids without a case, including any unrecognised id from the server, do nothing on
            // tap.
            default:
                break;
        }
    }
}
