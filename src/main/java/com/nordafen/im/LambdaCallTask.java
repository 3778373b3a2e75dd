/*
 * Runs one request-response Lambda invocation for a cloud request and turns every outcome into an
 * ApiResponse. The params are encoded as UTF-8 and sent to the function name plus the environment
 * suffix. The returned payload is parsed into an ApiResponse, and its remaining fields become the
 * data object. Each kind of failure maps to its own negative code. After normalize, isSuccess
 * decides whether onSuccess or onFailed runs.
 */
package com.nordafen.im;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.lambda.model.InvocationType;
import com.amazonaws.services.lambda.model.InvokeRequest;
import com.amazonaws.services.lambda.model.InvokeResult;

import java.net.HttpURLConnection;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

final class LambdaCallTask extends TaskRunner.BackgroundTask {
    final String functionName;
    final JSONObject params;
    final CloudCallback callback;

    LambdaCallTask(String functionName, JSONObject params, CloudCallback callback) {
        this.functionName = functionName;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void execute() {
        // The response starts empty, so each catch block below has an object to fill with a code
        // and message.
        ApiResponse response = new ApiResponse();

        // The suffix is read now, at execution: for example, "visi_init" becomes "visi_init:dev"
        // in dev mode.
        String function = functionName + CloudApi.environmentSuffix;
        Logger.info("Cloud.LambdaFunc", "%s() Request body = %s", function, params.toString());

        try {
            // function params
            ByteBuffer jsonParam = CloudApi.UTF8_CHARSET.newEncoder().encode(CharBuffer.wrap(params.toString()));

            // lambda call
            InvokeRequest invokeRequest = new InvokeRequest().withFunctionName(function)
                    .withInvocationType(InvocationType.RequestResponse).withPayload(jsonParam);

            // With the RequestResponse type, this waits for the function's result. Service and
            // client failures surface as the Amazon exceptions caught below.
            InvokeResult invokeResult = AwsServices.getInstance().getLambdaClient().invoke(invokeRequest);

            // function result
            int invokeStatus = invokeResult.getStatusCode();
            String invokeError = invokeResult.getFunctionError();

            // lambda invoke error
            if (invokeStatus != HttpURLConnection.HTTP_OK) {
                response.setCode(-invokeStatus);
                response.setMessage(invokeError);
            }

            // parse lambda result
            {
                ByteBuffer payload = invokeResult.getPayload();
                // A fresh UTF-8 decoder is used. Malformed bytes throw CharacterCodingException,
                // which gives code -1003.
                String json = CloudApi.UTF8_CHARSET.newDecoder().decode(payload).toString();
                Logger.info("Cloud.LambdaFunc", "%s() params : %s , result : %s", function, params.toString(), json);

                // client parse success, ignore lambda result error
                response = JsonUtils.fromJson(json, ApiResponse.class);
                // When the JSON maps to no object, an empty ApiResponse is used, so the data can
                // still be attached.
                if (response == null) {
                    // no result object
                    response = new ApiResponse();
                }

                // The payload is parsed again, and removing code and msg leaves only the other
                // fields as data. For example, {"code":1,"msg":"x","group":{}} yields data
                // {"group":{}}. A payload that is not a JSON object throws JSONException, which
                // gives code -1002.
                JSONObject jsonObject = new JSONObject(json);
                jsonObject.remove("code");
                jsonObject.remove("msg");
                response.setData(jsonObject);
            }

        } catch (JSONException e) {
            // parse params or result error
            response.setCode(-1002);
            response.setMessage(e.getMessage());
            Logger.info("Cloud.LambdaFunc",
                    "lambda *%s* error : params or result *build* error; params : %s ; detail : %s", function, params.toString(),
                    e.getMessage());

        } catch (CharacterCodingException e) {
            // encode params error
            response.setCode(-1003);
            response.setMessage(e.getMessage());
            Logger.error("Cloud.LambdaFunc", Arrays.toString(e.getStackTrace()));

            Logger.info("Cloud.LambdaFunc", "lambda *%s* error : params *encode* error; params : %s ; detail : %s", function,
                    params.toString(), e.getMessage());

        } catch (AmazonServiceException e) {
            // invoke lambda error
            response.setCode(-1004);
            // AmazonServiceException is a subclass of AmazonClientException. It must be caught
            // first, so server errors get -1004 and client errors get -1005.
            response.setMessage(e.getMessage());
            Logger.info("Cloud.LambdaFunc", "lambda *%s* error : invoke *server* error; params : %s ; detail : %s", function,
                    params.toString(), e.getMessage());

        } catch (AmazonClientException e) {
            // invoke lambda client error
            response.setCode(-1005);
            response.setMessage(e.getMessage());
            Logger.info("Cloud.LambdaFunc", "lambda *%s* error : invoke *client* error; params : %s ; detail : %s", function,
                    params.toString(), e.getMessage());

        }  catch (Exception e) {
            // may be others
            response.setCode(-1006);
            // -1006 covers every other Exception; Errors are not caught here.
            response.setMessage(e.getMessage());
            Logger.info("Cloud.LambdaFunc", "lambda *%s* error : invoke *unknow* error; params : %s ; detail : %s", function,
                    params.toString(), e.getMessage());

        }

        // With no callback, the response is built and then dropped, although the Lambda call has
        // still run.
        if (callback != null) {
            // normalize runs before isSuccess, so the success test sees the normalized response.
            response.normalize();
            if (response.isSuccess())
                callback.onSuccess(response);
            else
                callback.onFailed(response);
        }
    }

    /**
     * Left empty, because results are delivered from execute.
     */
    @Override
    public void callback(Exception error) {
    }
}
