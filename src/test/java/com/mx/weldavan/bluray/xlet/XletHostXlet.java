/*
 * Test xlet that records each BDJXlet hook it sees into calls and prints CHECK lines to stderr for
 * the host test to match. A marker file in the binding unit area tells the first run apart from
 * the title's restart. The first run makes its checks in onXletInit, then on its third loop checks
 * the hook order and the debug file and calls exitToTitle. The restarted instance gets a longer
 * sleep interval, which keeps those checks from running again. initXlet sets the log path before
 * handing on to super.initXlet.
 */
package com.mx.weldavan.bluray.xlet;

import com.mx.zenbeno.bluray.xlet.XletInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.tv.xlet.XletContext;
import javax.tv.xlet.XletStateChangeException;

import org.bluray.ti.DiscManager;

/**
 * BDJXlet job in the player: the lifecycle and thread hooks, ids and parameters, XletInfo,
 * the Debug file the xlet arguments ask for, and exitToTitle restarting the title. Prints
 * "CHECK name ok" or "CHECK name FAIL why".
 */
public class XletHostXlet extends BDJXlet {

    private static final long serialVersionUID = 1L;

    /**
     * Appended from the lifecycle calls and from the main thread, and package-private so the tests
     * can read it.
     */
    final StringBuilder calls = new StringBuilder();
    private int loops;
    private File log;

    static void check(String name, boolean ok, Object why) {
        System.err.println("CHECK " + name + (ok ? " ok" : " FAIL " + why));
    }

    public void initXlet(XletContext ctx) throws XletStateChangeException {
        String id = DiscManager.getDiscManager().getCurrentDisc().getId();
        // The directory is the binding unit root, then "1", then the current disc id. It is
        // created so dbg.log and the marker have a place to go.
        File dir = new File(System.getProperty("bluray.bindingunit.root") + "/1/" + id);
        dir.mkdirs();
        log = new File(dir, "dbg.log");
        super.initXlet(ctx);
    }

    protected void onXletInit(XletContext ctx) {
        // a marker in the binding unit area tells the restarted title's instance
        File marker = new File(log.getParentFile(), "again");
        // The marker is read before it is created, so again is false on the first run and true on
        // every later one.
        boolean again = marker.exists();
        try {
            marker.createNewFile();
        } catch (Exception e) {
            check("marker", false, e);
        }
        System.err.println("INIT again=" + again);
        // The sleep interval doubles as the run flag: onThreadLoop checks only at 20, so the
        // restarted instance at 100 never exits to the title again.
        setSleepInterval(again ? 100 : 20);
        if (again) {
            return;
        }
        check("ids", "4000".equals(getApplicationID()) && "1".equals(getOrganizationID())
                && getContext() == ctx && instance == this, getApplicationID() + "/" + getOrganizationID());
        // BDJXlet's processParameter gives "13" for year despite the other year entries. It gives
        // null for a missing name and null for a null context.
        check("parameter", "13".equals(processParameter(ctx, "year="))
                && processParameter(ctx, "none=") == null && processParameter(null, "year=") == null,
                processParameter(ctx, "year="));
        // XletInfo differs: processParameter gives "" for a missing name, while processParameters
        // gives null for it. imgs=a;;b splits on ';' with the empty piece dropped.
        String[][] p = XletInfo.processParameters(ctx, new String[] {"imgs=", "year=", "none="});
        check("xletInfo", "13".equals(XletInfo.processParameter(ctx, "year="))
                && "".equals(XletInfo.processParameter(ctx, "none="))
                && Arrays.deepEquals(new String[][] {{"a", "b"}, {"13"}, null}, p)
                && "00000".equals(XletInfo.getBaseDirectory(ctx)),
                Arrays.deepToString(p) + " " + XletInfo.getBaseDirectory(ctx));
    }

    protected void onXletStart(boolean wasStarted) {
        // There is no leading space here, so the resume test expects "threadInit@Mainstart:true".
        calls.append("start:" + wasStarted);
    }

    protected void onXletPause() {
    }

    protected void onXletDestroy(boolean unconditional) {
        // isDestroying is still false inside onXletDestroy, so the host test expects ":false" here
        // and true later in onThreadDestroy.
        calls.append(" destroy:" + unconditional + ":" + isDestroying());
    }

    protected void onThreadInit() {
        calls.append(" threadInit@" + Thread.currentThread().getName());
    }

    protected void onThreadLoop() throws InterruptedException {
        // loops counts every loop, but the checks run only once, on the third loop of the first
        // run.
        if (++loops == 3 && getSleepInterval() == 20) {
            check("hooks", calls.toString().equals("start:false threadInit@Main"), calls);
            String text = "";
            try {
                text = new String(Files.readAllBytes(log.toPath()));
            } catch (Exception e) {
                text = e.toString();
            }
            check("debugFile", text.startsWith("-----") && text.contains("\nDebug log started: ")
                    && text.contains("\n>>\t4000-BDJXlet:[")
                    && text.contains("], Info: Creating and starting main thread.\n"), text);
            // After the title restarts, the main thread ends with loops at 3, as the CALLS line in
            // the host test shows.
            exitToTitle(1, true);
        }
    }

    protected void onThreadDestroy() {
        calls.append(" threadDestroy:" + isDestroying() + ":" + loops);
        System.err.println("CALLS " + calls);
    }

    public void destroyXlet(boolean unconditional) throws XletStateChangeException {
        super.destroyXlet(unconditional);
        // This is printed after super.destroyXlet returns, so instance shows its state after the
        // destroy.
        System.err.println("DESTROYED " + calls + " instance=" + instance);
    }
}
