// Stand-in for the AWS Lambda client's InvokeResult (aws-android-sdk-lambda), which is not served.
package com.amazonaws.services.lambda.model;

import java.nio.ByteBuffer;

/**
 * What a function call returned: the HTTP status, the function error kind (null when the function
 * did not fail) and the response payload.
 */
public class InvokeResult {
    private Integer statusCode;
    private String functionError;
    private ByteBuffer payload;

    public Integer getStatusCode() {
        return statusCode;
    }

    public InvokeResult withStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
        return this;
    }

    public String getFunctionError() {
        return functionError;
    }

    public InvokeResult withFunctionError(String functionError) {
        this.functionError = functionError;
        return this;
    }

    public ByteBuffer getPayload() {
        return payload;
    }

    public InvokeResult withPayload(ByteBuffer payload) {
        this.payload = payload;
        return this;
    }
}
