/*
 * Sends a JSON-object request through Volley using its default headers, with no session or CSRF
 * entries, and converts each failed response into a WebserviceException. Volley passes failures to
 * parseNetworkError, which picks a message by status code, response body or error type and parses
 * a body into ErrorResponse with JsonUtil. No Context is taken because no headers are built here.
 */
package com.zentenix.webservice;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zentenix.exception.WebserviceException;
import com.zentenix.utils.JsonUtil;
import com.zentenix.utils.LogService;
import com.zentenix.webservice.response.model.ErrorResponse;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class CustomJsonObjectRequest extends JsonObjectRequest {

    private static final String TAG = CustomJsonObjectRequest.class.getSimpleName();

    public CustomJsonObjectRequest(int method, String url, JSONObject jsonObject, Response.Listener<JSONObject> jsonListener, Response.ErrorListener errorListener) {
        super(method, url, jsonObject, jsonListener, errorListener);
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        // The error is logged in several forms; networkResponse is null when nothing came back
        // from the server.
        LogService.err(TAG, "response ERROR : " + volleyError.toString());
        LogService.err(TAG, "response ERROR : " + volleyError.getMessage());
        LogService.err(TAG, "response ERROR : " + volleyError.getLocalizedMessage());
        LogService.err(TAG, "response ERROR : " + volleyError.networkResponse);

        WebserviceException wException = null;
        try {
            if (volleyError.networkResponse != null) {
                LogService.log(TAG, "STATUS CODE : " + volleyError.networkResponse.statusCode);
                // 404 is tested first, so its body is never parsed and the fixed message is used.
                if (volleyError.networkResponse.statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    wException = new WebserviceException("Server error!");
                } else if (volleyError.networkResponse.data != null) {
                    LogService.err(TAG, "response.networkResponse.statusCode : " + volleyError.networkResponse.statusCode);
                    LogService.err(TAG, "response.networkResponse.toString : " + new String(volleyError.networkResponse.data));
                    // Decoded with the platform default charset; a body that fails to parse, or an
                    // empty one that Gson maps to null, throws on the next lines and reaches the
                    // catch.
                    String responseData = new String(volleyError.networkResponse.data);
                    LogService.err(TAG, "responseData : " + responseData);

                    ErrorResponse errorResponse = JsonUtil.jsonToObject(responseData, ErrorResponse.class);
                    // The parsed form errors become the exception's content; the status code is
                    // not passed on here.
                    wException = new WebserviceException(errorResponse.getForm_errors());

                } else {
                    wException = new WebserviceException(super.parseNetworkError(volleyError));
                }
            } else {
                if (volleyError instanceof TimeoutError) {
                    wException = new WebserviceException("Server timed out!");
                } else if (volleyError instanceof NoConnectionError) {
                    wException = new WebserviceException("Invalid username or password!");
                } else {
                    wException = new WebserviceException(super.parseNetworkError(volleyError));
                }
            }
        } catch (Exception exception) {
            LogService.err(TAG, exception.getMessage(), exception);
            // Volley's base implementation returns the error as given, so this fallback wraps the
            // original error and the method always returns a WebserviceException.
            wException = new WebserviceException(super.parseNetworkError(volleyError));

        }
        return wException;
    }
}
