/*
 * Detail screen for one smart patrol capture, either a vehicle or a face, driven entirely by
 * Intent extras. onIntentReceived reads the common extras (camera name, capture time and image
 * URL), then only the set for the capture kind. For faces it turns the expression and mask codes
 * into localized text. onViewReady binds these fields to the views, shows one of two info layouts,
 * picks the type icon and loads the capture image. It therefore relies on onIntentReceived having
 * run first.
 */
package com.belvilor.smartpark.patroldetail;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.utils.CommonUtils;
import com.belvilor.smartpark.utils.ImageLoaderHelper;

/**
 * Description: 智能巡查报警详情(人脸、车牌)
 */
public class IntelligentDetailFragment extends BaseFragment2 {

    private ImageView typeIcon;

    private ImageView detailImage;

    private TextView faceCarLabel;

    private TextView nameView;

    private TextView timeView;

    private TextView carNumView;

    private TextView carBrandView;

    private TextView ageView;

    private TextView genderView;

    private TextView expressionView;

    private TextView glassesView;

    private TextView maskView;

    private LinearLayout faceCarLayout;

    private LinearLayout carFaceLayout;


    /**
     * True for a vehicle capture and false for a face capture. It chooses which extras are read
     * and which layout is visible.
     */
    boolean isFaceOrCar;

    String cameraName;
    String captureTime;
    String url;

    /**
     * Filled only for vehicle captures and left null for faces.
     */
    String carNumber;
    String carPreBrand;

    /**
     * Filled only for face captures. age, gender and glasses are kept as received, while
     * expression and mask hold resolved display text.
     */
    String age;
    String gender;
    String glasses;
    String expression;
    String mask;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_module_intelligent_patrol_detail;
    }

    @Override
    public int getTitleResId() {
        return R.string.main_bottom_tab_intelligent_patrol_details;
    }

    @Override
    protected void onIntentReceived(Intent intent) {
        super.onIntentReceived(intent);
        isFaceOrCar = intent.getBooleanExtra("isFaceOrCar", false);
        cameraName = intent.getStringExtra("cameraName");
        captureTime = intent.getStringExtra("captureTime");
        // The image link is read under the upper-case key URL.
        url = intent.getStringExtra("URL");

        if (isFaceOrCar) {
            carNumber = intent.getStringExtra("carNumber");
            carPreBrand = intent.getStringExtra("carPreBrand");
        } else {

            age = intent.getStringExtra("age");
            gender = intent.getStringExtra("gender");
            glasses = intent.getStringExtra("glasses");
            String maskS = intent.getStringExtra("mask");
            String expressionS = intent.getStringExtra("expression");

            // A null extra is replaced by an empty string, because switching on a null String
            // throws NullPointerException. Codes "0" to "5" become ints, and anything else keeps
            // -1, which leaves expression null. Example: "3" gives 3, which then gives the sadness
            // string.
            int expressionInt = -1;
            switch (expressionS == null ? "" : expressionS) {
                case "0":
                    expressionInt = 0;
                    break;
                case "1":
                    expressionInt = 1;
                    break;
                case "2":
                    expressionInt = 2;
                    break;
                case "3":
                    expressionInt = 3;
                    break;
                case "4":
                    expressionInt = 4;
                    break;
                case "5":
                    expressionInt = 5;
                    break;
            }

            switch (expressionInt) {
                case 0:
                    expression = getStringById(R.string.unknown);
                    break;
                case 1:
                    expression = getStringById(R.string.smile);
                    break;
                case 2:
                    expression = getStringById(R.string.indignation);
                    break;
                case 3:
                    expression = getStringById(R.string.sadness);
                    break;
                case 4:
                    expression = getStringById(R.string.normal);
                    break;
                case 5:
                    expression = getStringById(R.string.amazed);
                    break;
            }

            // The mask uses the same two-step mapping: "0" gives unknown, "1" the not_to_wear
            // string and "2" the wear string. Any other value leaves mask null.
            int maskInt = -1;
            switch (maskS == null ? "" : maskS) {
                case "0":
                    maskInt = 0;
                    break;
                case "1":
                    maskInt = 1;
                    break;
                case "2":
                    maskInt = 2;
                    break;
            }
            switch (maskInt) {
                case 0:
                    mask = getStringById(R.string.unknown);
                    break;
                case 1:
                    mask = getStringById(R.string.not_to_wear);
                    break;
                case 2:
                    mask = getStringById(R.string.wear);
                    break;
            }

        }
    }

    @Override
    protected void onViewReady(View rootView) {

        super.onViewReady(rootView);

        typeIcon = rootView.findViewById(R.id.iv_type);
        detailImage = rootView.findViewById(R.id.iv_detail);
        faceCarLabel = rootView.findViewById(R.id.tv_face_car);
        nameView = rootView.findViewById(R.id.tv_name);
        timeView = rootView.findViewById(R.id.tv_time);
        carNumView = rootView.findViewById(R.id.tv_car_num);
        carBrandView = rootView.findViewById(R.id.tv_car_prebrand);
        faceCarLayout = rootView.findViewById(R.id.ll_face_car);
        carFaceLayout = rootView.findViewById(R.id.ll_car_face);

        ageView = rootView.findViewById(R.id.tv_age);
        genderView = rootView.findViewById(R.id.tv_gender);
        expressionView = rootView.findViewById(R.id.tv_expression);
        glassesView = rootView.findViewById(R.id.tv_glasses);
        maskView = rootView.findViewById(R.id.tv_mask);
        // The two layouts are exclusive: ll_face_car is shown for faces and ll_car_face for
        // vehicles.
        faceCarLayout.setVisibility(isFaceOrCar ? View.GONE : View.VISIBLE);
        carFaceLayout.setVisibility(isFaceOrCar ? View.VISIBLE : View.GONE);

        nameView.setText(cameraName);
        faceCarLabel.setText(getStringById(isFaceOrCar ? R.string.detecting_vehicle : R.string.face_detection));
        timeView.setText(captureTime);

        // The gender and glasses codes go through CommonUtils helpers for their labels. Age,
        // expression and mask are shown as stored.
        if (isFaceOrCar) {
            carNumView.setText(carNumber);
            carBrandView.setText(carPreBrand);
            typeIcon.setImageResource(R.mipmap.smart_car);
        } else {
            typeIcon.setImageResource(R.mipmap.smart_face);
            ageView.setText(age);
            genderView.setText(CommonUtils.getGenderLabel(getContext(), gender));
            expressionView.setText(expression);
            glassesView.setText(CommonUtils.getGenderText(getContext(), glasses));
            maskView.setText(mask);
        }

        // The capture image is loaded for both kinds, using the default options from
        // ImageLoaderHelper.
        ImageLoaderHelper.displayImage(detailImage, url, ImageLoaderHelper.DEFAULT_IMAGE_OPTIONS);
    }
}
