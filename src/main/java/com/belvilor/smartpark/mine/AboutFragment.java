/*
 * Shows the app's about text and links to the user agreement and privacy policy. When the view is
 * ready it binds the four text views, wires the two links and requests the about content from
 * BelvilorSdk. The callback fills the title and body, and a failed request leaves them as laid
 * out.
 */
package com.belvilor.smartpark.mine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.ui.startup.UserAgreementFragment;
import com.belvilor.smartpark.ui.startup.UserPrivacyFragment;
import com.belvilor.towerlibrary.BelvilorSdk;

import org.json.JSONObject;

/**
 * 关于
 */

public class AboutFragment extends BaseFragment2 {

    private TextView titleText;
    private TextView contentText;
    private TextView protocolOneText;
    private TextView protocolTwoText;


    private void loadAboutUs() {
        BelvilorSdk.getInstance().getAppAboutUs("belvilor_park", (success, code, appAbout) -> {
            if (success) {
                // The appName and meAboutContent fields of the JSON body fill the title and body;
                // optString gives an empty string when either is missing.
                JSONObject about = appAbout.getJsonBody().toJson();
                titleText.setText(about.optString("appName"));
                contentText.setText(about.optString("meAboutContent"));
            }
        });
    }

    private void bindProtocolClicks() {
        // Each link opens its fragment inside PlaceHolderActivity with an empty Intent.
        protocolOneText.setOnClickListener(view -> {
            PlaceHolderActivity.startFragment(UserAgreementFragment.class, new Intent());
        });
        protocolTwoText.setOnClickListener(view -> {
            PlaceHolderActivity.startFragment(UserPrivacyFragment.class, new Intent());
        });
    }

    private void bindViews(View view) {
        titleText = view.findViewById(R.id.tv_about_mine_title);
        contentText = view.findViewById(R.id.tv_about_mine_content);
        protocolOneText = view.findViewById(R.id.tv_protocol_one);
        protocolTwoText = view.findViewById(R.id.tv_protocol_two);
    }

    @Override
    protected void onIntentReceived(Intent intent) {
        super.onIntentReceived(intent);
    }

    @Override
    protected void onViewReady(View view) {
        super.onViewReady(view);
        bindViews(view);
        bindProtocolClicks();
        loadAboutUs();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine_about;
    }

    @Override
    public int getTitleResId() {
        return R.string.home_mine_center_about;
    }
}
