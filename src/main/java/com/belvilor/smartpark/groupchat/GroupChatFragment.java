/*
 * Runs the group chat screen on top of ChatFragment, backed by a local conversation row and a
 * message table in MessageDao. prepareData loads the conversation by the history id passed in the
 * arguments, clears its unread count and takes the group id from it; initView depends on that data
 * to set the title, load the stored messages and register for group events. Text is sent straight
 * away. Picked images and videos and recorded voice clips are first uploaded through
 * MediaUploadHandler, and onUploadResult turns the returned URL into a message. sendMessage sends
 * JSON through the XHClient group manager, and only on success stores the message, updates the
 * conversation row and reloads the list. Incoming group messages also just reload the list from
 * MessageDao, and tapping a stored image, video or audio message opens a preview or plays it.
 */
package com.belvilor.smartpark.groupchat;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.dialog2.VoiceLevelDialog;
import com.belvilor.smartpark.dialog2.WaitDialog;
import com.belvilor.smartpark.message.model.MessageContent;
import com.belvilor.smartpark.im.GroupManager;
import com.belvilor.smartpark.photo.select.engine.GlideImageEngine;
import com.belvilor.smartpark.photo.select.engine.PictureStyles;
import com.belvilor.smartpark.ui.module.intercom.cache.ContactCache;
import com.belvilor.smartpark.upload.MediaUploadHandler;
import com.belvilor.smartpark.utils.DateUtils;
import com.belvilor.starrtc.ui.chat.ChatFragment;
import com.belvilor.starrtc.ui.chat.ChatMessageAdapter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureCropParameterStyle;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.starrtc.starrtcsdk.api.XHClient;
import com.starrtc.starrtcsdk.apiInterface.IXHGroupManagerListener;
import com.starrtc.starrtcsdk.apiInterface.IXHResultCallback;
import com.starrtc.starrtcsdk.core.im.message.XHIMMessage;

import app.file.LogUtils;
import app.ui.image.ScreenUtils;
import app.ui.image.ToastUtils;
import app.chat.message.ChatMessage;
import app.chat.message.HistoryMessage;
import app.chat.message.MessageDao;
import lib.core.common.util.CollectionUtils;
import app.device.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for group events, for upload results and for taps on messages in the
 * adapter.
 */
