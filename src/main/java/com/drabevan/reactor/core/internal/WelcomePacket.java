/*
 * Packet of type 66 with an empty body, expected as the first packet from the server.
 */
package com.drabevan.reactor.core.internal;

public class WelcomePacket extends Packet {

    public WelcomePacket() {
        super(66);
    }

    /**
     * Reads nothing, since the body is empty.
     */
    public WelcomePacket(PacketReader reader) {
        super(66);
    }
}
