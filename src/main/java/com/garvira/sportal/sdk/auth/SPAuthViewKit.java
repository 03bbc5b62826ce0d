/*
 * Holds dialog helpers for the auth flow and for unlocking the SMX card. verifySdcardPin works on
 * a background thread and tries several candidate PINs: the one kept in memory, the one saved in
 * the internal file "sdcard_pin.bin", and the default passed in. It stops at the first PIN that
 * SPLibBridge.setSSLSMX accepts, stores it in mem_pin, and runs postTask on the UI thread with
 * that PIN as its user object. If no candidate works, it clears both caches and prompts the user
 * on the main thread. showMsgBox shows an alert with an optional extra button, or only a toast
 * when the activity is finishing.
 */
package com.garvira.sportal.sdk.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Toast;

import com.garvira.sportal.entry.SPMsgRsp;
import com.garvira.sportal.gateway.GatewayErrorText;
import com.garvira.sportal.jni.SPLibBridge;

import app.Logger;
import app.device.FileUtils;
import app.device.IntentUtils;
import app.device.StringUtils;
import app.device.UserObjectRunnable;
import ui.widget.BaseDialog;
import ui.widget.ConfirmDialog;
import ui.widget.InputDialog;

import java.util.HashSet;
import java.util.Set;

public class SPAuthViewKit {
    /**
     * Last PIN that setSSLSMX accepted; verifySdcardPin reads and writes it, and clearCachedPin
     * resets it.
     */
    static String mem_pin;

    /**
     * Clears both the saved file and the in-memory PIN, so the next verifySdcardPin has only the
     * default PIN before it prompts.
     */
    public static void clearCachedPin(Context context) {
        FileUtils.deleteInternalFile(context, "sdcard_pin.bin");
        mem_pin = null;
    }

    public static void showMsgBox(Activity activity, String caption, String text) {
        showMsgBox(activity, caption, text, null);
    }

    public static void verifySdcardPin(final Activity activity,
        final String defaultPIN, final String cipher, final String container, final String app,
        final UserObjectRunnable<String> postTask){

        new Thread() {
            @Override
            public void run() {
                // The set drops duplicates, so a PIN that is both in memory and in the file is
                // tried once; HashSet order is not insertion order, so any candidate may be tried
                // first.
                Set<String> allTryPins=new HashSet<String>();
                allTryPins.add(StringUtils.trimToEmpty(mem_pin));
                allTryPins.add(StringUtils.trimToEmpty((String)FileUtils.readObject(activity, "sdcard_pin.bin")));
                allTryPins.add(StringUtils.trimToEmpty(defaultPIN));

                for (String curpin : allTryPins) {
                    curpin = StringUtils.trimToEmpty(curpin);
                    // Null candidates became empty strings and are skipped by the length check;
                    // the first PIN the card accepts ends the method.
                    if (curpin.length() > 0 && SPLibBridge.setSSLSMX(cipher,container,app, curpin).errcode == 0) {
                        mem_pin = curpin;
                        if(postTask != null) {
                            postTask.setUserObject(curpin);
                            activity.runOnUiThread(postTask);
                        }
                        return;
                    }
                }

                // Reached only when every candidate failed, so the saved PIN is removed before the
                // user is asked.
                clearCachedPin(activity);

                IntentUtils.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.trace("verifySdcardPin: Can not fund the corrent PIN in %d candidates",
                                allTryPins.size());
                        InputDialog.showInputWithType(activity, "请输入国密卡PIN码",
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, "记住",
                            null, null, new InputDialog.InputListener() {

                                @Override
                                public void OnInputBoxText(final String pin, final boolean remember) {
                                    Logger.trace("verifySdcardPin: user inputs pin=%s,remember=%s",
                                            TextUtils.isEmpty(pin) ? "" : "***", remember ? "yes" : "no");

                                    // An empty entry does nothing: nothing is retried, and
                                    // postTask is not run.
                                    if (!TextUtils.isEmpty(pin)) {
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                // The entered PIN is checked on a new thread, like
                                                // the candidates above.
                                                SPMsgRsp msgRsp = SPLibBridge.setSSLSMX(cipher,
                                                        container, app, pin);
                                                if (msgRsp.errcode == 0) {
                                                    mem_pin = pin;
                                                    // An accepted PIN is always kept in mem_pin, but it
                                                    // is written to "sdcard_pin.bin" only when the user
                                                    // ticks the remember option.
                                                    if(remember) {
                                                        FileUtils.writeObject(
                                                            activity, "sdcard_pin.bin", pin);
                                                    }
                                                    if(postTask != null) {
                                                        postTask.setUserObject(pin);
                                                        // As on the cached path, postTask runs on the
                                                        // UI thread.
                                                        activity.runOnUiThread(postTask);
                                                    }
                                                } else {
                                                    Logger.trace("verifySdcardPin: setSSLSMX result [%d]%s",
                                                            msgRsp.errcode, msgRsp.errmsg);
                                                    // With no library message, the text is looked up
                                                    // from the code, with the fixed failure text as
                                                    // fallback; otherwise the fixed text is joined to
                                                    // the library message.
                                                    final String errmsg=TextUtils.isEmpty(msgRsp.errmsg)?GatewayErrorText.getErrMsg(
                                                            msgRsp.errcode,"初始化国密TF加密卡失败") :
                                                            "初始化国密TF加密卡失败: "+msgRsp.errmsg;

                                                    // The error is shown on the main thread; nothing
                                                    // here prompts again, so a retry needs a new call to
                                                    // verifySdcardPin.
                                                    IntentUtils.postToMainThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            ConfirmDialog.showConfirm(activity, "错误", errmsg);
                                                        }
                                                    }, 0L);
                                                }
                                            }
                                        }.start();
                                    }
                                }
                            });
                    }
                }, 0L);
            }
        }.start();
    }

    public static void showMsgBox(final Activity activity, String caption, String text, final SPAuthPositiveTask okCallback) {
        // When the activity is finishing, only a long toast with the text is shown, and okCallback
        // is never offered.
        if(activity.isFinishing()) {
            Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, BaseDialog.getTheme());
        builder.setTitle(caption).setMessage(Html.fromHtml("<font color='#ff7900'>"+text+"</font>"));
        builder.setCancelable(true);
        // The optional button is labelled with okCallback.mText and dismisses the dialog before
        // running the callback; the other button only dismisses it.
        if(okCallback!=null) {
            builder.setPositiveButton(Html.fromHtml("<font color='#13a0d6'>"+okCallback.mText+"</font>"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    okCallback.run();
                }
            });
        }
        builder.setNegativeButton(Html.fromHtml("<font color='#13a0d6'>确定</font>"), new DialogInterface.OnClickListener() {@Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Back or a tap outside closes the dialog without running okCallback.
        builder.show().setCanceledOnTouchOutside(true);
    }
}
