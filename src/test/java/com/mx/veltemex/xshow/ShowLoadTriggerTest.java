/*
 * Builds a show whose segments add show-load triggers, load a second show and remove a trigger,
 * then plays them three times and reads which trigger registers moved. Each trigger increments its
 * own register, from 800 to 807, so one int array per load records every trigger's count.
 */
package com.mx.veltemex.xshow;

import static com.mx.testkit.ShowKit.gpr;
import static com.mx.testkit.ShowKit.inc;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.mx.testkit.ShowKit;
import com.mx.testkit.ShowWriter;

import org.junit.Test;

/**
 * Show-load trigger job: triggers added and removed by XShowCommand (read through
 * TriggerInfo.read), fired through com.mx.veltemex.event.EventManager's queue when a show
 * loads, run their commands in the show that added them.
 */
public class ShowLoadTriggerTest {

    /** An XShowCommand adding, for show loads of showId, one trigger per {id, condition...}. */
    static byte[] add(boolean oneTime, String showId, Object[]... triggers) throws Exception {
        // Operation 16 and the trigger count come first; each entry then carries its id, the
        // one-time flag, a 0 long, the event name, a command incrementing its register, the int 2
        // and the condition values, then the show id.
        ShowWriter.Data d = new ShowWriter.Data().i(16).i(triggers.length);
        for (Object[] t : triggers) {
            d.s((String) t[0]).b(oneTime).l(0).strings("XShowLoadEvent")
                    .commands(inc((Integer) t[1])).i(2).ints((int[]) t[2]).s(showId);
        }
        return ShowWriter.command(XShowCommand.class.getName(), d);
    }

    /**
     * Packs one trigger for add, which casts the three entries back in this order.
     */
    static Object[] t(String id, int gpr, int... condition) {
        return new Object[] { id, gpr, condition };
    }

    @Test
    public void triggersRunTheirCommandsWhenTheShowLoads() throws Exception {
        XShowManager m = ShowKit.manager();
        ShowKit.file("trgT.grn", new ShowWriter());
        byte[] load = ShowWriter.xshow(0, "trgT", "trgT.grn", false, null, false, null, null, false);
        byte[] remove = ShowWriter.command(XShowCommand.class.getName(),
                new ShowWriter.Data().i(17).s("trg.any"));
        ShowKit.file("trgL.grn", new ShowWriter()
                .segment("add", new byte[][] { add(true, "trgT", t("trg.once", 800)),
                    add(false, "trgT", t("trg.ok", 801, 1), t("trg.fail", 802, 0),
                            t("trg.any", 803), t("trg.both", 804, 0, 1)),
                    add(false, "other", t("trg.other", 805)),
                    add(false, "trgT", t("trg.any", 806), t("trg.mark", 807)) }, null, null)
                .segment("load", new byte[][] { load }, null, null)
                .segment("remove", new byte[][] { remove, load }, null, null));
        assertTrue(m.loadShow("trgL", "trgL.grn"));
        assertTrue(m.startShow("trgL", "add"));
        try {
            // loaded, then refused twice as the id is in use; trg.any removed before the third
            int[][] expected = { { 1, 1, 0, 1, 1, 0, 0, 1 }, { 1, 1, 1, 2, 2, 0, 0, 2 },
                { 1, 1, 2, 2, 3, 0, 0, 3 } };
            // Row by row, trg.once (800) fires only once and trg.ok (801) only on the first,
            // successful load. trg.fail (802) fires only on refusals and trg.both (804) on every
            // load. trg.any (803) stops after its removal, trg.other (805) waits on another show,
            // and the second trg.any (806) never runs.
            for (int n = 0; n < 3; n++) {
                m.playSegment("trgL", n < 2 ? "load" : "remove", true);
                int marks = n + 1;
                // trg.mark fires on every load, so the registers are read only after it reaches
                // the load count.
                assertTrue(ShowKit.await(m, () -> gpr(807) == marks));
                int[] got = new int[8];
                for (int i = 0; i < 8; i++) {
                    got[i] = gpr(800 + i);
                }
                assertArrayEquals("load " + n, expected[n], got);
            }
        } finally {
            m.stopShow("trgL");
            m.stopShow("trgT");
        }
    }
}
