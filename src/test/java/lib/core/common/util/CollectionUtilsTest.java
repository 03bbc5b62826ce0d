/*
 * CollectionUtils is expected to be lenient: a null collection counts as empty with size zero, bad
 * number text returns the caller's default, a zero total gives zero progress, and reflective
 * construction returns null instead of throwing.
 */
package lib.core.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** The collection rules callers lean on: null is an empty collection, bad numbers fall back. */
public class CollectionUtilsTest {

    @Test
    public void nullIsEmptyWithSizeZero() {
        assertTrue(CollectionUtils.isEmpty(null));
        assertTrue(CollectionUtils.isEmpty(new ArrayList<String>()));
        assertFalse(CollectionUtils.isEmpty(Arrays.asList("a")));
        assertEquals(0, CollectionUtils.size(null));
        assertEquals(2, CollectionUtils.size(Arrays.asList("a", "b")));
    }

    @Test
    public void numbersFallBackToTheDefault() {
        // The result is 8, so a leading zero is read as decimal.
        assertEquals(8, CollectionUtils.parseIntOrDefault("08", 0));
        assertEquals(-1, CollectionUtils.parseIntOrDefault(null, -1));
        // A trailing non-digit fails the whole string; the prefix 1 is not kept.
        assertEquals(0, CollectionUtils.parseIntOrDefault("1a", 0));
        // 512 of 1024 gives 50.0, so progress is a percentage and not a fraction.
        assertEquals(50.0, CollectionUtils.calculateProgress(512, 1024), 0.0001);
        // A zero total returns 0.0 instead of dividing by zero.
        assertEquals(0.0, CollectionUtils.calculateProgress(5, 0), 0.0);
    }

    @Test
    public void instancesOrNull() {
        assertEquals(new ArrayList<String>(), CollectionUtils.newInstance(ArrayList.class));
        // Runnable is an interface and can't be instantiated.
        assertNull(CollectionUtils.newInstance(Runnable.class));
        // ArrayList is not a CharSequence, so the type check yields null.
        assertNull(CollectionUtils.createInstance("java.util.ArrayList", CharSequence.class));
        assertNull(CollectionUtils.createInstance("no.such.Type", Object.class));
    }
}
