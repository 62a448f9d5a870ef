/*
 * Sends a JSON-object request through Volley with session and CSRF header entries added, and turns
 * each failed response into a WebserviceException. Volley calls getHeaders before sending; it
 * makes sure the map can be written to and lets SessionToken and XCSRFToken fill it using the
 * Context given at construction. On failure Volley hands the error to parseNetworkError, which
 * chooses a message by status code, response body or error type, parsing a JSON body into
 * ErrorResponse with JsonUtil.
 */
package com.zentenix.webservice;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zentenix.exception.WebserviceException;
import com.zentenix.utils.JsonUtil;
import com.zentenix.utils.LogService;
import com.zentenix.webservice.response.model.ErrorResponse;

import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CustomHeaderJsonObjectRequest extends JsonObjectRequest {

    private static final String TAG = CustomHeaderJsonObjectRequest.class.getSimpleName();
    /**
     * Held only so getHeaders can build the two token helpers each time headers are requested.
     */
    private Context context;

    public CustomHeaderJsonObjectRequest(Context context, int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.context = context;
    }


    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Volley's base getHeaders returns an immutable empty map, so any empty result is swapped
        // for a HashMap before entries are added; a non-empty map from the superclass is written
        // into directly.
        Map<String, String> headers = super.getHeaders();
        if (headers == null || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<String, String>();
        }

        // The session entries go in before the CSRF entry, and both helpers are created fresh on
        // every call rather than kept in fields.
        new SessionToken(context).addSessionNameAndId(headers);
        new XCSRFToken(context).addXCSRFToken(headers);

        // header values carry session and CSRF tokens, so only the names are logged
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            LogService.log(TAG, entry.getKey() + " : ***");
        }
        return headers;
    }


    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        // The raw error is logged in several forms before it is classified; networkResponse is
        // null for timeouts and for failures that never reached the server.
        LogService.err(TAG, "response ERROR : " + volleyError.toString());
        LogService.err(TAG, "response ERROR : " + volleyError.getMessage());
        LogService.err(TAG, "response ERROR : " + volleyError.getLocalizedMessage());
        LogService.err(TAG, "response ERROR : " + volleyError.networkResponse);

        WebserviceException wException = null;
        try {
            if (volleyError.networkResponse != null) {
                LogService.log(TAG, "STATUS CODE : " + volleyError.networkResponse.statusCode);
                // 404 is tested before the body, so a 404 body is never parsed and always gives
                // the fixed message.
                if (volleyError.networkResponse.statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    wException = new WebserviceException("Server error!");
                } else if (volleyError.networkResponse.data != null) {
                    LogService.err(TAG, "response.networkResponse.statusCode : " + volleyError.networkResponse.statusCode);
                    LogService.err(TAG, "response.networkResponse.toString : " + new String(volleyError.networkResponse.data));
                    // Bytes are decoded with the platform default charset. For example, a 400
                    // response with a JSON error body becomes a WebserviceException holding the
                    // parsed form errors.
                    String responseData = new String(volleyError.networkResponse.data);
                    LogService.err(TAG, "responseData : " + responseData);

                    // A body that is not valid JSON throws here, and an empty body makes Gson
                    // return null so getForm_errors throws; both cases end in the catch below.
                    ErrorResponse errorResponse = JsonUtil.jsonToObject(responseData, ErrorResponse.class);
                    wException = new WebserviceException(errorResponse.getForm_errors());

                } else {
                    // Volley's base parseNetworkError returns the error it is given, so the
                    // original error is what gets wrapped.
                    wException = new WebserviceException(super.parseNetworkError(volleyError));
                }
            } else {
                if (volleyError instanceof TimeoutError) {
                    wException = new WebserviceException("Server timed out!");
                } else {
                    wException = new WebserviceException(super.parseNetworkError(volleyError));
                }
            }
        } catch (Exception exception) {
            LogService.err(TAG, exception.getMessage(), exception);
            // Any failure while classifying falls back to wrapping the original error, so every
            // path returns a WebserviceException.
            wException = new WebserviceException(super.parseNetworkError(volleyError));

        }
        return wException;
    }
}
