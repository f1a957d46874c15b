/*
 * Runs in the player as the xlet whose manager GenericXlet starts, and on its first thread loop
 * drives XShowManager against LoaderShow, printing one CHECK line per step to standard error for
 * XShowManagerHostTest to match. Each step calls the manager, then polls registers, paint counts
 * or feature state through await. The steps run in a fixed order, and each relies on the segment,
 * handler and pause state that the previous steps left.
 */
package com.mx.veltemex.xshow;

import com.hdcookbook.grin.features.Assembly;
import com.hdcookbook.grin.util.AssetFinder;
import com.mx.cyridor.GrinXML.GenericXlet;
import com.mx.veltemex.util.trigger.TriggerTimeoutTimer;
import com.mx.veltemex.xplayer.XPlayerCommand;
import com.mx.weldavan.bluray.player.PlayerStatus;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.concurrent.Callable;

import javax.tv.xlet.XletContext;
import javax.tv.xlet.XletStateChangeException;

import org.dvb.event.UserEvent;

/**
 * GenericXlet, whose initShowManager starts the manager and LoaderShow, checking in the player
 * what the started manager does with it (XShowManagerHostTest reads the CHECK lines).
 */
public class ShowHostXlet extends GenericXlet {

    private static final long serialVersionUID = 1L;

    /**
     * Counts getGraphics calls; it is volatile so the polling in checks sees increments made by
     * the painting thread.
     */
    private volatile int paints;
    private boolean done;

    public Graphics getGraphics() {
        paints++;
        return super.getGraphics();
    }

    protected void onXletInit(XletContext ctx) throws XletStateChangeException {
        super.onXletInit(ctx);
        // A running trigger timeout timer lets the pause and resume checks see its inner timer
        // cleared and then set again.
        XPlayerCommand.triggerTimeoutTimer = new TriggerTimeoutTimer(null);
        XPlayerCommand.triggerTimeoutTimer.startTriggerTimeoutTimer(60000);
    }

    /**
     * Polls up to 150 times, 20 ms apart, for about three seconds, then returns one last
     * evaluation so that a late change still passes.
     */
    static boolean await(Callable<Boolean> c) throws Exception {
        for (int i = 0; i < 150 && !c.call(); i++) {
            Thread.sleep(20);
        }
        return c.call();
    }

    static void check(String name, boolean ok) {
        System.err.println("CHECK " + name + (ok ? " ok" : " FAIL"));
    }

    static int gpr(int n) {
        return PlayerStatus.getInstance().getGPR(n);
    }

    protected void onThreadLoop() throws InterruptedException {
        if (done) {
            return;
        }
        done = true;
        try {
            checks(XShowManager.getInstance(), "LoaderShow");
        } catch (Throwable t) {
            System.err.println("CHECK aborted FAIL " + t);
        }
    }

    private void checks(final XShowManager m, final String id) throws Exception {
        // sg.preload writes 1 to register 20 and sg.two writes 2, so pushing sg.two, popping back
        // and ending the segment swing the register between those two values.
        check("started", m.isRunning() && m.getEngineType() == XShowManager.TYPE_DIRECT_DRAW
                && m.isShowRunning(id) && await(() -> gpr(20) == 1));
        check("play", m.playSegment(id, "sg.two", true) && await(() -> gpr(20) == 2));
        check("pop", m.popSegment(id) && await(() -> gpr(20) == 1));
        final Assembly asm = (Assembly) m.getShow(id).getFeature("asm");
        check("part", m.setAssemblyPart(id, "asm", "p2")
                && await(() -> asm.getCurrentPart().getName().equals("p2")));
        check("rcstate", m.setVisualRCState(id, "h", "b", true) && await(() -> gpr(30) == 2));
        check("done", m.segmentDone(id) && await(() -> gpr(20) == 2));
        Thread.sleep(200);
        final int before = paints;
        check("sync", m.playSegment(id, "sg.sync", false) && await(() -> paints > before));

        m.pause();
        // While paused, the queued sg.preload and the ENTER press must not run, so register 20
        // stays 2; on resume the segment writes 1, yet register 30 stays 0.
        PlayerStatus.getInstance().setGPR(30, 0);
        m.playSegment(id, "sg.preload", false);
        m.userEventReceived(new UserEvent(this, 1, KeyEvent.KEY_PRESSED, 10, 0, 0L));
        Thread.sleep(300);
        check("pause", m.isPaused() && gpr(20) == 2
                && XPlayerCommand.triggerTimeoutTimer.triggerTimeoutTimer == null);
        m.resume();
        boolean resumed = !m.isPaused() && await(() -> gpr(20) == 1);
        Thread.sleep(200);
        check("resume", resumed && gpr(30) == 0
                && XPlayerCommand.triggerTimeoutTimer.triggerTimeoutTimer != null);

        Font f = AssetFinder.getFont("DejaVu Xans", Font.PLAIN, 30);
        check("font", "DejaVu Xans".equals(f.getFamily()) && f.getSize() == 30
                && !m.registerFont("DejaVu Xans", new URL("file:/none.ttf")));

        m.pause();
        m.stop();
        check("stop", !m.isRunning() && m.getShows().length == 0 && m.getShow(id) == null);
        // After a stop made while paused, a fresh start must not stay paused.
        m.start(XShowManager.TYPE_DIRECT_DRAW, 24000, this, null);
        check("restart", m.isRunning() && !m.isPaused());
    }
}
