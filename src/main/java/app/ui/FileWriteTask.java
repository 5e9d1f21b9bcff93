/*
 * Runs as a Runnable that opens a file URL for reading and writing, writes the whole byte array in
 * one call, then closes the stream and the connection, in that order.
 */
package app.ui;

import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * Writes one file through the file API, creating it when missing; a failure is printed only.
 */
final class FileWriteTask implements Runnable {
    private final String url;
    private final byte[] data;

    FileWriteTask(FileConnectionAccess files, String url, byte[] data) {
        this.url = url;
        this.data = data;
    }

    public final void run() {
        try {
            // Any exception from open, create, write or close lands in the catch below, so the
            // task ends with only a printed trace.
            FileConnection file = (FileConnection) Connector.open(url, Connector.READ_WRITE);
            if (!file.exists()) {
                file.create();
            }
            OutputStream out = file.openOutputStream();
            out.write(data);
            out.close();
            file.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
