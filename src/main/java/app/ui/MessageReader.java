/*
 * Runs the receive loop. While the connection holds, it reads a length, a channel and a type, each
 * a big-endian int, and then length − 8 body bytes. It wraps these in a Message and delivers it to
 * the handler registered for that channel. A failed read, a length below 8 or any exception ends
 * the loop. It then reports the disconnect to the last handler and resets the connection, unless
 * the socket is already gone.
 */
package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class MessageReader implements Runnable {
    MessageReader() {
    }

    public final void run() {
        try {
            while (ConnectionManager.isConnected()) {
                Message message;

                InputStream inputStream = ConnectionManager.getInput();
                int headerLength = ConnectionManager.getHeaderLength();
                // This buffer is reused for the length, the channel and the type in turn, and
                // readInt looks only at its first four bytes.
                byte[] headerBuffer = new byte[headerLength];

                int bytesRead = 0;
                // A read may return fewer bytes than asked for, so it is repeated until the buffer
                // is full.
                while (bytesRead >= 0 && bytesRead < headerLength) {
                    bytesRead += inputStream.read(headerBuffer, bytesRead, headerLength - bytesRead);
                }
                if (bytesRead == -1) {
                    message = null;
                } else {
                    // The length counts the channel, the type and the body, as Message.toFrame
                    // writes it (body length + 8).
                    int totalLength = readInt(headerBuffer);

                    bytesRead = 0;
                    while (bytesRead >= 0 && bytesRead < 4) {
                        bytesRead += inputStream.read(headerBuffer, bytesRead, headerLength - bytesRead);
                    }
                    if (bytesRead == -1) {
                        message = null;
                    } else {
                        int channel = readInt(headerBuffer);

                        bytesRead = 0;
                        while (bytesRead >= 0 && bytesRead < 4) {
                            bytesRead += inputStream.read(headerBuffer, bytesRead, headerLength - bytesRead);
                        }
                        if (bytesRead == -1) {
                            message = null;
                        } else {
                            int type = readInt(headerBuffer);

                            int payloadLength = totalLength - 8;
                            byte[] payload = null;

                            // A length below 8 cannot hold a channel and a type, so it is treated
                            // like end of stream. For example, a length of 20 gives a 12-byte
                            // body.
                            if (totalLength < 8) {
                                bytesRead = -1;
                            } else {
                                // Reads at most 1024 bytes at a time, so a 3000-byte body arrives
                                // in reads of up to 1024 bytes. A zero-length body skips the loop
                                // and yields an empty payload, not null.
                                int chunkSize = Math.min(payloadLength, 1024);
                                ByteArrayOutputStream collected = new ByteArrayOutputStream(chunkSize);
                                byte[] chunk = new byte[chunkSize];

                                bytesRead = 0;
                                while (bytesRead >= 0 && bytesRead < payloadLength) {
                                    // Each read asks for no more than what is left of the body, so
                                    // the next frame's bytes are never taken here.
                                    int read = inputStream.read(chunk, 0, Math.min(chunkSize, payloadLength - bytesRead));
                                    if (read < 0) {
                                        // End of stream
                                        bytesRead = -1;
                                    } else if (read > 0) {
                                        collected.write(chunk, 0, read);
                                        bytesRead += read;
                                    }
                                }
                                if (bytesRead != -1) {
                                    payload = collected.toByteArray();
                                }
                            }
                            if (bytesRead == -1) {
                                message = null;
                            } else {
                                // Adds headerLength plus the body length (totalLength − 8) to the
                                // running received count.
                                ConnectionManager.setBytesReceived(ConnectionManager.getBytesReceived() + headerLength + totalLength - 8);

                                message = new Message(channel, type, payload);
                            }
                        }
                    }
                }

                if (message == null) {
                    break;
                }

                // Channels are boxed as Integer keys into the handler table, and a frame on a
                // channel with no handler is dropped.
                Integer key = new Integer(message.getChannel());
                MessageHandler handler = (MessageHandler) ConnectionManager.getHandlerTable().get(key);
                // The handler is stored even when it is null, so the cleanup below speaks to
                // whichever handler matched the last frame.
                ConnectionManager.setHandler(handler);
                if (handler != null) {
                    ConnectionManager.getHandler().deliver(message);
                }
            }
        } catch (Exception exception) {
        }

        try {
            // onDisconnected runs only while the manager still reports connected and a last
            // handler exists.
            if (ConnectionManager.getConnected() && ConnectionManager.getHandler() != null) {
                ConnectionManager.getHandler().onDisconnected();
            }

            // With no socket left, there is nothing to reset.
            if (ConnectionManager.getSocket() == null) {
                return;
            }

            ConnectionManager.reset();
        } catch (Exception exception) {
        }
    }

    /**
     * Builds a big-endian int from the first four bytes, so 00 00 01 02 gives 258. The & 0xFF
     * stops a byte such as 0xFF from sign-extending to −1.
     */
    private static int readInt(byte[] data) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value = (value << 8) | (data[i] & 0xFF);
        }
        return value;
    }
}
