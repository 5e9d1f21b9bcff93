/*
 * Implements FileAccess over the FileConnection API and opens a connection on each call. Failures
 * are reported as null or -1 rather than thrown. Writes are handed to a FileWriteTask that runs on
 * a new thread.
 */
package app.ui;

import java.io.InputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

public class FileConnectionAccess extends FileAccess {
    FileConnectionAccess() {}
    public final Enumeration listFiles(boolean roots,
            String path) {
        Enumeration enumeration = null;
        FileConnection fileConnection = null;
        try {
            // True lists file system roots and ignores path; false lists the entries under
            // path. Null is returned on error.
            if (roots) {
                enumeration = FileSystemRegistry.listRoots();
            } else {
                fileConnection = (FileConnection) Connector.open(new StringBuffer("file://localhost/").append(path).toString());
                enumeration = fileConnection.list();
            }
        } catch (Exception exception) {
        } finally {
            try {
                if (fileConnection != null) {
                    fileConnection.close();
                }
            } catch (Exception exception) {
            }
        }
        return enumeration;
    }
    /**
     * Opens the file read-only and returns its size cast to int, or -1 if opening or querying
     * fails.
     */
    public final int getFileSize(String url) {
        try {
            FileConnection fileConnection = (FileConnection) Connector.open(url, Connector.READ);
            int size = (int) fileConnection.fileSize();
            fileConnection.close();
            return size;
        } catch (Exception exception) {
            return -1;
        }
    }
    /**
     * Returns at once, so the caller gets no result or error, and a read that follows may not yet
     * see the data.
     */
    public final void writeFile(String url, byte[] data) {
        (new Thread(new FileWriteTask(this, url, data))).start();
    }
    /**
     * Sizes the buffer from fileSize and fills it with one read call; any exception yields null.
     */
    public final byte[] readFile(String url) {
        byte[] output = null;
        try {
            FileConnection fileConnection = (FileConnection) Connector.open(url, Connector.READ);
            InputStream inputStream = fileConnection.openInputStream();
            output = new byte[(int) fileConnection.fileSize()];
            inputStream.read(output);
            inputStream.close();
            fileConnection.close();
        } catch (Exception exception) {
            output = null;
        }
        return output;
    }
}
