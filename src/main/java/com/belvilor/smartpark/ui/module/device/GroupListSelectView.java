/*
 * Browses a tree of Group2 branches holding Camera2 values and lets the user pick up to 100
 * cameras. loadTree takes a DeviceTreeCache, rebuilds the GroupNavigator breadcrumb and picks the
 * branch to show. The adapter then lists that branch's child groups followed by its cameras.
 * Tapping a group row descends into it, tapping a breadcrumb entry moves to that group, and
 * tapping a camera toggles it in selectedDevices, with the matching listener told each time. Each
 * adapter refresh re-sorts the current branch by name.
 */
package com.belvilor.smartpark.ui.module.device;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.device.DeviceTreeCache;
import com.belvilor.smartpark.utils.CommonUtils;
import com.belvilor.smartpark.utils.ToastUtils;
import com.belvilor.towerlibrary.protocol.management.Camera2;
import com.belvilor.towerlibrary.protocol.management.Group2;

import app.file.LogUtils;
import app.tree.TreeNode;

import app.device.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 设备选择列表控件
 *
 */
public class GroupListSelectView extends FrameLayout implements AdapterView.OnItemClickListener {

    static final int TYPE_CITY    = 1;
    static final int TYPE_COLLECT = 2;

    /**
     * 最大支持的轮巡设备监控设备数
     */
    private static final int MAX_SELECT_COUNT = 100;

    private GroupNavigator                        navigator;
    private GroupNavigator.GroupSelectListener    navigatorListener;
    /**
     * The branch whose child groups and cameras the list shows. It is null until the first
     * loadTree, and while null the list is empty.
     */
    private TreeNode<Group2, Camera2, String> currentBranch;
    private GroupAdapter                          adapter;
    /**
     * Chooses the icon for group rows: TYPE_CITY gives the city icon, and any other value gives
     * the favourites-group icon.
     */
    private int                                   viewType = TYPE_CITY;
    /**
     * Selected cameras, matched with contains. It may be a list handed in by setListSaveDevice, in
     * which case it is shared with the caller.
     */
    private ArrayList<Camera2>                selectedDevices;

    private OnItemChangeListener  itemChangeListener;
    private OnGroupChangeListener groupChangeListener;
    private CameraSelectListener  cameraSelectListener;

    public GroupListSelectView(Context context) {
        this(context, null);
    }

    /**
     * Ignores null and the branch already shown, so a failed lookup or a repeated node causes no
     * change and no refresh.
     */
    private void setCurrentBranch(final TreeNode<Group2, Camera2, String> node) {
        if (node == null || node == currentBranch) {
            return;
        }

        this.currentBranch = node;
        adapter.notifyDataSetChanged();
    }

    public ArrayList<Camera2> getListSaveDevice() {
        return selectedDevices;
    }

    /**
     * 获取列表对象
     *
     * @return 列表对象
     */
    public ListView getListView() {
        return (ListView)findViewById(R.id.list_view);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Positions below the child-group count are groups and the rest are cameras, as laid out
        // by GroupAdapter.getItem.
        final Object data = adapter.getItem(position);

        if (data instanceof Group2) {
            final Group2 selected = (Group2)data;
            // Pushes the breadcrumb before descending. enterChildGroup looks only among the direct
            // children of the current branch.
            navigator.pushGroup(selected);
            enterChildGroup(selected);

            if (groupChangeListener != null) {
                groupChangeListener.onGroupChanged(selected);
            }
        } else if (data instanceof Camera2) {
            final Camera2 selected = (Camera2)data;

            // Removing always works, but adding is refused once 100 cameras are chosen: a size of
            // 99 allows one more, while 100 shows a toast instead. The item listener fires only on
            // an actual change.
            if (selectedDevices.contains(selected)) {
                selectedDevices.remove(selected);
                if (itemChangeListener != null) {
                    itemChangeListener.onItemChanged(selected);
                }
            } else if (selectedDevices.size() < MAX_SELECT_COUNT) {
                selectedDevices.add(selected);
                if (itemChangeListener != null) {
                    itemChangeListener.onItemChanged(selected);
                }
            } else {
                // 已达到最大轮巡设备数
                ToastUtils.showToast(getContext(),
                        getContext().getString(R.string.module_rotation_max_device,
                                MAX_SELECT_COUNT));
            }
            // Only camera taps refresh here; group taps refresh through setCurrentBranch.
            adapter.notifyDataSetChanged();
        }

    }

