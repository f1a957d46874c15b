/*
 * Runs XletHostXlet inside the player through Host.run and matches its printed CHECK, INIT, CALLS
 * and DESTROYED lines. It then drives fresh XletHostXlet instances directly to test the destroy
 * and resume paths. The calls string records the hooks in the order they ran, so each expected
 * string also fixes the order of start, thread and destroy hooks. The direct tests carry timeouts
 * because a destroyXlet waiting on a thread that never ends would hang.
 */
package com.mx.weldavan.bluray.xlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mx.testkit.Host;

import org.junit.Test;

/**
 * BDJXlet and XletInfo job: XletHostXlet runs in the player with parameters; its lifecycle
 * and thread hooks, stop(), ids, parameters, XletInfo, the Debug file and exitToTitle; and a
 * destroy before any start, a resume while the main thread runs, and a main thread that ends
 * on its own during destroyXlet.
 */
public class BDJXletHostTest {

    @Test
    public void lifecycleParametersAndTitleRestart() throws Exception {
        // year is given three times, and the xlet expects "13" from it. imgs=a;;b is split into a
        // list with the empty piece dropped, and "-D:dbg.log" names the debug file the xlet reads
        // back.
        String out = Host.run(XletHostXlet.class.getName(), new String[] {"-DI", "-D:dbg.log",
            "year=12", "year=13", "year=", "imgs=a;;b"}, null, 6);
        for (String c : new String[] {"ids", "parameter", "xletInfo", "hooks", "debugFile"}) {
            assertTrue(out, out.contains("CHECK " + c + " ok"));
        }
        // stop after the third loop; exitToTitle then restarts the title
        assertTrue(out, out.contains("CALLS start:false threadInit@Main threadDestroy:false:3\n"));
        // The restarted title's instance finds the marker the first run left behind.
        assertTrue(out, out.contains("INIT again=true"));
        // the player's destroyXlet waits for the main thread's end
        assertTrue(out, out.contains(" destroy:true:false threadDestroy:true:"));
        // After the player's destroy, the static instance is printed as null.
        assertTrue(out, out.contains(" instance=null"));
    }

    /** Destroyed before it was started: no main thread to wait for. */
    @Test(timeout = 5000)
    public void destroyBeforeStartReturns() throws Exception {
        new XletHostXlet().destroyXlet(true);
    }

    /** Paused and started again: the running main thread goes on, and no second one starts. */
    @Test(timeout = 5000)
    public void resumeKeepsTheMainThread() throws Exception {
        XletHostXlet x = new XletHostXlet();
        x.startXlet();
        // Waits until the main thread has run onThreadInit, so that the pause meets a running
        // thread.
        while (x.calls.indexOf("threadInit") < 0) {
            Thread.sleep(10);
        }
        x.pauseXlet();
        x.startXlet();
        x.destroyXlet(true);
        // The trailing loop count depends on timing, so only the text up to the last colon is
        // compared. start:true is the second start, and no second threadInit appears.
        assertEquals("start:false threadInit@Mainstart:true destroy:true:false threadDestroy:true:",
                x.calls.substring(0, x.calls.lastIndexOf(":") + 1));
    }

    /**
     * The main thread ends on its own (its notifyDestroyed fails quietly: no context) before
     * destroyXlet marks the destroy.
     */
    @Test(timeout = 5000)
    public void destroyAfterTheMainThreadEndedReturns() throws Exception {
        final Thread[] main = new Thread[1];
        XletHostXlet x = new XletHostXlet() {
            protected void onThreadInit() {
                main[0] = Thread.currentThread();
            }

            protected void onXletDestroy(boolean unconditional) {
                stop();
                try {
                    // Joining here makes the main thread end before destroyXlet goes on, which is
                    // the case under test.
                    main[0].join();
                } catch (InterruptedException e) {
                }
            }
        };
        // A short sleep interval lets the main thread notice stop() quickly.
        x.setSleepInterval(10);
        x.startXlet();
        while (main[0] == null) {
            Thread.sleep(10);
        }
        x.destroyXlet(true);
    }
}
