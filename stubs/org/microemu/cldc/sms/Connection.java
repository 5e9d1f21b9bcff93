/*
 * Stand-in for the phone's SMS device, which this phone (MicroEmulator) does not have. MicroEmulator
 * opens "sms://NUMBER" through this class (org.microemu.cldc.PROTOCOL.Connection). Nothing leaves
 * the machine: each text message sent is printed to the console as "SMS to NUMBER: TEXT" and the
 * same line is appended to target/sms.txt (under the folder the phone was started in).
 * NUMBER is digits with an optional leading +; any other address, empty included, is refused.
 */
package org.microemu.cldc.sms;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection {
    public static final String OUT = "target/sms.txt";

    private String address;
    private boolean closed;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts)
            throws IOException {
        String number = name.substring("sms://".length());
        if (!number.matches("\\+?[0-9]+")) {
            throw new IllegalArgumentException("Invalid SMS address: " + name);
        }
        Connection connection = new Connection();
        connection.address = number;
        return connection;
    }

    public Message newMessage(String type) {
        if (!TEXT_MESSAGE.equals(type)) {
            throw new IllegalArgumentException("Message type not supported: " + type);
        }
        // Unlike JSR 120, the new message carries no address; send always uses the connection's
        // number.
        return new Text();
    }

    public synchronized void send(Message msg) throws IOException {
        if (closed) {
            throw new IOException("Connection closed");
        }
        String line = "SMS to " + address + ": " + ((Text) msg).text;
        System.out.println(line);
        File out = new File(OUT);
        out.getAbsoluteFile().getParentFile().mkdirs();
        OutputStream file = new FileOutputStream(out, true);
        try {
            file.write((line + "\n").getBytes("UTF-8"));
        } finally {
            file.close();
        }
    }

    public void close() {
        closed = true;
    }

    static class Text implements TextMessage {
        String text;

        public void setPayloadText(String data) {
            text = data;
        }
    }
}
