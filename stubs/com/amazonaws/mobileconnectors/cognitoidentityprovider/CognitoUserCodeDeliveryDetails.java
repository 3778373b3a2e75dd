// Stand-in for aws-android-sdk-cognitoidentityprovider (Amazon Cognito user pools), whose service
// can't be had: the state lives in the stand-in server (standin.SignInState).
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

/** Where a confirmation code was sent: the masked destination, the medium and the attribute. */
public class CognitoUserCodeDeliveryDetails {
    private final String destination;
    private final String deliveryMedium;
    private final String attributeName;

    public CognitoUserCodeDeliveryDetails(String destination, String deliveryMedium, String attributeName) {
        this.destination = destination;
        this.deliveryMedium = deliveryMedium;
        this.attributeName = attributeName;
    }

    public String getDestination() {
        return destination;
    }

    public String getDeliveryMedium() {
        return deliveryMedium;
    }

    public String getAttributeName() {
        return attributeName;
    }
}
