package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/** The server stand-in, started as the README starts it, against a plain socket client. */
public class FrameServerTest {
    @Test(timeout = 60000)
    public void typedFramesReachTheClientAndClientFramesArePrinted() throws Exception {
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process server = new ProcessBuilder(java, "stubs/FrameServer.java", "" + port)
                .redirectErrorStream(true).start();
        try {
            BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), "UTF-8"));
            waitFor(out, "listening");
            Socket client = new Socket("127.0.0.1", port);
            waitFor(out, "connected");
            OutputStream in = server.getOutputStream();
            in.write("36 3606 int:7 str:\"hi there\" bool:true bytes:0a0b long:-2 short:3 byte:9\n".getBytes("UTF-8"));
            in.flush();

            DataInputStream frame = new DataInputStream(client.getInputStream());
            int length = frame.readInt();
            assertEquals(36, frame.readInt());
            assertEquals(3606, frame.readInt());
            byte[] body = new byte[length - 8];
            frame.readFully(body);
            ByteArrayOutputStream expected = new ByteArrayOutputStream();
            DataOutputStream fields = new DataOutputStream(expected);
            fields.writeInt(7);
            fields.writeUTF("hi there");
            fields.writeBoolean(true);
            fields.writeInt(2);
            fields.write(new byte[] {10, 11});
            fields.writeLong(-2);
            fields.writeShort(3);
            fields.writeByte(9);
            assertArrayEquals(expected.toByteArray(), body);

            DataOutputStream sent = new DataOutputStream(client.getOutputStream());
            sent.writeInt(8 + 2);
            sent.writeInt(12);
            sent.writeInt(66);
            sent.write(new byte[] {0x41, 0x42});
            sent.flush();
            assertEquals("<- channel 12 type 66 body 2 bytes: 41 42 | AB", waitFor(out, "<-"));
            client.close();
        } finally {
            server.destroy();
        }
    }

    private static String waitFor(BufferedReader out, String start) throws Exception {
        for (String line; (line = out.readLine()) != null; ) {
            if (line.startsWith(start)) {
                return line;
            }
        }
        throw new AssertionError("no line starting with " + start);
    }
}
