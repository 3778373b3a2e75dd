// Stand-in for the AWS Lambda client's InvokeRequest (aws-android-sdk-lambda), which is not served.
package com.amazonaws.services.lambda.model;

import java.nio.ByteBuffer;

/**
 * A function call: the function name (with its alias qualifier), how it is invoked, and the JSON
 * payload.
 */
public class InvokeRequest {
    private String functionName;
    private String invocationType;
    private ByteBuffer payload;

    public String getFunctionName() {
        return functionName;
    }

    public InvokeRequest withFunctionName(String functionName) {
        this.functionName = functionName;
        return this;
    }

    public String getInvocationType() {
        return invocationType;
    }

    public InvokeRequest withInvocationType(InvocationType invocationType) {
        this.invocationType = invocationType.toString();
        return this;
    }

    public ByteBuffer getPayload() {
        return payload;
    }

    public InvokeRequest withPayload(ByteBuffer payload) {
        this.payload = payload;
        return this;
    }
}
