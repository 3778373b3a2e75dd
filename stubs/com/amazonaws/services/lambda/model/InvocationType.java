// Stand-in for the AWS Lambda client's InvocationType (aws-android-sdk-lambda), which is not served.
package com.amazonaws.services.lambda.model;

/**
 * How a function is invoked; the app uses RequestResponse (wait for the result).
 */
public enum InvocationType {
    /**
     * Only RequestResponse here; the SDK also has Event and DryRun.
     */
    RequestResponse("RequestResponse");

    private final String value;

    InvocationType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
