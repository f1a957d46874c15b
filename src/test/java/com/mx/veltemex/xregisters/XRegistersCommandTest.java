/*
 * Builds XRegistersCommand entries with ShowWriter, runs them for one frame as the entry commands
 * of a one-segment show, then reads the registers back. The tests fix the operation numbers by
 * their results and cover the unsigned 32-bit arithmetic, the range checks, and the switch and
 * if-then forms.
 */
package com.mx.veltemex.xregisters;

import static com.mx.testkit.ShowKit.gpr;
import static com.mx.testkit.ShowKit.mov;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mx.testkit.ShowKit;
import com.mx.testkit.ShowWriter;

import java.util.List;

import org.bluray.system.RegisterAccess;
import org.junit.Test;

/**
 * Register job: XRegistersCommand, read from a show file and run by the show, works on the
 * player's registers through PlayerStatus (the test-scope RegisterAccess stand-in).
 */
public class XRegistersCommandTest {

    static final int GPR = 0, PSR = 1, IMM = 2;

    static byte[] op(int op, int reg, int type, int operand) throws Exception {
        return ShowWriter.xregs(op, reg, type, operand);
    }

    /** A switch (on type/operand) or, for type -1, an if-then, with one command set per entry. */
    static byte[] cases(int type, int operand, int[][] cases, byte[][]... sets) throws Exception {
        // Opcode 12 is the if-then, which has no type or operand of its own; opcode 11 is the
        // switch, which is followed by them.
        ShowWriter.Data d = new ShowWriter.Data().i(type < 0 ? 12 : 11);
        if (type >= 0) {
            d.i(type).i(operand);
        }
        // Case arrays come counted, then command sets counted; one set past the number of cases
        // acts as the default.
        d.i(cases.length);
        for (int[] c : cases) {
            d.ints(c);
        }
        d.i(sets.length);
        for (byte[][] s : sets) {
            d.commands(s);
        }
        return ShowWriter.command(XRegistersCommand.class.getName(), d);
    }

    static void run(byte[]... cmds) throws Exception {
        // One nextFrame runs the segment's entry commands.
        ShowKit.read(new ShowWriter().segment("s", cmds, null, null), "s").nextFrame();
    }

    @Test
    public void showRunsRegisterCommands() throws Exception {
        RegisterAccess.getInstance().setPSR(7, 42);
        // Trace: 600 = 7, then +5 gives 12; 601 copies 12 and adds PSR 7 for 54; op 0 swaps,
        // leaving 600 = 54 and 601 = 12. The switch on 12 picks the second set, and 54 > 50 picks
        // the then-set.
        run(mov(600, 7), op(2, 600, IMM, 5), op(1, 601, GPR, 600), op(2, 601, PSR, 7),
                op(0, 600, GPR, 601),
                cases(GPR, 601, new int[][] { { IMM, 5 }, { IMM, 12 } },
                        new byte[][] { mov(602, 1) }, new byte[][] { mov(602, 2) },
                        new byte[][] { mov(602, 9) }),
                cases(-1, 0, new int[][] { { GPR, 600, 2, IMM, 50 } },
                        new byte[][] { mov(603, 1) }, new byte[][] { mov(603, 2) }));
        assertEquals(54, gpr(600));
        assertEquals(12, gpr(601));
        assertEquals(2, gpr(602));
        assertEquals(1, gpr(603));
    }

    @Test
    public void arithmeticIsUnsignedAndKeptWithin32Bits() throws Exception {
        // Results saturate: 0xFFFFFFFF + 1 stays 0xFFFFFFFF, 3 - 5 floors at 0, and 0x10000 *
        // 0x10000 caps at 0xFFFFFFFF. Division and remainder are unsigned: 0xFFFFFFFE / 2 =
        // 0x7FFFFFFF and 0xFFFFFFFF % 10 = 5. Ops 7 to 9 give 12|3 = 15, 12&10 = 8 and 12^10 = 6;
        // op 10 gives 1 to 6 for 6, and 1 for 0.
        run(mov(610, -1), op(2, 610, IMM, 1),
                mov(611, 3), op(3, 611, IMM, 5),
                mov(612, 0x10000), op(4, 612, IMM, 0x10000),
                mov(613, 0xC0000000), op(4, 613, IMM, 0xC0000000),
                mov(614, -2), op(5, 614, IMM, 2),
                mov(615, -1), op(6, 615, IMM, 10),
                mov(616, 12), op(7, 616, IMM, 3),
                mov(617, 12), op(8, 617, IMM, 10),
                mov(618, 12), op(9, 618, IMM, 10),
                op(10, 619, IMM, 6), op(10, 620, IMM, 0));
        assertEquals(-1, gpr(610));
        assertEquals(0, gpr(611));
        assertEquals(-1, gpr(612));
        assertEquals("a product past 63 bits saturates too", -1, gpr(613));
        assertEquals(0x7FFFFFFF, gpr(614));
        assertEquals(5, gpr(615));
        assertEquals(15, gpr(616));
        assertEquals(8, gpr(617));
        assertEquals(6, gpr(618));
        assertTrue(gpr(619) >= 1 && gpr(619) <= 6);
        assertEquals(1, gpr(620));
    }

