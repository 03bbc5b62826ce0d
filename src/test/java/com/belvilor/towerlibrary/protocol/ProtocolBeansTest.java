/*
 * Runs protocol beans through their JSON conversion in both directions under Robolectric. Requests
 * are built with an API path and serialized with toJson, then checked key by key. Replies are
 * filled by handing a bean and a parsed JSON object to AppProtocol.onBeanWithJson through the
 * reply helper. Each test builds fresh beans, so nothing is shared between tests.
 */
package com.belvilor.towerlibrary.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belvilor.towerlibrary.protocol.analysis.CarSearchRequest;
import com.belvilor.towerlibrary.protocol.analysis.FaceSearchRequest;
import com.belvilor.towerlibrary.protocol.attendance.clock.ClockInQuery;
import com.belvilor.towerlibrary.protocol.notice.NoticeListResponse;
import com.belvilor.towerlibrary.protocol.notice.NoticeQuery;
import com.belvilor.towerlibrary.protocol.patrol.punch.PatrolPunch;
import com.belvilor.towerlibrary.protocol.patrol.record2.PatrolPointRequest;
import com.belvilor.towerlibrary.protocol.snap.search.PageInfo2;
import com.belvilor.towerlibrary.protocol.workorder.model.WorkSheetList;

import net.valnelor.service.ApiResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The protocol bean rules: what a request writes, how nested and paged values travel,
 * how a reply's resultCode becomes the bean's result and how a reply's list is read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProtocolBeansTest {

    /**
     * Fills the given bean in place and returns that same instance, so each caller keeps its own
     * subtype without a cast; a malformed JSON string throws from the JSONObject constructor and
     * fails the test.
     */
    private static <T extends ApiResponse> T reply(T bean, String json) throws Exception {
        new AppProtocol().onBeanWithJson(bean, new JSONObject(json));
        return bean;
    }

    /**
     * Setting only queryDate yields just queryDate plus cuType 3, and clientNonce,
     * clockInLongitude and queryType are absent; unset fields are left out rather than written as
     * null or zero, and getMessage returns the path the query was built with.
     */
    @Test
    public void aRequestWritesItsFieldsWithTheClientTypeAndLeavesUnsetOnesOut() {
        ClockInQuery query = new ClockInQuery(ApiPaths.attendanceInfoUrl);
        query.setQueryDate("2026-12-16");
        JSONObject json = query.toJson();
        assertEquals("/uas/v1/api/ams/app/attendance/info", query.getMessage());
        assertEquals("2026-12-16", json.optString("queryDate"));
        assertEquals(3, json.optInt("cuType"));
        assertFalse(json.has("clientNonce"));
        assertFalse(json.has("clockInLongitude"));
        assertFalse(json.has("queryType"));

        // toJson is called again after the setters, so each call reflects the bean's current
        // fields, here clientNonce "new03-1" and queryType 2.
        query.setClientNonce("new03-1");
        query.setQueryType(2);
        assertEquals("new03-1", query.toJson().optString("clientNonce"));
        assertEquals(2, query.toJson().optInt("queryType"));
    }

    /**
     * PageInfo2(2, 20) goes out as a nested object with pageNum 2 and pageSize 20, and a
     * PatrolPunch goes out nested under patrolPointInfo.
     */
    @Test
    public void pagingAndNestedBeansTravelAsObjects() {
        NoticeQuery notices = new NoticeQuery(ApiPaths.noticeListUrl);
        notices.setNoticeTitle("fire");
        notices.setPageInfo(new PageInfo2(2, 20));
        JSONObject page = notices.toJson().optJSONObject("pageInfo");
        assertEquals(2, page.optInt("pageNum"));
        assertEquals(20, page.optInt("pageSize"));

        PatrolPunch punch = new PatrolPunch();
        punch.setPointId("p-1");
        punch.setFileIds(Arrays.asList("f-1", "f-2"));
        PatrolPointRequest clockIn = new PatrolPointRequest(ApiPaths.patrolTaskIssuedClockInUrl);
        clockIn.setPatrolId("t-1");
        clockIn.setPatrolPointInfo(punch);
        JSONObject json = clockIn.toJson();
        // The patrol id is written under the key "id", not "patrolId".
        assertEquals("t-1", json.optString("id"));
        assertEquals("p-1", json.optJSONObject("patrolPointInfo").optString("pointId"));
        // The fileIds list keeps its order as a JSON array, so index 1 is "f-2".
        assertEquals("f-2", json.optJSONObject("patrolPointInfo").optJSONArray("fileIds").optString(1));
    }

    /** A face or vehicle search given no camera goes out with an empty camera list, which searches every camera. */
    @Test
    public void aSnapSearchWithNoCameraSendsAnEmptyCameraList() {
        FaceSearchRequest search = new FaceSearchRequest(ApiPaths.faceSnapSearchUrl);
        search.setAlgorithmAccessId("a-1");
        search.setBeginTime("2026-12-16 00:00:00");
        JSONObject json = search.toJson();
        assertEquals("a-1", json.optString("algorithmAccessId"));
        assertEquals("2026-12-16 00:00:00", json.optString("beginTime"));
        // optJSONArray returns null for a missing key, so a length of 0 here also proves
        // cameraList is written as an empty array even though no camera was set.
        assertEquals(0, json.optJSONArray("cameraList").length());

        CarSearchRequest carSearch = new CarSearchRequest(ApiPaths.vehicleSnapSearchUrl);
        // A vehicle search with a default PageInfo2 and nothing else set also sends an empty
        // cameraList.
        carSearch.setPageInfo(new PageInfo2());
        assertEquals(0, carSearch.toJson().optJSONArray("cameraList").length());
    }

    /**
     * "00000000" counts as success. "00200001" is read as the integer 200001, leading zeros
     * dropped, and resultDesc becomes retMsg. A reply with no resultCode at all gets ret 3100007.
     */
    @Test
    public void theResultCodeBecomesTheResult() throws Exception {
        assertTrue(reply(new ApiResponse(), "{\"resultCode\":\"00000000\"}").success());

        ApiResponse refused = reply(new ApiResponse(), "{\"resultCode\":\"00200001\",\"resultDesc\":\"wrong password\"}");
        assertEquals(200001, refused.getRet());
        assertEquals("wrong password", refused.getRetMsg());

        assertEquals(3100007, reply(new ApiResponse(), "{\"resultDesc\":\"x\"}").getRet());
    }

    @Test
    public void aPagedReplyReadsItsListAndPage() throws Exception {
        // Reply keys map onto differently named getters: noticeId becomes getId and isRead becomes
        // getReadStatus, and the nested pageInfo carries totalNum 21.
        NoticeListResponse notices = reply(new NoticeListResponse(), "{\"resultCode\":\"0\",\"appNoticeInfoList\":"
                + "[{\"noticeId\":\"n-1\",\"noticeTitle\":\"fire drill\",\"isRead\":1}],"
                + "\"pageInfo\":{\"pageNum\":1,\"pageSize\":20,\"totalNum\":21}}");
        assertEquals("n-1", notices.getAppNoticeInfoList().get(0).getId());
        assertEquals(1, notices.getAppNoticeInfoList().get(0).getReadStatus());
        assertEquals(21, notices.getPageInfo().getTotalNum());

        // childWorkSheetInfoList fills getChildWorkSheetList with state as a boxed Integer. The
        // absent workSheet list comes back empty rather than null.
        WorkSheetList sheets = reply(new WorkSheetList(), "{\"resultCode\":\"0\",\"childWorkSheetInfoList\":"
                + "[{\"childWorkSheetId\":\"c-1\",\"state\":2}]}");
        assertEquals("c-1", sheets.getChildWorkSheetList().get(0).getChildWorkSheetId());
        assertEquals(Integer.valueOf(2), sheets.getChildWorkSheetList().get(0).getState());
        assertTrue(sheets.getWorkSheetList().isEmpty());
    }
}
