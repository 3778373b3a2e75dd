/*
 * Stand-in for the push-notification client (the mobile template's SNS/GCM push manager): cloud
 * push delivery can't be had here. It registers a made-up device token with a made-up endpoint, so
 * that the app's push binding (visi_token_bind through the stand-in server) runs as written.
 */
package com.nordafen.im;

import android.content.Context;

import com.amazonaws.auth.AWSCredentialsProvider;

import java.util.UUID;

public class SnsClient {
    private String token;
    private String endpointArn;
    private String boundEndpoint;
    private boolean enabled;

    public SnsClient(Context context, AWSCredentialsProvider credentialsProvider) {
    }

    public synchronized boolean isRegistered() {
        return token != null;
    }

    public synchronized void register() {
        token = UUID.randomUUID().toString();
        endpointArn = "arn:aws:sns:us-east-1:000000000000:endpoint/GCM/standin/" + token;
    }

    public synchronized void unregister() {
        token = null;
        endpointArn = null;
        boundEndpoint = null;
        enabled = false;
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public synchronized void bindEndpoint(String arn) {
        boundEndpoint = arn;
    }

    public synchronized String getEndpointArn() {
        return endpointArn;
    }

    public synchronized String getToken() {
        return token;
    }
}
