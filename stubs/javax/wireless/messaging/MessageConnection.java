/*
 * Stand-in for javax.wireless.messaging.MessageConnection (JSR 120), which no registry serves: what
 * Connector.open("sms://NUMBER") returns. Only what the MIDlets call; the phone's side is
 * org.microemu.cldc.sms.Connection.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * Lacks receive, BINARY_MESSAGE and other JSR 120 members.
 */
public interface MessageConnection extends Connection {
    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message msg) throws IOException;
}
