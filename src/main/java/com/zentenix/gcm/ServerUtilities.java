/*
 * Sends this device's push token to the backend and records the outcome with GCMRegistrar.
 * register builds the endpoint from the stored base URL, wraps the token in a
 * PushNotificationRequest of type android, and hands it to postRegister. postRegister serializes
 * the request to JSON and POSTs it with the stored CSRF token and session cookie. postRegister
 * reports failure only by throwing: an IOException for network errors or a non-200 reply, and
 * other exceptions for a bad URL or a serialization error; register turns each outcome into a
 * boolean. unregister clears the registered-on-server flag once postUnregister returns without an
 * IOException.
 */
package com.zentenix.gcm;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.zentenix.utils.JsonUtil;
import com.zentenix.utils.LogService;
import com.zentenix.utils.PersistentUtil;
import com.zentenix.webservice.request.model.PushNotificationRequest;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Helper class used to communicate with the server.
 */
public final class ServerUtilities {

    /**
     * Number of POST attempts. At 1 the loop runs once, so the first IOException takes the break
     * and the sleep-and-retry branch is not reached.
     */
    private static final int MAX_ATTEMPTS = 1;
    /**
     * Base wait before a retry. register adds 0 to 999 ms of random jitter, so the first wait
     * falls between 2000 and 2999 ms.
     */
    private static final int BACKOFF_MILLI_SECONDS = 2000;
    private static final Random random = new Random();

    /**
     * Register this account/device pair within the server.
     */
    public static boolean register(final Context context, final String regId) {
        Log.i("ZenteNix", "registering device (regId = " + regId
                + ")");

        // The stored base_url is used as a prefix with no separator added, so it has to end with a
        // slash; for example a base ending in "/api/" gives "/api/mobile/push_notifications.json".
        String serverUrl = PersistentUtil.getString(context, "base_url")
                + "mobile/push_notifications" + ".json";

        PushNotificationRequest pushNotificationRequest = new PushNotificationRequest();
        pushNotificationRequest.setToken(regId);
        pushNotificationRequest.setType("android");

        // The wait doubles after each failed attempt that is retried, e.g. 2400, then 4800, then
        // 9600 ms.
        long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);

        for (int i = 1; i <= MAX_ATTEMPTS; i++) {
            Log.d("ZenteNix", "Attempt #" + i + " to register");
            try {
                postRegister(context, serverUrl, pushNotificationRequest);
                // Reached only when postRegister returns without throwing. That includes the
                // empty-body case, where no request is sent.
                GCMRegistrar.setRegisteredOnServer(context, true);
                return true;
            } catch (IOException e) {
                Log.e("ZenteNix", "Failed to register on attempt " + i, e);
                // No sleep follows the last attempt; the loop exits and register returns false.
                if (i == MAX_ATTEMPTS) {
                    break;
                }
                try {
                    Log.d("ZenteNix", "Sleeping for " + backoff + " ms before retry");
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                    // Interrupted while waiting - exit.
                    Log.d("ZenteNix", "Thread interrupted: abort remaining retries!");
                    // Catching InterruptedException clears the thread's interrupt flag, so it is
                    // set again here for code further up the stack to see.
                    Thread.currentThread().interrupt();
                    return false;
                }
                backoff *= 2;
            } catch (Exception e) {
                // Failures other than IOException are not retried. These include the
                // IllegalArgumentException for a malformed URL and a body serialization error.
                Log.e("ZenteNix", e.getMessage());
                return false;
            }
        }
        return false;
    }

    /**
     * Unregister this account/device pair within the server.
     */
    public static void unregister(final Context context, final String regId) {
        Log.i("ZenteNix", "unregistering device (regId = " + regId + ")");
        String serverUrl = "mobile/push_notifications" + "/" + regId;
        Map<String, String> params = new HashMap<String, String>();
        params.put("regId", regId);
        try {
            postUnregister(serverUrl, params);
            // Reached only when postUnregister completes without an IOException. On an IOException
            // the stack trace is printed and the flag keeps its previous value.
            GCMRegistrar.setRegisteredOnServer(context, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Issue a POST request to the server.
     *
     * @param endpoint   POST address.
     * @param pushNotificationRequest request parameters.
     * @throws IOException propagated from POST.
     */
    private static void postRegister(final Context context, final String endpoint, final PushNotificationRequest pushNotificationRequest)
            throws Exception, IOException {
        LogService.log("ZenteNix", "Posting URL = " + endpoint);
        URL url;
        try {
            url = new URL(endpoint);
        } catch (MalformedURLException e) {
            // A malformed endpoint becomes an unchecked IllegalArgumentException, which register's
            // generic catch turns into false without a retry.
            throw new IllegalArgumentException("invalid url: " + endpoint);
        }
        String body;

        try {
            body = JsonUtil.objectToJson(pushNotificationRequest, PushNotificationRequest.class);
        } catch (Exception e) {
            LogService.err("ZenteNix", e.getMessage());
            // The original exception is logged and then replaced, so callers see only this
            // message.
            throw new Exception(
                    "Failed to construct body for http request! Please check the method postRegister");
        }

        // With an empty body, nothing is sent and only an empty error line is logged; the method
        // then returns normally.
        if (body.length() > 0) {


            Log.v("ZenteNix", "Posting '" + body + "' to " + url);
            byte[] bytes = body.getBytes();

            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                // Fixed-length streaming sends the Content-Length up front, so the count has to
                // match exactly the bytes written below.
                conn.setFixedLengthStreamingMode(bytes.length);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("X-CSRF-Token", PersistentUtil.getString(context.getApplicationContext(), "xcsrf_token"));
                // The cookie is formed as name=id from two stored values, so a missing value still
                // produces the pair with whatever the store returns.
                conn.setRequestProperty("Cookie", PersistentUtil.getString(context.getApplicationContext(), "session_name") + "=" + PersistentUtil.getString(context, "session_id"));
                conn.setRequestProperty("Content-Type", "application/json");


                // Read before getOutputStream opens the connection, since request properties can
                // no longer be read once connected.
                Map<String, List<String>> headers = conn.getRequestProperties();

                for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                    // Session cookie and CSRF token values are kept out of the log.
                    boolean isSecret = "Cookie".equalsIgnoreCase(header.getKey())
                            || "X-CSRF-Token".equalsIgnoreCase(header.getKey());
                    LogService.log("ZenteNix", header.getKey() + " : " + (isSecret ? "[hidden]" : header.getValue()));
                }

                // post the request
                OutputStream out = conn.getOutputStream();
                out.write(bytes);
                out.close();
                // handle the response
                int status = conn.getResponseCode();

                // Any status other than 200 throws IOException, including other 2xx codes such as
                // 201, and register counts that as a retryable failure.
                if (status != HttpURLConnection.HTTP_OK) {
                    throw new IOException("Post failed with error code " + status);
                } else if (status == HttpURLConnection.HTTP_OK) {
                    LogService.log("ZenteNix", "**********************" + conn.getResponseMessage());
                }
            } finally {
                // Runs on both success and failure, so the connection is released even when the
                // status check throws.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        else {
            LogService.err("ZenteNix", "");
        }

    }

    /**
     * Unregister request; currently does nothing.
     *
     * @param endpoint address.
     * @param params request parameters.
     * @throws IOException declared for callers.
     */
    private static void postUnregister(final String endpoint,
                                     final Map<String, String> params) throws IOException {
    }
}
