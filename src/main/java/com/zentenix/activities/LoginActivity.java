/*
 * Runs the sign-in screen. login saves the server base URL, checks that email and password are
 * filled in, and sends a login request. On success it stores the credentials, uid, session name,
 * session id and language in PersistentUtil, then fetches an XCSRF token, stores it as well, opens
 * MainActivity and finishes. createAccount saves the same base URL and opens MainActivity with a
 * register flag. The stored keys and the static RequestFactory.LANGUAGE are the state this screen
 * leaves for the rest of the app.
 */
package com.zentenix.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.zentenix.R;
import com.zentenix.ui.widgets.ProgressFactory;
import com.zentenix.utils.DialogFactory;
import com.zentenix.utils.JsonUtil;
import com.zentenix.utils.LogService;
import com.zentenix.utils.PersistentUtil;
import com.zentenix.webservice.RequestFactory;
import com.zentenix.webservice.RequestManager;
import com.zentenix.webservice.WebJsonObjectResponseWrapper;
import com.zentenix.webservice.WebStringResponseWrapper;
import com.zentenix.webservice.response.model.LoginResponse;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import org.json.JSONObject;

/**
 * Activity that shows the sign-in form.
 */
public class LoginActivity extends Activity {

    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * These fields stay package-private so LoginActivity$$ViewInjector can assign them during
     * ButterKnife.inject.
     */
    @InjectView(R.id.password_edittext)
    EditText password;
    @InjectView(R.id.manual_url_edittext)
    EditText url;
    @InjectView(R.id.email_edittext)
    EditText email;
    private RequestManager mRequestManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Injection must come after setContentView, because the views are looked up in the layout
        // inflated there.
        ButterKnife.inject(this);
        mRequestManager = RequestManager.getInstance(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This drops queued validation alerts so they do not keep appearing after the screen has
        // left the foreground.
        Crouton.cancelAllCroutons();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Any exception from launching an activity for a result is swallowed, so a failed launch
        // leaves the user on this screen with no error.
        try {
            super.startActivityForResult(intent, requestCode);
        } catch (Exception ignored) {
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        try {
            super.startActivityForResult(intent, requestCode, options);
        } catch (Exception ignored) {
        }
    }
    /**
     * Attempts to sign in with the account given in the login form.
     */
    @OnClick(R.id.login_button)
    void login() {

        // The URL is saved before validation, so it is persisted even when the form is then
        // rejected.
        saveBaseUrl();

        if (verifyFormData()) {
            ProgressFactory.show(this, true);
            // gatherData is indexed 0 for email and 1 for password, which matches the order of the
            // arguments to RequestFactory.login. If verifyFormData failed, no request is sent and
            // only the alert is shown.
            mRequestManager.call(this, RequestFactory.login(new WebJsonObjectResponseWrapper() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    LogService.err(TAG, "ERROR: " + error);
                    ProgressFactory.hide();
                    DialogFactory.showError(LoginActivity.this, error.getMessage());
                }

                @Override
                public void onResponse(JSONObject response) {

                    LogService.log(TAG, "RESPONSE received");

                    try {
                        // Parsing failures, or a response without a user, end up in the outer
                        // catch. That catch hides the progress indicator and shows the exception
                        // message.
                        LoginResponse loginResponse = JsonUtil.jsonToObject(response.toString(), LoginResponse.class);
                        ProgressFactory.hide();
                        PersistentUtil.setString(getApplicationContext(), email.getText().toString(), "logged_in_email");
                        PersistentUtil.setString(getApplicationContext(), password.getText().toString(), "logged_in_password");
                        PersistentUtil.setString(getApplicationContext(), loginResponse.getUser().getUid(), "uid");
                        PersistentUtil.setString(LoginActivity.this.getApplicationContext(), loginResponse.getSessionName(), "session_name");
                        PersistentUtil.setString(LoginActivity.this.getApplicationContext(), loginResponse.getSessid(), "session_id");
                        // The language is set in its own try block, so a missing language does not
                        // abort the login. RequestFactory.LANGUAGE is static and is shared by
                        // every request built afterwards.
                        try {
                            PersistentUtil.setString(LoginActivity.this.getApplicationContext(), loginResponse.getUser().getLanguage(), "language");
                            RequestFactory.LANGUAGE = loginResponse.getUser().getLanguage();
                        } catch (Exception ignored) {

                        }

                        // The token is requested only after a successful login. This activity is
                        // still open at this point, so a token error leaves the user on the form.
                        getXCSRFToken();
                    } catch (Exception e) {
                        LogService.err(TAG, e.getMessage(), e);
                        ProgressFactory.hide();
                        DialogFactory.showError(LoginActivity.this, e.getMessage());
                    }

                }
            }, gatherData()[0], gatherData()[1], getApplicationContext()));
        }
    }

    /**
     * Fetches the XCSRF token, stores the raw response string under "xcsrf_token", and only then
     * moves on to MainActivity. On error the progress indicator is hidden and a dialog is shown.
     */
    private void getXCSRFToken() {
        ProgressFactory.show(this);
        mRequestManager.call(this, RequestFactory.getToken(this, new WebStringResponseWrapper() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogService.err(TAG, "ERROR: " + error);
                ProgressFactory.hide();
                DialogFactory.showError(LoginActivity.this, "ERROR : " + error.getMessage());
            }

            @Override
            public void onResponse(String response) {
                LogService.log(TAG, "RESPONSE received");
                ProgressFactory.hide();
                LogService.log(TAG, "TOKEN received after ws");
                PersistentUtil.setString(LoginActivity.this.getApplicationContext(), response, "xcsrf_token");
                performLogin();
            }
        }));
    }

    /**
     * Checks if the form data are valid
     *
     * @return true if data are valid, false otherwise
     */
    private boolean verifyFormData() {
        // Each check clears all croutons before showing its own alert. When both fields are empty,
        // only the password alert is left visible, and false is returned.
        boolean isValid = true;
        if (email.getText().toString().length() == 0) {
            Crouton.cancelAllCroutons();
            Crouton.showText(this, getResources().getString(R.string.email_required), Style.ALERT);
            isValid = false;
        }
        if (password.getText().toString().length() == 0) {
            Crouton.cancelAllCroutons();
            Crouton.showText(this, getResources().getString(R.string.password_required), Style.ALERT);
            isValid = false;
        }
        return isValid;
    }

    /**
     * Gathers the form data in the form of an array
     *
     * @return an array that holds all text fields data
     */
    private String[] gatherData() {
        return new String[]{email.getText().toString(), password.getText().toString()};
    }

    /**
     * Opens the Main Activity
     */
    private void performLogin() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the login screen from the back stack, so Back from MainActivity does
        // not return to it.
        finish();
    }

    private void saveBaseUrl() {
        if (!url.getText().toString().equalsIgnoreCase("")) {
            String base_url = url.getText().toString();
            if (!(base_url.substring(base_url.length() - 1, base_url.length()).equalsIgnoreCase("/")))
                base_url += "/";
            PersistentUtil.setString(getApplicationContext(), base_url, "base_url");
        } else {
            PersistentUtil.setString(this, "https://api.service.example/en/", "base_url");
        }
    }

    /**
     * Unlike login, this screen stays on the back stack. The "register" extra is set to true for
     * MainActivity to read.
     */
    @OnClick(R.id.create_account_button)
    void createAccount() {
        saveBaseUrl();
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("register", true);
        startActivity(intent);
    }

}
