/*
 * Drives the create-account form against the test service. Each test starts on the sign-in screen,
 * follows its create-account button into MainActivity, and then checks one of four things: a valid
 * registration, an alert for each form rule, the service's own refusal, or the terms dialog. One
 * more test checks that a reply arriving after the screen is gone changes nothing. Success is
 * shown by the stored uid matching the one a later sign-in yields.
 */
package com.zentenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.zentenix.activities.LoginActivity;
import com.zentenix.activities.MainActivity;
import com.zentenix.fragments.CreateAccountFragment;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Job 3: create an account from the sign-in form's create-account button. */
public class CreateAccountTest extends AppTestBase {

	/**
	 * Kept so a test can drive the activity's lifecycle itself, as the late-reply test does.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void openCreateAccount() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The service's base URL is typed before the click so the form that opens talks to the
		// test service.
		type(login, R.id.manual_url_edittext, service.baseUrl());
		login.findViewById(R.id.create_account_button).performClick();
		// The click only queues the start; the intent is taken from the shadow and replayed to
		// build MainActivity.
		Intent intent = shadowOf(login).getNextStartedActivity();
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		main = controller.get();
		assertTrue(screen(main) instanceof CreateAccountFragment);
	}

	private void fill(String mail, String password, String confirmation, boolean terms) {
		// Clearing earlier croutons stops an alert left by a previous fill from satisfying the
		// next assertAlert.
		Crouton.cancelAllCroutons();
		type(main, R.id.register_screen_edittext, mail);
		type(main, R.id.register_password_edittext, password);
		type(main, R.id.register_confirm_password_edittext, confirmation);
		((CheckBox) main.findViewById(R.id.register_terms_accept_checkbox)).setChecked(terms);
		main.findViewById(R.id.register_create_account_btn).performClick();
	}

	/**
	 * A form rule must answer with an alert drawn in the window showing the message, and no dialog
	 * at all.
	 */
	private void assertAlert(int message) {
		waitFor(main.getString(message), () -> shows(main.getWindow().getDecorView(), main.getString(message)));
		assertNull(latestDialogMessage());
	}

	@Test
	public void validFormRegistersAndCloses() {
		fill(MAIL, PASSWORD, PASSWORD, true);
		waitFor("the account", () -> main.isFinishing());
		assertEquals(main.getString(R.string.registered_successfully), ShadowToast.getTextOfLatestToast());
		// Every captured log line is checked, so the password must not appear anywhere in the log.
		for (ShadowLog.LogItem line : ShadowLog.getLogs()) {
			assertFalse(line.msg, line.msg.contains(PASSWORD));
		}
		// Signing in again with the same credentials must yield the same uid, showing the account
		// was really made on the service.
		String uid = pref("uid");
		signIn(MAIL, PASSWORD);
		assertEquals(uid, pref("uid"));
	}

	@Test
	public void aReplyAfterTheScreenClosedIsDropped() {
		fill(MAIL, PASSWORD, PASSWORD, true);
		// The screen is closed and destroyed before the reply; waiting for the fragment's RESPONSE
		// log line makes sure the reply has been handled.
		main.onBackPressed();
		controller.pause().stop().destroy();
		waitFor("the reply", () -> ShadowLog.getLogsForTag(CreateAccountFragment.class.getSimpleName()).stream()
			.anyMatch(line -> line.msg.startsWith("RESPONSE")));
		// A null uid shows that the dropped reply stored no account.
		assertNull(pref("uid"));
	}

	@Test
	public void eachFormRuleShowsItsAlertAndSendsNothing() {
		fill("", PASSWORD, PASSWORD, true);
		assertAlert(R.string.email_required);
		fill(MAIL, "", "", true);
		assertAlert(R.string.password_required);
		fill(MAIL, PASSWORD, "", true);
		assertAlert(R.string.please_confirm_password);
		fill(MAIL, PASSWORD, "other", true);
		assertAlert(R.string.passwords_must_match);
		fill(MAIL, PASSWORD, PASSWORD, false);
		assertAlert(R.string.should_accept_terms);
		// The uid is still null after all five rules, so no attempt registered.
		assertNull(pref("uid"));
	}

	@Test
	public void takenEmailShowsTheServiceMessage() {
		// The account already exists, so the service refuses; its message, naming the address,
		// comes in a dialog while the form stays open.
		service.addAccount(MAIL, PASSWORD);
		fill(MAIL, PASSWORD, PASSWORD, true);
		waitFor("the service's error", () -> latestDialogMessage() != null);
		assertTrue(latestDialogMessage(), latestDialogMessage().contains(MAIL));
		assertFalse(main.isFinishing());
	}

	@Test
	public void termsLinkOpensTheTermsPageAndCloseShutsIt() {
		main.findViewById(R.id.register_terms).performClick();
		Dialog terms = ShadowDialog.getLatestDialog();
		assertTrue(terms.isShowing());
		WebView page = (WebView) terms.findViewById(R.id.terms_condition);
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/en/feed_legal"));
		terms.findViewById(R.id.terms_close_img).performClick();
		assertFalse(terms.isShowing());
	}
}
