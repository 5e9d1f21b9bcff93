/*
 * Stand-in for the chat server, which can't be had. It has no chat or game logic of its own: it
 * listens on 127.0.0.1 only, prints every frame a client sends, and sends the frames it is given,
 * one a line, from a script file (to each client as it connects) and from standard input (to every
 * connected client).
 *
 * Frame: int length (= body bytes + 8), int channel, int type, body; ints are big-endian.
 * Line:  CHANNEL TYPE FIELD...   with FIELD one of
 *        int:N  long:N  short:N  bool:true|false  byte:N  str:TEXT  str:"TEXT WITH SPACES"  bytes:HEX
 * Blank lines and lines starting with # are skipped.
 *
 * Run: java stubs/FrameServer.java PORT [SCRIPT]
 */

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class FrameServer {
    private static final Vector<Socket> clients = new Vector<Socket>();

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: java stubs/FrameServer.java PORT [SCRIPT]");
            System.exit(2);
        }
        final List<byte[]> script = new ArrayList<byte[]>();
        if (args.length > 1) {
            BufferedReader in = new BufferedReader(new FileReader(args[1]));
            for (String line; (line = in.readLine()) != null; ) {
                byte[] frame = parse(line);
                if (frame != null) {
                    script.add(frame);
                }
            }
            in.close();
        }
        final ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50,
                InetAddress.getByName("127.0.0.1"));
        System.out.println("listening on 127.0.0.1:" + server.getLocalPort());
        Thread acceptor = new Thread() {
            public void run() {
                try {
                    while (true) {
                        Socket client = server.accept();
                        synchronized (clients) {
                            for (byte[] frame : script) {
                                send(client, frame);
                            }
                            clients.addElement(client);
                        }
                        System.out.println("connected " + client.getRemoteSocketAddress());
                        new Thread(new Receiver(client)).start();
                    }
                } catch (IOException e) {
                    System.out.println("stopped: " + e);
                }
            }
        };
        acceptor.start();
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = console.readLine()) != null; ) {
            try {
                byte[] frame = parse(line);
                if (frame == null) {
                    continue;
                }
                synchronized (clients) {
                    if (clients.isEmpty()) {
                        System.out.println("no client connected");
                    }
                    for (Socket client : new ArrayList<Socket>(clients)) {
                        send(client, frame);
                    }
                }
            } catch (RuntimeException e) {
                System.out.println("bad line: " + e.getMessage());
            }
        }
    }

    /** Prints each frame one client sends, until it closes. */
    static class Receiver implements Runnable {
        private final Socket client;

        Receiver(Socket client) {
            this.client = client;
        }

        public void run() {
            try {
                DataInputStream in = new DataInputStream(client.getInputStream());
                while (true) {
                    int length = in.readInt();
                    int channel = in.readInt();
                    int type = in.readInt();
                    byte[] body = new byte[Math.max(0, length - 8)];
                    in.readFully(body);
                    System.out.println("<- channel " + channel + " type " + type + " body "
                            + body.length + " bytes: " + dump(body));
                }
            } catch (EOFException e) {
                System.out.println("closed " + client.getRemoteSocketAddress());
            } catch (IOException e) {
                System.out.println("closed " + client.getRemoteSocketAddress() + ": " + e.getMessage());
            }
            clients.removeElement(client);
        }
    }

    static void send(Socket client, byte[] frame) {
        try {
            OutputStream out = client.getOutputStream();
            out.write(frame);
            out.flush();
            DataInputStream head = new DataInputStream(new ByteArrayInputStream(frame));
            head.readInt();
            System.out.println("-> channel " + head.readInt() + " type " + head.readInt()
                    + " body " + (frame.length - 12) + " bytes to " + client.getRemoteSocketAddress());
        } catch (IOException e) {
            clients.removeElement(client);
            System.out.println("send failed: " + e.getMessage());
        }
    }

    /** One line to one frame; null for a blank line or a comment. */
    static byte[] parse(String line) {
        List<String> words = split(line.trim());
        if (words.isEmpty() || words.get(0).startsWith("#")) {
            return null;
        }
        if (words.size() < 2) {
            throw new IllegalArgumentException("CHANNEL TYPE expected: " + line);
        }
        try {
            ByteArrayOutputStream bodyBytes = new ByteArrayOutputStream();
            DataOutputStream body = new DataOutputStream(bodyBytes);
            for (String word : words.subList(2, words.size())) {
                int colon = word.indexOf(':');
                String kind = colon < 0 ? "" : word.substring(0, colon);
                String value = word.substring(colon + 1);
                if (kind.equals("int")) {
                    body.writeInt(Integer.parseInt(value));
                } else if (kind.equals("long")) {
                    body.writeLong(Long.parseLong(value));
                } else if (kind.equals("short")) {
                    body.writeShort(Short.parseShort(value));
                } else if (kind.equals("bool")) {
                    body.writeBoolean(Boolean.parseBoolean(value));
                } else if (kind.equals("byte")) {
                    body.writeByte(Integer.parseInt(value));
                } else if (kind.equals("str")) {
                    body.writeUTF(value);
                } else if (kind.equals("bytes")) {
                    body.writeInt(value.length() / 2);
                    for (int i = 0; i + 1 < value.length(); i += 2) {
                        body.writeByte(Integer.parseInt(value.substring(i, i + 2), 16));
                    }
                } else {
                    throw new IllegalArgumentException("unknown field " + word);
                }
            }
            ByteArrayOutputStream frameBytes = new ByteArrayOutputStream();
            DataOutputStream frame = new DataOutputStream(frameBytes);
            frame.writeInt(bodyBytes.size() + 8);
            frame.writeInt(Integer.parseInt(words.get(0)));
            frame.writeInt(Integer.parseInt(words.get(1)));
            bodyBytes.writeTo(frame);
            return frameBytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /** Splits at spaces; a field's value in double quotes may hold spaces. */
    static List<String> split(String line) {
        List<String> words = new ArrayList<String>();
        StringBuilder word = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (c == ' ' && !quoted) {
                if (word.length() > 0) {
                    words.add(word.toString());
                    word.setLength(0);
                }
            } else {
                word.append(c);
            }
        }
        if (word.length() > 0) {
            words.add(word.toString());
        }
        return words;
    }

    /** Hex bytes, then the printable characters. */
    static String dump(byte[] body) {
        StringBuilder hex = new StringBuilder();
        StringBuilder text = new StringBuilder();
        for (byte b : body) {
            hex.append(String.format("%02x ", b & 0xff));
            text.append(b >= 32 && b < 127 ? (char) b : '.');
        }
        return hex + "| " + text;
    }
}
