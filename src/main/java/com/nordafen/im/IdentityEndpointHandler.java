package com.nordafen.im;

import com.amazonaws.Request;
import com.amazonaws.Response;
import com.amazonaws.handlers.RequestHandler2;

import java.net.URI;

/**
 * Sends the identity service's requests to the server of the one server setting (the system
 * property "im.server", e.g. the stand-in server) when it is given, read at each request as the
 * pipe reads it at each connect; without it they go to the service's own regional endpoint.
 */
class IdentityEndpointHandler extends RequestHandler2 {

    @Override
    public void beforeRequest(Request<?> request) {
        // Read on every request, so a changed property applies to the very next call.
        String server = System.getProperty("im.server");
        if (server != null) {
            request.setEndpoint(URI.create(server.replaceFirst("^ws", "http") + "cognito/identity"));
        }
    }

    @Override
    public void afterResponse(Request<?> request, Response<?> response) {
    }

    @Override
    public void afterError(Request<?> request, Response<?> response, Exception e) {
    }
}
