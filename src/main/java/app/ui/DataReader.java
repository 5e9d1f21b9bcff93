package app.ui;

import java.io.IOException;

/**
 * Static readers of a frame's body fields, in the server's forms: strings as writeUTF writes
 * them, byte blocks as an int length and that many bytes.
 */
public final class DataReader {
    private DataReader() {
    }

    public static int readInt(Message in) throws IOException {
        return in.getStream().readInt();
    }

    public static long readLong(Message in) throws IOException {
        return in.getStream().readLong();
    }

    public static short readShort(Message in) throws IOException {
        return in.getStream().readShort();
    }

    public static boolean readBoolean(Message in) throws IOException {
        return in.getStream().readBoolean();
    }

    /**
     * The writeUTF form is a two-byte length followed by that many bytes of modified UTF-8.
     */
    public static String readString(Message in) throws IOException {
        return in.getStream().readUTF();
    }

    /**
     * The int length comes first. readFully then waits for exactly that many bytes, or throws
     * EOFException if the stream ends first.
     */
    public static byte[] readBytes(Message in) throws IOException {
        byte[] data = new byte[in.getStream().readInt()];
        in.getStream().readFully(data);
        return data;
    }

    /**
     * The same wire form as readBytes.
     */
    public static byte[] readBlock(Message in) throws IOException {
        return readBytes(in);
    }
}
