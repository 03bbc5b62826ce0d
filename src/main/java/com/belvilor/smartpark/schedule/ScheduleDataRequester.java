/*
 * Wraps three POST calls and reports each result to one ScheduleDataCallback: a punch list for a
 * clock-in file, a punch list for a date, and rule details for a list of person ids. Each fetch
 * cancels the earlier call of its kind and binds the new request to the context as a
 * LifecycleOwner. It then keeps the returned handle so a later fetch or cancelRequests can cancel
 * it. Success reports (true, response, null) and failure reports (false, null, exception), so a
 * callback checks the flag before it touches the response.
 */
package com.belvilor.smartpark.schedule;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.belvilor.http.BelvilorApi;
import com.belvilor.towerlibrary.protocol.schedule.ClockInAddRequest;
import com.belvilor.towerlibrary.protocol.schedule.DutyRulePersonInfoListRequest;
import com.belvilor.towerlibrary.protocol.schedule.PersonalSchedulePunchListRequest;
import com.belvilor.towerlibrary.protocol.schedule.PersonalSchedulePunchListResponse;
import com.belvilor.towerlibrary.protocol.schedule.ScheduleRuleDetailResponse;

import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.request.PostRequest;

import java.util.List;

/**
 * 班次、打卡信息请求封装
 */
public class ScheduleDataRequester
{
    /**
     * Each request kind keeps only its latest handle. Starting a new fetch of the same kind first
     * calls cancel() on the previous one, and cancelRequests() does the same for all three.
     */
    private PostRequest punchListCall;
    private PostRequest ruleDetailCall;
    private PostRequest userPunchListCall;

    private Context context;
    /**
     * Checked for null on every reply, so with a null callback the fetches still run but their
     * results are dropped.
     */
    private ScheduleDataCallback callback;

    /**
     * For each method, exactly one of response and e is non-null, and which one is chosen by
     * success.
     */
    public interface ScheduleDataCallback
    {
        void onUserPunchListLoaded(boolean success, PersonalSchedulePunchListResponse response, Exception e);
        void onPunchListLoaded(boolean success, PersonalSchedulePunchListResponse response, Exception e);
        void onRuleDetailLoaded(boolean success, ScheduleRuleDetailResponse response, Exception e);
    }

    /**
     * The context is later cast to LifecycleOwner, so it must be of that type, or each fetch throws
     * ClassCastException.
     */
    public ScheduleDataRequester(Context context, ScheduleDataCallback callback)
    {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Sends a ClockInAddRequest that carries the given file value, but the reply is parsed as a
     * PersonalSchedulePunchListResponse and reported through onUserPunchListLoaded rather than
     * onPunchListLoaded.
     */
    public void fetchPunchListByUser(String clockInFile)
    {
        // The earlier handle of this kind is cancelled before it is overwritten, because once
        // replaced it could no longer be reached to cancel.
        if (userPunchListCall != null)
        {
            userPunchListCall.cancel();
        }

        ClockInAddRequest request = new ClockInAddRequest();
        request.setClockInFile(clockInFile);
        // The listener runs against the LifecycleOwner given to post, and the returned PostRequest
        // becomes the only stored handle for user punch lists.
        userPunchListCall = BelvilorApi.getInstance().post((LifecycleOwner) context, request, new OnHttpListener<PersonalSchedulePunchListResponse>() {
            @Override
            public void onSucceed(PersonalSchedulePunchListResponse response)
            {
                if(callback != null)
                {
                    callback.onUserPunchListLoaded(true, response, null);
                }
            }

            @Override
            public void onFail(Exception e)
            {
                if(callback != null)
                {
                    callback.onUserPunchListLoaded(false, null, e);
                }
            }
        });
    }

    /**
     * Uses the same cancel, post and store steps as the user punch fetch. The date string goes
     * into the request unchanged, with no format check here.
     */
    public void fetchPunchList(String date)
    {
        if (punchListCall != null)
        {
            punchListCall.cancel();
        }

        PersonalSchedulePunchListRequest request = new PersonalSchedulePunchListRequest();
        request.setDate(date);
        punchListCall = BelvilorApi.getInstance().post((LifecycleOwner) context, request, new OnHttpListener<PersonalSchedulePunchListResponse>()
        {
            @Override
            public void onSucceed(PersonalSchedulePunchListResponse response)
            {
                if(callback != null)
                {
                    callback.onPunchListLoaded(true, response, null);
                }
            }

            @Override
            public void onFail(Exception e)
            {
                if(callback != null)
                {
                    callback.onPunchListLoaded(false, null, e);
                }
            }
        });
    }

    /**
     * The person id list is passed to the request as given. Null or empty lists are not rejected
     * here, so the server decides what they return.
     */
    public void fetchRuleDetails(List<String> personIds)
    {
        if (ruleDetailCall != null)
        {
            ruleDetailCall.cancel();
        }

        DutyRulePersonInfoListRequest mRuleDetailReuqest = new DutyRulePersonInfoListRequest();
        mRuleDetailReuqest.setPersonIds(personIds);
        ruleDetailCall = BelvilorApi.getInstance().post((LifecycleOwner) context, mRuleDetailReuqest, new OnHttpListener<ScheduleRuleDetailResponse>()
        {
            @Override
            public void onSucceed(ScheduleRuleDetailResponse response)
            {
                if(callback != null)
                {
                    callback.onRuleDetailLoaded(true, response, null);
                }
            }

            @Override
            public void onFail(Exception e)
            {
                if(callback != null)
                {
                    callback.onRuleDetailLoaded(false, null, e);
                }
            }
        });
    }

    /**
     * The handles are not cleared afterwards, so a later fetch calls cancel() on them again.
     */
    public void cancelRequests()
    {
        if(punchListCall != null)
        {
            punchListCall.cancel();
        }

        if(ruleDetailCall != null)
        {
            ruleDetailCall.cancel();
        }

        if(userPunchListCall != null)
        {
            userPunchListCall.cancel();
        }
    }
}
