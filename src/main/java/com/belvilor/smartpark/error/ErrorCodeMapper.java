/*
 * Turns numeric error codes into localized messages and shows them as toasts. init must run first,
 * because it builds the lookup table and registers module 0 as the default map for HTTP 401 and
 * the 1000xx and 2000xx codes. getErrorMessage tries the module's own map, then module 0, and
 * finally a generic message containing the code. logError and reportError show that text unless
 * the code is 0.
 */
package com.belvilor.smartpark.error;

import android.content.Context;
import android.util.SparseArray;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.app.web.LifecycleComponent;
import com.belvilor.smartpark.utils.ToastUtils;

import app.device.StringUtils;
import app.file.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 错误码消息持有者
 *
 * @fields errorMessages
 */
public class ErrorCodeMapper extends LifecycleComponent {

    /**
     * Keyed by module id; each value maps a code's decimal string to its message. It is null until
     * init runs, so a lookup before then throws a NullPointerException.
     */
    private SparseArray<Map<String, String>> errorMessages;

    public static volatile ErrorCodeMapper instance;

    /**
     * Creates the mapper on first call without initializing it; callers must still call init with
     * a context.
     */
    public static ErrorCodeMapper getInstance() {
        if (instance == null) {
            instance = new ErrorCodeMapper();
        }

        return instance;
    }

    /**
     * Codes are stored as strings, so each lookup converts the int with String.valueOf. Every text
     * is read from resources once, here, using the context's configuration at init time.
     */
    private void initErrorMessages() {
        errorMessages = new SparseArray<Map<String, String>>();

        Map<String, String> messages = new HashMap<String, String>();
        // Module 0 is the shared fallback that every lookup consults.
        errorMessages.put(0, messages);
        messages.put(String.valueOf(401),
                context.getString(R.string.http_unauthoriesd));
        messages.put(String.valueOf(100001),
                context.getString(R.string.acs_unknow_error));
        messages.put(String.valueOf(100002), context.getString(R.string.acs_db_error));
        messages.put(String.valueOf(100003),
                context.getString(R.string.acs_network_error));
        messages.put(String.valueOf(100004), context.getString(R.string.acs_rpc_error));
        messages.put(String.valueOf(100005),
                context.getString(R.string.acs_protocol_parse_error));
        messages.put(String.valueOf(100006),
                context.getString(R.string.acs_param_error));
        messages.put(String.valueOf(100007),
                context.getString(R.string.acs_timeout_error));
        messages.put(String.valueOf(100008),
                context.getString(R.string.acs_unsupport_msg_type_error));
        messages.put(String.valueOf(200001),
                context.getString(R.string.acs_username_or_password_error));
        messages.put(String.valueOf(200002),
                context.getString(R.string.acs_user_stopped_error));
        messages.put(String.valueOf(200003),
                context.getString(R.string.acs_user_locked_error));
        messages.put(String.valueOf(200004),
                context.getString(R.string.acs_user_loginname_expired_error));
        messages.put(String.valueOf(200005),
                context.getString(R.string.acs_user_exceed_session_maxnum_error));
        messages.put(String.valueOf(200006),
                context.getString(R.string.acs_no_live_right_error));
        messages.put(String.valueOf(200007),
                context.getString(R.string.acs_no_ptz_right_error));
        messages.put(String.valueOf(200008),
                context.getString(R.string.acs_no_pu_record_right_error));
        messages.put(String.valueOf(200009),
                context.getString(R.string.acs_no_plat_record_right_error));
        messages.put(String.valueOf(200010),
                context.getString(R.string.acs_no_query_alarm_right_error));
        messages.put(String.valueOf(200011),
                context.getString(R.string.acs_client_unactivated_error));
        messages.put(String.valueOf(200012),
                context.getString(R.string.acs_client_stopped_error));
        messages.put(String.valueOf(200013),
                context.getString(R.string.acs_client_edleted_error));
        messages.put(String.valueOf(200014),
                context.getString(R.string.acs_device_offline_error));
        messages.put(String.valueOf(200015),
                context.getString(R.string.acs_device_deleted_error));
        messages.put(String.valueOf(200016),
                context.getString(R.string.acs_device_stopped_error));
        messages.put(String.valueOf(200017),
                context.getString(R.string.acs_ptz_locked_by_others_error));
        messages.put(String.valueOf(200018),
                context.getString(R.string.acs_ptz_locked_byself_error));
        messages.put(String.valueOf(200019),
                context.getString(R.string.acs_ptz_unlocked_error));
        messages.put(String.valueOf(200020),
                context.getString(R.string.acs_ptz_operate_error));
        messages.put(String.valueOf(200021),
                context.getString(R.string.acs_ptz_cmd_unsupport_error));
        messages.put(String.valueOf(200022),
                context.getString(R.string.acs_url_invalid_error));
        messages.put(String.valueOf(200023),
                context.getString(R.string.acs_mode_track_index_not_exist_error));
        messages.put(String.valueOf(200024),
                context.getString(R.string.acs_cruise_track_not_exist_error));
        messages.put(String.valueOf(200025),
                context.getString(R.string.acs_set_cruise_track_error));
        messages.put(String.valueOf(200026),
                context.getString(R.string.acs_get_cruise_track_error));
        messages.put(String.valueOf(200027),
                context.getString(R.string.acs_cruise_track_number_error));
        messages.put(String.valueOf(200028),
                context.getString(R.string.acs_cruise_track_exceed_maxnum_error));
    }

    /**
     * Reports against module 0, the default table.
     */
    public void reportError(int errorCode) {
        logError(0, errorCode);
    }

    @Override
    public void init(Context context) {
        super.init(context);

        initErrorMessages();
    }

    /**
     * Shows the exception's message as a toast, or nothing when the message is null.
     */
    public void logException(Exception e) {
        if (e.getMessage() != null) {
            ToastUtils.showToast(context, e.getMessage());
        }
    }

    /**
     * For example, module 5 with code 200001 has no map, so module 0 supplies the
     * username/password message. Code 999 is found in no map and yields common_error_tips
     * formatted with "999". The do/while(false) only lets break skip the remaining steps.
     */
    public String getErrorMessage(int moduleId, int errorCode) {
        String message = null;
        do {
            Map<String, String> messages = errorMessages.get(moduleId);

            if (messages == null) {
                message = errorMessages.get(0).get(String.valueOf(errorCode));
                break;
            }

            message = messages.get(String.valueOf(errorCode));

            // A missing or empty module-specific entry falls back to the default map.
            if (StringUtils.isEmpty(message)) {
                message = errorMessages.get(0).get(String.valueOf(errorCode));
                break;
            }
        } while (false);

        // The generic message takes the code as its format argument.
        return StringUtils.isEmpty(message) ? context.getString(R.string.common_error_tips,
                String.valueOf(errorCode)) : message;
    }

    public void logError(int moduleId, int errorCode) {
        // Every call is logged, including successes, before the zero check.
        LogUtils.debug(new String[]{"functionId:" + moduleId, "errorCode: " + errorCode});

        // 0 means success, nothing to report
        if (errorCode == 0) {
            return;
        }

        ToastUtils.showToast(context, getErrorMessage(moduleId, errorCode));
    }
}
