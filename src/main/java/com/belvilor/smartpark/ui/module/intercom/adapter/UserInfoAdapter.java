/*
 * Renders address book rows in two layouts chosen by each UserInfo's item type: type 0 uses the
 * user row and type 1 the spelling row. Both put the user name into tv_name.
 */
package com.belvilor.smartpark.ui.module.intercom.adapter;

import com.belvilor.newsteel.R;
import com.belvilor.towerlibrary.protocol.user3.UserInfo;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;

import java.util.List;

public class UserInfoAdapter extends BaseMultiItemQuickAdapter<UserInfo, BaseViewHolder>{
    public UserInfoAdapter(List<UserInfo> data) {
        super(data);
        // 按条目类型注册布局
        addItemType(0, R.layout.item_user_info);
        addItemType(1, R.layout.item_user_spell);

    }

    @Override
    protected void convert(BaseViewHolder helper, UserInfo item) {
        // Item types other than 0 and 1 fall through the switch and leave the row unbound.
        switch (item.getItemType()){
            case 0:
                helper.setText(R.id.tv_name,item.getUserName());
                break;
            case 1:
                helper.setText(R.id.tv_name,item.getUserName());
                break;
        }
    }

}
