/*
 * Tests MIDlet A's FileAccess against the emulator's file system, rooted at target/phone-fs with
 * the single root folder c/. Setup deletes any note.txt left from an earlier run and registers the
 * file-system implementation with fsRoot on the emulator's Common instance, reached by reflection
 * because the field is private. Only then does it call FileAccess.create. One test writes, lists,
 * sizes and reads back a file, and the other checks that a missing file and a missing folder both
 * give null.
 */
package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Common;

import app.Phone;

/**
 * MIDlet A's files (FileAccess, FileConnectionAccess) on the phone's file API, registered as --impl registers it,
 * with its root folder in target/phone-fs (root "c/").
 */
public class FileConnectionAccessTest {
    static FileAccess files;

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
        File root = new File("target/phone-fs");
        new File(root, "c").mkdirs();
        // Removing an earlier note.txt means the listing and size checks see only what this run
        // writes.
        new File(root, "c/note.txt").delete();
        Map params = new HashMap();
        params.put("fsRoot", root.getAbsolutePath() + "/");
        // The Common instance is a private static field, so it is made accessible and read with a
        // null receiver.
        Field common = Common.class.getDeclaredField("instance");
        common.setAccessible(true);
        ((Common) common.get(null)).registerImplementation("org.microemu.cldc.file.FileSystem", params, true);
        files = FileAccess.create();
    }

    @Test
    public void aWrittenFileIsListedAndReadBackWithItsSize() throws Exception {
        byte[] data = "twelve bytes".getBytes("UTF-8");
        assertTrue(Collections.list(files.listFiles(true, null)).contains("c/"));
        files.writeFile("file:///c/note.txt", data);
        // The written size may not show at once, so it is polled up to 50 times, 100 ms apart,
        // about five seconds in all.
        for (int i = 0; i < 50 && files.getFileSize("file:///c/note.txt") != data.length; i++) {
            Thread.sleep(100);
        }
        List names = Collections.list(files.listFiles(false, "c/"));
        assertTrue(names.toString(), names.contains("note.txt"));
        // "twelve bytes" encodes to 12 UTF-8 bytes.
        assertEquals(12, files.getFileSize("file:///c/note.txt"));
        assertArrayEquals(data, files.readFile("file:///c/note.txt"));
    }

    @Test
    public void aMissingFileReadsAsNullAndAMissingFolderListsAsNull() throws Exception {
        assertNull(files.readFile("file:///c/missing.txt"));
        assertNull(files.listFiles(false, "c/missing/"));
    }
}
