package com.belvilor.smartpark.ui.module.inforetrieval;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppSettings2;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.ui.module.videotape.snap.PhotoActivity;
import com.belvilor.towerlibrary.protocol.vehicle.VehicleInfo;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc 信息检索详情
 */
public class InfoRetrievalDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_retrieval_detail);
        setTitleText(R.string.info_retrieval_detail);
        // The extra key is shared with the history screen, which puts the VehicleInfo of the
        // tapped row under it.
        VehicleInfo vehicleInfo = getIntent().getParcelableExtra(InfoRetrievalHistoryActivity.EXTRA_INFO_DETAIL);
        ImageView iv_picture = findViewById(R.id.iv_picture);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // When the photo field is empty, the image view gets neither a loaded image nor a click
        // listener.
        if (!TextUtils.isEmpty(vehicleInfo.getVehiclePhotoShow())) {
            String picture = vehicleInfo.getVehiclePhotoShow();
            String photoUrl;
            if (picture.contains(",")) {
                String[] split = picture.split(",");
                photoUrl = "http://" + AppSettings2.getInstance().getClientRequestIp() + ":10000" + split[0];
            } else {
                photoUrl = "http://" + AppSettings2.getInstance().getClientRequestIp() + ":10000" + picture;
            }
            // default_image is shown both while loading and when loading fails.
            Glide.with(this)
                    .load(photoUrl)
                    .placeholder(R.mipmap.default_image)
                    .error(R.mipmap.default_image)
                    .into(iv_picture);
            iv_picture.setOnClickListener(v -> {
                // PhotoActivity.start receives a list of maps keyed by image URL and name. Here it
                // is one entry with an empty name, opened at index 0.
                List<Map<String, String>> photoList = new ArrayList<>();
                Map<String, String> map = new HashMap<>();
                map.put("photoactivity_image_url", photoUrl);
                map.put("photoactivity_image_name", "");
                photoList.add(map);
                PhotoActivity.start(photoList, 0);
            });
        }
        List<Pair<String, String>> rows = new ArrayList<>();
        // The list order is the display order. Some labels get a colon appended here, while the
        // others are used as they are.
        rows.add(new Pair<>(getString(R.string.info_retrieval_car_owner_type), vehicleInfo.getTypeStr()));
        rows.add(new Pair<>(getString(R.string.home_mine_center_user_name) + ":", vehicleInfo.getPersonName()));
        rows.add(new Pair<>(getString(R.string.info_retrieval_unit) + ":", vehicleInfo.getOrgName()));
        rows.add(new Pair<>(getString(R.string.common_text_phone) + ":", vehicleInfo.getMobile()));
        rows.add(new Pair<>(getString(R.string.info_retrieval_id_card), vehicleInfo.getIdCardNo()));
        rows.add(new Pair<>(getString(R.string.license_plate_number), vehicleInfo.getPlateNo()));
        recyclerView.setAdapter(new RecyclerView.Adapter<DetailHolder>() {
            @NonNull
            @Override
            public DetailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new DetailHolder(LayoutInflater.from(InfoRetrievalDetailActivity.this)
                        .inflate(R.layout.item_info_detail, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull DetailHolder holder, int position) {
                holder.titleView.setText(rows.get(position).first);
                holder.contentView.setText(rows.get(position).second);
            }

            @Override
            public int getItemCount() {
                return rows.size();
            }
        });

    }

    /**
     * holder
     */
    class DetailHolder extends RecyclerView.ViewHolder {
        /**
         * Title and value text for one row.
         */
        TextView titleView, contentView;

        public DetailHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            contentView = itemView.findViewById(R.id.tv_content);
        }
    }
}
