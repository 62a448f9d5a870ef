/*
 * Registration screen holding email, password, password confirmation and a terms checkbox. Tapping
 * the terms text opens a dialog whose WebView loads a legal page chosen by the device language.
 * Tapping create validates the form, posts a RegisterRequest and, on a parsed response, stores the
 * returned uid and finishes the activity. Validation errors are shown as Crouton alerts, network
 * and parsing errors as dialogs.
 */
package com.zentenix.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.zentenix.R;
import com.zentenix.fragments.base.BaseFragment;
import com.zentenix.ui.widgets.ProgressFactory;
import com.zentenix.ui.widgets.Subheader;
import com.zentenix.utils.DialogFactory;
import com.zentenix.utils.JsonUtil;
import com.zentenix.utils.LogService;
import com.zentenix.utils.PersistentUtil;
import com.zentenix.webservice.RequestFactory;
import com.zentenix.webservice.WebJsonObjectResponseWrapper;
import com.zentenix.webservice.request.model.RegisterRequest;
import com.zentenix.webservice.response.model.RegisterResponse;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.Locale;

import org.json.JSONObject;

public class CreateAccountFragment extends BaseFragment {

    private static final String TAG = CreateAccountFragment.class.getSimpleName();

    // elements
    @InjectView(R.id.register_screen_edittext) EditText email;
    @InjectView(R.id.register_password_edittext) EditText password;
    @InjectView(R.id.register_confirm_password_edittext) EditText confirmPassword;
    @InjectView(R.id.register_terms_accept_checkbox) CheckBox termsAccept;
    @InjectView(R.id.register_terms) TextView terms;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_account, null);
        // Fields are bound here, so every handler below relies on onCreateView having run.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onResume() {
        // Runs on each resume so the register subheader and the blocked drawers are restored after
        // returning to this screen.
        super.onResume();
        fragmentCommunicator.configureSimpleSubheader(Subheader.CONFIG_REGISTER_SCREEN);
        fragmentCommunicator.hideAndBlockLeftAndRightDrawerMenus(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops queued validation alerts so they do not appear over the next screen.
        Crouton.cancelAllCroutons();
    }

    @OnClick (R.id.register_terms)
    void showTermsAndConditions() {
        String URL = "http://api.luggage-service.example/";
        LogService.log(TAG , "showTermsDialog");
        // Back and outside touches cannot close the dialog; only the close image dismisses it.
        final Dialog termsAndConditions = new Dialog(getActivity(), R.style.dialog_theme);
        termsAndConditions.setCancelable(false);
        termsAndConditions.setCanceledOnTouchOutside(false);
        termsAndConditions.setContentView(R.layout.dialog_terms_and_conditions);

        WebView termsContent = (WebView) termsAndConditions.findViewById(R.id.terms_condition);
        // JavaScript is enabled and the page is decoded as UTF-8 unless it declares otherwise.
        termsContent.getSettings().setJavaScriptEnabled(true);
        termsContent.getSettings().setDefaultTextEncodingName("utf-8");
        termsContent.setWebViewClient(webViewClient);
        termsContent.setWebChromeClient(webChromeClient);

        // determine url
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr")) {
            URL += "fr/";
        } else if (Locale.getDefault().getLanguage().equalsIgnoreCase("es")) {
            URL += "es/";
        } else if (Locale.getDefault().getLanguage().equalsIgnoreCase("pt")) {
            URL += "pt-br/";
        } else {
            URL += "en/";
        }
        // The address is the base, a language segment and "feed_legal": French, Spanish and
        // Portuguese map to fr/, es/ and pt-br/, and any other language falls back to en/.
        URL += "feed_legal";
        LogService.log(TAG , "URL : " + URL);

        // load url
        termsContent.loadUrl(URL);

        ImageView close = (ImageView) termsAndConditions.findViewById(R.id.terms_close_img);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                termsAndConditions.dismiss();
            }
        });

        termsAndConditions.show();
    }


    /**
     * Keeps page loads inside the WebView; the finished-page callback does nothing.
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {

        };

    };

    /**
     * Installed so JavaScript alerts from the legal page are handled, using the default behaviour.
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        };

    };

    @OnClick (R.id.register_create_account_btn)
    void createAccount(View view) {
        // Nothing is sent when validation fails; its alerts are the only feedback.
        if (verifyFormData()) {
            ProgressFactory.show(getActivity());
            fragmentCommunicator.invokeWSCall(RequestFactory.register(new WebJsonObjectResponseWrapper() {

                @Override
                public void onResponse(JSONObject json) {
                    // Progress is hidden before the activity check so the spinner never stays up
                    // after the fragment detaches.
                    ProgressFactory.hide();
                    LogService.log(TAG, "RESPONSE : " + json);
                    // The response may arrive after the fragment is detached, when there is no
                    // activity to update.
                    if (getActivity() == null) {
                        return;
                    }
                    try {
                        // Any exception while parsing or storing is logged and shown as an error
                        // dialog, and the screen stays open.
                        RegisterResponse response = JsonUtil.jsonToObject(json.toString(), RegisterResponse.class);
                        PersistentUtil.setString(getActivity().getApplicationContext(), response.getUid(), "uid");
                        LogService.toastLong(getActivity(), getResources().getString(R.string.registered_successfully));
                        // Finishing the activity after success leaves the registration screen
                        // entirely.
                        getActivity().finish();
                    } catch (Exception e) {
                        LogService.err(TAG, e.getMessage(), e);
                        DialogFactory.showError(getActivity(), e.getMessage());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    LogService.log(TAG, "ERROR : " + error.toString());
                    ProgressFactory.hide();
                    if (getActivity() != null) {
                        DialogFactory.showError(getActivity(), error.getMessage());
                    }
                }

            }, gatherData(), getActivity()));
        }
    }

    /**
     * Verifies that the form contains the necessary data, showing an alert for each missing or mismatching field.
     * @return true if the form is complete
     */
    private boolean verifyFormData() {
        // Every check runs with no early return, so several alerts can be queued at once. Example:
        // password "abc" with an empty confirmation shows both the confirm-required and the
        // mismatch alerts and returns false. Two empty passwords pass the match check because the
        // strings are equal.
        boolean formIsComplete = true;
        if (email.getText().toString().length() == 0) {
            Crouton.showText(getActivity(), getResources().getString(R.string.email_required), Style.ALERT);
            formIsComplete = false;
        }
        if (password.getText().toString().length() == 0) {
            Crouton.showText(getActivity(), getResources().getString(R.string.password_required), Style.ALERT);
            formIsComplete = false;
        }
        if (confirmPassword.getText().toString().length() == 0) {
            Crouton.showText(getActivity(), getResources().getString(R.string.please_confirm_password), Style.ALERT);
            formIsComplete = false;
        }
        if (!termsAccept.isChecked()) {
            Crouton.showText(getActivity(), getResources().getString(R.string.should_accept_terms), Style.ALERT);
            formIsComplete = false;
        }
        if (!password.getText().toString().equals(confirmPassword.getText().toString())) {
            Crouton.showText(getActivity(), getResources().getString(R.string.passwords_must_match), Style.ALERT);
            formIsComplete = false;
        }
        return formIsComplete;
    }

    /**
     * Only email and password come from the form; status and legal acceptance are always sent as
     * "1", and the confirmation is not sent.
     */
    private RegisterRequest gatherData() {
        RegisterRequest model = new RegisterRequest();
        model.setMail(email.getText().toString());
        model.setPass(password.getText().toString());
        model.setStatus("1");
        model.setLegal_accept("1");
        return model;
    }

    @Override
    public void onBackPressed() {
        // Back on this screen closes the whole activity rather than going to a previous fragment.
        getActivity().finish();
    }

}
