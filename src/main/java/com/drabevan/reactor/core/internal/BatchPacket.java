/*
 * Packet of type 3 that nests other packets. Its body holds a version, then a count, then each
 * child's full serialized form, header included. PacketStream.sendBatch writes one of these right
 * after the magic bytes.
 */
package com.drabevan.reactor.core.internal;

import java.io.DataOutputStream;
import java.io.IOException;

public class BatchPacket extends Packet {

    private int version = 1;

    private Packet[] packets;

    public BatchPacket(Packet[] packets) {
        super(3);
        this.packets = packets;
    }

    public void writeBody(DataOutputStream stream) throws IOException
    {
        stream.writeShort(version);
        // Count goes out as 16 bits, followed by every child written with writeTo, so each child
        // carries its own 6-byte header.
        stream.writeShort(packets.length);

        for(int i = 0; i < packets.length; ++i) {
            packets[i].writeTo(stream);
        }
    }

    /**
     * Copies into an array one slot longer, so each add costs time proportional to the current
     * size.
     */
    public void addPacket(KeyValuePacket packet) {
        Packet[] newpackets = new Packet[packets.length + 1];
        System.arraycopy(packets, 0, newpackets, 0, packets.length);
        newpackets[packets.length] = packet;
        packets = newpackets;
    }
}
