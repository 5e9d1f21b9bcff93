package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.network.hf;
import app.network.hj;
import app.ui.dh;

import org.junit.Test;

/** MIDlet A's palette dh and MIDlet B's ports hf and hj. */
public class PaletteAndPortsTest {
    @Test
    public void eachColourReadsItsOwnTable() {
        int[] lightYellow = {16777183, 16776668, 16776668, 16776668};
        int[] amber = {13033204, 14548973, 16768495, 15395825};
        for (int i = 0; i < 4; i++) {
            dh.setSelectedIndex(i);
            assertEquals(lightYellow[i], dh.lightYellowAt());
            assertEquals(16777215, dh.whiteAltAt());
            assertEquals(amber[i], dh.amberAt());
            assertEquals(0, dh.charcoalAt());
        }
        dh.cleanup();
        assertEquals(0, dh.getSelectedIndex());
        assertEquals(16777183, dh.lightYellowAt());
    }

    @Test
    public void portRangeIsThousandUpToTwentySixHundred() {
        hf.cleanup();
        assertEquals(1, hf.readPort());
        assertFalse(hf.isInPortRange());
        int[] inside = {1000, 2599};
        int[] outside = {999, 2600};
        for (int i = 0; i < 2; i++) {
            hf.writePort(inside[i]);
            assertTrue(hf.isInPortRange());
            hf.writePort(outside[i]);
            assertFalse(hf.isInPortRange());
        }
        hj.writePort(5000);
        assertEquals(5000, hj.readPort());
        hj.cleanup();
        assertEquals(0, hj.readPort());
    }
}
