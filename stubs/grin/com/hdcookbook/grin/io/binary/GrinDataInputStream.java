/*
 * Stand-in for GRIN's GrinDataInputStream (com.hdcookbook.grin.io.binary), written from this
 * project's callers. The layouts it reads are listed at the top of GrinBinaryReader.
 */
package com.hdcookbook.grin.io.binary;

import com.hdcookbook.grin.Node;
import com.hdcookbook.grin.Show;
import com.hdcookbook.grin.commands.Command;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the values of a show file, and creates its commands.
 */
public class GrinDataInputStream extends DataInputStream {

    private final Show show;

    /**
     * @param in the show file.
     * @param show the show that the commands read belong to.
     */
    public GrinDataInputStream(InputStream in, Show show) {
        super(in);
        this.show = show;
    }

    /**
     * @return a string, or null.
     */
    public String readString() throws IOException {
        return readBoolean() ? readUTF() : null;
    }

    /**
     * @return an array of strings, or null.
     */
    public String[] readStringArray() throws IOException {
        int n = readInt();
        if (n < 0) {
            return null;
        }
        String[] result = new String[n];
        for (int i = 0; i < n; i++) {
            result[i] = readString();
        }
        return result;
    }

    /**
     * @return an array of ints, or null.
     */
    public int[] readIntArray() throws IOException {
        int n = readInt();
        if (n < 0) {
            return null;
        }
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            result[i] = readInt();
        }
        return result;
    }

    /**
     * Reads commands, each stored as its class name, the length of its data and the data
     * that the class's own readInstanceData reads.
     *
     * @return the commands, or null.
     */
    public Command[] readCommands() throws IOException {
        int n = readInt();
        if (n < 0) {
            return null;
        }
        Command[] result = new Command[n];
        for (int i = 0; i < n; i++) {
            String className = readString();
            int length = readInt();
            Command cmd;
            try {
                cmd = (Command) Class.forName(className).getConstructor(new Class[] { Show.class })
                        .newInstance(new Object[] { show });
            } catch (Exception ex) {
                throw new IOException("Cannot create command " + className + ": " + ex);
            }
            if (cmd instanceof Node) {
                ((Node) cmd).readInstanceData(this, length);
            } else {
                skipBytes(length);
            }
            result[i] = cmd;
        }
        return result;
    }

    /**
     * Reads the data of the Command base class, which has none in this format.
     *
     * @param cmd the command being read.
     */
    public void readSuperClassData(Command cmd) throws IOException {
    }
}
