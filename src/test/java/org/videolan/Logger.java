/*
 * Test-scope stand-in for the platform's org.videolan.Logger, whose class set-up replaces
 * System.out and System.err with streams that log natively, so on a plain JVM every later
 * println throws UnsatisfiedLinkError. It sits ahead of the platform jar on the test classpath
 * (the in-host xlet jar leaves it out) and drops what the platform classes log.
 */
package org.videolan;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Logger {

    private Logger() {
    }

    public static Logger getLogger(String name) {
        // Each call returns a new Logger and ignores the name. Every instance method below
        // discards its message.
        return new Logger();
    }

    public void trace(String msg) {
    }

    public void info(String msg) {
    }

    public void warning(String msg) {
    }

    public void error(String msg) {
    }

    public void unimplemented() {
    }

    public void unimplemented(String func) {
    }

    public static void unimplemented(String cls, String func) {
    }

    public static String dumpStack() {
        // The Throwable records the stack at this point, so the text begins with a Throwable line
        // and then the frame of this method and its callers.
        return dumpStack(new Throwable());
    }

    public static String dumpStack(Throwable t) {
        StringWriter s = new StringWriter();
        // The trace is written into the StringWriter instead of a stream and returned as text.
        t.printStackTrace(new PrintWriter(s));
        return s.toString();
    }
}
