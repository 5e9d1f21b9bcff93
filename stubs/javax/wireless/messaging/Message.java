/*
 * Stand-in for javax.wireless.messaging.Message (Wireless Messaging API, JSR 120), which no registry
 * serves: a message that a MessageConnection makes and sends. Only what the MIDlets call.
 */
package javax.wireless.messaging;

/**
 * Declares none of JSR 120's Message methods, such as getAddress.
 */
public interface Message {
}
