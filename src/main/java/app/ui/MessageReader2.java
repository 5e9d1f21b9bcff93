package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class MessageReader2 implements Runnable {
    MessageReader2() {
    }

    public final void run() {
        try {
            while (lr.isConnected()) {
                MessageReader2 reader = this;
                MessageReader packet;

                InputStream inputStream = lr.getInput();
                int headerLength = lr.getHeaderLength();
                byte[] headerBuffer = new byte[headerLength];

                int bytesRead = 0;
                while (bytesRead >= 0 && bytesRead < headerLength) {
                    bytesRead += inputStream.read(headerBuffer, bytesRead, headerLength - bytesRead);
                }
                if (bytesRead == -1) {
                    packet = null;
                } else {
                    int totalLength = readInt(headerBuffer);

                    bytesRead = 0;
                    while (bytesRead >= 0 && bytesRead < 4) {
                        bytesRead += inputStream.read(headerBuffer, bytesRead, headerLength - bytesRead);
                    }
                    if (bytesRead == -1) {
                        packet = null;
                    } else {
                        int opcode = readInt(headerBuffer);

                        bytesRead = 0;
                        while (bytesRead >= 0 && bytesRead < 4) {
                            bytesRead += inputStream.read(headerBuffer, bytesRead, headerLength - bytesRead);
                        }
                        if (bytesRead == -1) {
                            packet = null;
                        } else {
                            int sequence = readInt(headerBuffer);

                            int payloadLength = totalLength - 8;
                            byte[] payload = null;

                            if (totalLength < 8) {
                                bytesRead = -1;
                            } else {
                                int chunkSize = Math.min(payloadLength, 1024);
                                ByteArrayOutputStream collected = new ByteArrayOutputStream(chunkSize);
                                byte[] chunk = new byte[chunkSize];

                                bytesRead = 0;
                                while (bytesRead >= 0 && bytesRead < payloadLength) {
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
                                packet = null;
                            } else {
                                lr.setBytesReceived(lr.getBytesReceived() + headerLength + totalLength - 8);

                                packet = new MessageReader(opcode, sequence, payload);
                                MessageReader message = packet;
                            }
                        }
                    }
                }

                MessageReader message = packet;
                if (packet == null) {
                    break;
                }

                Integer key = new Integer(message.getChannel());
                MessageHandler handler = (MessageHandler) lr.getHandlerTable().get(key);
                lr.setHandler(handler);
                if (handler != null) {
                    lr.getHandler().deliver(message);
                }
            }
        } catch (Exception exception) {
        }

        try {
            if (lr.getConnected() && lr.getHandler() != null) {
                lr.getHandler().onDisconnected();
            }

            if (lr.getSocket() == null) {
                return;
            }

            lr.reset();
        } catch (Exception exception) {
        }
    }

    private static int readInt(byte[] data) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value = (value << 8) | (data[i] & 0xFF);
        }
        return value;
    }
}