    public void setGroupChangeListener(OnGroupChangeListener groupChangeListener) {
        this.groupChangeListener = groupChangeListener;
    }

    public void setItemChangeListener(OnItemChangeListener listener) {
        itemChangeListener = listener;
    }

    /**
     * The caller's list is used as is and later changed in place. It must be non-null, since item
     * clicks and getView call it without a check.
     */
    public void setListSaveDevice(ArrayList<Camera2> listSaveDevice) {
        this.selectedDevices = listSaveDevice;
    }

    /**
     * Redraws so group rows switch to the icon for the new type.
     */
    public void setType(int type) {
        viewType = type;
        adapter.notifyDataSetChanged();
    }

    public GroupListSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 选择根节点，有且只有一个公司分级时，自动选择下一级
     *
     * @param treeCache 树缓存对象
     */
    private void selectRootBranch(final DeviceTreeCache treeCache) {
        // Pushes the root, then keeps descending while a branch has no cameras and exactly one
        // child, pushing each step. For example, a root whose only child is a company holding
        // three regions shows those three regions, with root and company on the breadcrumb.
        TreeNode<Group2, Camera2, String> rootBranch = treeCache.getRootBranch();
        navigator.pushGroup(rootBranch.getData());

        while (rootBranch.getValueCount() == 0 && rootBranch.childCount() == 1) {
            rootBranch = rootBranch.getChild(0);
            navigator.pushGroup(rootBranch.getData());
        }

        setCurrentBranch(rootBranch);
    }

    public GroupListSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        View.inflate(getContext(), R.layout.fragment_company_contacts, this);

        navigator = new GroupNavigator();
        navigatorListener = new GroupNavigator.GroupSelectListener() {

            @Override
            public void onGroupSelected(Group2 group) {
                enterGroupNode(group);
                if (groupChangeListener != null) {
                    groupChangeListener.onGroupChanged(group);
                }
            }
        };

        ListView view = getListView();
        adapter = new GroupAdapter();

        view.setAdapter(adapter);
        view.setOnItemClickListener(this);

        // Builds the breadcrumb into the indicator layout; its taps go to navigatorListener.
        navigator.setup((LinearLayout)findViewById(R.id.indicator), navigatorListener);

