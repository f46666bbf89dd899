/*
 * Reads primitive fields from a packet body stream for the packet constructors. Each read turns an
 * IOException into an unchecked RuntimeException, so constructors need no throws clause. The
 * socket reader catches these as parse failures, so a truncated body counts toward its failure
 * limit.
 */
package com.drabevan.reactor.core.internal;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class PacketReader {

    public DataInputStream stream;

    public PacketReader(DataInputStream in)  {
        stream = in;
    }

    public String readString() {
        try {
            // Interns every string read, matching the interning in KeyValuePacket's string
            // constructor.
            return stream.readUTF().intern();
        } catch (IOException e) {
            throw new RuntimeException(e + " " + e.getMessage());
        }
    }

    public int readInt() {
        try {
            return stream.readInt();
        } catch (IOException e) {
            throw new RuntimeException(e + " " + e.getMessage());
        }
    }

    public byte[] readBytes(int size) {
        // A negative length, which a corrupt 4-byte count can produce, is rejected before any
        // buffer is sized from it.
        if(size < 0)
            throw new RuntimeException("Invalid length " + size);
        ByteArrayOutputStream buf = new ByteArrayOutputStream(Math.min(size, 8192));
        // Reads in chunks of at most 8192 bytes, so the buffer grows only as data actually
        // arrives. Example: size 20000 reads 8192, 8192, then 3616. Size 0 skips the loop and
        // returns an empty array.
        byte[] chunk = new byte[Math.min(size, 8192)];
        int remaining = size;
        while(remaining > 0) {
            int n = Math.min(remaining, chunk.length);
            readFully(chunk, 0, n);
            buf.write(chunk, 0, n);
            remaining -= n;
        }
        return buf.toByteArray();
    }

    public void readFully(byte[] dst, int offset, int size) {
        try {
            stream.readFully(dst, offset, size);
        } catch (IOException e) {
            throw new RuntimeException(e + " " + e.getMessage());
        }
    }
}
