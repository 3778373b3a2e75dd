// Stand-in for the sign-in services' endpoints (Amazon Cognito, Facebook login), which can't be
// had: the client side's one call to the stand-in server's POST /cognito/<operation>.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts one operation of {@link SignInState} and returns its answer; a refusal comes back as an
 * answer with "__type" and "message". It runs on the calling thread.
 */
public final class SignInCall {
    private static final int TIMEOUT_MS = 15000;

    private SignInCall() {
    }

    /** @throws IOException when the server cannot be reached or does not answer JSON */
    public static JSONObject post(String operation, JSONObject body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(StandIn.httpBase() + "cognito/" + operation)
                .openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    byte[] buffer = new byte[4096];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        answer.write(buffer, 0, read);
                    }
                } finally {
                    in.close();
                }
            }
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("cognito/" + operation + " answered " + status + ": " + answer.toString("UTF-8"));
            }
            return new JSONObject(answer.toString("UTF-8"));
        } catch (JSONException e) {
            throw new IOException("cognito/" + operation + " did not answer JSON", e);
        } finally {
            connection.disconnect();
        }
    }
}
