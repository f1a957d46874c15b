/*
 * Stand-in for GRIN's GrinBinaryReader (com.hdcookbook.grin.io.binary), written from this
 * project's callers. It reads the stand-in's own show format, not GRIN's.
 *
 * Layout (big-endian, as java.io.DataOutputStream writes it):
 *   int     magic 0x4752494E ("GRIN"), int version 1
 *   int     feature count; each: int kind (0 plain feature, 1 Assembly), string name,
 *           and for an Assembly a string array of part names (each part is also a feature)
 *   int     RC handler count; each VisualRCHandler: string name, string array of state
 *           names, then one command array per state
 *   int     segment count; each: string name, command array run on entry, string array of
 *           RC handler names, string name of the next segment
 * string:        boolean present, then writeUTF text when present
 * string array:  int count (-1 for null), then the strings
 * int array:     int count (-1 for null), then the ints
 * command array: int count (-1 for null), then per command: string class name, int length of
 *                its data, and the data its readInstanceData reads (the class needs a public
 *                (Show) constructor)
 */
package com.hdcookbook.grin.io.binary;

import com.hdcookbook.grin.Feature;
import com.hdcookbook.grin.Segment;
import com.hdcookbook.grin.Show;
import com.hdcookbook.grin.commands.Command;
import com.hdcookbook.grin.features.Assembly;
import com.hdcookbook.grin.input.RCHandler;
import com.hdcookbook.grin.input.VisualRCHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads a show file into a Show.
 */
public class GrinBinaryReader {

    private static final int MAGIC = 0x4752494E;

    private final InputStream in;

    /**
     * @param in the show file.
     */
    public GrinBinaryReader(InputStream in) {
        this.in = in;
    }

    /**
     * Reads the whole show file into the show.
     *
     * @param show the show to fill.
     * @throws IOException when the file is cut short or is not a show file.
     */
    public void readShow(Show show) throws IOException {
        GrinDataInputStream din = new GrinDataInputStream(in, show);
        if (din.readInt() != MAGIC || din.readInt() != 1) {
            throw new IOException("Not a show file");
        }
        ArrayList features = new ArrayList();
        int n = din.readInt();
        for (int i = 0; i < n; i++) {
            int kind = din.readInt();
            String name = din.readString();
            if (kind == 1) {
                String[] names = din.readStringArray();
                Feature[] parts = new Feature[names.length];
                for (int p = 0; p < names.length; p++) {
                    parts[p] = new Feature(names[p]);
                    features.add(parts[p]);
                }
                features.add(new Assembly(name, parts));
            } else {
                features.add(new Feature(name));
            }
        }
        n = din.readInt();
        RCHandler[] handlers = new RCHandler[n];
        for (int i = 0; i < n; i++) {
            String name = din.readString();
            String[] states = din.readStringArray();
            Command[][] commands = new Command[states.length][];
            for (int s = 0; s < states.length; s++) {
                commands[s] = din.readCommands();
            }
            handlers[i] = new VisualRCHandler(name, states, commands);
        }
        n = din.readInt();
        Segment[] segments = new Segment[n];
        for (int i = 0; i < n; i++) {
            segments[i] = new Segment(din.readString(), din.readCommands(),
                    din.readStringArray(), din.readString());
        }
        show.buildShow(segments, (Feature[]) features.toArray(new Feature[features.size()]),
                handlers);
    }
}
