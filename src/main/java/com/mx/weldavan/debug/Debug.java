/*
 * Provides process-wide static logging controlled by a bit mask of levels and output channels.
 * setDebug turns option strings into the enabled switch and the flags, opens a file stream, and
 * may start a background thread that accepts one network client; until that client connects,
 * network output is dropped. Each log, logMethod, printStackTrace, printThreads, start and stop
 * call checks enabled and a flag bit, builds a message and hands it to emit. emit adds an
 * elapsed-time and tag prefix, writes the line to each selected sink, then passes it to registered
 * DebugListener objects. stop, or a later setDebug, closes the file and network sinks.
 */
package com.mx.weldavan.debug;

import com.mx.weldavan.bluray.player.PlayerInfo;
import com.mx.weldavan.util.GxfcThread;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * All members are static, and most public entry points synchronize on the class, so messages from
 * different threads are emitted one at a time.
 */
public final class Debug {
    /**
     * Level bits are single powers of two, so they can be ORed into flags and tested with a mask.
     * A call passing INFO|WARNING matches when either bit is set.
     */
    public static final int FINE_TRACE = 1;
    // trace switches - these enable levels of output
    public static final int TRACE = 2;
    public static final int INFO = 4;
    public static final int WARNING = 8;
    public static final int ERROR = 16;
    public static final int FATAL = 32;
    /**
     * Default listening port. parsePort falls back to the current value and setDebug never resets
     * it, so a port parsed earlier carries into later calls.
     */
    private static int netDebugPort = 44000;

    private static ServerSocket serverSocket = null;
    private static Socket clientSocket = null;

    /**
     * Captured once when the class loads, so a later System.setOut does not change where 0x200
     * output goes.
     */
    private static volatile java.io.PrintStream stdout = System.out;
    /**
     * Volatile because the network thread assigns it while logging threads read it; emit copies it
     * to a local before use.
     */
    private static volatile java.io.PrintStream netStream = null;
    private static java.io.PrintStream fileStream = null;
    /**
     * Master switch checked before the flag mask by every logging method. Only setDebug turns it
     * on.
     */
    private static boolean enabled = false;
    // 0x80: start/stop banners
    private static int flags = 0x80;
    /**
     * Global tag set by setDebug; emit joins it with the per-call tag.
     */
    private static String tag = "";
    /**
     * Directory segment inserted into the log file path built by openLogStream.
     */
    private static String bindingDirName = null;

    /**
     * Base for the elapsed-time prefix, reset by each option that sets bit 0x1000.
     */
    private static long startTime = 0;
    private static Calendar calendar = null;

    private static SimpleDateFormat dateFormat = null;
    private static java.util.ArrayList listeners = null;
    /**
     * Reusable snapshot buffer for notifyListeners. It starts with room for eight and is replaced
     * by a larger array when the list outgrows it.
     */
    private static DebugListener[] listenerArray = new DebugListener[8];
    /**
     * Thread waiting for the network client; while it is non-null, setDebug will not start
     * another.
     */
    private static Thread netThread = null;

