package app.ui;

import java.io.InputStream;
import java.util.Enumeration;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

/**
 * File API implementation. I/O failures are not thrown: callers get null or -1.
 */
public class FileConnectionAccess extends FileAccess {
    FileConnectionAccess() {}
    public final Enumeration listFiles(boolean bool,
            String s) {
        Enumeration enumeration = null;
        FileConnection fileconnection = null;
        try {
            // True lists file system roots and ignores s; false lists the entries under the path
            // s. Null is returned on error.
            if (bool) {
                enumeration = FileSystemRegistry.listRoots();
            } else {
                // Unlike the other methods, this one takes a bare path and adds the file URL
                // prefix itself; the others expect a full URL.
                fileconnection = (FileConnection) Connector.open(new StringBuffer("file://localhost/").append(s).toString());
                enumeration = fileconnection.list();
            }
        } catch (Exception exception) {
        } finally {
            try {
                if (fileconnection != null) {
                    ((Connection) fileconnection).close();
                }
            } catch (Exception exception) {
            }
        }
        return enumeration;
    }
    public final int getFileSize(String s) {
        try {
            FileConnection fileconnection = (FileConnection) Connector.open(s, Connector.READ);
            // Sizes over 2 GB are truncated by the int cast; -1 means any error, including a
            // missing file.
            int i = (int) fileconnection.fileSize();
            ((Connection) fileconnection).close();
            return i;
        } catch (Exception exception) {
            return -1;
        }
    }
    /**
     * The write runs on its own thread and returns at once, so callers get no result or error from
     * it.
     */
    public final void writeFile(String s, byte[] bs) {
        (new Thread(new FileWriteTask(this, s, bs))).start();
    }
    public final byte[] readFile(String s) {
        byte[] output = null;
        try {
            FileConnection fileconnection = (FileConnection) Connector.open(s, Connector.READ);
            InputStream inputstream = fileconnection.openInputStream();
            // The buffer is sized to the whole file. A single read may fill less than that, and
            // the streams are not closed if an exception is thrown.
            output = new byte[(int) fileconnection.fileSize()];
            inputstream.read(output);
            inputstream.close();
            ((Connection) fileconnection).close();
        } catch (Exception exception) {
            output = null;
        }
        return output;
    }
}
