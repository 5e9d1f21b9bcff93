/*
 * Stand-in for javax.wireless.messaging.TextMessage (JSR 120), which no registry serves: a message
 * whose payload is text. Only what the MIDlets call.
 */
package javax.wireless.messaging;

/**
 * No getPayloadText here, unlike JSR 120.
 */
public interface TextMessage extends Message {
    void setPayloadText(String data);
}
