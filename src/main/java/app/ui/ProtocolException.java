/*
 * A checked exception with no fields, message or extra behavior.
 */
package app.ui;

public final class ProtocolException
        extends Exception {
}
