/*
 * Sends a GET request whose reply is read as plain text, adds session and CSRF header entries, and
 * converts each failed response into a WebserviceException. getHeaders gives SessionToken and
 * XCSRFToken a writable map to fill using the stored Context. parseNetworkError classifies the
 * failure by status code, response body or error type. Although successful replies arrive as
 * strings, an error body is still parsed as JSON into ErrorResponse with JsonUtil.
 */
package com.zentenix.webservice;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zentenix.exception.WebserviceException;
import com.zentenix.utils.JsonUtil;
import com.zentenix.utils.LogService;
import com.zentenix.webservice.response.model.ErrorResponse;

import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CustomStringRequest extends StringRequest {

    private static final String TAG = CustomStringRequest.class.getSimpleName();
    /**
     * Needed only to create the token helpers in getHeaders.
     */
    private Context context;

    public CustomStringRequest(Context context, String url, Response.Listener<String> stringListener, Response.ErrorListener errorListener) {
        super(url, stringListener, errorListener);
        this.context = context;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();

        // Volley's default headers are an immutable empty map, so any empty map is replaced with a
        // HashMap before entries are added; a non-empty map is added to as it stands.
        if (headers == null || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<String, String>();
        }

        // Both helpers are constructed on every call and write their entries straight into the map
        // that is returned.
        new SessionToken(context).addSessionNameAndId(headers);
        new XCSRFToken(context).addXCSRFToken(headers);

        // header values carry session and CSRF tokens, so only the names are logged
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            // Each header is logged as its name followed by a slash and a mask instead of the
            // value.
            LogService.log(TAG, "HEADER VALUES : " + entry.getKey() + "/***");
        }
        return headers;
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        LogService.err(TAG, "response ERROR : " + volleyError.toString());
        LogService.err(TAG, "response ERROR : " + volleyError.getMessage());
        LogService.err(TAG, "response ERROR : " + volleyError.getLocalizedMessage());
        LogService.err(TAG, "response ERROR : " + volleyError.networkResponse);

        WebserviceException wException = null;
        try {
            if (volleyError.networkResponse != null) {
                LogService.log(TAG, "STATUS CODE : " + volleyError.networkResponse.statusCode);
                // A 404 short-circuits with the fixed message, so its body is never read.
                if (volleyError.networkResponse.statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    wException = new WebserviceException("Server error!");
                } else if (volleyError.networkResponse.data != null) {
                    LogService.err(TAG, "response.networkResponse.statusCode : " + volleyError.networkResponse.statusCode);
                    LogService.err(TAG, "response.networkResponse.toString : " + new String(volleyError.networkResponse.data));
                    // Decoded with the platform default charset, then parsed below.
                    String responseData = new String(volleyError.networkResponse.data);
                    LogService.err(TAG, "responseData : " + responseData);

                    // Text that is not valid JSON throws here, and an empty body makes Gson return
                    // null so getForm_errors throws; both fall through to the catch.
                    ErrorResponse errorResponse = JsonUtil.jsonToObject(responseData, ErrorResponse.class);

                    wException = new WebserviceException(errorResponse.getForm_errors());
                } else {
                    wException = new WebserviceException(super.parseNetworkError(volleyError));
                }
            } else {
                // Without a response, only a timeout gets its own message; other errors are
                // wrapped unchanged.
                if (volleyError instanceof TimeoutError) {
                    wException = new WebserviceException("Server timed out!");
                } else {
                    wException = new WebserviceException(super.parseNetworkError(volleyError));
                }
            }
        } catch (Exception exception) {
            LogService.err(TAG, exception.getMessage(), exception);
            // Any exception while classifying is logged and the original error is wrapped, so a
            // WebserviceException is always returned.
            wException = new WebserviceException(super.parseNetworkError(volleyError));
        }
        return wException;
    }
}
