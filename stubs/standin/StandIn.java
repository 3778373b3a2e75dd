// Stand-in for the messaging/backend server, which can't be had: where the app's stand-in clients
// reach it.
package standin;

/**
 * The one setting: the system property {@code im.server} holds the pipe's base address (default
 * the code's own {@code wss://push.example:443/}); the stand-in clients reach the same server over
 * HTTP at {@link #httpBase()}.
 */
public final class StandIn {
    /** The property's default, the address the code gives. */
    public static final String DEFAULT_SERVER = "wss://push.example:443/";

    private StandIn() {
    }

    /** The pipe's base address with ws→http and wss→https, e.g. "http://127.0.0.1:4321/". */
    public static String httpBase() {
        String server = System.getProperty("im.server", DEFAULT_SERVER);
        if (server.startsWith("wss://")) {
            return "https://" + server.substring("wss://".length());
        }
        if (server.startsWith("ws://")) {
            return "http://" + server.substring("ws://".length());
        }
        return server;
    }
}
