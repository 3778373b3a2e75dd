// Stand-in for the messaging/backend server, which can't be had: the server itself, on loopback.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One MockWebServer on 127.0.0.1 (an ephemeral port) serving, over one {@link Store}:
 * {@code GET /connect?identity_id=<id>} the websocket pipe ({@link PipeRelay}),
 * {@code POST /lambda/<function>} the backend functions ({@link Functions}),
 * {@code POST /cognito/<operation>} the sign-in state ({@link SignInState}), {@code GET /?echo=<v>}
 * the speed test's echo (answers v), and every other path
 * the S3 objects ({@link S3Objects}, under {@code <dataDir>/s3/}). Starting it sets the system
 * property {@code im.server} to {@code ws://127.0.0.1:<port>/}; shutting it down puts the earlier
 * value back.
 */
public class StandInServer {
    /** MockWebServer logs every request at INFO; kept here so the level set on it holds. */
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());

    private final MockWebServer server = new MockWebServer();
    private final Store store = new Store();
    private final SignInState signIn = new SignInState(store);
    private final S3Objects s3;
    private final String previousServer = System.getProperty("im.server");
    private volatile Functions functions;
    private volatile PipeRelay relay;
    private volatile String url;

    private StandInServer(File dataDir) {
        File root = new File(dataDir, "s3");
        root.mkdirs();
        s3 = new S3Objects(root);
    }

    /** Starts a server keeping its objects under dataDir and points im.server at it. */
    public static StandInServer start(File dataDir) throws IOException {
        SERVER_LOG.setLevel(Level.WARNING);
        StandInServer standIn = new StandInServer(dataDir);
        standIn.server.setDispatcher(standIn.new Router());
        standIn.server.start(InetAddress.getByName("127.0.0.1"), 0);
        String host = "127.0.0.1:" + standIn.server.getPort() + "/";
        standIn.functions = new Functions(standIn.store, standIn.s3, "http://" + host);
        standIn.relay = new PipeRelay(standIn.store, standIn.functions);
        standIn.url = "ws://" + host;
        System.setProperty("im.server", standIn.url);
        return standIn;
    }

    public Store store() {
        return store;
    }

    public Functions functions() {
        return functions;
    }

    public PipeRelay relay() {
        return relay;
    }

    public SignInState signIn() {
        return signIn;
    }

    /** The pipe's base address, the value of im.server: "ws://127.0.0.1:<port>/". */
    public String url() {
        return url;
    }

    public void shutdown() throws IOException {
        relay.closeAll();
        server.shutdown();
        if (previousServer == null) {
            System.clearProperty("im.server");
        } else {
            System.setProperty("im.server", previousServer);
        }
    }

    private static MockResponse json(int status, JSONObject body) {
        return new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString());
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** Routes each request by its path. */
    final class Router extends Dispatcher {
        @Override
        public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
            // MockWebServer keeps every request it served; drop them so bodies don't pile up.
            while (server.takeRequest(0, TimeUnit.MILLISECONDS) != null) {
            }
            String path = request.getPath();
            String method = request.getMethod();
            if (path.equals("/connect") || path.startsWith("/connect?")) {
                return connect(request);
            }
            if (method.equals("POST") && path.startsWith("/lambda/")) {
                return lambda(decode(path.substring("/lambda/".length())), request.getBody().readUtf8());
            }
            if (method.equals("POST") && path.startsWith("/cognito/")) {
                return cognito(decode(path.substring("/cognito/".length())), request.getBody().readUtf8());
            }
            if (method.equals("GET") && path.startsWith("/?echo=")) {
                return new MockResponse().setBody(decode(path.substring("/?echo=".length())));
            }
            return s3.handle(request);
        }

        private MockResponse connect(RecordedRequest request) {
            String identityId = null;
            String path = request.getPath();
            for (String param : path.substring(path.indexOf('?') + 1).split("&")) {
                if (param.startsWith("identity_id=")) {
                    identityId = decode(param.substring("identity_id=".length()));
                }
            }
            if (!"websocket".equalsIgnoreCase(request.getHeader("Upgrade"))) {
                return new MockResponse().setResponseCode(400).setBody("websocket upgrade expected");
            }
            if (identityId == null || identityId.isEmpty()) {
                return new MockResponse().setResponseCode(400).setBody("identity_id missing");
            }
            if (relay.isAway()) {
                return new MockResponse().setResponseCode(503).setBody("the pipe is away");
            }
            return new MockResponse().withWebSocketUpgrade(relay.connect(identityId));
        }

        private MockResponse lambda(String function, String payload) {
            JSONObject body;
            try {
                body = new JSONObject(payload);
            } catch (JSONException e) {
                return json(400, Functions.error(400, "payload is not a JSON object"));
            }
            JSONObject answer = functions.call(function, body);
            if (answer == null) {
                return json(404, Functions.error(404, "function not found: " + function));
            }
            return json(200, answer);
        }

        private MockResponse cognito(String operation, String payload) {
            try {
                return json(200, signIn.handle(operation, new JSONObject(payload)));
            } catch (Exception e) {
                return json(500, Functions.error(500, operation + " failed: " + e));
            }
        }
    }
}
