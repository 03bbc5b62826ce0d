/*
 * Sends four kinds of schedule requests through BelvilorApi and hands every outcome to one
 * ResultCallback. Each kind of request has its own PostRequest field. Starting a request cancels
 * the earlier one of the same kind before posting, so this presenter holds at most one request of
 * each kind. Every result reaches the callback in one of two forms: success with the parsed body
 * and a null exception, or failure with a null body and the exception. cancelAll cancels the
 * latest request of all four kinds but leaves the fields set, so later queries still work.
 */
package com.belvilor.smartpark.schedule;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.belvilor.http.BelvilorApi;
import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.http.protocol.base.PageInfo;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.towerlibrary.protocol.schedule.DutyReplaceAddRequest;
import com.belvilor.towerlibrary.protocol.schedule.DutyRuleDateListRequest;
import com.belvilor.towerlibrary.protocol.schedule.ReplaceDutyModifyRequest;
import com.belvilor.towerlibrary.protocol.schedule.ScheduleDayForRuleRequest;
import com.belvilor.towerlibrary.protocol.schedule.ScheduleDayForRuleResponse;
import com.belvilor.towerlibrary.protocol.schedule.ScheduleDayResponse;

import app.http.core.listener.HttpCallback;
import com.hjq.http.request.PostRequest;

/**
 * 功能描述:班次查询和修改
 */
public class SchedulePresenter {
    /**
     * Latest rule-list request, kept so that the next queryScheduleDayForRule or cancelAll can
     * cancel it.
     */
    private PostRequest ruleListCall;
    /**
     * Cast to LifecycleOwner and handed to every post as the request's lifecycle owner.
     */
    private Context context;
    private PostRequest scheduleCall;
    private PostRequest submitCall;
    private PostRequest changeRuleCall;
    /**
     * Receives all four kinds of results; when it is null, results are dropped without notice.
     */
    private ResultCallback callback;

    /**
     * The context is cast to LifecycleOwner on every post, so it must be a LifecycleOwner or each query
     * throws ClassCastException. The handler receives every result and may be null.
     */
    public SchedulePresenter(Context context, ResultCallback handler) {
        this.context = context;
        callback = handler;
    }

    /**
     * 获取当日班次
     */
    public void queryScheduleDayForRule(String date) {
        // Cancelling the previous request first means a reply for an earlier date is not expected
        // after a newer date has been asked for.
        if (ruleListCall != null) {
            ruleListCall.cancel();
        }

        ScheduleDayForRuleRequest request = new ScheduleDayForRuleRequest();
        request.setSchedule(date);
        ruleListCall = BelvilorApi.getInstance().post((LifecycleOwner) context, request, new HttpCallback<ScheduleDayForRuleResponse>() {
            @Override
            public void onSucceed(ScheduleDayForRuleResponse response) {
                // A success always passes a null exception; onFail below passes a null response
                // instead.
                if (callback != null) {
                    callback.onRuleListResult(true, response, null);
                }
            }

            @Override
            public void onFail(Exception e) {
                if (callback != null) {
                    callback.onRuleListResult(false, null, e);
                }
            }
        });
    }

    /**
     * 查询排班信息. Callers pass the day, the rule id and a keyword; the day is both ends of the
     * range, and the request carries neither the rule id nor the keyword.
     */
    public void querySchedule(PageInfo pageInfo, String date, String ruleId, String keyword) {
        if (scheduleCall != null) {
            scheduleCall.cancel();
        }

        DutyRuleDateListRequest request = new DutyRuleDateListRequest();
        request.setPageInfo(pageInfo);
        request.setPersonId(date);
        request.setStartDate(date);
        request.setEndDate(date);
        // The person id sent is always the one from the shared AppConfig, whatever the arguments
        // are.
        request.setPersonId(AppConfig.getSharedInstance().getPersonId());

        // The reply is typed as ScheduleDayResponse, which carries the page info that the caller
        // uses to choose between replacing and appending.
        scheduleCall = BelvilorApi.getInstance().post((LifecycleOwner) context, request, new HttpCallback<ScheduleDayResponse>() {
            @Override
            public void onSucceed(ScheduleDayResponse response) {
                if (callback != null) {
                    callback.onScheduleResult(true, response, null);
                }
            }

            @Override
            public void onFail(Exception e) {
                if (callback != null) {
                    callback.onScheduleResult(false, null, e);
                }
            }
        });
    }

    /**
     * 更换他人班次
     */
    public void changeRule(String originalRuleId, String replaceRuleId, String personId, String replaceDate) {
        if (changeRuleCall != null) {
            changeRuleCall.cancel();
        }

        // originalRuleId goes in as the request id, personId as the replacing user, replaceRuleId
        // as the schedule and replaceDate as the rule date.
        ReplaceDutyModifyRequest request = new ReplaceDutyModifyRequest();
        request.setId(originalRuleId);
        request.setReplaceUserId(personId);
        request.setSchedule(replaceRuleId);
        request.setRuleDate(replaceDate);

        changeRuleCall = BelvilorApi.getInstance().post((LifecycleOwner) context, request, new HttpCallback<BaseBean>() {
            @Override
            public void onSucceed(BaseBean response) {
                if (callback != null) {
                    callback.onChangeRuleResult(true, response, null);
                }
            }

            @Override
            public void onFail(Exception e) {
                if (callback != null) {
                    callback.onChangeRuleResult(false, null, e);
                }
            }
        });
    }

    /**
     * 换班提交审核
     */
    public void submitApplication(String originalId, String replaceRuleId, String startTime, String shiftDate, String temp) {
        if (submitCall != null) {
            submitCall.cancel();
        }

        // Arguments map by position: the first goes to the original person, the second to the
        // replacing person, the third to the duty date, the fourth to the start time and the fifth
        // to the end time.
        DutyReplaceAddRequest request = new DutyReplaceAddRequest();
        request.setOriginalPersonId(originalId);
        request.setReplacePersonId(replaceRuleId);
        request.setDutyDate(startTime);
        request.setStartTime(shiftDate);
        request.setEndTime(temp);

        submitCall = BelvilorApi.getInstance().post((LifecycleOwner) context, request, new HttpCallback<BaseBean>() {
            @Override
            public void onSucceed(BaseBean response) {
                if (callback != null) {
                    callback.onSubmitResult(true, response, null);
                }
            }

            @Override
            public void onFail(Exception e) {
                if (callback != null) {
                    callback.onSubmitResult(false, null, e);
                }
            }
        });
    }

    /**
     * 取消所有正在执行的请求
     */
    public void cancelAll() {
        // Only cancels. The fields keep their references, and a new query of any kind can still be
        // started afterwards.
        if (ruleListCall != null) {
            ruleListCall.cancel();
        }

        if (scheduleCall != null) {
            scheduleCall.cancel();
        }

        if (submitCall != null) {
            submitCall.cancel();
        }

        if (changeRuleCall != null) {
            changeRuleCall.cancel();
        }
    }


    /**
     * One method for each kind of request. Each receives a success flag, the body (set only on
     * success) and the exception (set only on failure).
     */
    public interface ResultCallback {
        void onChangeRuleResult(boolean success, BaseBean baseBean, Exception exception);

        void onSubmitResult(boolean success, BaseBean baseBean, Exception exception);

        void onScheduleResult(boolean success, ScheduleDayResponse scheduleDayResponse, Exception exception);

        void onRuleListResult(boolean success, ScheduleDayForRuleResponse scheduleDayForRuleResponse, Exception exception);
    }
}
