/*
 * Shows one notice's sender, title, time and body. The notice arrives as a string extra from the
 * list screen and is parsed into a NoticeInfo, whose id and read status are sent to the SDK. A
 * successful reply fills the four text views, and a failed one is reported through ResultNotifier.
 * A loading indicator covers the request and is dismissed in both cases.
 */
package com.belvilor.smartpark.ui.module.notice;

import android.os.Bundle;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.utils.ResultNotifier;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.protocol.notice.NoticeDetail;
import com.belvilor.towerlibrary.protocol.notice.NoticeInfo;

import app.device.StringUtils;

/**
 * Description：通知详情
 */
public class NoticeDetailActivity extends BaseActivity {
    public static final String EXTRA_CONTENT = "content";
    /**
     * Created when the field is initialised, so it stays a default NoticeInfo when the extra is
     * missing or empty, and loadDetail still sends a request with its values.
     */
    private NoticeInfo noticeItem = new NoticeInfo();
    private TextView senderView;
    private TextView themeView;
    private TextView timeView;
    private TextView contentView;
    private NoticeDetail noticeDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);
        setTitleText(R.string.notice_detail_title);
        String content = getIntent().getStringExtra(EXTRA_CONTENT);
        if (!StringUtils.isEmpty(content)) {
            noticeItem.parseFrom(content);
        }
        initView();
        setupListeners();
        setupData();
        loadDetail();
    }

    private void setupListeners() {

    }

    private void setupData() {

    }

    private void initView() {
        senderView = findViewById(R.id.tv_notice_detail_sender);
        themeView = findViewById(R.id.tv_notice_detail_theme);
        timeView = findViewById(R.id.tv_notice_detail_time);
        contentView = findViewById(R.id.tv_notice_detail_content);
    }

    /**
     * 加载通知详情
     * */
    private void loadDetail() {
        if (null == noticeItem) {
            return;
        }

        showLoadingRes(R.string.common_requesting);
        // The read status is sent along with the id, and the reply carries the full detail,
        // including the body text that the list rows do not show.
        BelvilorSdk.getInstance().getNoticeDetail(noticeItem.getId(), noticeItem.getReadStatus(),
                (success, code, resp) -> {
                    if (success) {
                        noticeDetail = resp.getNotice();
                        showDetail();
                    } else {
                        ResultNotifier.showResult(code, resp);
                    }
                    // Dismissed after either branch, so a failed request does not leave the
                    // loading indicator on screen.
                    dismissLoadingDialog();
                });
    }

    private void showDetail() {
        // Guards against a successful reply whose notice is null.
        if (null == noticeDetail) {
            return;
        }
        senderView.setText(noticeDetail.getSenderUserName());
        themeView.setText(noticeDetail.getNoticeTitle());
        timeView.setText(noticeDetail.getCreateTime());
        contentView.setText(noticeDetail.getNoticeContent());
    }

}
