/*
 * Packet of type 46 holding one string key and one string value, written as two UTF strings. The
 * reader constructor reads them back in the same order. Both strings are interned, here or by
 * PacketReader.readString.
 */
package com.drabevan.reactor.core.internal;

import java.io.DataOutputStream;
import java.io.IOException;

public class KeyValuePacket extends Packet
{
    public String key;
    public String value;

    /**
     * The int is sent as its decimal text, so 42 becomes the value "42".
     */
    public KeyValuePacket(String key, int value) {
        this(key, String.valueOf(value));
    }

    public KeyValuePacket(String key, String value) {
        super(46);
        this.key = key.intern();
        this.value = value.intern();
    }

    /**
     * Reads key then value, the same order writeBody writes them.
     */
    public KeyValuePacket(PacketReader reader) {
        super(46);
        key = reader.readString();
        value = reader.readString();
    }

    public void writeBody(DataOutputStream dataOutputStream) throws IOException
    {
        dataOutputStream.writeUTF(key);
        dataOutputStream.writeUTF(value);
    }

    public String getKey() {
        return key;
    }


}
