/*
 * Builds a show file in memory: features, handlers and segments go into separate buffers while
 * their counts are tallied, and toBytes writes a header and then each section's count before its
 * bytes. Data is the shared big-endian encoder, and the static helpers build command entries that
 * nest inside command arrays.
 */
package com.mx.testkit;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes show files in the GRIN stand-in's format (layout at the top of GrinBinaryReader),
 * as test input.
 */
public class ShowWriter {

    /**
     * Kept apart because each section's count precedes its entries, and the counts are known only
     * at toBytes.
     */
    private final Data features = new Data();
    private final Data handlers = new Data();
    private final Data segments = new Data();
    private int featureCount, handlerCount, segmentCount;

    /** Encoded values of a show file. */
    public static class Data {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bytes);

        public Data i(int v) throws IOException { out.writeInt(v); return this; }
        public Data l(long v) throws IOException { out.writeLong(v); return this; }
        public Data b(boolean v) throws IOException { out.writeBoolean(v); return this; }

        public Data s(String v) throws IOException {
            // A string is a presence flag followed, when not null, by writeUTF's two-byte length
            // and its modified UTF-8 bytes.
            out.writeBoolean(v != null);
            if (v != null) {
                out.writeUTF(v);
            }
            return this;
        }

        public Data strings(String... v) throws IOException {
            // A null array is written as length -1; an empty one is written as 0.
            if (v == null) {
                return i(-1);
            }
            i(v.length);
            for (String x : v) {
                s(x);
            }
            return this;
        }

        public Data ints(int... v) throws IOException {
            if (v == null) {
                return i(-1);
            }
            i(v.length);
            for (int x : v) {
                i(x);
            }
            return this;
        }

        /** A command array of commands made with {@link ShowWriter#command}. */
        public Data commands(byte[]... cmds) throws IOException {
            if (cmds == null) {
                return i(-1);
            }
            i(cmds.length);
            for (byte[] c : cmds) {
                // Entries are written raw because command already frames each one, so the count is
                // the only value added.
                out.write(c);
            }
            return this;
        }

        public Data raw(byte[] v) throws IOException { out.write(v); return this; }

        public byte[] bytes() { return bytes.toByteArray(); }
    }

    /** A command entry: class name, data length, data. */
    public static byte[] command(String className, Data data) throws IOException {
        byte[] d = data.bytes();
        // The length counts the data bytes only; for example, xregs writes four ints, which gives
        // 16.
        return new Data().s(className).i(d.length).raw(d).bytes();
    }

    /** An XShowCommand with the shared layout of every operation but the trigger ones. */
    public static byte[] xshow(int op, String id, String name, boolean background, String state,
            boolean activate, String director, String showClass, boolean threaded)
            throws IOException {
        return command("com.mx.veltemex.xshow.XShowCommand", new Data().i(op).s(id).s(name)
                .b(background).s(state).b(activate).s(director).s(showClass).b(threaded));
    }

    /** An XRegistersCommand of operation 0 to 10. */
    public static byte[] xregs(int op, int register, int argumentType, int operand)
            throws IOException {
        return command("com.mx.veltemex.xregisters.XRegistersCommand",
                new Data().i(op).i(register).i(argumentType).i(operand));
    }

    public ShowWriter feature(String name) throws IOException {
        features.i(0).s(name);
        featureCount++;
        return this;
    }

    public ShowWriter assembly(String name, String... parts) throws IOException {
        features.i(1).s(name).strings(parts);
        featureCount++;
        return this;
    }

    /** A VisualRCHandler; stateCommands holds one command array per state. */
    public ShowWriter handler(String name, String[] states, byte[][]... stateCommands)
            throws IOException {
        handlers.s(name).strings(states);
        // No count is written for these arrays, so stateCommands must give exactly one array per
        // state, in state order.
        for (byte[][] cmds : stateCommands) {
            handlers.commands(cmds);
        }
        handlerCount++;
        return this;
    }

    public ShowWriter segment(String name, byte[][] onEntry, String[] rcHandlers, String next)
            throws IOException {
        // A null onEntry or rcHandlers is written as -1, and a null next as the absent flag alone.
        segments.s(name).commands(onEntry).strings(rcHandlers).s(next);
        segmentCount++;
        return this;
    }

    public byte[] toBytes() throws IOException {
        // The header is the fixed int 0x4752494E followed by 1, then each section's count followed
        // by its bytes.
        return new Data().i(0x4752494E).i(1).i(featureCount).raw(features.bytes())
                .i(handlerCount).raw(handlers.bytes()).i(segmentCount).raw(segments.bytes())
                .bytes();
    }

    public File write(File file) throws IOException {
        // Creates missing parent folders first, such as shows under the disc root.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(toBytes());
        }
        return file;
    }
}
