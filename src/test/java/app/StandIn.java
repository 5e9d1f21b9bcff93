package app;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;

/** The server stand-in of stubs/, started as the README starts it, on a free loopback port. */
public final class StandIn {
    public final int port;
    private final Process process;
    private final BufferedReader printed;

    public StandIn() throws Exception {
        port = freePort();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Runs the single-file source with this JVM; stderr is merged so waitFor sees every
        // printed line.
        process = new ProcessBuilder(java, "stubs/FrameServer.java", "" + port).redirectErrorStream(true).start();
        printed = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
        waitFor("listening");
    }

    public static int freePort() throws Exception {
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        return port;
    }

    /** The next line the stand-in prints that holds the text. */
    public String waitFor(String text) throws Exception {
        // Lines read here are consumed, so a later waitFor sees only what comes after.
        for (String line; (line = printed.readLine()) != null;) {
            if (line.contains(text)) {
                return line;
            }
        }
        // Also reached when the process exits or is stopped.
        throw new AssertionError("stand-in ended before " + text);
    }

    /** A line typed into the stand-in: a frame it sends. */
    public void type(String frame) throws Exception {
        OutputStream in = process.getOutputStream();
        in.write((frame + "\n").getBytes("UTF-8"));
        in.flush();
    }

    public void stop() throws InterruptedException {
        process.destroy();
        process.waitFor();
    }
}
