/*
 * Creates a file access object: it first checks that the FileConnection API class can be loaded,
 * then instantiates a class that is looked up by name. Any failure becomes ClassNotFoundException.
 */
package app.ui;

import app.cleanup.ClassInit;
import java.util.Enumeration;

public abstract class FileAccess {
    public abstract void writeFile(String url, byte[] data);
    public abstract int getFileSize(String url);
    public abstract Enumeration listFiles(boolean roots, String path);
    public abstract byte[] readFile(String url);

    public static FileAccess create() throws ClassNotFoundException {
        try {
            ClassInit.lookup("javax.microedition.io.file.FileConnection", -55, 0);
            return (FileAccess) ClassInit.lookup("cj", -55, 0).newInstance();
        } catch (Exception e) {
            throw new ClassNotFoundException("NAL");
        }
    }
}
