/*
 * Pins down the null handling of StringUtils that its callers rely on.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The string rules callers lean on: null counts as empty, and null never breaks a comparison or a join. */
public class StringUtilsTest {

    @Test
    public void emptinessAndBlankness() {
        assertTrue(StringUtils.isEmpty(null));
        assertTrue(StringUtils.isEmpty(""));
        // isEmpty looks only at length, so a space is not empty; isBlank also treats
        // whitespace-only text and null as blank.
        assertFalse(StringUtils.isEmpty(" "));
        assertTrue(StringUtils.isBlank(" \t"));
        assertTrue(StringUtils.isBlank(null));
        assertFalse(StringUtils.isBlank(" a "));
        assertEquals(0, StringUtils.length(null));
    }

    @Test
    public void comparisonsAreNullSafe() {
        assertTrue(StringUtils.isEqual(null, null));
        // Null equals only null, never the empty string.
        assertFalse(StringUtils.isEqual(null, ""));
        assertFalse(StringUtils.isEqual("a", null));
        assertTrue(StringUtils.isEqual("a", "a"));
        // Null sorts before any string and two nulls compare equal. Comparison is by characters,
        // so "yyyy-MM-dd" dates order by time.
        assertTrue(StringUtils.compare(null, "a") < 0);
        assertTrue(StringUtils.compare("b", null) > 0);
        assertTrue(StringUtils.compare("2024-01-02", "2024-01-10") < 0);
        assertEquals(0, StringUtils.compare(null, null));
    }

    @Test
    public void joiningSkipsNullsAndNormalizeNeverGivesNull() {
        assertEquals("http://10.0.0.1:10000", StringUtils.concat("http://", "10.0.0.1", ":", "10000"));
        // join and concat skip null parts and give "" for a null array instead of failing.
        assertEquals("ab", StringUtils.join("a", null, "b"));
        assertEquals("", StringUtils.concat((String[]) null));
        assertEquals("", StringUtils.normalize(null));
        // normalize trims the text and turns null into "".
        assertEquals("x", StringUtils.normalize(" x "));
        assertEquals("", StringUtils.nullToEmpty(null));
        // getFileName keeps what follows the last slash; null gives "".
        assertEquals("b.jpg", StringUtils.getFileName("/file/a/b.jpg"));
        assertEquals("", StringUtils.getFileName(null));
    }
}
