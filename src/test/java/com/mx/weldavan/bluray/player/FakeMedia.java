/*
 * Provides JUnit helpers that stand in for JMF objects by building java.lang.reflect.Proxy
 * instances whose handlers append each call to the shared log. Both kinds of proxy read canned
 * results from the shared answers map, which a test fills before making calls. fake() serves any
 * interface, such as a GainControl or PanningControl. player() builds a Player that hands out the
 * given controls, reports a state, and logs every other call in a compact "Player.name(arg)" form.
 */
package com.mx.weldavan.bluray.player;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.media.Control;
import javax.media.Controller;
import javax.media.Player;
import javax.media.Time;

/** JMF players and controls faked with java.lang.reflect.Proxy, logging every call. */
abstract class FakeMedia {

    /** Every call made on the fakes, as "Interface.method(args)". */
    final List<String> log = new ArrayList<String>();

    /** Fake answers by method name; a Throwable is thrown instead. */
    final Map<String, Object> answers = new HashMap<String, Object>();

    <T> T fake(Class<T> type) {
        // A lookup keyed "Interface.method" wins over a bare method name, so one interface can be
        // answered apart from the others; an unanswered primitive return gets a zero-like default
        // so unboxing never meets null.
        return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {type},
            (proxy, m, args) -> {
                // toString is answered before logging, so printing a proxy (say in an assertion
                // message) never adds to the log.
                if (m.getName().equals("toString")) {
                    return type.getSimpleName();
                }
                // Arguments are printed by Arrays.toString, so setLevel(1.5f) logs as
                // "GainControl.setLevel[1.5]", while a call with no arguments logs "()".
                log.add(type.getSimpleName() + "." + m.getName()
                        + (args == null ? "()" : Arrays.toString(args)));
                Object a = answers.get(type.getSimpleName() + "." + m.getName());
                if (a == null) {
                    a = answers.get(m.getName());
                }
                // A Throwable stored as an answer is thrown from the call instead of being
                // returned, which lets a test drive failure paths.
                if (a instanceof Throwable) {
                    throw (Throwable) a;
                }
                Class<?> r = m.getReturnType();
                // With no answer: boolean gives FALSE, float 0f, void null, any other primitive
                // Integer 0, and an object return null.
                return a != null || !r.isPrimitive() ? a : r == boolean.class ? Boolean.FALSE
                        : r == float.class ? (Object) 0f : r == void.class ? null : 0;
            }));
    }

    /** A player whose getControl/getControls serve the given controls. */
    Player player(final Control... controls) {
        // Unlike fake(), this handler reads only the "Player.getState" answer and returns null for
        // every other logged call.
        return (Player) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {Player.class}, (proxy, m, args) -> {
                if (m.getName().equals("getControls")) {
                    return controls;
                }
                if (m.getName().equals("getControl")) {
                    for (Control c : controls) {
                        for (Class<?> i : c.getClass().getInterfaces()) {
                            // getControl is matched by comparing its String argument with the
                            // names of the interfaces the control's class implements, so asking
                            // for "javax.media.GainControl" returns a proxy made by
                            // fake(GainControl.class).
                            if (i.getName().equals(args[0])) {
                                return c;
                            }
                        }
                    }
                    return null;
                }
                if (m.getName().equals("getState")) {
                    Object s = answers.get("Player.getState");
                    // With no answer the player reports Controller.Realized.
                    return s == null ? Controller.Realized : s;
                }
                // Only the first argument is logged and a Time is shown as nanoseconds, so
                // setMediaTime(new Time(0)) logs "Player.setMediaTime(0)" and start() logs
                // "Player.start()".
                Object arg = args == null ? "" : args[0] instanceof Time
                        ? ((Time) args[0]).getNanoseconds() : args[0];
                log.add("Player." + m.getName() + "(" + arg + ")");
                return null;
            });
    }
}
