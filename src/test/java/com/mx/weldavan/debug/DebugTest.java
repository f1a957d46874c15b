/*
 * Drives Debug's static state through setDebug and reads what each sink received: a swapped-in
 * stdout field, System.out, a DebugListener, a temporary file and a client socket. Calling
 * setDebug with nulls stops logging, and the After method calls it so one test's settings never
 * carry into the next. Private fields are reached by reflection, and the try/finally restores
 * every stream, field and listener the test replaced.
 */
package com.mx.weldavan.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * Debug log job: the options of Debug.setDebug choose the levels and the sinks (stdout, the
 * DVBTest log through DVBTestLogger or its own line on stdout, a file, a DebugListener, the
 * network only where the player reports profile 2), and the format of a log line.
 */
public class DebugTest {

    @After
    public void off() {
        // Also clears the profile property that the network test sets.
        Debug.setDebug(null, null, null);
        System.clearProperty("bluray.profile.2");
    }

    @Test
    public void optionsChooseLevelsAndSinks() throws Exception {
        List<String> heard = new ArrayList<>();
        DebugListener listener = (t, m) -> heard.add(t + "|" + m);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Debug keeps its own stdout field, and replacing it by reflection captures its output
        // without redirecting System.out.
        Field stdout = Debug.class.getDeclaredField("stdout");
        stdout.setAccessible(true);
        Object oldOut = stdout.get(null);
        PrintStream sysOut = System.out;
        File log = new File(Files.createTempDirectory("debug").toFile(), "d.log");
        String th = "[" + Thread.currentThread().getName() + "]";
        Debug.addDebugListener(listener);
        try {
            stdout.set(null, new PrintStream(out, true));
            // no disc on a plain JVM: the file is opened under the name given
            Debug.setDebug("app", "1", new String[] {"-DW", "-DE", "-D2", "-D:" + log});
            Debug.log("T", Debug.WARNING, "w");
            Debug.log("T", Debug.INFO, "i");
            Debug.log("trace");
            Debug.logMethod("C", "m");
            Debug.log(Debug.ERROR, "e");
            Debug.setDebug(null, null, null);
            Debug.log(Debug.ERROR, "off");
            // A tagged log reaches the listener with the tag "app-T:[thread]", and an untagged one
            // with an empty tag. In both, the level word is part of the message.
            assertEquals(List.of("app-T:" + th + "|WARNING: w", "|ERROR: e"), heard);
            String lines = ">>\tapp-T:" + th + ", WARNING: w\nERROR: e\n";
            assertEquals(lines, out.toString());
            // The file holds the same two lines, followed by two empty lines once logging is
            // switched off.
            assertEquals(lines + "\n\n", Files.readString(log.toPath()));

            out.reset();
            heard.clear();
            // -D_OUT alone prints logMethod and plain traces, each with a "[seconds.millis] "
            // stamp, but not FINE_TRACE, so exactly two lines appear.
            Debug.setDebug("app", "1", new String[] {"-D_OUT"});
            Debug.logMethod("T", "C", "m", new String[] {"a", null});
            Debug.log("trace");
            Debug.log(Debug.FINE_TRACE, "fine");
            String[] o = out.toString().split("\n");
            assertEquals(2, o.length);
            // logMethod renders its arguments inside the parentheses, with null shown as "null".
            assertTrue(o[0], o[0].matches("\\[\\d+\\.\\d{3}\\] >>\tapp-T:\\Q" + th + "\\E, --> C\\.m\\(a, null\\)"));
            assertTrue(o[1], o[1].matches("\\[\\d+\\.\\d{3}\\] trace"));
            // heard.get(1) is the trace, coming after the method line. The listener receives the
            // stamp as the tag and the bare text as the message.
            assertTrue(heard.get(1), heard.get(1).matches("\\[\\d+\\.\\d{3}\\] \\|trace"));

            out.reset();
            // From here both Debug's stdout field and System.out write into out, so the full match
            // below also proves the line arrives only once.
            System.setOut(new PrintStream(out, true));
            Debug.setDebug("app", "1", new String[] {"-D", "-DFT"});
            Debug.log("T", Debug.FINE_TRACE, "f");
            // -D with -DFT lets FINE_TRACE through. The line goes to System.out with a "log: "
            // prefix and ": Trace: " after the tag.
            assertTrue(out.toString(), out.toString()
                    .matches("log: \\[\\d+\\.\\d{3}\\] >>\tapp-T:\\Q" + th + "\\E: Trace: f\n"));

            // where the platform has no DVBTest, each message still ends its line
            out.reset();
            Field dvbTest = DVBTestLogger.class.getDeclaredField("logMethod");
            dvbTest.setAccessible(true);
            Object method = dvbTest.get(null);
            // Nulling the static logMethod forces DVBTestLogger onto its fallback, and the
            // original is put back right after.
            dvbTest.set(null, null);
            DVBTestLogger.log("a", "1");
            DVBTestLogger.log("b", "2");
            dvbTest.set(null, method);
            // Each fallback call writes "tag, message" as a full line.
            assertEquals("a, 1\nb, 2\n", out.toString());
        } finally {
            System.setOut(sysOut);
            stdout.set(null, oldOut);
            Debug.removeDebugListener(listener);
        }
    }

    @Test(timeout = 20000)
    public void networkSinkOnlyOnProfile2() throws Exception {
        int port;
        // Opening and closing a ServerSocket on port 0 finds a free port for the debug listener.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Debug.setDebug("app", "1", new String[] {"-D_NET:" + port});
        // Gives any listener time to start, so the refused connection shows that none was opened
        // without profile 2.
        Thread.sleep(200);
        try {
            new Socket("localhost", port).close();
            fail("listening without profile 2");
        } catch (ConnectException expected) {
        }

        System.setProperty("bluray.profile.2", "YES");
        Field netThread = Debug.class.getDeclaredField("netThread");
        netThread.setAccessible(true);
        // a second session after the first one's listener has ended and the log has stopped
        for (int session = 0; session < 2; session++) {
            Debug.setDebug("app", "1", new String[] {"-D_NET:" + port});
            Socket client = null;
            // Retries for up to five seconds while the listener comes up, and each refusal must
            // still fall within that deadline.
            for (long end = System.currentTimeMillis() + 5000; client == null;) {
                try {
                    client = new Socket("localhost", port);
                } catch (ConnectException e) {
                    assertTrue(System.currentTimeMillis() < end);
                    Thread.sleep(20);
                }
            }
            try (Socket c = client) {
                // getNetStream becomes non-null once the listener has accepted the client.
                while (Debug.getNetStream() == null) {
                    Thread.sleep(10);
                }
                ((Thread) netThread.get(null)).join();
                Debug.log("T", Debug.INFO, "net");
                BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream()));
                String line = in.readLine();
                assertTrue(line, line.matches("\\[\\d+\\.\\d{3}\\] >>\tapp-T:\\[.*\\], Info: net"));
            } finally {
                // stop("net") ends this session so that the next round can open a new listener on
                // the same port.
                Debug.stop("net");
            }
        }
    }
}
