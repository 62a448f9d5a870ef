/*
 * Checks sign-in against the test service. A correct form stores the session in preferences and
 * leads to MainActivity. A form that fails its own checks or is rejected by the service leaves
 * LoginActivity open with no session stored. A session id kept in preferences that the service
 * does not know is replaced on MainActivity's start; the third test seeds those preferences
 * through PersistentUtil instead of the form.
 */
package com.zentenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.zentenix.activities.LoginActivity;
import com.zentenix.activities.MainActivity;
import com.zentenix.utils.PersistentUtil;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 1 and 2: sign in through the form, and again in the background from a saved session. */
public class SignInTest extends AppTestBase {

	@Test
	public void signInStoresTheSessionAndOpensTheMainScreen() {
		// The stored uid must be the one the service gave the account; language is en because
		// addAccount creates accounts with en.
		String uid = service.addAccount(MAIL, PASSWORD);
		Intent main = signIn(MAIL, PASSWORD);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(uid, pref("uid"));
		assertEquals("en", pref("language"));
		assertNotNull(pref("session_id"));
		assertNotNull(pref("xcsrf_token"));
		assertEquals(MAIL, pref("logged_in_email"));
	}

	@Test
	public void formChecksAndServiceErrorsKeepTheFormOpen() {
		service.addAccount(MAIL, PASSWORD);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Only the password is filled, so the empty e-mail is the check that fails.
		type(login, R.id.password_edittext, PASSWORD);
		login.findViewById(R.id.login_button).performClick();
		waitFor("the email alert", () -> shows(login.getWindow().getDecorView(), login.getString(R.string.email_required)));
		// The failed check stored no URL, so base_url still holds its default.
		assertEquals("https://api.service.example/en/", pref("base_url"));
		String url = service.baseUrl();
		// The service's URL is typed without its trailing slash; the assertion after the rejected
		// sign-in shows it stored with the slash.
		type(login, R.id.manual_url_edittext, url.substring(0, url.length() - 1));

		// Clears the e-mail alert so the next wait cannot be met by a leftover crouton.
		Crouton.cancelAllCroutons();
		type(login, R.id.email_edittext, MAIL);
		type(login, R.id.password_edittext, "");
		login.findViewById(R.id.login_button).performClick();
		waitFor("the password alert", () -> shows(login.getWindow().getDecorView(), login.getString(R.string.password_required)));
		// A form check shows only its crouton alert, never a dialog.
		assertNull(latestDialogMessage());

		type(login, R.id.password_edittext, "wrong");
		login.findViewById(R.id.login_button).performClick();
		// The test service rejects the wrong password with 401 and "Wrong username or password.",
		// which reaches the user as a dialog.
		waitFor("the service's error", () -> latestDialogMessage() != null);
		assertTrue(latestDialogMessage(), latestDialogMessage().contains("password"));
		// Reaching the service stored the typed URL, slash added, even though the sign-in failed.
		assertEquals(url, pref("base_url"));
		assertNull(pref("session_id"));
		assertFalse(login.isFinishing());
	}

	@Test
	public void savedSessionSignsInAgainInTheBackground() {
		service.addAccount(MAIL, PASSWORD);
		service.addTracker("T100", "208011234567890");
		service.addDevice(MAIL, "T100", "Suitcase", "#000000");
		PersistentUtil.setString(app, service.baseUrl(), "base_url");
		PersistentUtil.setBoolean(app, true, "user_logged_in");
		PersistentUtil.setString(app, MAIL, "logged_in_email");
		PersistentUtil.setString(app, PASSWORD, "logged_in_password");
		// The service holds no session with this id, so a call made with it is refused and the app
		// has to sign in again with the saved e-mail and password.
		PersistentUtil.setString(app, "expired", "session_id");

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView devices = (ListView) main.findViewById(R.id.right_drawer_list);
		// The drawer filling with the one device shows the requests after the new sign-in got
		// through.
		waitFor("the device list", () -> devices.getAdapter() != null && devices.getAdapter().getCount() == 1);
		assertNotEquals("expired", pref("session_id"));
		assertNotNull(pref("xcsrf_token"));
	}
}
