/*
 * Packet of type 63 that carries a raw byte payload with a tag, a type code, flags, a label and
 * ids. writeBody lays out the fields in a fixed order: tag, typeCode, flags, label, id,
 * responseId, payload length, payload bytes. Each instance takes the next value of a static
 * counter as its id, and a response can point back to another packet through setResponseId.
 */
package com.drabevan.reactor.core.internal;

import java.io.DataOutputStream;
import java.io.IOException;

public class BlobPacket extends Packet
{
    private static volatile int nextId = 0;

    private String tag;
    private byte typeCode;
    private byte flags;
    private String label;
    private int id;
    private int responseId; // -1 unless set with setResponseId
    private int payloadOffset;
    private int payloadLength;
    private byte [] payload;

    public BlobPacket(String tag, byte typeCode, byte flags, String label, byte[] payload) {
        super(63);
        this.tag = tag;
        this.typeCode = typeCode;
        this.flags = flags;
        this.label = label;
        // Ids count up from 0 in construction order across all instances in the process.
        this.id = nextId++;
        // A response id of -1 is written unless setResponseId replaces it.
        this.responseId = -1;
        this.payloadLength = payload.length;
        this.payloadOffset = 0;
        this.payload = payload;
    }

    public void writeBody(DataOutputStream dataOutputStream) throws IOException {
        // The base writeBody writes nothing, so the body starts directly with the tag.
        super.writeBody(dataOutputStream);
        dataOutputStream.writeUTF(tag);
        dataOutputStream.writeByte(typeCode);
        dataOutputStream.writeByte(flags);
        dataOutputStream.writeUTF(label);
        dataOutputStream.writeInt(id);
        dataOutputStream.writeInt(responseId);
        dataOutputStream.writeInt(payloadLength);
        dataOutputStream.write(payload, payloadOffset, payloadLength);
    }

    public void setResponseId(int responseId) {
        this.responseId = responseId;
    }
}
