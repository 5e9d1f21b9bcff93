/*
 * Checks that each colour accessor returns the entry for the selected index, and that cleanup puts
 * the index back to 0. It also checks the bounds PortRange accepts and that DefaultPort stores a
 * port.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.network.DefaultPort;
import app.network.PortRange;
import app.ui.Palette;

import org.junit.Test;

/** MIDlet A's Palette and MIDlet B's ports, PortRange and DefaultPort. */
public class PaletteAndPortsTest {
    @Test
    public void eachColourReadsItsOwnTable() {
        // The expected value at index i is what each accessor must return once index i is
        // selected. whiteAlt and charcoal are expected to be the same at all four indices.
        int[] lightYellow = {16777183, 16776668, 16776668, 16776668};
        int[] amber = {13033204, 14548973, 16768495, 15395825};
        for (int i = 0; i < 4; i++) {
            Palette.setSelectedIndex(i);
            assertEquals(lightYellow[i], Palette.lightYellowAt());
            assertEquals(16777215, Palette.whiteAltAt());
            assertEquals(amber[i], Palette.amberAt());
            assertEquals(0, Palette.charcoalAt());
        }
        Palette.cleanup();
        assertEquals(0, Palette.getSelectedIndex());
        assertEquals(16777183, Palette.lightYellowAt());
    }

    @Test
    public void portRangeIsThousandUpToTwentySixHundred() {
        // After cleanup the stored port reads 1, which lies outside the range.
        PortRange.cleanup();
        assertEquals(1, PortRange.readPort());
        assertFalse(PortRange.isInPortRange());
        // 1000 and 2599 are accepted while 999 and 2600 are not, so the lower bound is inclusive
        // and the upper bound exclusive.
        int[] inside = {1000, 2599};
        int[] outside = {999, 2600};
        for (int i = 0; i < 2; i++) {
            PortRange.writePort(inside[i]);
            assertTrue(PortRange.isInPortRange());
            PortRange.writePort(outside[i]);
            assertFalse(PortRange.isInPortRange());
        }
        DefaultPort.writePort(5000);
        assertEquals(5000, DefaultPort.readPort());
        // cleanup clears the stored default port back to 0.
        DefaultPort.cleanup();
        assertEquals(0, DefaultPort.readPort());
    }
}
