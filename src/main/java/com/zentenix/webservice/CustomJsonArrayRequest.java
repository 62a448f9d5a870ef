/*
 * Sends a GET request that expects a JSON array, adds session and CSRF header entries, and
 * converts each failed response into a WebserviceException. getHeaders supplies a writable map
 * that SessionToken and XCSRFToken fill using the stored Context. parseNetworkError classifies the
 * failure by status code, response body or error type, parsing a body into ErrorResponse with
 * JsonUtil. Unlike the other request classes here, errors parsed from a body also keep the HTTP
 * status code.
 */
package com.zentenix.webservice;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.zentenix.exception.WebserviceException;
import com.zentenix.utils.JsonUtil;
import com.zentenix.utils.LogService;
import com.zentenix.webservice.response.model.ErrorResponse;

import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class CustomJsonArrayRequest extends JsonArrayRequest {

    private static final String TAG = CustomJsonArrayRequest.class.getSimpleName();
    /**
     * Used only to construct the token helpers in getHeaders.
     */
    private Context context;

    public CustomJsonArrayRequest(Context context, String url, Response.Listener<JSONArray> jsonListener, Response.ErrorListener errorListener) {
        super(url, jsonListener, errorListener);
        this.context = context;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();

        // An empty map from Volley cannot be written to, so it is replaced before the token
        // entries are added.
        if (headers == null || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<String, String>();
        }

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
        // Passing the error itself logs its stack trace as well as its message.
        LogService.err(TAG, "response ERROR : " + volleyError.getMessage(), volleyError);
        LogService.err(TAG, "response ERROR networkResponse: " + volleyError.networkResponse);
        WebserviceException wException = null;
        try {
            if (volleyError.networkResponse != null) {
                LogService.log(TAG, "STATUS CODE : " + volleyError.networkResponse.statusCode);
                // A 404 gets the fixed message and its body is not read, even when one is present.
                if (volleyError.networkResponse.statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    wException = new WebserviceException("Server error!");
                } else if (volleyError.networkResponse.data != null) {
                    LogService.err(TAG, "response.networkResponse.statusCode : " + volleyError.networkResponse.statusCode);
                    LogService.err(TAG, "response.networkResponse.toString : " + new String(volleyError.networkResponse.data));
                    String responseData = new String(volleyError.networkResponse.data);
                    LogService.err(TAG, "responseData : " + responseData);

                    // Malformed JSON, or an empty body that Gson turns into null, makes this step
                    // or the next throw, which sends control to the catch.
                    ErrorResponse errorResponse = JsonUtil.jsonToObject(responseData, ErrorResponse.class);

                    // Example: a 403 response with a JSON error body gives a WebserviceException
                    // holding the parsed form errors together with status 403.
                    wException = new WebserviceException(errorResponse.getForm_errors(), volleyError.networkResponse.statusCode);
                } else {
                    wException = new WebserviceException(super.parseNetworkError(volleyError));
                }
            } else {
                // No response arrived: a timeout gets a fixed message and any other error is
                // wrapped unchanged.
                if (volleyError instanceof TimeoutError) {
                    wException = new WebserviceException("Server timed out!");
                } else {
                    wException = new WebserviceException(super.parseNetworkError(volleyError));
                }
            }
        } catch (Exception exception) {
            LogService.err(TAG, exception.getMessage(), exception);
            // On any failure while classifying, the original error is wrapped instead, so a
            // WebserviceException is always returned.
            wException = new WebserviceException(super.parseNetworkError(volleyError));

        }
        return wException;
    }

}
