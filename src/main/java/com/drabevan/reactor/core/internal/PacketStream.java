/*
 * Holds the socket's input and output streams and writes packets to the output. sendBatch opens a
 * connection by writing the fixed magic bytes and then the handshake batch, and flushes at once.
 * send writes one framed packet without flushing, so the caller flushes after a group.
 * ReactorSocketThread fills the two fields directly after connecting.
 */
package com.drabevan.reactor.core.internal;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PacketStream {

    public static final byte[] magicBytes = new byte[] { (byte)0xFE, (byte)0xA3, (byte)0x5E, (byte)0x1B, (byte)0xBC, (byte)0x4E, (byte)0xA3, (byte)0x55, (byte)0x1B, (byte)0xB2 };
    protected InputStream input = null;

    protected OutputStream output = null;

    /**
     * Silently does nothing when no output stream has been attached.
     */
    public void send(Packet p) throws IOException {
        if(this.output != null) {
            p.writeTo(this.output);
        }
    }

    public void flush() throws IOException {
        output.flush();
    }

    public boolean sendBatch(BatchPacket handshake) throws IOException {

        if(this.output == null) {
            return false;
        }
        else {
            // Magic bytes must come before the handshake; no other packet is written before them.
            this.output.write(PacketStream.magicBytes);
            handshake.writeTo(this.output);
            this.output.flush();
            return true;
        }
    }



}
