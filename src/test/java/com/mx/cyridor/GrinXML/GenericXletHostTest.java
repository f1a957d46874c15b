/*
 * Runs ReportingGenericXlet in the player on the show built by loader() and reads its printed
 * lines to check three things: the show started, remote keys ran register commands, and teardown
 * left nothing running. A second run feeds a truncated show file and expects the error to be
 * logged while the xlet keeps running.
 */
package com.mx.cyridor.GrinXML;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mx.testkit.Host;
import com.mx.testkit.ShowWriter;
import com.mx.veltemex.xregisters.XRegistersCommand;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/**
 * Start job: GenericXlet runs in libbluray from an authored disc, reads LoaderShow from the
 * disc's loader.grn, starts it at sg.preload and hands remote keys to the show's handler.
 */
public class GenericXletHostTest {

    private static final String XLET = ReportingGenericXlet.class.getName();
    private static final String[] ARGS = { "-D_OUT" };

    /**
     * Handler h.menu has states s.a and s.b, whose commands put 1234 or 5678 in GPR 7; segment
     * sg.preload puts 1 in GPR 8 on entry and enables h.menu.
     */
    static byte[] loader() throws Exception {
        int mov = XRegistersCommand.OP_MOV;
        int imm = XRegistersCommand.ARGUMENT_TYPE_IMMEDIATE;
        return new ShowWriter()
                .handler("h.menu", new String[] { "s.a", "s.b" },
                        new byte[][] { ShowWriter.xregs(mov, 7, imm, 1234) },
                        new byte[][] { ShowWriter.xregs(mov, 7, imm, 5678) })
                .segment("sg.preload", new byte[][] { ShowWriter.xregs(mov, 8, imm, 1) },
                        new String[] { "h.menu" }, null)
                .toBytes();
    }

    @Test
    public void showStartsAndRemoteKeysRunItsCommands() throws Exception {
        String out = Host.run(XLET, ARGS, Collections.singletonMap("loader.grn", loader()), 6,
                "DOWN@3000", "ENTER@3500", "0@4000");
        // Before any key GPR 7 is still 0; after DOWN then ENTER it holds 5678, the value written
        // by s.b's commands.
        assertTrue(out, out.contains("REPORT started=true segment=sg.preload gpr7=0 gpr8=1"));
        assertTrue(out, out.contains("REPORT started=true segment=sg.preload gpr7=5678 gpr8=1"));
        // 48 and 401 are the AWT codes of the key '0' and of KEY_PRESSED.
        assertTrue(out, out.contains("KEY 48 type=401"));
        assertTrue(out, out.contains("DESTROYED engine=false shows=0 timer=null inScene=false"));
        assertFalse(out, out.contains("DESTROY FAILED"));
    }

    @Test
    public void cutShortShowFileIsLoggedAndTheXletRunsOn() throws Exception {
        // The first 30 bytes end inside the show data, so reading it throws EOFException.
        byte[] cut = Arrays.copyOf(loader(), 30);
        String out = Host.run(XLET, ARGS, Collections.singletonMap("loader.grn", cut), 4);
        assertTrue(out, out.contains("java.io.EOFException"));
        assertTrue(out, out.contains("REPORT started=false segment=null"));
        assertTrue(out, out.contains("DESTROYED engine=false"));
    }
}
