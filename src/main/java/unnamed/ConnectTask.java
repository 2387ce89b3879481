package unnamed;

/**
 * Worker for SocketClient2 that opens the connection, creates its data streams,
 * starts the sender and reader threads and sends the first packet.
 */
final class ConnectTask implements Runnable {

    private final String host;
    private final int port;

    final SocketClient2 owner;

    /**
     * Construct with a reference to the outer SocketClient2 and connection parameters.
     *
     * @param outer the outer SocketClient2 instance
     * @param host host to connect to
     * @param port port number to connect on
     */
    ConnectTask(SocketClient2 outer, String host, int port) {
        this.owner = outer;
        this.host = host;
        this.port = port;
    }

    /**
     * Main connection logic:
     * 1. Clear the flag checked after a failure and start the DisconnectTask
     * 2. Open the connection to host:port
     * 3. Create data output/input streams
     * 4. Start sender and reader threads and send the first packet
     * 5. On failure wait 500 ms, then disconnect unless the flag was set meanwhile
     */
    public final void run() {
        // Cleared before DisconnectTask starts; if it is set during the 500 ms wait after a
        // failure, the catch block returns without disconnecting.
        SocketClient2.timedOut = false;

        new Thread(new DisconnectTask(this)).start();

        this.owner.connecting = true;
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

        // Set before the socket is opened, so it is already true if opening throws.
        this.owner.connected = true;

        try {
            SocketClient2.setSocket(this.owner, new SocketClient(this.host, this.port));
            SocketClient2.setOutput(this.owner, SocketClient2.getSocket(this.owner).openDataOutput());

            this.owner.input = SocketClient2.getSocket(this.owner).openDataInput();

            // Start packet sender thread
            new Thread(SocketClient2.getSendQueue(this.owner)).start();

            // Start packet reader thread
            this.owner.workerThread = new Thread(new PacketReader(this.owner));
            this.owner.workerThread.start();

            this.owner.timestamp = Clock.now();

            SocketClient2.sendPacket(this.owner,
                    new Packet((byte) -40));

            // Cleared only when every step succeeded; after a failure connecting stays true.
            this.owner.connecting = false;
        } catch (Exception ex) {
            // Connection failed
            try {
                // An interrupt only shortens the wait; the timedOut check still runs.
                Thread.sleep(500L);
            } catch (InterruptedException interruptedException) {
            }
            if (SocketClient2.timedOut) {
                return;
            }
            // With no listener attached, a failed connect calls nothing.
            if (this.owner.listener != null) {
                this.owner.disconnect();
            }
        }
    }
}
