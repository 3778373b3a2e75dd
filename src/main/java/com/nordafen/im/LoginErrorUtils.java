/*
 * Maps sign-in and sign-up exceptions from the AWS Cognito SDK to a StatusMessage. The message is
 * a string resource id, and the id takes one of the values -1, 0, 1, 2 or 3 used below. The checks
 * run in a fixed order, so a specific type listed earlier wins over a broader one. An unrecognised
 * exception keeps the plain text default and also shows it as a toast. getErrorMessage supplies
 * the trimmed exception text used for logging and for telling phone-number parameter errors apart.
 */
package com.nordafen.im;

import com.amazonaws.AmazonClientException;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.exceptions.CognitoAuthenticationFailedException;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.exceptions.CognitoCodeExpiredException;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.exceptions.CognitoCodeMismatchException;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.exceptions.CognitoPasswordInvalidException;
import com.amazonaws.services.cognitoidentityprovider.model.CodeDeliveryFailureException;
import com.amazonaws.services.cognitoidentityprovider.model.CodeMismatchException;
import com.amazonaws.services.cognitoidentityprovider.model.InvalidParameterException;
import com.amazonaws.services.cognitoidentityprovider.model.LimitExceededException;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotConfirmedException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException;
import com.amazonaws.services.cognitoidentityprovider.model.UsernameExistsException;

public class LoginErrorUtils {
	public static StatusMessage createLoginError(final Exception errorException, SignInView.SignInMode mode) {
		AppLog.info("LoginErrorUtils", "errorException,simpleName:" + errorException.getClass().getSimpleName() + ",exception:" + getErrorMessage(errorException));
		// Starts as id -1 with a literal text message. Every recognised type below overwrites both
		// fields, and message then holds an int resource id instead of text.
		final StatusMessage rt = new StatusMessage(-1, "unKnownError");

		if (errorException instanceof CognitoAuthenticationFailedException) {
			rt.id = 1;
			rt.message = R.string.login_password_incorrect;
		} else if (errorException instanceof NotAuthorizedException) {
			rt.id = 1;
			rt.message = R.string.login_password_incorrect;
		} else if (errorException instanceof CognitoCodeExpiredException) {
			rt.id = 2;
			rt.message = R.string.signup_vetify_code_expired;
		} else if (errorException instanceof CognitoCodeMismatchException) {
			rt.id = 2;
			rt.message = R.string.sigup_vetify_code_incorrect;
		} else if (errorException instanceof CodeMismatchException) {
			rt.id = 2;
			rt.message = R.string.sigup_vetify_code_incorrect;
		} else if (errorException instanceof CodeDeliveryFailureException) {
			rt.id = 2;
			rt.message = R.string.sigup_vetify_code_incorrect;
		} else if (errorException instanceof CognitoPasswordInvalidException) {
			rt.id = 1;
			rt.message = R.string.login_password_empty;
		} else if (errorException instanceof InvalidParameterException) {
			// Parameter errors are split by their text: a message that mentions "phone number"
			// gets id 0, and anything else is treated like a password problem with id 1.
			if (getErrorMessage(errorException).contains("phone number")) {
				rt.id = 0;
				rt.message = R.string.login_phone_empty;
			} else {
				rt.id = 1;
				rt.message = R.string.login_password_empty;
			}
		} else if (errorException instanceof UsernameExistsException) {
			rt.id = 0;
			rt.message = R.string.signup_phone_registered;
		} else if (errorException instanceof UserNotConfirmedException) {
			rt.id = 0;
			rt.message = R.string.login_phone_unvertify;
		} else if (errorException instanceof UserNotFoundException) {
			rt.id = 0;
			// The unregistered-user text depends on mode: only SIGNIN picks the phone-number
			// message, and null or any other mode picks the other one.
			rt.message = mode != null && mode == SignInView.SignInMode.SIGNIN ? R.string.login_phone_unregister
					: R.string.login_seeya_id_unregister;
		} else if (errorException instanceof LimitExceededException) {
			rt.id = 2;
			rt.message = R.string.signup_code_often;
		} else if (errorException instanceof AmazonClientException) {
			rt.id = 3;
			rt.message = R.string.common_tip_no_network;
		} else {
			// Only unknown errors raise a toast here, showing the literal default text, which is
			// why that message stays a String in this branch.
			TaskRunner.runOnUiThread(new LoginErrorCallback(rt));
		}
		AppLog.error("LoginErrorUtils", "LoginErrorContants errormessage:" + rt.toString());
		return rt;
	}
	public static String getErrorMessage(Exception parentException) {
		// Returns the exception message cut at its first "(", so "bad value (code 400)" becomes
		// "bad value ". A null or empty message gives "Internal Error". Each call also logs the
		// exception.
		String message = "Internal Error";
		AppLog.error("LoginErrorUtils", parentException.toString());
		AppLog.logException(parentException);
		String exceptionMessage = parentException.getMessage();
		if (exceptionMessage != null && exceptionMessage.length() > 0) {
			message = exceptionMessage.split("\\(")[0];
			if (exceptionMessage != null && exceptionMessage.length() > 0) {
			}
		}
		return message;
	}
}
