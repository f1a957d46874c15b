/*
 * Stand-in for GRIN's Node (com.hdcookbook.grin), written from this project's callers.
 */
package com.hdcookbook.grin;

import com.hdcookbook.grin.io.binary.GrinDataInputStream;

import java.io.IOException;

/**
 * An object of a show file that reads its own data, such as an extension command.
 */
public interface Node {

    /**
     * Reads the data this node wrote to the show file.
     *
     * @param in the show's data stream, positioned at the node's data.
     * @param length the number of bytes of the node's data.
     * @throws IOException when the data is cut short or malformed.
     */
    public void readInstanceData(GrinDataInputStream in, int length) throws IOException;
}
