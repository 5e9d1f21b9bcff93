package app.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * One frame: its channel, its type and its body. A received frame is read from its body through
 * getStream; an outgoing one is written through getOutput and sent by the writer thread.
 */
public final class Message {
    private final int type;
    private final int channel;
    private final DataInputStream stream;
    private final ByteArrayOutputStream body;
    private final DataOutputStream output;

    /** An outgoing frame of this type on this channel, with an empty body. */
    public Message(int type, int channel) {
        this.type = type;
        this.channel = channel;
        // An outgoing frame has no input stream and a received one no output, so getStream or
        // getOutput returns null on the other kind.
        this.stream = null;
        this.body = new ByteArrayOutputStream();
        this.output = new DataOutputStream(body);
    }

    /** A received frame, in wire order: channel, type, body. */
    Message(int channel, int type, byte[] payload) {
        this.type = type;
        this.channel = channel;
        this.stream = new DataInputStream(new ByteArrayInputStream(payload));
        this.body = null;
        this.output = null;
    }

    public final int getType() {
        return type;
    }

    public final int getChannel() {
        return channel;
    }

    public final DataInputStream getStream() {
        return stream;
    }

    public final DataOutputStream getOutput() {
        return output;
    }

    /** The whole frame: int length (= body + 8), int channel, int type, body. */
    final byte[] toFrame() throws java.io.IOException {
        byte[] data = body.toByteArray();
        ByteArrayOutputStream frame = new ByteArrayOutputStream(data.length + 12);
        DataOutputStream out = new DataOutputStream(frame);
        // Counts channel, type and body, but not its own four bytes.
        out.writeInt(data.length + 8);
        out.writeInt(channel);
        out.writeInt(type);
        out.write(data);
        return frame.toByteArray();
    }
}
