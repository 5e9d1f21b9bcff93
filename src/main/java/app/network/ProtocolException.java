/*
 * A checked exception type that adds no fields, message or constructors of its own.
 */
package app.network;

public final class ProtocolException extends Exception
{
}
