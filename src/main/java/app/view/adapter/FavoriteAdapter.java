/*
 * Binds favorite entries in one of two ways, chosen once by the constructor's type. Mode 0 draws
 * every item as a favorite group row with its name, and puts a check icon on the group matching
 * selectedFavoriteId. Any other mode draws items by their own type: groups get an online/total
 * count, and cameras get a PTZ icon, a selected state from their status and an info icon. In both
 * modes selectedFavoriteId decides the marked row, compared with getFavoriteId or with getId
 * respectively.
 */
package app.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvilor.basemodule.base.BaseAdapter;
import com.belvilor.basemodule.base.BaseListAdapter;
import com.belvilor.http.protocol.favorites.FavoriteCameraInfoResponse;
import com.belvilor.http.protocol.favorites.FavoriteInfoResponse;

import app.view.R;

public class FavoriteAdapter extends BaseListAdapter<FavoriteInfoResponse>
{

    /**
     * Fixed at construction: 0 sends onBindView to bindCameraItem, and anything else to
     * bindGroupItem.
     */
    private int mode;

    /**
     * An empty id marks no row in either mode.
     */
    private String selectedFavoriteId = "";

    /**
     * Kept to format the count string in group rows.
     */
    private Context context;

    public FavoriteAdapter(@NonNull Context context, int type)
    {
        super(context);
        mode = type;
        this.context = context;
    }

    public String getSelectedFavoriteId()
    {
        return selectedFavoriteId;
    }

    public void setSelectedFavoriteId(String selectedFavoriteId)
    {
        this.selectedFavoriteId = selectedFavoriteId;
    }

    @NonNull
    @Override
    public FavoriteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return new FavoriteViewHolder();
    }

    private class FavoriteViewHolder extends BaseAdapter.ViewHolder
    {
        private ImageView iconLeft;

        private TextView titleText;

        private ImageView iconRight;

        private TextView deleteText;

        private TextView rightText;

        private LinearLayout container;

        public FavoriteViewHolder()
        {
            super(R.layout.adpater_favorites_item);
            iconLeft = (ImageView) findViewById(R.id.iv_left_image);
            titleText = (TextView) findViewById(R.id.tv_title_name);
            iconRight = (ImageView) findViewById(R.id.iv_right_image);

            deleteText = (TextView) findViewById(R.id.tv_delete);

            rightText = (TextView) findViewById(R.id.tv_right);
            container = (LinearLayout) findViewById(R.id.ll_bg);
        }

        /**
         * 绑定收藏组
         *
         * @param position     位置
         * @param favoriteInfo 收藏项
         */
        private void bindGroupItem(int position, FavoriteInfoResponse favoriteInfo)
        {
            boolean checked;
            /* TYPE=1时表示为分组，其它表示摄像头对象 */
            int type = favoriteInfo.getType() == null ? 0 : favoriteInfo.getType();
            // Type 1 is a group. Anything else, or none, is a camera.
            checked = 1 == type;

            // Groups hide the right icon, while cameras show the camera-info icon there.
            iconRight.setImageResource(checked ? R.drawable.icon_collect_group_select : R.mipmap.icon_camera_info);
            iconRight.setVisibility(checked ? View.GONE : View.VISIBLE);
            // The highlight needs both ids to be non-empty and equal, so an item without an id is
            // never highlighted.
            if (!TextUtils.isEmpty(selectedFavoriteId) && !TextUtils.isEmpty(favoriteInfo.getId()) && TextUtils.equals(selectedFavoriteId, favoriteInfo.getId()))
            {
                container.setBackgroundColor(FavoriteAdapter.this.getResources().getColor(R.color.colorButtonPressed));
            }
            else
            {
                container.setBackgroundColor(FavoriteAdapter.this.getResources().getColor(R.color.bg_color));
            }

            /* 设置图片 */
            int leftImage = R.drawable.icon_collect_group;
            // Groups keep the group icon. A camera with no payload also keeps it, and its icon's
            // selected state stays as it was last bound.
            if (!checked)
            {
                FavoriteCameraInfoResponse favoriteCameraInfoResponse = favoriteInfo.getPayload();
                if(favoriteCameraInfoResponse != null)
                {
                    // PTZ types 3 and 2 have their own icons. Any other value, or none, uses the
                    // fixed-camera icon.
                    switch (favoriteCameraInfoResponse.getPtzType() == null ? 0 : favoriteCameraInfoResponse.getPtzType())
                    {
                        case 3:
                            leftImage = R.drawable.pu_ballhead;
                            break;
                        case 2:
                            leftImage = R.drawable.pu_ptz;
                            break;
                        default:
                            leftImage = R.drawable.pu_fixed;
                            break;
                    }

                    // Status 1 sets the icon's selected state, and any other value clears it.
                    int status = favoriteCameraInfoResponse.getStatus();
                    iconLeft.setSelected(status == 1 ? true : false);
                }
            }

            // Camera rows hide the count text that group rows use.
            if (!checked)
            {
                rightText.setVisibility(View.GONE);
            }
            else
            {
                // Group rows expect a payload here; the counts come back as strings.
                String onlineCount = favoriteInfo.getPayload().getOnlineCount();
                String totalCount = favoriteInfo.getPayload().getTotalCount();

                // Missing counts become "0" so parseInt gets a number. A non-numeric value would
                // still make parseInt throw NumberFormatException.
                if(TextUtils.isEmpty(onlineCount))
                {
                    onlineCount = "0";
                }
                if(TextUtils.isEmpty(totalCount))
                {
                    totalCount = "0";
                }
                // Example: online "" and total "12" pass 0 and 12 as the device_number format
                // arguments.
                String numberTxt = context.getResources().getString(R.string.device_number,Integer.parseInt(onlineCount),
                        Integer.parseInt(totalCount));
                rightText.setText(numberTxt);
                rightText.setVisibility(View.VISIBLE);
            }
            iconLeft.setImageResource(leftImage);

            titleText.setText(favoriteInfo.getLabel());
        }

        @Override
        public void onBindView(int position)
        {
            FavoriteInfoResponse favoriteInfo = FavoriteAdapter.this.getItem(position);

            boolean isCameraItem;
            // 判断显示
            isCameraItem = mode == 0;
            // Mode 0 binds favorite group rows through bindCameraItem.
            if (isCameraItem)
            {
                bindCameraItem(position, favoriteInfo);
            }
            else
            {
                bindGroupItem(position, favoriteInfo);
            }
        }

        /**
         * Shows the favorite's name with the group icon. The check icon shows only when
         * selectedFavoriteId equals this item's favorite id, and both must be non-empty.
         */
        private void bindCameraItem(int position, FavoriteInfoResponse favoriteInfo)
        {
            //是否显示选中分组图标
            boolean isShowSelect = false;
            //当前选中分组 显示分组图标
            if (!TextUtils.isEmpty(selectedFavoriteId) && !TextUtils.isEmpty(favoriteInfo.getFavoriteId()))
            {
                isShowSelect = selectedFavoriteId.equals(favoriteInfo.getFavoriteId());
            }
            iconRight.setImageResource(R.drawable.icon_collect_group_select);
            iconLeft.setImageResource(R.drawable.icon_collect_group);
            titleText.setText(favoriteInfo.getFavoriteName());
            iconRight.setVisibility(isShowSelect ? View.VISIBLE : View.GONE);
        }
    }

}
