/*
 * Checks that LogUtils writes one log line per call under one tag, for each way its callers pass
 * text. The parts are joined or formatted, and the line ends with the caller's method name
 * followed by the text.
 */
package app.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Every call shape the code uses logs what it passes, after the caller's place. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LogUtilsTest {

    @Test
    public void callShapesLogTheirText() {
        // Logging is enabled and the shadow log cleared first, so exactly these five calls are
        // counted.
        LogUtils.enable();
        ShadowLog.clear();
        LogUtils.info("recordFileId is: ", "42");
        LogUtils.debug("one part");
        LogUtils.error("x=%d, y=%d.", 3, 4);
        LogUtils.warn(new String[]{"file exist: ", "/a"});
        LogUtils.info("--web-->", new String[]{"fun: open"});

        // Every level goes to the same tag; only the priority differs.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("BelviLorUI");
        assertEquals(5, logs.size());
        assertEquals(Log.INFO, logs.get(0).type);
        // The caller's method name comes right before the joined parts, which are concatenated
        // with no separator.
        assertTrue(logs.get(0).msg, logs.get(0).msg.endsWith("callShapesLogTheirText() recordFileId is: 42"));
        assertTrue(logs.get(1).msg.endsWith("one part"));
        assertEquals(Log.ERROR, logs.get(2).type);
        // Extra arguments are applied as format arguments: "x=%d, y=%d." with 3 and 4 gives "x=3,
        // y=4.".
        assertTrue(logs.get(2).msg.endsWith("x=3, y=4."));
        assertTrue(logs.get(3).msg.endsWith("file exist: /a"));
        assertTrue(logs.get(4).msg.endsWith("--web-->fun: open"));
        // getCallerInfo names the file that called it, here this test.
        assertTrue(LogUtils.getCallerInfo().contains("LogUtilsTest.java"));
    }
}
