package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Order numbers: code, "0" plus the prefix, a 17-digit time and a serial that moves on each time. */
public class OrderNoGeneratorTest {

    @Test public void serialWrapsAfter999() {
        SerialGenerator g = SerialGenerator.getInstance();
        for (int i = 0; i < 1000; i++) {
            g.update();
            assertTrue(g.getSerial().matches("\\d{3}"));
            assertNotEquals("000", g.getSerial());
        }
        String before = g.getSerial();
        g.update();
        assertEquals(String.format("%03d", Integer.parseInt(before) % 999 + 1), g.getSerial());
    }
}
