package com.nordafen.im.chat;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nordafen.im.Host;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.RuntimeEnvironment;

/**
 * The device's network to the stand-in server: a loopback relay of bytes that the app reaches
 * through im.server while it is open. A test can make it hold back what the server sends (a slow
 * network), or take the device offline (the connections drop, new ones are refused and the system
 * reports no network) and back online.
 */
final class Network {
    private final ServerSocket listener;
    private final int serverPort;
    private final String previous;
    /**
     * The accept thread adds sockets while cut() iterates them on the test thread, so the list has
     * to be safe for both at once.
     */
    private final List<Socket> sockets = new CopyOnWriteArrayList<>();
    private final Object gate = new Object();
    /**
     * Guarded by gate; the server-to-app pumps read it while holding that lock.
     */
    private boolean holding;
    /**
     * Read by the accept thread without a lock, so it has to be volatile for a cut to be seen
     * there.
     */
    private volatile boolean cut;
    /**
     * Kept so goOnline() can bring back the same network; before any goOffline() it is null, and
     * going online then reports no network.
     */
    private NetworkInfo online;

    private Network() throws IOException {
        // close() puts this value back, and System.setProperty does not take null, so im.server
        // has to be set before the network opens.
        previous = System.getProperty("im.server");
        serverPort = Integer.parseInt(Host.server.url().replaceAll("^.*:(\\d+)/?$", "$1"));
        // Port 0 lets the system pick a free port, and binding to loopback keeps the relay local
        // to the test machine.
        listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::accept, "network-accept");
        accept.setDaemon(true);
        accept.start();
        // The app is pointed at the relay only once the listener is bound and its accept thread is
        // running.
        System.setProperty("im.server", "ws://127.0.0.1:" + listener.getLocalPort() + "/");
    }

    /** Opens the network; the app's next connections go through it. */
    static Network open() throws IOException {
        return new Network();
    }

    /** What the server sends waits on the way until release(). */
    void hold() {
        synchronized (gate) {
            holding = true;
        }
    }

    void release() {
        synchronized (gate) {
            holding = false;
            gate.notifyAll();
        }
    }

    /**
     * The device loses its network: every connection drops, new ones are refused, and the system
     * reports no active network (with its connectivity broadcast).
     */
    void goOffline() {
        // Connections are cut before the system reports no network, so the app cannot reconnect
        // through the relay while it handles the broadcast.
        cut();
        online = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.idle(100);
    }

    /** The network comes back, with its connectivity broadcast. */
    void goOnline() {
        // Only new connections get through again; dropped ones stay closed until the app
        // reconnects.
        cut = false;
        shadowOf(connectivity()).setActiveNetworkInfo(online);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.idle(100);
    }

    /** Closes the network and points im.server at the server again. */
    void close() {
        System.setProperty("im.server", previous);
        closeQuietly(listener);
        // Runs after the listener closes, so the accept loop ends and no new connection is added
        // after the sockets are dropped.
        cut();
    }

    private void cut() {
        cut = true;
        for (Socket socket : sockets) {
            closeQuietly(socket);
        }
        sockets.clear();
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void accept() {
        while (!listener.isClosed()) {
            try {
                Socket app = listener.accept();
                // A connection made while offline is closed at once, so the app sees it drop as
                // soon as it connects.
                if (cut) {
                    closeQuietly(app);
                    continue;
                }
                Socket server = new Socket(InetAddress.getLoopbackAddress(), serverPort);
                sockets.add(app);
                sockets.add(server);
                // One pump for each direction; only the one from the server honours hold().
                pump(app, server, false);
                pump(server, app, true);
            } catch (IOException e) {
                // the listener closed
            }
        }
    }

    private void pump(final Socket from, final Socket to, final boolean fromServer) {
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[8192];
            try {
                InputStream in = from.getInputStream();
                OutputStream out = to.getOutputStream();
                for (int n; (n = in.read(buffer)) != -1; ) {
                    if (fromServer) {
                        // The wait comes after the read and before the write, so the bytes being
                        // held are kept, not lost. Anything further waits in the socket buffers.
                        synchronized (gate) {
                            while (holding) {
                                gate.wait();
                            }
                        }
                    }
                    out.write(buffer, 0, n);
                    out.flush();
                }
            } catch (IOException | InterruptedException e) {
                // one side closed
            }
            // Whichever direction ends first closes both sockets, so the other pump's read fails
            // and that pump ends too.
            closeQuietly(from);
            closeQuietly(to);
        }, "network-pump");
        // Daemon threads, so a pump still blocked on a read does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