        // Starts with an empty selection, which setListSaveDevice can replace.
        selectedDevices = new ArrayList<Camera2>();
    }

    public void loadTree(final DeviceTreeCache treeCache) {
        LogUtils.getCallerInfo();

        // Rebuilds the breadcrumb from scratch on every load. currentBranch survives, so the last
        // shown group can be found again by id in the new tree.
        navigator.clear();

        // 首次加载，直接选择第一个分级
        if (currentBranch == null) {
            selectRootBranch(treeCache);
        } else {
            // 查找上次选择的分级，如果不存在则选择跟分级
            final TreeNode<Group2, Camera2, String> oldBranch =
                    treeCache.getRootBranch().findByKey(currentBranch.getData().getId());

            // Falls back to the root path when the old group is missing from the new tree or has
            // an empty path. Otherwise it pushes each path group and then the group itself before
            // showing it.
            if (oldBranch == null) {
                selectRootBranch(treeCache);
            } else {
                // 构建导航路径
                final List<Group2> groups = oldBranch.getPath();

                if (groups.isEmpty()) {
                    selectRootBranch(treeCache);
                } else {
                    for (final Group2 group : groups) {
                        navigator.pushGroup(group);
                    }
                    navigator.pushGroup(oldBranch.getData());
                    setCurrentBranch(oldBranch);
                }
            }
        }
    }

    private void enterGroupNode(final Group2 group) {
        if (currentBranch != null) {
            // Breadcrumb taps look the group up with findNode on the current branch, unlike row
            // taps, which use findChild.
            setCurrentBranch(currentBranch.findNode(group));
        }
    }

    /**
     * Swaps a stored camera for the displayed object with the same id, so the contains checks in
     * onItemClick and getView match objects from a reloaded tree. It stops at the first id match
     * and returns right after changing the list, so the iterator is never used after the change.
     */
    private void replaceSelectedDevice(final Camera2 camera) {
        if (selectedDevices.isEmpty()) {
            return;
        }

        Iterator<Camera2> iterator = selectedDevices.iterator();
        while (iterator.hasNext()) {
            final Camera2 selected = iterator.next();
            if (StringUtils.isEqual(selected.getId(), camera.getId())) {
                // 已包含当前项
                if (selectedDevices.contains(camera)) {
                    return;
                }

                // 替换新旧对象
                selectedDevices.remove(selected);
                selectedDevices.add(camera);
                return;
            }
        }
    }

    /**
     * 更新高亮项目
     *
     * @param camera 高亮项目
     */
    public void highlightCamera(final Camera2 camera) {
        if (camera != null) {

            // Ignores null, so the highlight cannot be cleared here; the adapter redraws only when
            // the id actually changes.
            adapter.setHighlightId(camera.getId());
        }
    }

    private void enterChildGroup(final Group2 group) {
        if (currentBranch != null) {
            setCurrentBranch(currentBranch.findChild(group));
        }
    }

    private class GroupAdapter extends BaseAdapter {

        private String highlightId;

        public void setHighlightId(final String highlightId) {
            if (!StringUtils.isEqual(this.highlightId, highlightId)) {
                this.highlightId = highlightId;

                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {

            if (currentBranch == null) {
                return 0;
            }

            // Counts child groups plus cameras. For example, 3 groups and 2 cameras give 5 rows,
            // and getItem maps position 4 to camera index 1.
            return currentBranch.childCount() + currentBranch.getValueCount();
        }

        @Override
        public Object getItem(int position) {

            // Assumes currentBranch is set, which holds because getCount returns 0 without it.
            if (position < currentBranch.childCount()) {
                return currentBranch.getChild(position).getData();
            }

            int valuePos = position - currentBranch.childCount();
            return currentBranch.getValue(valuePos);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = View.inflate(getContext(), R.layout.item_group, null);
            }
            // Resets the background on every bind because a recycled row may still carry the
            // highlight colour from another camera.
            convertView.setBackgroundResource(R.drawable.sel_bg_common_btn);
            // 获取组件
            TextView textView = (TextView)convertView.findViewById(R.id.tv_name);
            ImageView imageLeft = (ImageView)convertView.findViewById(R.id.image_left);
            ImageView imageRight = (ImageView)convertView.findViewById(R.id.btn_detail);

            // 更新显示
            Object obj = getItem(position);
            if (obj instanceof Group2) {
                Group2 group = (Group2)obj;
                textView.setText(group.getName());
                imageLeft
                        .setImageResource(viewType == TYPE_CITY ? R.mipmap.icon_group_city
                                : R.mipmap.icon_collect_group);
                // 隐藏非叶子节点右侧图标
                imageRight.setVisibility(View.INVISIBLE);
            } else {
                Camera2 camera = (Camera2)obj;
                if (StringUtils.isEqual(highlightId, camera.getId())) {
                    convertView.setBackgroundResource(R.color.text_title_transparent);
                }
                textView.setText(camera.getName());
                imageLeft.setImageResource(DeviceUtils.getCameraIcon(camera));
                // 替换新旧对象，确保相同ID使用相同对象，避免多次刷新列表后无法正常选择轮巡设备的问题
                replaceSelectedDevice(camera);

                // 显示右侧选中按钮
                if (selectedDevices.contains(camera)) {
                    imageRight.setVisibility(View.VISIBLE);
                    imageRight.setImageResource(R.drawable.ic_selected);
                } else {
                    imageRight.setVisibility(View.INVISIBLE);
                }
            }

            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            if (currentBranch != null) {
                // Sorts groups and cameras by name before the list redraws. Every refresh,
                // including those from setCurrentBranch and setType, therefore shows sorted rows.
                currentBranch.sortAll(CommonUtils.getNameComparator(),
                        CommonUtils.getNamedItemComparator());
            }

            super.notifyDataSetChanged();
        }
    }

    public interface OnItemChangeListener {

        /**
         * listitem改变回调
         *
         * @param camera camera
         */
        void onItemChanged(Camera2 camera);
    }

    public interface OnGroupChangeListener {

        /**
         * 组改变
         *
         * @param group 组共对象
         */
        public void onGroupChanged(Group2 group);
    }
}
