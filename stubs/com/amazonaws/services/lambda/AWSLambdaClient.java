// Stand-in for the AWS Lambda client (aws-android-sdk-lambda), which is not served: invoke() posts
// the payload to the stand-in server's /lambda/<function> route instead of the Lambda service.
package com.amazonaws.services.lambda;

import com.amazonaws.AmazonClientException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.services.lambda.model.InvokeRequest;
import com.amazonaws.services.lambda.model.InvokeResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;

/**
 * Invokes functions on the stand-in server. The credentials are not used: the stand-in does not
 * check them. The client configuration gives the connection and socket timeouts.
 */
public class AWSLambdaClient {
    private final ClientConfiguration clientConfiguration;

    public AWSLambdaClient(AWSCredentialsProvider credentialsProvider) {
        this(credentialsProvider, new ClientConfiguration());
    }

    public AWSLambdaClient(AWSCredentialsProvider credentialsProvider, ClientConfiguration clientConfiguration) {
        this.clientConfiguration = clientConfiguration;
    }

    /**
     * POSTs the payload to {@code <server>/lambda/<function name>} and returns the HTTP status, the
     * X-Amz-Function-Error header (null when absent) and the response body as the payload.
     *
     * @throws AmazonClientException when the server cannot be reached or the exchange fails
     */
    public InvokeResult invoke(InvokeRequest invokeRequest) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(standin.StandIn.httpBase() + "lambda/" + invokeRequest.getFunctionName());
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(clientConfiguration.getConnectionTimeout());
            connection.setReadTimeout(clientConfiguration.getSocketTimeout());
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("X-Amz-Invocation-Type", invokeRequest.getInvocationType());

            ByteBuffer payload = invokeRequest.getPayload();
            byte[] body = new byte[payload == null ? 0 : payload.remaining()];
            if (payload != null) {
                payload.duplicate().get(body);
            }
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }

            int status = connection.getResponseCode();
            // A status of 400 or more comes back as a result, with the error body as payload; the
            // SDK client throws an AmazonServiceException instead.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        result.write(buffer, 0, read);
                    }
                } finally {
                    in.close();
                }
            }

            return new InvokeResult()
                    .withStatusCode(status)
                    .withFunctionError(connection.getHeaderField("X-Amz-Function-Error"))
                    .withPayload(ByteBuffer.wrap(result.toByteArray()));
        } catch (IOException e) {
            throw new AmazonClientException("Unable to invoke " + invokeRequest.getFunctionName() + ": " + e.getMessage(), e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
