/*
 * Checks that ClassInit.lookup resolves the given names to the expected classes, including a
 * platform class, and that it throws for a name it does not know.
 */
package app;

import static org.junit.Assert.assertSame;

import app.cleanup.ClassInit;

import org.junit.Test;

public class ClassInitTest {
    @Test
    public void runtimeNamesResolveToThisProgramsClasses() throws Exception {
        assertSame(app.ui.Palette.class, ClassInit.lookup("bspt.a.dh", -55, 0));
        assertSame(app.ui.SmileyText.class, ClassInit.lookup("bspt.a.dt", -55, 0));
        // The same last segment under a different package name, looked up with 1, resolves to
        // MIDlet B's class of the same simple name.
        assertSame(app.network.SmileyText.class, ClassInit.lookup("bspt.b.dt", -55, 1));
        assertSame(javax.microedition.io.file.FileConnection.class,
                ClassInit.lookup("javax.microedition.io.file.FileConnection", -55, 0));
    }

    @Test(expected = ClassNotFoundException.class)
    public void aMissingClassIsNotFound() throws Exception {
        ClassInit.lookup("bspt.a.nothing", -55, 0);
    }
}