public class GroupChatFragment extends ChatFragment
        implements IXHGroupManagerListener, MediaUploadHandler.FileIdUploadListener,
        ChatMessageAdapter.OnMessageClickListener {

    private static final String TAG = GroupChatFragment.class.getName();

    /**
     * Conversation row loaded in prepareData; initView reads it for the title, saveChatMessage for
     * the receiver name, and saveGroupMessage overwrites it after each successful send.
     */
    private HistoryMessage groupMessage;

    /**
     * Taken from the conversation row; it is both the send target and the key used to load this
     * chat's messages.
     */
    private String groupId;

    /**
     * Set in prepareData from AppConfig; it is used as the sender id, as the adapter keyword and
     * to look up the sender's display name.
     */
    private String selfAccount;
    /**
     * 录音时长
     */
    private long recordDuration;
    /**
     * 文件上传辅助类
     */
    private MediaUploadHandler uploader;
    /**
     * 上传中对话框
     */
    private WaitDialog uploadingDialog;
    /**
     * 录音等级提示对话框
     */
    private VoiceLevelDialog recordingDialog;
    /**
     * 最大可选择文件数量
     */
    private static final int SELECT_LIMIT = 1;

    private PictureParameterStyle pictureStyle;

    private PictureCropParameterStyle cropStyle;
    /**
     * Replaced by a new instance on every onRecordStart; cancel and stop only touch it when it is
     * non-null.
     */
    private VoiceRecorder voiceRecorder;

    /**
     * Clearing the field matters: the next volume callback sees null and builds a fresh dialog
     * instead of reusing a dismissed one.
     */
    private void dismissRecordingDialog() {
        if (recordingDialog != null) {
            recordingDialog.dismiss();
            recordingDialog = null;
        }
    }

    /**
     * 相册样式
     */
    private void initPictureStyles() {

        // Built once in initView and shared by the gallery, camera and preview selectors, so those
        // selectors depend on initView having run first.
        pictureStyle = PictureStyles.getPictureStyle(activity);

        cropStyle = PictureStyles.getCropStyle(activity);

    }
    
   
   
    /**
     * Rebuilds the whole list from MessageDao for the current user id and this group.
     * runOnUiThread lets it be called from SDK and send callbacks while still updating the adapter
     * on the main thread.
     */
    private void refreshMessages() {
        activity.runOnUiThread(() -> {
            setMessages(
                    MessageDao.getInstance().getChatMessages(AppConfig.getSharedInstance().getId(), groupId));
        });
    }
    
    

    /**
     * Uses groupMessage and selfAccount right after super.initView, so prepareData must already
     * have filled them; otherwise getConversationName fails on null.
     */
    @Override
    public void initView(View v) {
        super.initView(v);
        initPictureStyles();
        setTitle(groupMessage.getConversationName());
        getAdapter().setKeyword(selfAccount);
        getAdapter().setOnMessageClickListener(this);
        refreshMessages();
        // Stays registered until onDestroy removes it; in that window, each group message that
        // arrives triggers a reload.
        GroupManager.getInstance().addListener(this);
    }

    @Override
    public void prepareData() {
        super.prepareData();
        selfAccount = AppConfig.getSharedInstance().recordUsageAgreement();
        // The default of 0 covers a missing argument. Any id of 0 or below stops the fragment with
        // an exception, so the screen can't open without a positive history id.
        int historyId = getArguments().getInt("STAR_RTC_HISTORY_ID_KEY", 0);
        if (historyId <= 0) {
            // 群组ID为空不能进入群聊界面
            throw new NullPointerException("GroupChatFragment get groupId failed");
        }
        groupMessage = MessageDao.getInstance().getHistoryMessage(historyId);
        // Opening the chat marks the conversation as read: the unread count is set to 0 and
        // written back before groupId is read from the same row.
        groupMessage.setNewMsgCount(0);
        MessageDao.getInstance().updateHistoryMessage(groupMessage);
        groupId = groupMessage.getConversationId();
     
    }

    /**
     * Unlike onRecordEnd, this cancels the recorder rather than stopping it; the level dialog is
     * closed in both cases.
     */
    @Override
    public void onCancelRecord() {
        super.onCancelRecord();
        if (voiceRecorder != null) {
            voiceRecorder.cancel();
        }

        dismissRecordingDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picker results are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:

                    // 图片、视频、音频选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // Only the first item is used; the gallery is configured with SELECT_LIMIT of
                    // 1, so it returns at most one.
                    if (!CollectionUtils.isEmpty(selectList)) {

                        LocalMedia mediaInfo = selectList.get(0);
                        // An item without an original path returns before the dialog is shown, so
                        // nothing is uploaded.
                        if (mediaInfo == null || StringUtils.isEmpty(mediaInfo.getPath())) {
                            return;
                        }

                    /*
                     LocalMedia里面返回四种path
                     1.media.getPath(); 为原图path
                     2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                     3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                     4.media.getAndroidQToPath();为Android Q版本特有返回的字段，此字段有值就用来做上传使用
                     如果裁剪并压缩了，以取压缩路径为准，因为是先裁剪后压缩的
                    */
                        if (uploadingDialog == null) {
                            // Created on first use and kept. Audio uploads reuse it, and
                            // onUploadResult dismisses it.
                            uploadingDialog = new WaitDialog(getActivity());
                        }
                        uploadingDialog.setMessage("上传中...");
                        if (!uploadingDialog.isShowing()) {
                            uploadingDialog.showPopupWindow();
                        }
                        //显示上传文件对话框
                        uploader = new MediaUploadHandler(this);
                        // 上传视频或图片
                        if (mediaInfo.getMimeType().contains("video/")) {

                            // The Android Q path is used when it is set, otherwise the original
                            // path. Cut and compressed paths are never read here, and the gallery
                            // is opened with crop and compress turned off.
                            uploader.uploadVideo(mediaInfo.getAndroidQToPath() == null ? mediaInfo.getPath()
                                    : mediaInfo.getAndroidQToPath());

                        } else {

                            uploader.uploadImageFile(mediaInfo.getAndroidQToPath() == null ? mediaInfo.getPath()
                                    : mediaInfo.getAndroidQToPath());
                        }

                    }

                    break;

                case PictureConfig.REQUEST_CAMERA:

                    // 图片、视频、音频选择结果回调
                    List<LocalMedia> cameraSelectList = PictureSelector.obtainMultipleResult(data);
                    for (int i = 0; i < cameraSelectList.size(); i++) {
                        Log.e(TAG, "selectList path ---->" + cameraSelectList.get(i).getPath());
                        Log.e(TAG, "selectList CutPath ---->" + cameraSelectList.get(i).getCutPath());
                        Log.e(TAG, "selectList CompressPath ---->" + cameraSelectList.get(i).getCompressPath());
                        Log.e(TAG, "selectList androidQToPath ---->" + cameraSelectList.get(i).getAndroidQToPath());
                    }

                    break;
            }
        }
    }

    @Override
    public void onDestroy() {

        // Unregistering before super.onDestroy stops onReceivedMessage from reloading the list
        // while the fragment is being torn down.
        GroupManager.getInstance().removeListener(this);

        super.onDestroy();

        // inputEdit comes from ChatFragment; the soft keyboard is hidden against the activity
        // after the fragment is destroyed.
        ScreenUtils.hideSoftInput(getActivity(), inputEdit);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The shared AudioPlayer is released on every pause. onMessageClick calls play on the same
        // instance when an audio message is tapped later.
        AudioPlayer.getInstance().release();
    }

    @Override
    public void onReceivedMessage(XHIMMessage xhimMessage) {
       // The received message object is not read; the list is always rebuilt from what MessageDao
       // holds for this group.
       refreshMessages();
    }

    @Override
    public void onSendText(String text) {
        // Message type 1 is text, and the voice duration is 0 for anything that isn't audio.
        super.onSendText(text);

        // 1: 文本消息
        sendMessage(text, 1, 0);
    }

    @Override
    public void onAlbumClick() {
        super.onAlbumClick();
        //视频  + 照片
        openPictureSelector(true, null, true);
    }

    @Override
    public void onRecordStart() {
        super.onRecordStart();

        // Each press gets a new recorder, and its listener drives the level dialog while
        // recording.
        voiceRecorder = new VoiceRecorder();
        voiceRecorder.setRecordListener(new VoiceRecorder.RecordListener() {

            @Override
            public void onVolumeChanged(double volume, long duration) {
                if (recordingDialog == null) {
                    recordingDialog = new VoiceLevelDialog(getActivity());
                }
                // Duration is in milliseconds and integer division truncates it, e.g. 2500 ms
                // shows as "2s" and 999 ms as "0s".
                recordingDialog.setMessage(duration / 1000 + "s");
                recordingDialog.setLevel(volume);
                if (!recordingDialog.isShowing()) {
                    recordingDialog.showPopupWindow();
                }
            }

            @Override
            public void onRecordFinished(String file, long duration) {
                // The dialog is closed before uploading. uploadAudio itself drops a result with an
                // empty path or a duration of 0.
                dismissRecordingDialog();
                uploadAudio(file, duration);
            }
        });

        voiceRecorder.start();
    }

    @Override
    public void onRecordEnd() {
        super.onRecordEnd();

        if (voiceRecorder != null) {
            voiceRecorder.stop();
        }
        // onRecordFinished also calls dismissRecordingDialog; the null check makes the second call
        // do nothing.
        dismissRecordingDialog();
    }
    
    /**
     * 发送使用聊天接口
     */
    private void sendMessage(String textContent, int type, long recordDuration) {

        // The payload carries the type, the text or uploaded URL, and the voice duration, and goes
        // out as a JSON string to the group.
        MessageContent messageContent = new MessageContent();
        messageContent.setType(type);
        messageContent.setText(textContent);
        messageContent.setVoiceTime(recordDuration);

        XHClient.getInstance().getGroupManager().sendMessage(groupId, new ArrayList<>(), messageContent.toJson().toString(),
                new IXHResultCallback() {
                    @Override
                    public void success(Object data) {
                        // Local storage happens only here, so a failed send leaves no trace in the
                        // database and just shows a toast.
                        log("success : " + data);
                        // This order matters: saveChatMessage reads the receiver name from
                        // groupMessage before saveGroupMessage can replace that object.
                        saveChatMessage(textContent, type, recordDuration);
                        saveGroupMessage(textContent, type, recordDuration);
                        refreshMessages();
                    }

                    @Override
                    public void failed(String errMsg) {
                        log("error : " + errMsg);
                        ToastUtils.showMessage(activity, "消息发送失败!");
                    }
                });

    }

    /**
     * 更新群消息表
     *
     * @param msgContent 消息内容
     * @param msgType    消息类型
     */
    private void saveGroupMessage(String msgContent, int msgType, long recordDuration) {

        //会话表中不存在当前会话数据
        if (groupMessage == null) {
            // Runs only when no conversation row is held. A new group conversation row (type 2) is
            // built from the sent message with 0 unread, and its last-message text has the form
            // "senderId : msg".
            groupMessage = new HistoryMessage();
            groupMessage.setUserId(AppConfig.getSharedInstance().getId());
            //消息类型
            groupMessage.setMsgType(msgType);
            //消息内容
            groupMessage.setMsg(msgContent);
            //时间
            groupMessage.setSendTime(System.currentTimeMillis());
            //通话ID
            groupMessage.setConversationId(groupId);
            //会话名称
            groupMessage.setConversationName(groupMessage.getConversationName());
            //会话类型
            groupMessage.setType(2);
            //设置未读数
            groupMessage.setNewMsgCount(0);

            //发送者ID
            groupMessage.setSenderId(selfAccount);

            groupMessage.setAudioDuration(recordDuration);

            //发送者名称
            groupMessage.setSenderName(ContactCache.getInstance().getDisplayName(selfAccount));

            //会话内容
            groupMessage.setLastMsg(groupMessage.getSenderId() + " : " + groupMessage.getMsg());

            //会话完整时间
            groupMessage.setLastTime(DateUtils.formatTime(groupMessage.getSendTime()));

            //保存到数据库
            MessageDao.getInstance().insertHistoryMessage(groupMessage);

            // Re-reading by user id, type 2 and group id swaps the in-memory object for the stored
            // row, so later updates go through the else branch against that row.
            groupMessage = MessageDao.getInstance().getHistoryMessageByConversation(AppConfig.getSharedInstance().getId(),
                    2, groupId);

        } else {

            // For an existing row, the fields are overwritten in place with the latest sent
            // message and saved with an update instead of an insert.
            groupMessage.setMsgType(msgType);
            groupMessage.setMsg(msgContent);
            groupMessage.setAudioDuration(recordDuration);
            //时间
            groupMessage.setSendTime(System.currentTimeMillis());
            //设置未读数
            groupMessage.setNewMsgCount(0);
            //发送者ID
            groupMessage.setSenderId(selfAccount);
            //发送者名称
            groupMessage.setSenderName(ContactCache.getInstance().getDisplayName(selfAccount));
            //会话内容
            groupMessage.setLastMsg(groupMessage.getSenderId() + " : " + groupMessage.getMsg());
            //会话完整时间
            groupMessage.setLastTime(DateUtils.formatTime(groupMessage.getSendTime()));

            //保存到数据库
            MessageDao.getInstance().updateHistoryMessage(groupMessage);
        }
    }

    /**
     * 上传音频文件
     *
     * @param filePath 音频路径
     * @param time     录制时长
     */
    private void uploadAudio(String filePath, long time) {

        // An empty path or a zero duration ends the upload before the dialog is shown.
        if (StringUtils.isEmpty(filePath) || time == 0) {
            return;
        }
        // Kept in a field because the upload callback returns only a URL and a type.
        // onUploadResult reads it when the type is 1 to attach the duration to the voice message.
        recordDuration = time;

        if (uploadingDialog == null) {
            uploadingDialog = new WaitDialog(getActivity());
        }
        uploadingDialog.setMessage("上传中...");
        if (!uploadingDialog.isShowing()) {
            uploadingDialog.showPopupWindow();
        }
        uploader = new MediaUploadHandler(this);

        uploader.uploadAudio(filePath);
    }

  

    /**
     * 保存聊天消息
     */
    private void saveChatMessage(String msg, int msgType, long duration) {

        // Stores one row per successfully sent message, with this group as receiver, chat type 2
        // and the local time of the send.
        ChatMessage chatMessage = new ChatMessage();

        //用户ID
        chatMessage.setUserId(AppConfig.getSharedInstance().getId());

        //消息类型
        chatMessage.setMsgType(msgType);

        //消息内容
        chatMessage.setMsg(msg);
        chatMessage.setAudioDuration(duration);

        //对方接收时间
        chatMessage.setSendTime(System.currentTimeMillis());

        //聊天类型
        chatMessage.setType(2);

        //设置发送者ID
        chatMessage.setSenderId(selfAccount);

        //设置发送者名字
        chatMessage.setSenderName(ContactCache.getInstance().getDisplayName(selfAccount));
        //设置接收者ID
        chatMessage.setReceiverId(groupId);
        //设置接收者名称
        chatMessage.setReceiverName(groupMessage.getConversationName());

        //保存到数据库
        MessageDao.getInstance().insertChatMessage(chatMessage);
    }


    @Override
    public void onGroupDeleted(String groupId) {

    }

    @Override
    public void onMembersUpdeted(String groupId, int affectedCount) {
      
    }

    @Override
    public void onSelfKicked(String groupId) {
       
    }

    /**
     * Results come back to onActivityResult as CHOOSE_REQUEST for the gallery or REQUEST_CAMERA
     * for the camera. The camera branch uses isImage to choose photo or video and limits video to
     * 15 seconds.
     */
    private void openPictureSelector(boolean isOpenGallery, String cameraFileName, boolean isImage) {
        if (isOpenGallery) {
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofAll())
                    .loadImageEngine(GlideImageEngine.getInstance())
                    .setPictureStyle(pictureStyle)// 自定义相册UI风格
                    .setPictureCropStyle(cropStyle)// 裁剪UI风格
                    .maxSelectNum(SELECT_LIMIT)// 最大图片选择数量
                    .minSelectNum(1)// 最小选择数量
                    .imageSpanCount(4)// 每行显示个数
                    .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 WeChatStyle改为多选
                    .isSingleDirectReturn(false)// 单选模式下是否直接返回 PictureConfig.SINGLE模式下有效
                    .previewImage(true)// 是否可预览图片
                    .previewVideo(true)// 是否可预览视频
                    .enablePreviewAudio(false) // 是否可播放音频
                    .isCamera(false)// 是否显示拍照按钮
                    .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                    .enableCrop(false)// 是否裁剪
                    .compress(false)// 是否压缩
                    .compressQuality(80)// 图片压缩后输出质量 0~ 100
                    .synOrAsy(true)//同步true或异步false 压缩 默认同步
                    .isGif(false)// 是否显示gif图片
                    .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                    .circleDimmedLayer(false)// 是否圆形裁剪
                    .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                    .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                    .openClickSound(false)// 是否开启点击声音
                    .isDragFrame(false)// 是否可拖动裁剪框(固定)
                    .cutOutQuality(90)// 裁剪输出质量 默认100
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .rotateEnabled(false)
                    .scaleEnabled(true)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        } else {
            // Camera capture: isImage true takes a photo, false records a video; cameraFileName is
            // passed through to the selector.
            PictureSelector.create(this)
                    //先从相机去拍摄
                    .openCamera(isImage ? PictureMimeType.ofImage() : PictureMimeType.ofVideo())
                    .loadImageEngine(GlideImageEngine.getInstance())
                    .setPictureStyle(pictureStyle)// 自定义相册UI风格
                    .setPictureCropStyle(cropStyle)// 裁剪UI风格
                    .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 WeChatStyle改为多选
                    .previewImage(true)// 是否可预览图片
                    .previewVideo(true)// 是否可预览视频
                    .enablePreviewAudio(false) // 是否可播放音频
                    .isCamera(false)// 是否显示拍照按钮
                    .enableCrop(false)// 是否裁剪
                    .compress(false)// 是否压缩
                    .compressQuality(80)// 图片压缩后输出质量 0~ 100
                    .cameraFileName(cameraFileName)
                    .recordVideoSecond(15)//录像视频时长
                    .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                    .circleDimmedLayer(false)// 是否圆形裁剪
                    .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                    .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                    .openClickSound(false)// 是否开启点击声音
                    .cutOutQuality(90)// 裁剪输出质量 默认100
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .forResult(PictureConfig.REQUEST_CAMERA);
        }
    }

    @Override
    public void onUploadResult(boolean success, String url, int type) {

        // The dialog is closed whether the upload worked or not, so a failure leaves only the
        // toast.
        if (uploadingDialog != null) {
            uploadingDialog.dismiss();
        }
        uploader = null;
        Log.e(TAG, "onUploadFinish ----> success ：" + success + " ,fileUrl : " + url + " , type : " + type);
        if (!success) {
            ToastUtils.showMessage(activity, "文件上传失败!");
            return;
        }
        // 上传类型 0: 图片, 1: 音频, 2: 视频；消息类型 2: 图片, 3: 音频, 4: 视频
        if (type == 0) {
            sendMessage(url, 2, 0);

        } else if (type == 1) {
            sendMessage(url, 3, recordDuration);
        } else if (type == 2) {
            sendMessage(url, 4, 0);
        }
    }


    @Override
    public void onMessageClick(ChatMessage chatMessage) {
        LogUtils.error(new String[]{"morgan", " onClick  ChatMessageBean ； " + chatMessage.toString()});
        if (chatMessage == null) {
            return;
        }

        // The message body holds the media URL or path; it is wrapped in a one-item list because
        // the picture selector works on lists.
        LocalMedia localMedia = new LocalMedia();
        List<LocalMedia> arrayList = new ArrayList<LocalMedia>();
        localMedia.setPath(chatMessage.getMsg());
        arrayList.add(localMedia);


        // Type 2 opens an image preview at index 0, type 4 plays the video from the same path, and
        // type 3 plays the audio URL. Text and other types do nothing.
        if (chatMessage.getMsgType() == 2) {
            if (!CollectionUtils.isEmpty(arrayList)) {

                PictureSelector.create(this)
                        .setPictureStyle(pictureStyle)
                        .isNotPreviewDownload(false)// 预览图片长按是否可以下载 PS:如果是网络图片必须在AndroidManifest去声明读写权限
                        .loadImageEngine(GlideImageEngine.getInstance())// 外部预览图片
                        .openExternalPreview(0, arrayList);
            }
        } else if (chatMessage.getMsgType() == 4) {

            if (!CollectionUtils.isEmpty(arrayList)) {
                PictureSelector.create(this).externalPictureVideo(arrayList.get(0).getPath());
            }

        } else if (chatMessage.getMsgType() == 3) {
            //判断URL 是否为空
            if (StringUtils.isEmpty(chatMessage.getMsg())) {
                return;
            }
            // Plays through the same shared player that onPause releases.
            AudioPlayer.getInstance().play(chatMessage.getMsg());

        }
    }
}
