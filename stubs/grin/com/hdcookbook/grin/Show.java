/*
 * Stand-in for GRIN's Show (com.hdcookbook.grin), written from this project's callers.
 * It keeps segments, features and remote control handlers by name, activates segments,
 * queues commands and runs them on the next frame, and hands keys to the handlers of the
 * active segment. It draws nothing itself.
 */
package com.hdcookbook.grin;

import com.hdcookbook.grin.animator.AnimationClient;
import com.hdcookbook.grin.animator.DrawRecord;
import com.hdcookbook.grin.animator.RenderContext;
import com.hdcookbook.grin.commands.Command;
import com.hdcookbook.grin.input.RCHandler;

import java.awt.Component;
import java.awt.Graphics2D;
import java.util.Hashtable;
import java.util.LinkedList;

/**
 * A show read from a show file and driven by the animation engine.
 */
public class Show implements AnimationClient {

    private final Hashtable segments = new Hashtable();
    private final Hashtable features = new Hashtable();
    private final Hashtable rcHandlers = new Hashtable();
    private final LinkedList pending = new LinkedList();
    private final LinkedList segmentStack = new LinkedList();
    private final DrawRecord syncRecord = new DrawRecord();
    private Segment current;
    private Component component;
    private String[] drawTargets = { "T:Default" };
    private int drawTarget;

    /**
     * @param director the show's director; the stand-in's shows need nothing of it.
     */
    public Show(Director director) {
    }

    /**
     * Called by the show reader with everything the file holds.
     *
     * @param segs the segments.
     * @param feats the features.
     * @param handlers the remote control handlers.
     */
    public void buildShow(Segment[] segs, Feature[] feats, RCHandler[] handlers) {
        for (int i = 0; i < segs.length; i++) {
            segments.put(segs[i].name, segs[i]);
        }
        for (int i = 0; i < feats.length; i++) {
            features.put(feats[i].getName(), feats[i]);
        }
        for (int i = 0; i < handlers.length; i++) {
            rcHandlers.put(handlers[i].getName(), handlers[i]);
        }
    }

    public Feature getFeature(String name) {
        return (Feature) features.get(name);
    }

    public Segment getSegment(String name) {
        return (Segment) segments.get(name);
    }

    public RCHandler getRCHandler(String name) {
        return (RCHandler) rcHandlers.get(name);
    }

    /**
     * @return the active segment, or null.
     */
    public synchronized Segment getCurrentSegment() {
        return current;
    }

    /**
     * Activates a segment and queues its entry commands. A null segment goes back to the
     * segment saved by the last push.
     *
     * @param seg the segment, or null to pop.
     * @param push whether the active segment is saved first.
     */
    public synchronized void activateSegment(Segment seg, boolean push) {
        if (seg == null) {
            if (segmentStack.isEmpty()) {
                return;
            }
            seg = (Segment) segmentStack.removeLast();
        } else if (push && current != null) {
            segmentStack.addLast(current);
        }
        current = seg;
        runCommands(seg.onEntry);
    }

    /**
     * Queues a command; it runs on the engine thread at the next frame.
     */
    public synchronized void runCommand(Command cmd) {
        pending.addLast(cmd);
    }

    public synchronized void runCommands(Command[] cmds) {
        if (cmds != null) {
            for (int i = 0; i < cmds.length; i++) {
                pending.addLast(cmds[i]);
            }
        }
    }

    public boolean handleKeyPressed(int code) {
        RCHandler[] handlers = activeHandlers();
        for (int i = 0; i < handlers.length; i++) {
            if (handlers[i].handleKeyPressed(code, this)) {
                return true;
            }
        }
        return false;
    }

    public boolean handleKeyReleased(int code) {
        RCHandler[] handlers = activeHandlers();
        for (int i = 0; i < handlers.length; i++) {
            if (handlers[i].handleKeyReleased(code, this)) {
                return true;
            }
        }
        return false;
    }

    private synchronized RCHandler[] activeHandlers() {
        LinkedList list = new LinkedList();
        if (current != null && current.rcHandlers != null) {
            for (int i = 0; i < current.rcHandlers.length; i++) {
                Object h = rcHandlers.get(current.rcHandlers[i]);
                if (h != null) {
                    list.add(h);
                }
            }
        }
        return (RCHandler[]) list.toArray(new RCHandler[list.size()]);
    }

    /**
     * Hook for VelteMexHelper: the whole area of the show is drawn again on the next frame.
     */
    synchronized void syncDisplay() {
        if (component != null) {
            syncRecord.setArea(0, 0, component.getWidth(), component.getHeight());
            syncRecord.setChanged();
        }
    }

    /**
     * Hook for VelteMexHelper: the active segment is done, and its next segment, if it
     * names one, is activated.
     */
    synchronized void segmentDone() {
        if (current != null && current.nextSegment != null) {
            Segment next = getSegment(current.nextSegment);
            if (next != null) {
                activateSegment(next, false);
            }
        }
    }

    public void initialize(Component comp) throws InterruptedException {
        component = comp;
    }

    public synchronized void destroy() throws InterruptedException {
        // Only queued commands are dropped here; GRIN's Show also destroys its features.
        pending.clear();
    }

    /**
     * Runs the commands queued so far, in order.
     */
    public void nextFrame() throws InterruptedException {
        // Only queued commands run each frame here; GRIN's Show also advances the active segment's
        // features.
        while (true) {
            Command cmd;
            synchronized (this) {
                if (pending.isEmpty()) {
                    return;
                }
                cmd = (Command) pending.removeFirst();
            }
            cmd.execute(this);
        }
    }

    public void setCaughtUp() throws InterruptedException {
    }

    public synchronized void addDisplayAreas(RenderContext context) throws InterruptedException {
        int old = context.setTarget(drawTarget);
        context.addArea(syncRecord);
        context.setTarget(old);
    }

    /**
     * The empty body paints nothing; GRIN's Show paints the active segment's features into g.
     */
    public void paintFrame(Graphics2D g) throws InterruptedException {
    }

    public void paintDone() {
    }

    public void setDrawTargets(String[] targets) {
        drawTargets = targets;
    }

    public String[] getDrawTargets() {
        return drawTargets;
    }

    public void mapDrawTargets(Hashtable targets) {
        drawTarget = ((Integer) targets.get(drawTargets[0])).intValue();
    }
}
