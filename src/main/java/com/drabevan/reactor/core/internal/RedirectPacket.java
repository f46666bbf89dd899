package com.drabevan.reactor.core.internal;

public class RedirectPacket extends Packet {

    private String scheme;
    private String host;
    private int port;

    /**
     * Reads scheme and host as UTF strings and then the port as an int, so the sender must write
     * them in that order.
     */
    public RedirectPacket( PacketReader reader){
        super(65);
        this.scheme = reader.readString();
        this.host = reader.readString();
        this.port = reader.readInt();

    }

    public String getScheme(){
        return scheme;
    }
    public String getHost(){
        return host;
    }
    public int getPort(){
        return port;
    }
}
