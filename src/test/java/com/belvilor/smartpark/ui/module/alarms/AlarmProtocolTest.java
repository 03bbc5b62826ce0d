/*
 * Calls the platform SDK directly, without any screen, and checks each reply against the server's
 * state, using the admin's session. Every call is handed a Result, and Result.await polls until
 * onResult has filled it, so success, code and value are read only after a reply. The tests cover
 * the park alarm lists and handling, opening and closing an SOS, the alarm centre's time-window
 * and traffic lists, and a file upload through HttpClient to the url the SDK returns. That upload
 * is followed by a handling record that refers to the uploaded file.
 */
package com.belvilor.smartpark.ui.module.alarms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.belvilor.smartpark.AppHost;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.ResultCallback;
import com.belvilor.towerlibrary.protocol.UploadResponse;
import com.belvilor.towerlibrary.protocol.alarm.query.AlarmListResult;
import com.belvilor.towerlibrary.protocol.alarm.query.AlarmRecord;
import com.belvilor.towerlibrary.protocol.alarm.query.AlarmSearchInfo;
import com.belvilor.towerlibrary.protocol.alarm2.AlarmFile;
import com.belvilor.towerlibrary.protocol.alarm2.AlarmHandleDetail;
import com.belvilor.towerlibrary.protocol.alarm2.AlarmInfo;
import com.belvilor.towerlibrary.protocol.alarm2.AlarmListResponse2;
import com.belvilor.towerlibrary.protocol.snap.search.PageInfo2;
import com.belvilor.towerlibrary.protocol.sos.SosAlarmRef;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import lib.common.base.http.HttpClient;
import net.valnelor.service.ApiResponse;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;


