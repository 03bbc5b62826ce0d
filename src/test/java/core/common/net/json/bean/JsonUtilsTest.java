/*
 * Checks the JSON bean helpers on the snap-search protocol beans. parseFrom fills a bean from a
 * reply, toString gives the text form that parseFrom reads back, and toJson writes the bean as a
 * JSONObject. The static JsonUtils helpers are tested on null, empty and malformed input. In those
 * cases they return empty lists, empty arrays or empty strings instead of null.
 */
package core.common.net.json.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belvilor.towerlibrary.protocol.snap.search.SnapItem;
import com.belvilor.towerlibrary.protocol.snap.search.SnapSearchResult;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The JSON bean base as the protocol beans use it: parse a reply, write it back, read it again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JsonUtilsTest {

    /**
     * pageInfo holds JSON numbers while contentSize holds a string, so both number and string
     * fields go through the round trip.
     */
    private static final String REPLY = "{\"resultCode\":\"0\",\"pageInfo\":{\"totalNum\":31,\"pageNum\":2,\"pageSize\":10},"
            + "\"snapList\":[{\"contentId\":\"c1\",\"cameraId\":\"cam7\",\"snapTime\":\"2024-05-01 08:00:00\",\"contentSize\":\"2048\",\"url\":\"/file/a.jpg\"},"
            + "{\"contentId\":\"c2\",\"cameraId\":\"cam8\",\"snapTime\":\"2024-05-01 09:00:00\",\"contentSize\":\"4096\",\"url\":\"/file/b.jpg\"}]}";

    @Test
    public void snapSearchReplySurvivesARoundTrip() throws Exception {
        SnapSearchResult result = new SnapSearchResult();
        result.parseFrom(REPLY);

        // getTotal here and getTotalNum below both read totalNum, which is 31.
        assertEquals(31, result.getPageInfo().getTotal());
        assertEquals(2, result.getPageInfo().getPageNum());
        assertEquals(2, result.getSnapList().size());
        assertEquals("cam8", result.getSnapList().get(1).getCameraId());

        // The cached form is toString(); reading it back gives the same bean.
        SnapSearchResult copy = new SnapSearchResult();
        copy.parseFrom(result.toString());
        assertEquals(10, copy.getPageInfo().getPageSize());
        assertEquals(31, copy.getPageInfo().getTotalNum());
        SnapItem first = copy.getSnapList().get(0);
        assertEquals("c1", first.getContentId());
        assertEquals("/file/a.jpg", first.getUrl());
        assertEquals("2048", first.getContentSize());
        JSONObject written = copy.toJson();
        assertEquals(2, written.getJSONArray("snapList").length());
        assertEquals(2, written.getJSONObject("pageInfo").getInt("pageNum"));
    }

    @Test
    public void listParsingSkipsNonObjectsAndNeverGivesNull() throws Exception {
        // The string and the null entries are not objects and are dropped, so four entries give
        // two beans and "c3" moves to index 1.
        List<SnapItem> items = JsonUtils.parseJsonList(SnapItem.class,
                new JSONArray("[{\"contentId\":\"c1\"},\"text\",null,{\"contentId\":\"c3\"}]"));
        assertEquals(2, items.size());
        assertEquals("c3", items.get(1).getContentId());

        // A null array, an empty string and unparseable text each give an empty list, and
        // getJSONArrayFrom(null) gives an empty array.
        assertTrue(JsonUtils.parseJsonList(SnapItem.class, (JSONArray) null).isEmpty());
        assertTrue(JsonUtils.parseJsonList(SnapItem.class, "").isEmpty());
        assertTrue(JsonUtils.parseJsonList(SnapItem.class, "not json").isEmpty());
        assertEquals(0, JsonUtils.getJSONArrayFrom(null).length());
    }

    @Test
    public void stringListsComeBackUnderTheSameName() throws Exception {
        List<String> events = Arrays.asList("motion", "line");
        // With a name, each string is wrapped as {"event": value}, and parseStringJsonArr with the
        // same name unwraps the values in order.
        JSONArray named = JsonUtils.buildJSONArray("event", events);
        assertEquals("line", named.getJSONObject(1).getString("event"));
        assertEquals(events, JsonUtils.parseStringJsonArr("event", named));

        // An empty name writes bare strings, and a null name reads them back the same way; a null
        // array reads as an empty list.
        JSONArray plain = JsonUtils.buildJSONArray("", events);
        assertEquals("motion", plain.getString(0));
        assertEquals(events, JsonUtils.parseStringJsonArr(null, plain));
        assertTrue(JsonUtils.parseStringJsonArr("", null).isEmpty());
    }

    @Test
    public void obtStringGivesEmptyForMissingOrNull() throws Exception {
        // obtString returns "" for a JSON null, a missing key or a null object. For non-string
        // values such as the list it returns their JSON text.
        JSONObject json = new JSONObject("{\"a\":\"x\",\"n\":null,\"list\":[1,2]}");
        assertEquals("x", JsonUtils.obtString(json, "a"));
        assertEquals("", JsonUtils.obtString(json, "n"));
        assertEquals("", JsonUtils.obtString(json, "missing"));
        assertEquals("", JsonUtils.obtString(null, "a"));
        assertEquals("[1,2]", JsonUtils.obtString(json, "list"));
    }
}