    /**
     * Registers a listener that receives every emitted message; null is ignored and the list is
     * created on the first registration. Adding the same listener twice makes it be notified
     * twice.
     */
    public static synchronized void addDebugListener(DebugListener dl) {
        try {
            if (dl == null) {
                return;
            }

            if (listeners == null) {
                listeners = new java.util.ArrayList();
            }

            synchronized (listeners) {
                listeners.add(dl);
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Removes one occurrence of the listener using the list's own lock rather than the class lock.
     * Does nothing if no listener has ever been added.
     */
    public static void removeDebugListener(DebugListener dl) {
        try {
            if ((dl == null) || (listeners == null)) {
                return;
            }

            synchronized (listeners) {
                listeners.remove(dl);
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Formats the current time as year-month-day hours:minutes:seconds, followed by a space and
     * the default time zone's display name. The formatter and calendar are created once and
     * reused, which is why the method is synchronized. Any exception yields the empty string.
     */
    public static synchronized String getTimeStamp() {
        String retval = "";

        try {
            TimeZone tz = TimeZone.getDefault();
            if (dateFormat == null) {
                dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                dateFormat.setTimeZone(tz);
            }

            if (calendar == null) {
                calendar = Calendar.getInstance(tz);
            }

            if (calendar != null) {
                calendar.setTime(new java.util.Date());
                retval = dateFormat.format(calendar.getTime()) + " " +
                    tz.getDisplayName();
            }
        } catch (Exception ex) {
        }

        return retval;
    }

    public static synchronized boolean isActive() {
        return enabled;
    }

    /**
     * Emits an untagged message without a level name or the leading tab marker, and only when
     * TRACE is on.
     */
    public static synchronized void log(final String msg) {
        if (enabled && ((flags & TRACE) != 0)) {
            emit(null, msg, false);
        }
    }

    /**
     * Prefixes the message with the level name, so log(WARNING, "x") emits "WARNING: x" when the
     * WARNING bit is set. A combined level such as INFO|WARNING passes if either bit is set, but
     * levelName returns an empty name, giving ": x".
     */
    public static synchronized void log(final int level, final String msg) {
        if (enabled && ((flags & level) != 0)) {
            emit(null, levelName(level) + ": " + msg, true);
        }
    }

    /**
     * Same as the two-argument form, plus a per-call tag that makes emit build the tag and thread
     * prefix.
     */
    public static synchronized void log(
        final String tag, final int level, final String msg
    ) {
        if (enabled && ((flags & level) != 0)) {
            emit(tag, levelName(level) + ": " + msg, true);
        }
    }

    // 0x40: method call logging
    public static synchronized void logMethod(
        final String methodClass, final String methodName
    ) {
        // Method-entry lines depend on bit 0x40 regardless of level; the overloads that take a
        // level test that value instead.
        if (enabled && ((flags & 0x40) != 0)) {
            emit(null, "--> " + methodClass + "." + methodName + "()", true);
        }
    }

    public static synchronized void logMethod(
        final String tag, final String methodClass, final String methodName
    ) {
        if (enabled && ((flags & 0x40) != 0)) {
            emit(tag, "--> " + methodClass + "." + methodName + "()", true);
        }
    }

    public static synchronized void logMethod(
        final String tag, final String methodClass,
        final String methodName, final int level
    ) {
        if (enabled && ((flags & level) != 0)) {
            emit(tag, "--> " + methodClass + "." + methodName + "()", true);
        }
    }

    public static synchronized void logMethod(
        final String methodClass, final String methodName,
        final String[] args
    ) {
        // Arguments are joined with ", ", so ("Foo", "bar", {"1", "x"}) yields "--> Foo.bar(1,
        // x)". A null element is appended as the text null.
        if (enabled && ((flags & 0x40) != 0)) {
            StringBuffer buff = new StringBuffer(128);
            buff.append("--> ").append(methodClass);
            buff.append('.').append(methodName).append('(');

            for (int i = 0; i < args.length; i++) {
                if (i > 0) {
                    buff.append(", ");
                }
                buff.append(args[i]);
            }

            buff.append(')');
            emit(null, buff.toString(), true);
        }
    }

    public static synchronized void logMethod(
        final String tag, final String methodClass,
        final String methodName, final String[] args
    ) {
        if (enabled && ((flags & 0x40) != 0)) {
            StringBuffer buff = new StringBuffer(128);
            buff.append("--> ").append(methodClass);
            buff.append('.').append(methodName).append('(');

            for (int i = 0; i < args.length; i++) {
                if (i > 0) {
                    buff.append(", ");
                }
                buff.append(args[i]);
            }

            buff.append(')');
            emit(tag, buff.toString(), true);
        }
    }

    public static synchronized void logMethod(
        final String tag, final String methodClass,
        final String methodName, final String[] args, final int level
    ) {
        if (enabled && ((flags & level) != 0)) {
            StringBuffer buff = new StringBuffer(128);
            buff.append("--> ").append(methodClass);
            buff.append('.').append(methodName).append('(');

            for (int i = 0; i < args.length; i++) {
                if (i > 0) {
                    buff.append(", ");
                }
                buff.append(args[i]);
            }

            buff.append(')');
            emit(tag, buff.toString(), true);
        }
    }

    public static synchronized void logMethod(
        final String tag, final Object methodObject,
        final String methodName
    ) {
        // Uses the object's runtime class name, so a subclass instance logs under the subclass. A
        // null object suppresses the line.
        if (
            enabled && ((flags & 0x40) != 0) &&
                (methodObject != null)
        ) {
            emit(
                tag, "--> " + methodObject.getClass().getName() + "." +
                    methodName + "()", true
            );
        }
    }

    public static synchronized void logMethod(
        final String tag, final Object methodObject,
        final String methodName, final int level
    ) {
        if (
            enabled && ((flags & level) != 0) && (methodObject != null)
        ) {
            emit(
                tag, "--> " + methodObject.getClass().getName() + "." +
                    methodName + "()", true
            );
        }
    }

    public static synchronized void logMethod(
        final String tag, final Object methodObject,
        final String methodName, final String[] args
    ) {
        if (
            enabled && ((flags & 0x40) != 0) &&
                (methodObject != null)
        ) {
            StringBuffer buff = new StringBuffer(128);
            buff.append("--> ").append(methodObject.getClass().getName());
            buff.append('.').append(methodName).append('(');

            for (int i = 0; i < args.length; i++) {
                if (i > 0) {
                    buff.append(", ");
                }
                buff.append(args[i]);
            }

            buff.append(')');
            emit(tag, buff.toString(), true);
        }
    }

    public static synchronized void logMethod(
        final String tag, final Object methodObject,
        final String methodName, final String[] args, final int level
    ) {
        if (
            enabled && ((flags & level) != 0) && (methodObject != null)
        ) {
            StringBuffer buff = new StringBuffer(128);
            buff.append("--> ").append(methodObject.getClass().getName());
            buff.append('.').append(methodName).append('(');

            for (int i = 0; i < args.length; i++) {
                if (i > 0) {
                    buff.append(", ");
                }
                buff.append(args[i]);
            }

            buff.append(')');
            emit(tag, buff.toString(), true);
        }
    }

    public static synchronized void printStackTrace(
        final java.lang.Throwable t
    ) {
        // Depends on the ERROR bit. The trace is rendered into a StringWriter first, so it reaches
        // every sink as one message rather than line by line.
        if (enabled && ((flags & ERROR) != 0)) {
            try {
                java.io.StringWriter sw = new java.io.StringWriter();
                java.io.PrintWriter pw = new java.io.PrintWriter(sw);
                pw.println("STACK TRACE:");
                t.printStackTrace(pw);
                pw.flush();
                sw.flush();
                emit(null, sw.toString(), true);
                pw.close();
                sw.close();
            } catch (java.io.IOException ioe) {
            }
        }
    }

    public static synchronized void printThreads() {
        if (enabled && ((flags & ERROR) != 0)) {
            try {
                java.io.StringWriter sw = new java.io.StringWriter();
                java.io.PrintWriter pw = new java.io.PrintWriter(sw);
                pw.println("THREAD DUMP:");

                // Lists the threads of the caller's thread group, including its subgroups, because
                // enumerate recurses by default.
                ThreadGroup tg = Thread.currentThread().getThreadGroup();

                if (tg != null) {
                    int size = tg.activeCount();
                    // activeCount is only an estimate, so the array is ten times that size.
                    // enumerate leaves unused slots null and the loop skips them; threads beyond
                    // the array length are left out.
                    Thread[] threads = new Thread[size * 10];

                    tg.enumerate(threads);
                    for (int i = 0; i < threads.length; i++) {
                        if (threads[i] != null) {
                            pw.println("    - " + threads[i].toString());
                        }
                    }
                }

                pw.flush();
                sw.flush();
                emit(null, sw.toString(), true);
                pw.close();
                sw.close();
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Wraps text in single quotes for log output; null becomes two quotes, the same as an empty
     * string.
     */
    public static synchronized String quote(final String txt) {
        String retval = "''";
        if (txt != null) {
            retval = "'" + txt + "'";
        }
        return retval;
    }

    /**
     * Flag bits beyond the public levels: 0x40 method calls, 0x80 start/stop
     * banners, 0x100 DVBTestLogger, 0x200 stdout, 0x400 network, 0x800 file,
     * 0x1000 elapsed-time prefix.
     */
    public static synchronized void setDebug(
        final String type, final String name, final String[] options
    ) {
        // Each call starts from a clean state: disabled, only the banner bit set, and any file or
        // network sink closed. Options from earlier calls therefore do not accumulate.
        tag = type;
        bindingDirName = name;
        enabled = false;
        flags = 0x80;
        closeStream(fileStream);
        closeStream(netStream);
        closeNetwork();
        fileStream = null;
        netStream = null;

        // Options are processed in order and each matching one ORs in its bits, so options
        // combine; unrecognized strings are ignored. For example, {"-DE", "-D2"} enables ERROR
        // output to standard output, plus banners.
        if ((options != null) && (options.length > 0)) {
            for (int i = 0; i < options.length; i++) {
                if (
                    ("-D".equals(options[i])) ||
                        ("-DEBUG".equals(options[i]))
                ) {
                    // -D and -DEBUG turn on every level except FINE_TRACE, plus method logging and
                    // elapsed time, and route output to DVBTestLogger.
                    enabled = true;
                    flags |= (TRACE | INFO | WARNING | ERROR | FATAL |
                            0x40 | 0x100 | 0x1000);
                    startTime = System.currentTimeMillis();
                } else if ("-D_OUT".equals(options[i])) {
                    enabled = true;
                    flags |= (TRACE | INFO | WARNING | ERROR | FATAL |
                            0x40 | 0x200 | 0x1000);
                    startTime = System.currentTimeMillis();
                } else if (
                    (options[i] != null) &&
                        (options[i].startsWith("-D_NET"))
                ) {
                    enabled = true;
                    flags |= (TRACE | INFO | WARNING | ERROR | FATAL |
                            0x40 | 0x400 | 0x1000);
                    // "-D_NET:45000" sets port 45000. Plain "-D_NET" has no colon, so the whole
                    // string fails to parse and the previous port is kept.
                    netDebugPort = parsePort(options[i]);
                    startTime = System.currentTimeMillis();
                } else if ("-D_INFO".equals(options[i])) {
                    enabled = true;
                    // Enables levels without choosing an output bit. Unless another option adds
                    // one, messages reach only registered listeners.
                    flags |= (TRACE | INFO | WARNING | ERROR | FATAL);
                } else if ("-DFT".equals(options[i])) {
                    enabled = true;
                    flags |= FINE_TRACE;
                } else if ("-DM".equals(options[i])) {
                    enabled = true;
                    flags |= 0x40;
                } else if ("-DT".equals(options[i])) {
                    enabled = true;
                    flags |= TRACE;
                } else if ("-DI".equals(options[i])) {
                    enabled = true;
                    flags |= INFO;
                } else if ("-DW".equals(options[i])) {
                    enabled = true;
                    flags |= WARNING;
                } else if ("-DE".equals(options[i])) {
                    enabled = true;
                    flags |= ERROR;
                } else if ("-DF".equals(options[i])) {
                    enabled = true;
                    flags |= FATAL;
                } else if ("-DS".equals(options[i])) {
                    // Adds elapsed-time prefixes and restarts the clock, but does not set enabled
                    // by itself.
                    flags |= 0x1000;
                    startTime = System.currentTimeMillis();
                } else if ("-D1".equals(options[i])) {
                    enabled = true;
                    flags |= 0x100;
                } else if ("-D2".equals(options[i])) {
                    enabled = true;
                    flags |= 0x200;
                } else if ("-D3".equals(options[i])) {
                    enabled = true;
                    flags |= 0x400;
                    // Passing null keeps the current port, so -D3 listens on the default or on a
                    // port an earlier option parsed.
                    netDebugPort = parsePort(null);
                } else if ((options[i] != null) &&
                        (options[i].startsWith("-D:"))) {
                    String fileName =
                        options[i].substring("-D:".length());

                    // An empty name after "-D:" is ignored. If openLogStream fails, fileStream
                    // stays null and file output is skipped, although the bit stays set.
                    if ((fileName != null) && (fileName.length() > 0)) {
                        enabled = true;
                        flags |= 0x800;
                        if (fileStream != null) {
                            fileStream.close();
                        }
                        fileStream = openLogStream(fileName);
                    }
                }
            }
        }

        // The listener thread starts only when network output is requested, the player reports
        // Profile 2 compatibility, and no thread, socket or stream remains. closeNetwork and the
        // assignments above clear these first.
        if (((flags & 0x400) != 0) &&
                PlayerInfo.isProfile2Compatible() && (netThread == null) &&
                (serverSocket == null) && (clientSocket == null) &&
                (netStream == null)) {
            // Binds the port, blocks until a single client connects, then publishes a PrintStream
            // on that client's output. The static accessors it uses touch the same fields that
            // setDebug and closeNetwork use.
            netThread = new GxfcThread("GXFC_Net_Debug") {
                public final void run() {
                    try {
                        setServerSocket(new ServerSocket(getPort()));
                        setClientSocket(getServerSocket().accept());

                        if (getNetStream() == null) {
                            setNetStream(
                                new java.io.PrintStream(
                                    getClientSocket().getOutputStream()
                                )
                            );
                        }
                    } catch (Throwable t) {
                        // On any failure, including accept throwing because closeNetwork closed
                        // the socket, the listening socket is closed and the thread ends with no
                        // network sink.
                        if (getServerSocket() != null) {
                            try {
                                getServerSocket().close();
                            } catch (Throwable th) {
                            }
                        }

                        return;
                    }

                    // Once one client has connected, the listening socket is closed, so later
                    // clients are refused until setDebug runs again.
                    if (getServerSocket() != null) {
                        try {
                            getServerSocket().close();
                        } catch (Throwable t) {
                        }
                    }
                }
            };
            // Daemon, so a pending accept does not keep the VM alive; yield gives the new thread a
            // chance to begin listening before setDebug returns.
            netThread.setDaemon(true);
            netThread.start();
            Thread.yield();
        }
    }

    public static synchronized void start(final String tag) {
        // Banners need both enabled and bit 0x80, which setDebug always sets. The dashed rules are
        // emitted without the leading tab.
        if (enabled && ((flags & 0x80) != 0)) {
            emit(
                null,
                "--------------------------------------------------------------------------------",
                false
            );
            emit(
                null, "Debug log started: " + getTimeStamp() + "\t(" +
                    tag + ")", true
            );
            emit(
                null,
                "--------------------------------------------------------------------------------",
                false
            );
        }
    }

    /**
     * Logs the argument's runtime class name on its own line; a null object omits that line.
     */
    public static synchronized void start(final Object o) {
        if (enabled && ((flags & 0x80) != 0)) {
            emit(
                null,
                "--------------------------------------------------------------------------------",
                false
            );
            emit(null, "Debug log started: " + getTimeStamp(), true);
            if (o != null) {
                emit(null, '(' + o.getClass().getName() + ')', true);
            }
            emit(
                null,
                "--------------------------------------------------------------------------------",
                false
            );
        }
    }

    /**
     * After the closing banner, the file and network sinks are closed and dropped. Later messages
     * go only to DVBTestLogger, standard output and listeners until setDebug reopens them. Nothing
     * is closed when enabled is false or bit 0x80 is clear.
     */
    public static synchronized void stop(final String tag) {
        if (enabled && ((flags & 0x80) != 0)) {
            emit(
                null,
                "--------------------------------------------------------------------------------",
                false
            );
            emit(
                null, "Debug log stopped: " + getTimeStamp() + "\t(" +
                    tag + ")", true
            );
            emit(
                null,
                "--------------------------------------------------------------------------------",
                false
            );
            closeStream(fileStream);
            closeStream(netStream);
            closeNetwork();
            fileStream = null;
            netStream = null;
        }
    }

    /**
     * Same shutdown as stop(String), with the class-name line used by start(Object).
     */
    public static synchronized void stop(final Object o) {
        if (enabled && ((flags & 0x80) != 0)) {
            emit(
                null,
                "--------------------------------------------------------------------------------",
                false
            );
            emit(null, "Debug log stopped: " + getTimeStamp(), true);
            if (o != null) {
                emit(null, '(' + o.getClass().getName() + ')', true);
            }
            emit(
                null,
                "--------------------------------------------------------------------------------",
                false
            );
            closeStream(fileStream);
            closeStream(netStream);
            closeNetwork();
            fileStream = null;
            netStream = null;
        }
    }

    /**
     * Interrupting does not unblock accept. Closing the server socket does, because accept then
     * throws.
     */
    private static void closeNetwork() {
        // Interrupting first lets a thread that has not yet stored its socket close it itself
        // inside setServerSocket.
        if (netThread != null) {
            netThread.interrupt();
            netThread = null;
        }

        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (Throwable t) {
            }

            serverSocket = null;
        }

        if (clientSocket != null) {
            try {
                clientSocket.close();
            } catch (Throwable t) {
            }

            clientSocket = null;
        }
    }

    /**
     * Writes two blank lines before closing, which separates sessions when the same file is
     * appended to again. Print and close failures are caught separately, so a failed print does
     * not skip the close.
     */
    private static void closeStream(final java.io.PrintStream stream) {
        if (stream != null) {
            try {
                stream.println();
                stream.println();
            } catch (Throwable t) {
            }

            try {
                stream.close();
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Maps a single level bit to its label, with FINE_TRACE sharing the Trace label. Any other
     * value, including combined bits, yields the empty string.
     */
    private static synchronized String levelName(final int level) {
        String retval = "";
        switch (level) {
            case TRACE :
            case FINE_TRACE :
                retval = "Trace";

                break;

            case INFO :
                retval = "Info";

                break;

            case WARNING :
                retval = "WARNING";

                break;

            case ERROR :
                retval = "ERROR";

                break;

            case FATAL :
                retval = "FATAL";

                break;

            default :
                break;
        }

        return retval;
    }

    /**
     * Reads the text after the first colon as the port. A null option, a missing colon or a
     * non-numeric value leaves netDebugPort unchanged.
     */
    private static int parsePort(final String option) {
        int port = netDebugPort;

        if (option != null) {
            String portString =
                option.substring(option.indexOf(":") + 1);

            try {
                port = Integer.parseInt(portString);
            } catch (NumberFormatException nfe) {
            }
        }

        return port;
    }

    /**
     * Looks up the current disc's id through the org.bluray.ti classes by reflection, so this
     * class still loads where they are absent. On success the path joins the
     * bluray.bindingunit.root property, bindingDirName, the disc id and the given name with the
     * file separator.
     */
    private static java.io.PrintStream openLogStream(String nm) {
        java.io.PrintStream stream = null;
        String name = nm;

        try {
            Class discManagerClass =
                Class.forName("org.bluray.ti.DiscManager");

            if (discManagerClass != null) {
                Method getDiscManagerMethod =
                    discManagerClass.getMethod("getDiscManager", null);
                Method getCurrentDiscMethod =
                    discManagerClass.getMethod("getCurrentDisc", null);

                if (
                    (getDiscManagerMethod != null) &&
                        (getCurrentDiscMethod != null)
                ) {
                    Object discManagerObject =
                        getDiscManagerMethod.invoke(
                            null, new Class[0]
                        );

                    if (discManagerObject != null) {
                        Object discObject =
                            getCurrentDiscMethod.invoke(
                                discManagerObject, new Class[0]
                            );

                        if (discObject != null) {
                            Class discClass =
                                Class.forName("org.bluray.ti.Disc");
                            Method getIdMethod =
                                discClass.getMethod("getId", null);

                            if (getIdMethod != null) {
                                discObject = getIdMethod.invoke(
                                    discObject, new Class[0]
                                );

                                String discId = (String) discObject;

                                // A null disc id becomes "0"; any exception or null result earlier
                                // in the chain leaves the name as given.
                                if (discId == null) {
                                    discId = "0";
                                }

                                String uri = System.getProperty(
                                    "bluray.bindingunit.root"
                                );
                                String sep = System.getProperty(
                                    "file.separator"
                                );
                                name = uri + sep + bindingDirName + sep +
                                    discId + sep + nm;
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
        }

        // Opened in append mode with auto-flush, so earlier runs are kept and each println is
        // pushed out at once; failure returns null.
        try {
            stream = new java.io.PrintStream(
                    new FileOutputStream(name, true), true
                );
        } catch (Throwable t) {
        }

        return stream;
    }

    private static synchronized void emit(
        final String ttag, final String msg, final boolean leadingTab
    ) {
        // Builds one line per enabled sink from the elapsed time, a prefix and the message. Any
        // exception is swallowed so that logging never fails a caller.
        try {
            if (tag == null) {
                tag = "";
            }

            String elapsed = "";

            // elapsed seconds since start, as "[s.mmm] "
            if ((flags & 0x1000) != 0) {
                // diff 12345 gives "[12.345] " and diff 5007 gives "[5.007] ", because the
                // millisecond remainder is left-padded with zeros to three digits.
                long diff = System.currentTimeMillis() - startTime;
                String s = String.valueOf(diff % 1000);

                elapsed = "[" + String.valueOf(diff / 1000) + "." +
                    "000".substring(s.length()) + s + "] ";
            }

            // A prefix appears only when a per-call tag is given. Global tag "APP", tag "UI" and
            // thread "main" give "APP-UI:[main]".
            String prefix = (ttag == null)
                ? ""
                : (tag + "-" + ttag + ":[" +
                Thread.currentThread().getName() + "]");

            // DVBTestLogger receives the ">>" marker even when the prefix is empty, unlike the
            // other sinks.
            if ((flags & 0x100) != 0) {
                if (leadingTab) {
                    DVBTestLogger.log(elapsed + ">>" + "\t" + prefix, msg);
                } else {
                    DVBTestLogger.log(elapsed + prefix, msg);
                }
            }

            if ((flags & 0x200) != 0) {
                if (stdout != null) {
                    StringBuffer sb = new StringBuffer();

                    // Reference comparison distinguishes the cases because elapsed and prefix are
                    // either the shared empty literal or a newly built, non-empty string.
                    if (elapsed != "") {
                        sb.append(elapsed);
                    }

                    if (prefix != "") {
                        if (leadingTab) {
                            sb.append(">>" + "\t");
                        }

                        sb.append(prefix).append(", ");
                    }

                    sb.append(msg);
                    stdout.println(sb.toString());
                }
            }

            if ((flags & 0x400) != 0) {
                // Read once into a local because the network thread can set the volatile field at
                // any time.
                PrintStream networkPrintStream = netStream;

                if (networkPrintStream != null) {
                    StringBuffer sb = new StringBuffer();

                    if (elapsed != "") {
                        sb.append(elapsed);
                    }

                    if (prefix != "") {
                        if (leadingTab) {
                          sb.append(">>" + "\t");
                        }

                        sb.append(prefix).append(", ");
                    }

                    sb.append(msg);
                    networkPrintStream.println(sb.toString());
                }
            }

            // Written piece by piece in the same order as the other sinks and ended with println;
            // skipped when the file could not be opened.
            if ((flags & 0x800) != 0) {
                if (fileStream != null) {
                    if (elapsed != "") {
                      fileStream.print(elapsed);
                    }

                    if (prefix != "") {
                        if (leadingTab) {
                          fileStream.print(">>" + "\t");
                        }

                        fileStream.print(prefix);
                        fileStream.print(", ");
                    }

                    fileStream.println(msg);
                }
            }

            // now notify any listeners that there is something
            // for them
            if (listeners != null) {
                // Listeners get the elapsed time and prefix joined without the ">>" marker or
                // separator, with the message passed separately.
                notifyListeners(elapsed + prefix, msg);
            }
        } catch (Exception e) {
            // do not throw any exception when Debug is logged.
        }
    }

    /**
     * Copies the list into listenerArray under the list's lock, then calls the listeners outside
     * that lock. A listener may add or remove listeners during its callback, and the change
     * applies from the next message. A listener that throws does not stop the others.
     */
    private static void notifyListeners(
        final String ttag, final String msg
    ) {
        try {
            if (listeners != null) {
                int size = 0;
                synchronized (listeners) {
                    size = listeners.size();
                    // The loop stops at the snapshot size, so slots left over from a larger
                    // earlier list are never called.
                    if (size > listenerArray.length) {
                        listenerArray = new DebugListener[size];
                    }
                    listeners.toArray(listenerArray);
                }
                for (int i = 0; i < size; i++) {
                    if (listenerArray[i] != null) {
                        try {
                            (listenerArray[i]).traceLog(ttag, msg);
                        } catch (Throwable t) {
                        }
                    }
                }
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Synchronized on the class, so it cannot interleave with closeNetwork, which runs only inside
     * setDebug or stop while they hold the same lock.
     */
    static synchronized ServerSocket setServerSocket(
        final ServerSocket serverSocket
    ) {
        Debug.serverSocket = serverSocket;

        // closeNetwork interrupts a thread that has not published its socket yet, so the socket is
        // closed here and accept fails instead of holding the port.
        if (Thread.currentThread().isInterrupted()) {
            try {
                serverSocket.close();
            } catch (Throwable t) {
            }
        }

        return Debug.serverSocket;
    }

    static int getPort() {
        return netDebugPort;
    }

    static java.net.Socket setClientSocket(
        final Socket clientSocket
    ) {
        Debug.clientSocket = clientSocket;

        return Debug.clientSocket;
    }

    static ServerSocket getServerSocket() {
        return serverSocket;
    }

    static java.io.PrintStream getNetStream() {
        return netStream;
    }

    static java.io.PrintStream setNetStream(
        final java.io.PrintStream netStream
    ) {
        Debug.netStream = netStream;

        return Debug.netStream;
    }

    static Socket getClientSocket() {
        return clientSocket;
    }
}
