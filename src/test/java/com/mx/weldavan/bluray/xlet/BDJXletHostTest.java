package com.mx.weldavan.bluray.xlet;

import static org.junit.Assert.assertTrue;

import com.mx.testkit.Host;

import org.junit.Test;

/**
 * BDJXlet and XletInfo job: XletHostXlet runs in the player with parameters; its lifecycle
 * and thread hooks, stop(), ids, parameters, XletInfo, the Debug file and exitToTitle; and a
 * destroy before any start.
 */
public class BDJXletHostTest {

    @Test
    public void lifecycleParametersAndTitleRestart() throws Exception {
        String out = Host.run(XletHostXlet.class.getName(), new String[] {"-DI", "-D:dbg.log",
            "year=12", "year=13", "year=", "imgs=a;;b"}, null, 6);
        for (String c : new String[] {"ids", "parameter", "xletInfo", "hooks", "debugFile"}) {
            assertTrue(out, out.contains("CHECK " + c + " ok"));
        }
        // stop after the third loop; exitToTitle then restarts the title
        assertTrue(out, out.contains("CALLS start:false threadInit@Main threadDestroy:false:3\n"));
        assertTrue(out, out.contains("INIT again=true"));
        // the player's destroyXlet waits for the main thread's end
        assertTrue(out, out.contains(" destroy:true:false threadDestroy:true:"));
        assertTrue(out, out.contains(" instance=null"));
    }

    /** Destroyed before it was started: no main thread to wait for. */
    @Test(timeout = 5000)
    public void destroyBeforeStartReturns() throws Exception {
        new XletHostXlet().destroyXlet(true);
    }
}
