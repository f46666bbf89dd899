/*
 * Owns one server connection on its own thread. run loops: openSocket connects over plain TCP or
 * TLS with a polled timeout. handleOutput then starts an InputThread and writes queued packets on
 * this thread until outputStopped is set. The reader decodes incoming packets and passes them to
 * the controller. A RedirectPacket stores redirectUrl and closes the streams, so run reconnects to
 * the new address. Otherwise the pass ends in disconnect, which sets stopped and ends the loop.
 * packetStream being non-null means connected. outQueue is shared between enqueue callers and the
 * writer, with wait and notifyAll on this instance.
 */
package com.drabevan.reactor.core.internal;

import com.drabevan.reactor.core.Console;
import com.drabevan.reactor.core.ReactorController;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.Vector;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class ReactorSocketThread extends Thread implements SocketControl {

    private boolean stopped;
    private String lastAddress;

    private boolean connecting = false;

    private Socket socket = null;
    private IOException connectError = null;

    /**
     * Holds the InputThread that handleOutput starts to read the socket.
     */
    private InputThread outputThread = null;

    /**
     * Running byte totals that include the 6-byte headers: the reader adds header and body sizes,
     * the writer adds length + 6 per packet.
     */
    int bytesReceived = 0;
    int bytesSent = 0;
    boolean reading = false;

    // Outgoing packets waiting to be written to the socket; also buffers packets while disconnected
    private Vector<Packet> outQueue = new Vector<>();

    private PinningTrustManager trustManager = null;

    /**
     * Set by the reader when a redirect arrives, and consumed and cleared by run before the next
     * connect.
     */
    private String redirectUrl = null;

    private BatchPacket handshake;
    private String address;
    private ReactorController controller;
    private boolean outputStopped;
    private PacketStream packetStream;


    public ReactorSocketThread(ReactorController controller, String address, BatchPacket handshake) {
        this.address = address;
        this.controller = controller;
        this.handshake = handshake;
        this.outputStopped = false;
        this.packetStream = null;

        // Lowest thread priority.
        setPriority(1);
    }

    @Override
    public void connect() {
        // Thread.start may run only once per instance, so a second connect on the same object
        // throws IllegalThreadStateException.
        connecting = true;
        this.start();
    }

    @Override
    public void run() {
        Console.println("Socket thread started " + this);
        stopped = false;
        connecting = true;

        while(!stopped) {
            Console.println("Socket thread connection loop " + this);

            toEmulatorHost(address);

            openSocket(address);

            // A null stream means openSocket failed or was stopped, so handleOutput is skipped and
            // the pass goes straight to disconnect.
            if(packetStream != null) {
                // Blocks until outputStopped is set by the reader dying, a redirect or disconnect.
                handleOutput();

                if(redirectUrl != null) {
                    address = redirectUrl;
                    redirectUrl = null;
                    // Skips disconnect so stopped stays false and the loop connects to the
                    // redirect target.
                    continue;
                }

                if(controller != null && !isStopped()) {
                    controller.connectionClosed();
                }
            }

            // Sets stopped, so without a redirect the loop runs only once per thread.
            disconnect();
        }
        Console.println("Connecting loop and socket thread ended gracefully " + this);
    }

    @Override
    public boolean isConnecting() {
        // A stopped thread never reports connecting, even if the flag was left set.
        if(isStopped())
            return false;
        return connecting;
    }

    @Override
    public boolean isStopped() {
        return stopped;
    }

    /**
     * Returns true only when packetStream has been built on a connected socket; on any failure the
     * controller gets connectFailed unless stopped, and socket is closed and nulled.
     */
    public boolean openSocket(String address) {

        try {
            boolean usingSsl = false;

            Console.println("Connecting to " + address);
            lastAddress = address;

            // Remove the socket scheme before splitting socket address
            if(address.startsWith("ssl://")) {
                address = address.replaceFirst("ssl://", "");
                usingSsl = true;
            }
            else {
                address = address.replaceFirst("socket://", "");
            }

            // An address without a colon makes parts[1] throw below; the outer catch then reports
            // it as a failed connect.
            String parts[] = address.split(":");

            Console.println("Address: " + parts[0]);
            Console.println("Port: " + parts[1]);

            if(usingSsl) {
                SSLContext ctx = SSLContext.getInstance("TLS");
                // The controller's security handler supplies the trust manager; it is given the
                // host name before the TLS context uses it.
                trustManager = controller.getSecurityHandler().createTrustManager();
                trustManager.setHostname(parts[0]);
                ctx.init(null, new TrustManager[] { trustManager }, null);
                SSLSocketFactory factory = ctx.getSocketFactory();
                SSLSocket soktet = (SSLSocket) factory.createSocket();

                try {
                    // Looks up setHostname by reflection so SNI is used where the socket class
                    // offers it. If the method is missing or fails, the connection goes on without
                    // SNI.
                    Method method = soktet.getClass().getMethod("setHostname", new Class[] { String.class });
                    method.invoke(soktet, parts[0]);
                }
                catch(Exception e) {
                    Console.println("SNI cannot be used");
                }

                socket = soktet;

                Console.println("SSL Socket created");
            }
            else {
                socket = new Socket();
            }

            // Read timeout applies to every blocking read in the InputThread. A timeout there ends
            // the reader, and with it the connection.
            socket.setSoTimeout(controller.getCoreModuleConfig().getSocketReadTimeout());
            socket.setKeepAlive(true);

            // Connect on a separate thread; the loop below polls for the result
            new Thread() {

                @Override
                public void run() {

                    // Runs the blocking connect off this thread. Failure sets socket to null,
                    // which ends the polling loop below early, and records the IOException in
                    // connectError for the rethrow.
                    if(controller.isNetworkAvailable()) {
                        try {
                            socket.connect(new InetSocketAddress(parts[0], Integer.parseInt(parts[1])), controller.getCoreModuleConfig().getSocketConnectTimeout());
                        } catch (NumberFormatException e) {
                            socket = null;
                            e.printStackTrace();
                        } catch (IOException e) {
                            socket = null;
                            connectError = e;
                            e.printStackTrace();
                        } catch(NullPointerException e) {
                            socket = null;
                            e.printStackTrace();
                        }
                    }
                    else {
                        socket = null;
                        connectError = new NetworkUnavailableException();
                    }

                }
            }.start();

            int sec = 1;
            // Polls once per second up to the connect timeout. Example: 5000 ms gives maxSec 5, so
            // at most five sleeps; if sec then reaches 6, the socket is dropped as timed out.
            int maxSec = controller.getCoreModuleConfig().getSocketConnectTimeout() / 1000;

            while(socket != null && !socket.isConnected() && sec <= maxSec) {
                sec++;
                try {
                    Console.println("Waiting for connection...");
                    sleep(1000);
                } catch (InterruptedException ignore) { }
            }

            if(sec > maxSec) {
                socket = null;
            }

            if(socket == null) {
                // Rethrows the error recorded by the connect thread, or a generic one for a
                // timeout or a failure with no IOException.
                if(connectError != null)
                    throw connectError;
                else {
                    throw new IOException("No connection");
                }
            }

            // A disconnect during the wait wins over a completed connect: the socket is closed and
            // packetStream stays null.
            if(stopped) {
                // If we were told to disconnect, discard the connection and step out.

                socket.close();
                socket = null;
                connecting = false;

                return false;
            }

            // Building packetStream last makes isConnected true only after the socket is fully
            // connected.
            packetStream = new PacketStream();
            packetStream.input = socket.getInputStream();
            packetStream.output = socket.getOutputStream();

            connecting = false;
            return true;
        } catch (Exception e) {
            Console.println("Conn failed", e);
            packetStream = null;
            if(!stopped)
                controller.connectFailed(e);
        }

        if(socket != null) {
            try {
                socket.close();
            } catch(IOException ex) {
            }
        }

        socket = null;
        connecting = false;

        return false;
    }

    /**
     * Reader side of the connection. Whatever ends readLoop — end of stream, a closed socket, any
     * other throwable or a normal return after a redirect — sets outputStopped and wakes the
     * writer.
     */
    public class InputThread extends Thread
    {
        public void run()
        {
            try {
                readLoop();
            }
            catch(EOFException e) {
                Console.println("InputStream closed (EOFException)");
            }
            catch (SocketException e)
            {
                Console.println("Socket closed (SocketException)");
            }
            catch(Throwable e) {
                Console.println("exception on conn input thread " + this, e);
            }
            Console.println("Socket input thread " + this + " died");
            outputStopped = true;
            // Wakes handleOutput from its wait(10000) so the writer exits at once instead of after
            // the timeout.
            synchronized(ReactorSocketThread.this) {
                ReactorSocketThread.this.notifyAll();
            }
        }

        public void readLoop() throws IOException
        {
            Console.println("Starting handling network input on thread " + this);

            boolean connectSignalled = false; // set once connectSuccess has been reported

            int failcnt = 0;
            // Ends after ten consecutive parse failures; any successfully decoded packet resets
            // the count to 0.
            while(!outputStopped && failcnt < 10)
            {
                InputStream instr = null;
                if(packetStream != null)
                    instr = packetStream.input;

                // No stream yet, so poll every 500 ms on this InputThread's own monitor.
                if(instr == null)
                {
                    synchronized(this)
                    {
                        try {
                            wait(500);
                        } catch(InterruptedException e) { }
                        continue;
                    }
                }

                DataInputStream in = new DataInputStream(instr);

                byte[] hdrBuf = new byte[Packet.headerLength()];
                // Blocks for the full 6-byte header. End of stream or a closed socket throws out
                // of readLoop rather than being counted as a failure.
                in.readFully(hdrBuf);

                if(outputStopped)
                    break;

                bytesReceived += hdrBuf.length;
                controller.networkInActivity(hdrBuf.length);

                int type = Packet.readType(hdrBuf);
                int len = Packet.readLength(hdrBuf);

                // A length with its top bit set reads as negative. It is reported to the server
                // but not added to failcnt, and no body is read.
                if(len < 0)
                {
                    reportPacketFailure(type, len, failcnt, null);
                    Console.println("Invalid length " + len + " for packet with type " + type);
                    continue;
                }
                reading = true;

                // Only reached with len of 0 or more, which readPacketBody relies on for its
                // buffer sizes.
                byte[] arr = readPacketBody(in, len);
                bytesReceived += arr.length;
                controller.networkInActivity(arr.length);

                reading = false;
                if(outputStopped)
                    break;

                Packet packet = null;
                try
                {
                    // Decodes from an in-memory copy of the body, so a short or bad body cannot
                    // leave the socket stream mid-packet.
                    packet = Packet.decode(new DataInputStream(new ByteArrayInputStream(arr)), arr, type, len);

                    if(packet instanceof RedirectPacket) {
                        RedirectPacket r = (RedirectPacket)packet;
                        Console.println("Redirecting to " + r.getScheme() + "://" + r.getHost() + ":" + r.getPort());
                        redirectUrl = r.getScheme() + "://" + r.getHost() + ":" + r.getPort();
                        // Closing the streams ends the writer loop; returning then stops this
                        // reader.
                        closeStreams();
                        return;
                    }

                    // connectSuccess fires once per connection, on the first decoded packet
                    // whatever its type.
                    if(!connectSignalled)
                    {
                        if(!(packet instanceof WelcomePacket))
                            Console.w("First packet wasn't a welcome packet (" + packet + "), you are most likely running towards an old server, allowing the connection to succeed nevertheless");
                        else
                            Console.println("Welcome packet received, marking connection successful");

                        controller.connectSuccess();
                        connectSignalled = true;
                    }

                    if(packet == null)
                        continue;

                    // Failures while handling a decoded packet do not count as parse failures
                    try {
                        if(controller == null)
                            return;
                        controller.packetArrived(packet);
                    }
                    catch(Throwable e) {
                        // Handler errors are logged but treated as a successful parse, so they
                        // never end the connection.
                        failcnt = 0;
                        Console.println("Could not handle packet " + type + ", length=" + len, e);
                    }
                    failcnt = 0;
                }
                catch(Throwable e) {
                    // Decode errors, including RuntimeExceptions from PacketReader, count toward
                    // the limit of ten and are reported to the server.
                    failcnt++;
                    reportPacketFailure(type, len, failcnt, e);
                    Console.println("Could not parse packet " + type + " with length " + len, e);
                }
                finally {
                    reading = false;
                }
            }
        }
    }

    /**
     * Reads the body in chunks of at most 8192 bytes, the same way as PacketReader.readBytes; a
     * len of 0 returns an empty array.
     */
    private static byte[] readPacketBody(DataInputStream in, int len) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream(Math.min(len, 8192));
        byte[] chunk = new byte[Math.min(len, 8192)];
        int remaining = len;
        while(remaining > 0) {
            int n = Math.min(remaining, chunk.length);
            in.readFully(chunk, 0, n);
            body.write(chunk, 0, n);
            remaining -= n;
        }
        return body.toByteArray();
    }

    /**
     * Writer loop, run on this thread while connected. It starts the reader and sends the magic
     * bytes and handshake. Then it repeatedly writes a snapshot of outQueue, flushes, and removes
     * and marks what was sent. When the queue is empty it waits up to 10 seconds or until
     * notified. On exit it closes the socket and nulls packetStream, which makes isConnected
     * false.
     */
    public void handleOutput()
    {
        try {
            outputStopped = false;
            outputThread = new InputThread();
            outputThread.start();

            Console.println("Starting handling network output on thread " + this);
            packetStream.sendBatch(handshake);

            while(!outputStopped) {
                int sent = 0;

                // Copying the queue lets other threads enqueue while this batch is written; new
                // packets go out in the next pass.
                Vector<Packet> batch = new Vector<>(outQueue);

                for(int i = 0; i < batch.size(); i++) {
                    Packet p = batch.elementAt(i);
                    packetStream.send(p);
                    sent++;
                    // getLength is set by toBytes during send, so adding the 6-byte header gives
                    // the bytes written. Example: a 10-byte body counts as 16.
                    bytesSent += p.getLength() + 6;
                    controller.networkOutActivity(p.getLength() + 6);
                }

                packetStream.flush();

                for (int i = 0; i < sent; i++) {
                    // Remove the packet.

                    Packet packet = batch.elementAt(i);
                    // Removal happens only after the flush, so a packet stays queued if the write
                    // throws.
                    outQueue.removeElement(packet);

                    synchronized (packet) {
                        if (packet != null) {
                            packet.sent = true;
                            packet.notifyAll();
                        }
                    }
                }

                // Wait for packets to arrive.

                synchronized (this) {
                    // Waits only when nothing is pending. enqueueLocked, disconnect and the dying
                    // reader call notifyAll on this monitor to wake it early.
                    if (!hasPendingPackets() && !outputStopped) {
                        try {
                            wait(10000);
                        } catch (InterruptedException e) {
                        }
                        continue;
                    }
                }
            }
        } catch(Throwable t) {
            Console.println("Output thread " + this + " exited with exception", t);
        } finally {
            outputStopped = true;
            try {
                socket.close();
            } catch (IOException e) { }
            packetStream = null;
            socket = null;
        }
        Console.println("Socket output loop  " + this + " ended");
    }

    public void sendPacket(Packet packet)
    {
        enqueue(packet, false);
    }

    @Override
    public void enqueue(Packet packet, boolean front) {

        if(!isConnected() && !isConnecting()) {
            // NOTE: If queueMode is all, enqueue packets

            if(controller.packetQueueMode != "none") {

                if(controller.packetQueueMode == "all") {
                    Console.println("Buffering packet of type " + packet.getType());
                    enqueueLocked(packet, front);
                }
                else {
                    // Do not queue the packet
                    Console.println("No current connection, discarding outgoing packet " + packet.getType());
                }
            }
        }
        else {
            enqueueLocked(packet, front);
        }
    }

    /**
     * Queues under this instance's monitor and notifies, waking the writer if it is waiting for
     * packets.
     */
    private void enqueueLocked(Packet packet, boolean front) {
        synchronized(this)
        {
            queuePacket(packet, front);
            notifyAll();
        }
    }

    private void queuePacket(Packet packet, boolean front) {
        // A front packet goes to index 0, so the next writer snapshot sends it before everything
        // already queued.
        if(front)
            outQueue.insertElementAt(packet, 0);
        else
            outQueue.addElement(packet);
    }

    public boolean hasPendingPackets()
    {
        return outQueue.size() > 0;
    }

    public Packet packetAt(int index)
    {
        // Locks the Vector itself so the size check and elementAt see the same queue state.
        synchronized(outQueue)
        {
            if(outQueue.size() > index)
                return outQueue.elementAt(index);
            return null;
        }
    }

    /**
     * Sends parse failures to the server as a "packetfail" key-value packet through the normal
     * queue. Example: type 64, len 12, cnt 2 and a RuntimeException give {"type": 64,"length":
     * 12,"failcount": 2,"exception": "java.lang.RuntimeException"}.
     */
    public void reportPacketFailure(int type, int len, int cnt, Throwable t)
    {
        String str = "{\"type\": " + type;
        str += ",\"length\": " + len;
        str += ",\"failcount\": " + cnt;
        if(t != null)
            str += ",\"exception\": \"" + t.getClass().getName() + "\"";
        str += "}";

        sendPacket(new KeyValuePacket("packetfail", str));
    }

    @Override
    public boolean isConnected() {
        // Goes by packetStream, which is set only after a completed connect and cleared when the
        // writer loop ends.
        return !isStopped() && packetStream != null;
    }

    @Override
    public void disconnect()
    {
        Console.println("Disconnecting Socket Thread!");

        synchronized(this)
        {
            // Both flags are set under the lock so the writer cannot go back to waiting after
            // notifyAll.
            stopped = true;
            outputStopped = true;

            notifyAll();
            // Closing the socket unblocks the reader's readFully with an exception, which ends
            // InputThread.
            closeStreams();
        }
    }

    /**
     * Each close has its own try, so a null packetStream or socket, or a failing close, does not
     * stop the remaining closes.
     */
    public void closeStreams()
    {
        outputStopped = true;
        Console.println("Closing socket stream");

        try
        {
            packetStream.input.close();
        }
        catch(Throwable x)
        {
        }

        try
        {
            packetStream.output.close();
        }
        catch(Throwable x)
        {
        }

        try
        {
            socket.close();
        }
        catch(Throwable x)
        {
        }

        Console.println("Socket stream closed");
    }

    @Override
    public boolean isReading() {
        return reading;
    }

    @Override
    public void setQueue(Vector outQueue) {
        // Replaces the vector used by both enqueue and the writer; packets already in the given
        // vector are sent by the next writer pass.
        this.outQueue = outQueue;
    }

    // Maps loopback hosts to the address under which an Android emulator reaches its host machine
    public static String toEmulatorHost(String address) {
        return address.replace("//localhost", "//10.0.2.2").replace("//127.0.0.1", "//10.0.2.2");
    }
}
