package app.chat.core;

/**
 * Resource ids of the StarRTC chat screens (com.belvilor.starrtc.ui.chat), held by kind.
 */
public final class R {

    private R() {
    }

    public static final class LayoutIds {
        public static final int fragment_star_rtc_chat = com.belvilor.newsteel.R.layout.fragment_star_rtc_chat;
        public static final int item_star_rtc_list = com.belvilor.newsteel.R.layout.item_star_rtc_list;
        public static final int item_star_rtc_txt_left = com.belvilor.newsteel.R.layout.item_star_rtc_txt_left;
        public static final int item_star_rtc_txt_right = com.belvilor.newsteel.R.layout.item_star_rtc_txt_right;
    }

    public static final class ViewIds {
        public static final int fragment_star_rtc_chat_iv_back = com.belvilor.newsteel.R.id.fragment_star_rtc_chat_iv_back;
        public static final int fragment_star_rtc_chat_list = com.belvilor.newsteel.R.id.fragment_star_rtc_chat_list;
        public static final int fragment_star_rtc_chat_tv_title = com.belvilor.newsteel.R.id.fragment_star_rtc_chat_tv_title;
        public static final int item_star_rtc_txt_left_civ_avatar = com.belvilor.newsteel.R.id.item_star_rtc_txt_left_civ_avatar;
        public static final int item_star_rtc_txt_left_iv_album = com.belvilor.newsteel.R.id.item_star_rtc_txt_left_iv_album;
        public static final int item_star_rtc_txt_left_tv_message = com.belvilor.newsteel.R.id.item_star_rtc_txt_left_tv_message;
        public static final int item_star_rtc_txt_left_tv_name = com.belvilor.newsteel.R.id.item_star_rtc_txt_left_tv_name;
        public static final int item_star_rtc_txt_right_civ_avatar = com.belvilor.newsteel.R.id.item_star_rtc_txt_right_civ_avatar;
        public static final int item_star_rtc_txt_right_iv_album = com.belvilor.newsteel.R.id.item_star_rtc_txt_right_iv_album;
        public static final int item_star_rtc_txt_right_tv_message = com.belvilor.newsteel.R.id.item_star_rtc_txt_right_tv_message;
        public static final int item_star_rtc_txt_right_tv_name = com.belvilor.newsteel.R.id.item_star_rtc_txt_right_tv_name;
        public static final int iv_album = com.belvilor.newsteel.R.id.iv_album;
        public static final int iv_change_voice = com.belvilor.newsteel.R.id.iv_change_voice;
        public static final int ll_text_layout = com.belvilor.newsteel.R.id.ll_text_layout;
        public static final int ll_voice_left_layout = com.belvilor.newsteel.R.id.ll_voice_left_layout;
        public static final int ll_voice_right_layout = com.belvilor.newsteel.R.id.ll_voice_right_layout;
        public static final int tv_speak_voice = com.belvilor.newsteel.R.id.tv_speak_voice;
        public static final int tv_voice_left_content = com.belvilor.newsteel.R.id.tv_voice_left_content;
        public static final int tv_voice_right_content = com.belvilor.newsteel.R.id.tv_voice_right_content;
        public static final int view_star_rtc_chat_input_bt_send = com.belvilor.newsteel.R.id.view_star_rtc_chat_input_bt_send;
        public static final int view_star_rtc_chat_input_et_input = com.belvilor.newsteel.R.id.view_star_rtc_chat_input_et_input;
    }
}