    @Test
    public void outOfRangeRegistersAreLoggedAndChangeNothing() throws Exception {
        List<String> log = ShowKit.log();
        // 4096 and -1 lie outside the GPR range and 128 outside the PSR range. Each of the four op
        // 1 commands logs the checked text, the swap logs an exception, and GPR 630 keeps 5.
        run(mov(630, 5), mov(4096, 1), mov(-1, 1), op(1, 630, GPR, 4096), op(1, 630, PSR, 128),
                op(0, 630, GPR, 4096));
        assertEquals(5, gpr(630));
        assertEquals(4, log.stream().filter(m -> m.contains("Unknown operation 1")).count());
        assertTrue(log.toString(), log.stream().anyMatch(m -> m.contains("Exception")));
    }

    @Test
    public void switchRunsTheMatchingCaseOrTheDefault() throws Exception {
        RegisterAccess.getInstance().setPSR(7, 42);
        int[][] threes = { { GPR, 640 }, { IMM, 3 } };
        // 641: both cases match 3 and the first wins. 642: 4 matches none, so the third set, the
        // default, runs. 643: there is no default set, so nothing runs. 644: PSR 7 holds 42, which
        // matches.
        run(mov(640, 3),
                cases(IMM, 3, threes, new byte[][] { mov(641, 1) }, new byte[][] { mov(641, 2) }),
                cases(IMM, 4, threes, new byte[][] { mov(642, 1) }, new byte[][] { mov(642, 2) },
                        new byte[][] { mov(642, 9) }),
                cases(IMM, 4, threes, new byte[][] { mov(643, 1) }, new byte[][] { mov(643, 2) }),
                cases(PSR, 7, new int[][] { { IMM, 42 } }, new byte[][] { mov(644, 1) }));
        assertEquals(1, gpr(641));
        assertEquals(9, gpr(642));
        assertEquals(0, gpr(643));
        assertEquals(1, gpr(644));
    }

    @Test
    public void ifThenComparesWithEachOperatorAndFallsBackToItsDefault() throws Exception {
        // Each row holds left, operator, right and the expected set: 1 for the then-set, 2 for the
        // default. The rows show operator 0 as ==, 1 as !=, 2 as >, 3 as >=, 4 as < and 5 as <=.
        int[][] table = { { 5, 0, 5, 1 }, { 5, 1, 5, 2 }, { 6, 2, 5, 1 }, { 5, 2, 5, 2 },
            { 5, 3, 5, 1 }, { 5, 4, 5, 2 }, { 4, 4, 5, 1 }, { 5, 5, 5, 1 }, { 6, 5, 5, 2 },
            { 6, 6, 3, 1 }, { 4, 6, 3, 2 } };
        for (int i = 0; i < table.length; i++) {
            int[] t = table[i];
            run(cases(-1, 0, new int[][] { { IMM, t[0], t[1], IMM, t[2] } },
                    new byte[][] { mov(650 + i, 1) }, new byte[][] { mov(650 + i, 2) }));
            assertEquals("case " + i, t[3], gpr(650 + i));
        }
        // With several conditions, the first true one picks its set: 1 == 2 fails and 1 == 1
        // holds, so the second set writes 2.
        run(cases(-1, 0, new int[][] { { IMM, 1, 0, IMM, 2 }, { IMM, 1, 0, IMM, 1 },
            { IMM, 2, 0, IMM, 2 } }, new byte[][] { mov(670, 1) }, new byte[][] { mov(670, 2) },
                new byte[][] { mov(670, 3) }));
        assertEquals(2, gpr(670));
    }
}
