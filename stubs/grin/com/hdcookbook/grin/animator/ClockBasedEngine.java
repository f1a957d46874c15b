/*
 * Stand-in for GRIN's ClockBasedEngine (com.hdcookbook.grin.animator), written from this
 * project's callers. Its thread calls the context's two initialization methods, then each
 * frame: nextFrame and setCaughtUp on every client, collects their display areas, clears the
 * changed area of the container and lets every client paint into it, then paintDone.
 */
package com.hdcookbook.grin.animator;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Hashtable;

/**
 * An animation engine that runs frames at a fixed rate on its own thread.
 */
public abstract class ClockBasedEngine implements Runnable {

    private AnimationContext context;
    private AnimationClient[] clients = new AnimationClient[0];
    private Container container;
    private Rectangle bounds;
    private Thread thread;
    private long frameNanos = 1000000000L / 24;
    private boolean paused;
    private boolean paintFully = true;
    private volatile boolean destroyed;

    /**
     * @param fps frames per 1001 seconds (24024 is 24 frames a second).
     */
    public void setFps(int fps) {
        frameNanos = 1001L * 1000000000L / fps;
    }

    public void initialize(AnimationContext animationContext) {
        context = animationContext;
    }

    /**
     * Starts the engine thread, or resumes a paused engine.
     */
    public synchronized void start() {
        paused = false;
        if (thread == null) {
            thread = new Thread(this, "Animation");
            thread.setDaemon(true);
            thread.start();
        }
        notifyAll();
    }

    public synchronized void pause() {
        paused = true;
    }

    /**
     * Stops the engine thread; the clients are destroyed as the thread ends.
     */
    public synchronized void destroy() {
        destroyed = true;
        if (thread != null) {
            thread.interrupt();
        }
        notifyAll();
    }

    /**
     * @throws InterruptedException when the engine has been destroyed.
     */
    public void checkDestroy() throws InterruptedException {
        if (destroyed) {
            throw new InterruptedException("engine destroyed");
        }
    }

    public synchronized void initClients(AnimationClient[] newClients) {
        clients = newClients;
    }

    /**
     * Sets the drawing surface and initializes the clients with it.
     */
    public void initContainer(Container cont, Rectangle area) throws InterruptedException {
        AnimationClient[] list;
        synchronized (this) {
            container = cont;
            bounds = new Rectangle(area);
            list = clients;
        }
        Hashtable targets = drawTargets(list);
        for (int i = 0; i < list.length; i++) {
            setUp(list[i], targets);
        }
    }

    /**
     * Replaces the clients: new ones are initialized, removed ones destroyed.
     */
    public void resetAnimationClients(AnimationClient[] newClients) {
        AnimationClient[] old;
        boolean ready;
        synchronized (this) {
            old = clients;
            clients = newClients;
            ready = container != null;
            paintFully = true;
        }
        try {
            Hashtable targets = drawTargets(newClients);
            for (int i = 0; i < newClients.length; i++) {
                if (ready && indexOf(old, newClients[i]) < 0) {
                    setUp(newClients[i], targets);
                }
            }
            for (int i = 0; i < old.length; i++) {
                if (indexOf(newClients, old[i]) < 0) {
                    old[i].destroy();
                }
            }
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    public synchronized void paintNextFrameFully() {
        paintFully = true;
    }

    public void run() {
        try {
            context.animationInitialize();
            context.animationFinishInitialization();
            long next = System.nanoTime();
            while (!destroyed) {
                synchronized (this) {
                    while (paused && !destroyed) {
                        wait();
                    }
                }
                checkDestroy();
                frame();
                next += frameNanos;
                long sleep = next - System.nanoTime();
                if (sleep > 0) {
                    Thread.sleep(sleep / 1000000L, (int) (sleep % 1000000L));
                } else {
                    // A late frame only restarts the schedule from now. GRIN's engine instead
                    // catches up by running nextFrame for the missed frames without painting them.
                    next = System.nanoTime();
                }
            }
        } catch (InterruptedException ex) {
            // destroyed
        }
        AnimationClient[] list;
        synchronized (this) {
            list = clients;
            clients = new AnimationClient[0];
        }
        for (int i = 0; i < list.length; i++) {
            try {
                list[i].destroy();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Clearing and painting happen in this base class for every engine. In GRIN, ClockBasedEngine
     * leaves them to subclasses such as DirectDrawEngine.
     */
    private void frame() throws InterruptedException {
        AnimationClient[] list;
        Container cont;
        boolean fully;
        synchronized (this) {
            list = clients;
            cont = container;
            fully = paintFully;
            paintFully = false;
        }
        RenderContext rc = new RenderContext();
        for (int i = 0; i < list.length; i++) {
            list[i].nextFrame();
            // setCaughtUp follows every nextFrame here, even after a late frame; GRIN's engine
            // calls it only once it is back on schedule.
            list[i].setCaughtUp();
            list[i].addDisplayAreas(rc);
        }
        Rectangle area = rc.takeChangedArea();
        if (fully) {
            area = new Rectangle(bounds);
        }
        area = area.intersection(bounds);
        Graphics g = (cont != null && !area.isEmpty()) ? cont.getGraphics() : null;
        if (g != null) {
            Graphics2D g2 = (Graphics2D) g;
            g2.setClip(area);
            g2.setComposite(AlphaComposite.Src);
            g2.setColor(new Color(0, 0, 0, 0));
            g2.fillRect(area.x, area.y, area.width, area.height);
            g2.setComposite(AlphaComposite.SrcOver);
            for (int i = 0; i < list.length; i++) {
                list[i].paintFrame(g2);
            }
            g.dispose();
        }
        for (int i = 0; i < list.length; i++) {
            list[i].paintDone();
        }
    }

    /**
     * @return every draw target name of the clients, mapped to its index.
     */
    private static Hashtable drawTargets(AnimationClient[] all) {
        Hashtable targets = new Hashtable();
        for (int i = 0; i < all.length; i++) {
            String[] names = all[i].getDrawTargets();
            for (int n = 0; names != null && n < names.length; n++) {
                if (!targets.containsKey(names[n])) {
                    targets.put(names[n], Integer.valueOf(targets.size()));
                }
            }
        }
        return targets;
    }

    private void setUp(AnimationClient client, Hashtable targets) throws InterruptedException {
        client.initialize(container);
        client.mapDrawTargets(targets);
    }

    private static int indexOf(AnimationClient[] list, AnimationClient client) {
        for (int i = 0; i < list.length; i++) {
            if (list[i] == client) {
                return i;
            }
        }
        return -1;
    }
}
