// Stand-in for aws-android-sdk-cognitoidentityprovider (Amazon Cognito user pools), whose service
// can't be had: the state lives in the stand-in server (standin.SignInState).
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import java.util.LinkedHashMap;
import java.util.Map;

/** Attributes of a user, by name ("phone_number", "preferred_username", ...). */
public class CognitoUserAttributes {
    final Map<String, String> attributes = new LinkedHashMap<>();

    public void addAttribute(String attributeName, String attributeValue) {
        attributes.put(attributeName, attributeValue);
    }
}