/**
 * The requests that the alarm screens send through the platform SDK and what the server stand-in
 * makes of them: park alarms, SOS, the alarm centre and the
 * upload of a file to the url the SDK hands out.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmProtocolTest {

    @Rule
    public final AppHost.Session session = new AppHost.Session("admin", "Admin@123");
    private final BelvilorSdk sdk = BelvilorSdk.getInstance();

    /** What one callback got. */
    static class Result<T> implements ResultCallback<T> {
        /**
         * This is a boxed Boolean so that null can mean no reply yet, which is exactly what await
         * tests for.
         */
        Boolean success;
        int code;
        T value;

        /**
         * Only the last reply is kept, so a second callback on the same Result would overwrite the
         * first.
         */
        @Override
        public void onResult(boolean success, int code, T value) {
            this.success = success;
            this.code = code;
            this.value = value;
        }

        /**
         * Fails the test when AppHost.await reports that no reply came. It returns this so calls
         * can chain, as in r.await().success.
         */
        Result<T> await() {
            assertTrue("no reply", AppHost.await(() -> success != null));
            return this;
        }
    }


    /**
     * Asks for one page, PageInfo2(1, 10), of alarms with the given status and level. It fails
     * unless the call succeeded and returns the list from the reply.
     */
    private List<AlarmInfo> parkAlarms(int status, int level) {
        Result<AlarmListResponse2> r = new Result<>();
        sdk.getParkAlarmList(status, level, new PageInfo2(1, 10), r);
        assertTrue(r.await().success);
        return r.value.getList();
    }

    /** The waiting list, its level filter, and handling that moves an alarm to the handled list once. */
    @Test
    public void parkAlarmsAreListedByStatusAndHandledOnce() {
        // Before anything is handled, status 1 gives two alarms and level 2 narrows them to one,
        // while status 4 gives one.
        List<AlarmInfo> waiting = parkAlarms(1, 0);
        assertEquals(2, waiting.size());
        assertEquals("东门入口", waiting.get(0).getDevName());
        assertEquals(1, waiting.get(0).getFileList().size());
        assertEquals(1, parkAlarms(1, 2).size());
        assertEquals(1, parkAlarms(4, 0).size());

        AlarmHandleDetail detail = new AlarmHandleDetail();
        detail.setAlarmId("pa-1");
        detail.setHandleResult("已处理");
        detail.setFileList(new ArrayList<>());
        Result<ApiResponse> handled = new Result<>();
        sdk.handleAlarm(detail, handled);
        assertTrue(handled.await().success);
        // Handling pa-1 moves it between the lists: status 1 drops from 2 to 1 and status 4 rises
        // from 1 to 2.
        assertEquals(1, parkAlarms(1, 0).size());
        assertEquals(2, parkAlarms(4, 0).size());

        // The same record sent a second time is refused with code 100007, so an alarm is handled
        // only once.
        Result<ApiResponse> again = new Result<>();
        sdk.handleAlarm(detail, again);
        assertFalse(again.await().success);
        assertEquals(100007, again.code);
    }

    /** An SOS carries the place it was raised at and is closed once with a remark. */
    @Test
    public void sosIsOpenedAtAPlaceAndClosedOnce() {
        Result<SosAlarmRef> open = new Result<>();
        // Two coordinate strings and a place name are sent, and the server keeps the name under
        // "location".
        sdk.openSosAlarm("121.48", "31.23", "东门", open);
        assertTrue(open.await().success);
        // The server assigns the SOS id, so the test reads it from the reply and uses it for both
        // closing calls.
        String id = open.value.getSosAlarmId();
        assertEquals("东门", session.server.state().find("sosAlarms", "sosAlarmId", id).get("location").getAsString());

        Result<ApiResponse> close = new Result<>();
        sdk.closeSosAlarm(id, "误触", close);
        assertTrue(close.await().success);
        assertEquals("误触", session.server.state().find("sosAlarms", "sosAlarmId", id).get("remark").getAsString());

        // Closing an SOS that is already closed fails, and so does closing an id the server does
        // not know.
        Result<ApiResponse> twice = new Result<>();
        sdk.closeSosAlarm(id, "再次", twice);
        assertFalse(twice.await().success);
        Result<ApiResponse> unknown = new Result<>();
        sdk.closeSosAlarm("sos-none", "", unknown);
        assertFalse(unknown.await().success);
    }

    /** The alarm centre pages by a time window; traffic violations come in their own list. */
    @Test
    public void alarmCentreListsTheAlarmsOfATimeWindow() {
        // A window of one whole day, from midnight to 23:59:59. The alarm centre returns exactly
        // one record for it.
        AlarmSearchInfo day = new AlarmSearchInfo();
        day.setBeginTime("2026-12-15 00:00:00");
        day.setEndTime("2026-12-15 23:59:59");
        Result<AlarmListResult> r = new Result<>();
        sdk.getAlarmList(new PageInfo2(1, 10), day, r);
        assertTrue(r.await().success);
        List<AlarmRecord> alarms = r.value.getAlarms();
        assertEquals(1, alarms.size());
        // The SDK's alarmId is the server record's "id" field, not its "a-1" alarmId.
        assertEquals(session.server.state().find("alarms", "alarmId", "a-1").get("id").getAsString(), alarms.get(0).getAlarmId());

        Result<AlarmListResult> traffic = new Result<>();
        // The same window sent through getTrafficList puts a-3 first, matched by the same id
        // mapping.
        sdk.getTrafficList(new PageInfo2(1, 10), day, traffic);
        assertTrue(traffic.await().success);
        assertEquals(session.server.state().find("alarms", "alarmId", "a-3").get("id").getAsString(),
                traffic.value.getTrafficAlarms().get(0).getAlarmId());
    }

    /** The SDK's upload url takes the file as multipart, and a handling record names it by its upload id. */
    @Test
    public void fileIsUploadedToTheUrlTheSdkHandsOut() throws Exception {
        // Besides the upload url, the reply carries a file id, which later names the file in a
        // handling record.
        Result<UploadResponse> url = new Result<>();
        sdk.getUploadUrl(url);
        assertTrue(url.await().success);
        assertNotNull(url.value.getFileId());

        // Writes seven bytes of UTF-8 text, which is the progress total expected below.
        File file = File.createTempFile("alarm", ".jpg");
        Files.write(file.toPath(), "picture".getBytes(StandardCharsets.UTF_8));
        // Single-slot arrays let the anonymous callback store values that the test reads after it
        // returns.
        long[] progress = new long[1];
        Response[] reply = new Response[1];
        HttpClient.getInstance().upload(url.value.getUploadUrl(), file.getPath(), MediaType.parse("image/jpeg"),
                new app.kit.common.http.ResponseCallback() {
                    @Override
                    public void onProgress(long current, long total) {
                        progress[0] = current;
                    }

                    // Failures are not recorded, so reply stays null and the wait below fails.
                    @Override
                    public void onFailure(Call call, java.io.IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        reply[0] = response;
                    }
                });
        assertTrue("no reply", AppHost.await(() -> reply[0] != null));
        assertTrue(reply[0].isSuccessful());
        // The last progress report equals the file's length, since "picture" is 7 bytes.
        assertEquals(7, progress[0]);

        // a handling record names the file by the id its upload address was given (as the background upload task sends it)
        AlarmHandleDetail detail = new AlarmHandleDetail();
        detail.setAlarmId("pa-2");
        detail.setHandleResult("已拖离");
        // The file is referred to only by the id handed out with the upload url, not by a path.
        detail.addFile(new AlarmFile(url.value.getFileId(), 1));
        Result<ApiResponse> handled = new Result<>();
        sdk.handleAlarm(detail, handled);
        assertTrue(handled.await().success);
        // The server turned that id into the first fileList entry's fileUrl, and that path is the
        // key under which its files map holds the uploaded bytes.
        String path = session.server.state().find("parkAlarms", "alarmId", "pa-2").getAsJsonArray("fileList").get(0)
                .getAsJsonObject().get("fileUrl").getAsString();
        assertEquals("picture", new String(session.server.state().files.get(path), StandardCharsets.UTF_8));
    }
}
