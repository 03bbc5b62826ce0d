/*
 * Keeps a breadcrumb row of group TextViews inside a LinearLayout, in step with a stack of Group2
 * entries. setup must run before pushGroup, because addIndicator inflates views with the stored
 * context and adds them to the stored container. Each push appends an indicator tagged with its
 * group. Clicking an indicator calls navigateTo, which pops until that group is on top and then
 * notifies the listener. After every change, only the last indicator is selected.
 */
package com.belvilor.smartpark.ui.module.device;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import com.belvilor.towerlibrary.protocol.management.Group2;

import java.util.Stack;

class GroupNavigator {
    private static final String SEPARATOR = ">";

    /**
     * The bottom entry is the first group pushed. The view children are expected to match the
     * stack in the same order, one view per entry.
     */
    private Stack<Group2> groupStack = new Stack<>();

    private Context context;
    private LinearLayout container;
    private String allLabel;

    /**
     * After the pop, the new top's indicator is reset to its plain label, which drops the
     * separator it gained when the next group was pushed. The last child view is then removed to
     * match the stack.
     */
    private void popGroup() {
        groupStack.pop();
        Group2 group = currentGroup();

        TextView text = container.findViewWithTag(group);
        text.setText(group.isRoot() ? allLabel : group.getName());
        container.removeViewAt(container.getChildCount() - 1);

        updateSelection();
    }

    private boolean isAtRoot() {
        // A stack of one or zero entries counts as root, so popUntil never pops the bottom group.
        return groupStack.size() <= 1;
    }

    private void updateSelection() {
        final int size = container.getChildCount();
        for (int idx = 0; idx < size; idx++) {
            // Only the last child, which shows the current group, is marked selected.
            container.getChildAt(idx).setSelected(idx == size - 1 ? true : false);
        }
    }

    // 分组导航监听
    interface GroupSelectListener {
        void onGroupSelected(Group2 group);
    }

    private GroupSelectListener listener;

    public void setup(LinearLayout layout, GroupSelectListener listener) {
        this.context = layout.getContext();
        this.container = layout;
        this.listener = listener;
    }

    void pushGroup(Group2 group) {
        if (group == null) {
            return;
        }

        groupStack.push(group);
        addIndicator(group);
        updateSelection();
    }

    private void popUntil(Group2 group) {
        // Groups are compared by reference. If the target group is not in the stack, the loop pops
        // down to the bottom entry and stops there.
        while (!isAtRoot() && group != currentGroup()) {
            popGroup();
        }
    }

    /**
     * The context, container and listener are kept, so pushGroup can follow clear without calling
     * setup again.
     */
    public void clear() {
        groupStack.clear();
        if (null != container) {
            container.removeAllViews();
        }
    }

    Group2 currentGroup() {
        if (groupStack.isEmpty()) {
            return null;
        }

        return groupStack.peek();
    }

    private void addIndicator(Group2 group) {
        // The default label is loaded only if setAllLabel has not already supplied one.
        if (allLabel == null) {
            allLabel = context.getString(R.string.common_text_all);
        }

        TextView text = (TextView) View.inflate(context, R.layout.item_group_indicator, null);
        text.setTag(group);
        text.setText(group.isRoot() ? allLabel : group.getName());
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Group2 group = (Group2) v.getTag();
                navigateTo(group);
            }
        });

        // The new group is popped for a moment so that currentGroup returns the previous top. That
        // group's indicator then gains the separator. For example, pushing B onto [root] turns the
        // root label into allLabel + ">". The new group is pushed back before its view is added.
        Group2 group_2 = groupStack.pop();
        TextView indicator = container.findViewWithTag(currentGroup());
        if (indicator != null) {
            indicator.setText(indicator.getText() + SEPARATOR);
        }
        groupStack.push(group_2);

        container.addView(text);
    }

    public void setAllLabel(String allLabel) {
        this.allLabel = allLabel;
    }

    /**
     * The listener is notified even when the group was not found in the stack.
     */
    public void navigateTo(Group2 group) {
        popUntil(group);
        if (null != listener) {
            listener.onGroupSelected(group);
        }
    }
}
