/*
 * Base wire packet and framing. Every packet is a 6-byte header, holding a 2-byte type and a
 * 4-byte big-endian body length, followed by the body that subclasses write in writeBody. toBytes
 * writes a zero length first and patches it once the body size is known; it also stores that size
 * for getLength. readType and readLength parse a header, and decode builds the subclass matching
 * the type from the body. Unknown types yield a plain Packet with no body.
 */
package com.drabevan.reactor.core.internal;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Packet
{
    private int type;
    private int length = 0;

    /**
     * Set to true by the socket writer after the packet is flushed, with notifyAll on the packet,
     * so a thread can wait on the packet's monitor until it has gone out.
     */
    public boolean sent = false;

    public Packet(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getLength() {
        return length;
    }

    public void writeTo(OutputStream outputStream) throws IOException {
        outputStream.write(toBytes());
    }

    public byte [] toBytes() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(baos);
        try {
            dataOutputStream.writeShort(type);
            // Placeholder for the length; the header is now 2 + 4 = 6 bytes, matching
            // headerLength.
            dataOutputStream.writeInt(0);
            writeBody(dataOutputStream);
        }
        catch(IOException e) { }

        byte[] data = baos.toByteArray();
        // Example: a 10-byte body gives data of 16 bytes, so bodyLength is 10 and bytes 2 to 5
        // become 00 00 00 0A. getLength returns 0 until this has run once.
        int bodyLength = data.length - headerLength();
        length = bodyLength;
        data[2] = (byte) ((bodyLength >> 24) & 0xFF);
        data[3] = (byte) ((bodyLength >> 16) & 0xFF);
        data[4] = (byte) ((bodyLength >> 8) & 0xFF);
        data[5] = (byte) (bodyLength & 0xFF);

        return data;
    }

    public void writeBody(DataOutputStream dataOutputStream) throws IOException { }

    public static int headerLength () { return 6; }

    /**
     * Rebuilds the big-endian int from header bytes 2 to 5; the mask by 255 stops sign extension
     * of bytes above 127.
     */
    public static int readLength(byte[] bytes) {
        return ((bytes[2] & 255) << 24) |
                ((bytes[3] & 255) << 16) |
                ((bytes[4] & 255) << 8) |
                (bytes[5] & 255);
    }

    public static int readType(byte[] bytes) {
        return ((bytes[0] & 255) << 8) | (bytes[1] & 255);
    }

    /**
     * Body fields are read from the stream in the order each subclass's writeBody wrote them. For
     * type 64, kind, sender and recipient are read here, and JsonPacket reads the length and the
     * JSON bytes.
     */
    public static Packet decode(DataInputStream dataInputStream, byte[] bytes, int type, int length) throws IOException {
        PacketReader reader = new PacketReader(dataInputStream);
        Packet packet = null;

        switch(type) {
            case 46:
                packet = new KeyValuePacket(reader);
                break;
            case 64:
                int kind = reader.readInt();
                String sender = reader.readString();
                String recipient = reader.readString();
                packet = new JsonPacket(kind, sender, recipient, reader);
                break;
            case 65:
                packet = new RedirectPacket(reader);
                break;
            case 66:
                packet = new WelcomePacket(reader);
                break;
        }
        // Unknown types are not an error: they become a bare Packet carrying only the type.
        if(packet == null) {
            packet = new Packet(type);
        }
        return packet;
    }

}
