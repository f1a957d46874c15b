/*
 * Wraps GenericXlet so that a host run can be checked from its text output. Each thread loop
 * prints whether GRIN_SHOW_MAIN runs, along with its current segment and GPRs 7 and 8. Each user
 * event is printed before being passed on, and teardown prints the engine state, show count, timer
 * and parent.
 */
package com.mx.cyridor.GrinXML;

import com.hdcookbook.grin.Segment;
import com.hdcookbook.grin.Show;
import com.mx.veltemex.util.trigger.TriggerTimeoutTimer;
import com.mx.veltemex.xplayer.XPlayerCommand;
import com.mx.veltemex.xshow.XShowManager;
import com.mx.weldavan.bluray.player.PlayerStatus;

import javax.tv.xlet.XletContext;
import javax.tv.xlet.XletStateChangeException;

import org.dvb.event.UserEvent;

/**
 * GenericXlet as the player runs it, printing each loop what its show manager and the
 * player's registers hold, and what its teardown left.
 */
public class ReportingGenericXlet extends GenericXlet {

    private static final long serialVersionUID = 1L;

    protected void onXletInit(XletContext ctx) throws XletStateChangeException {
        super.onXletInit(ctx);
        // Installs a started trigger timer with a null queue, so the DESTROYED line's timer=null
        // shows that teardown released it.
        XPlayerCommand.triggerTimeoutTimer = new TriggerTimeoutTimer(null);
        XPlayerCommand.triggerTimeoutTimer.startTriggerTimeoutTimer(60000);
    }

    protected void onThreadLoop() throws InterruptedException {
        Show show = XShowManager.getInstance().getShow(GRIN_SHOW_MAIN);
        // The show may not exist yet or may have no current segment; both print as null.
        Segment seg = (show == null) ? null : show.getCurrentSegment();
        PlayerStatus regs = PlayerStatus.getInstance();
        System.err.println("REPORT started=" + XShowManager.getInstance().isShowRunning(GRIN_SHOW_MAIN)
                + " segment=" + ((seg == null) ? null : seg.getName())
                + " gpr7=" + regs.getGPR(7) + " gpr8=" + regs.getGPR(8));
    }

    public void userEventReceived(UserEvent event) {
        System.err.println("KEY " + event.getCode() + " type=" + event.getType());
        super.userEventReceived(event);
    }

    protected void onThreadDestroy() {
        // Any throw from the parent's teardown or from the report is caught and printed as DESTROY
        // FAILED, which the host test checks for.
        try {
            super.onThreadDestroy();
            System.err.println("DESTROYED engine=" + XShowManager.getInstance().isRunning()
                    + " shows=" + XShowManager.getInstance().getShows().length
                    + " timer=" + XPlayerCommand.triggerTimeoutTimer
                    + " inScene=" + (getParent() != null));
        } catch (Throwable t) {
            System.err.println("DESTROY FAILED " + t);
        }
    }
}
