/*
 * Packet of type 64 carrying a JSON object plus an int kind and sender and recipient strings. One
 * constructor parses a received body and the other wraps an object for sending. The body is the
 * kind, sender, recipient, a byte count and the UTF-8 JSON text. Packet.decode reads the first
 * three fields before calling the reader constructor, which reads the rest. Bytes are rebuilt from
 * the object in writeBody, so changes made through getJson after construction are sent.
 */
package com.drabevan.reactor.core.internal;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonPacket extends Packet
{
    private int kind = -1;
    private String sender = null;
    private String recipient = null;
    private byte[] jsonBytes = null;
    protected JSONObject json = null;

    public JsonPacket(int kind, String sender, String recipient, PacketReader reader) {
        super(64);
        this.kind = kind;
        this.sender = sender;
        this.recipient = recipient;
        // Reads a 4-byte length and then exactly that many bytes, matching what writeBody emits
        // after the recipient.
        int len = reader.readInt();
        jsonBytes = reader.readBytes(len);
        try
        {
            json = new JSONObject(new String(jsonBytes, "UTF-8"));
        }
        catch (UnsupportedEncodingException | JSONException ignore) { }
        // Unparseable text leaves json null, so an empty object replaces it and getJson never
        // returns null after this constructor.
        if(json == null)
            json = new JSONObject();
    }

    public JsonPacket(int kind, String sender, String recipient, JSONObject json) {
        super(64);
        this.kind = kind;
        this.sender = sender;
        this.recipient = recipient;
        this.json = json;
        jsonBytes = null;
        encodeJson();
    }

    public void writeBody(DataOutputStream stream) throws IOException {

        // Re-encodes on every write, so the bytes reflect the current state of json rather than
        // what was received.
        encodeJson();

        stream.writeInt(kind);
        stream.writeUTF(sender);
        stream.writeUTF(recipient);
        stream.writeInt(jsonBytes.length);
        stream.write(jsonBytes);
    }

    public int getKind() {
        return kind;
    }

    public String getRecipient() {
        return recipient;
    }

    private void encodeJson() {
        try
        {
            jsonBytes = json.toString().getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException ignore) { }
    }

    public JSONObject getJson() {
        return json;
    }
}
