/*
 * Exercises the left drawer's menu entries on a signed-in main screen holding one device:
 * feedback, help, the web site and sign out. mainWithDevice seeds the service and signs in, and
 * toggleLeftDrawer animates the drawer to its other state. pick opens the drawer and taps a
 * position; PushAndStateTest also uses these helpers. The positions used are 1 for feedback, 2 for
 * help, 3 for the web site and 4 for sign out.
 */
package com.zentenix;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zentenix.activities.LoginActivity;
import com.zentenix.activities.MainActivity;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 11-14: the left drawer's feedback, help, web site and sign out. */
public class MenuTest extends AppTestBase {

	/** Signs in an account holding one device, so the main screen opens on the map. */
	static MainActivity mainWithDevice(AppTestBase test) {
		test.service.addTracker("TRK-1", "IMSI-1");
		test.service.addAccount(MAIL, PASSWORD);
		test.service.addDevice(MAIL, "TRK-1", "Bag", "#ba2026");
		MainActivity main = test.signedInMain().get();
		// The first screen is attached later, so the helper polls until one is present.
		waitFor("the map", () -> screen(main) != null);
		return main;
	}

	/** Opens or closes the left drawer with the action bar's menu button and lets it slide. */
	static void toggleLeftDrawer(MainActivity main) {
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		View left = main.findViewById(R.id.left_drawer_container);
		// The target state is read before the click, so the same helper both opens and closes the
		// drawer.
		boolean open = !drawer.isDrawerOpen(left);
		main.findViewById(R.id.actionbar_left_menu).performClick();
		// Each step runs the drawer's scroller and advances the main looper by one 16 ms frame;
		// 200 frames allow 3.2 s of simulated time before the assert fails.
		for (int i = 0; i < 200 && drawer.isDrawerOpen(left) != open; i++) {
			drawer.computeScroll();
			shadowOf(Looper.getMainLooper()).idleFor(16, MILLISECONDS);
		}
		assertEquals("left drawer open", open, drawer.isDrawerOpen(left));
	}

	/** Opens the left drawer and picks the item at the position. */
	static void pick(MainActivity main, int position) {
		toggleLeftDrawer(main);
		ListView list = (ListView) main.findViewById(R.id.left_drawer_list);
		// The position doubles as the item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// Idling the main looper lets the chosen screen appear before the caller looks for its
		// views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void feedbackIsPostedAndTheFieldClears() {
		MainActivity main = mainWithDevice(this);
		pick(main, 1);
		type(main, R.id.feedback_screen_edittext, "Works well");
		main.findViewById(R.id.feedback_screen_submit).performClick();
		waitFor("the feedback", () -> service.feedback().size() == 1);
		JsonObject kept = service.feedback().get(0).getAsJsonObject();
		// The service receives the text under field_feedback and a title built from the user's
		// uid.
		assertEquals("Works well", kept.get("field_feedback").getAsString());
		assertEquals("Feedback - " + pref("uid"), kept.get("title").getAsString());
		// The field is cleared after the reply, so the test waits for it.
		waitFor("the field cleared", () -> ((EditText) main.findViewById(R.id.feedback_screen_edittext)).length() == 0);
		assertEquals(main.getString(R.string.feedback_sent_successfully), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyFeedbackAlertsAndAFailedSendShowsTheError() {
		MainActivity main = mainWithDevice(this);
		pick(main, 1);
		main.findViewById(R.id.feedback_screen_submit).performClick();
		// The empty-field alert is checked after one idle, without waiting on the service.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shows(main.getWindow().getDecorView(), main.getString(R.string.your_feedback_is_empty)));

		// With the service stopped the send fails: an error dialog shows, the typed text is kept
		// and nothing is stored.
		service.stop();
		type(main, R.id.feedback_screen_edittext, "Lost");
		main.findViewById(R.id.feedback_screen_submit).performClick();
		waitFor("the error", () -> main.getString(R.string.error_sending_feedback).equals(latestDialogMessage()));
		assertEquals("Lost", ((EditText) main.findViewById(R.id.feedback_screen_edittext)).getText().toString());
		assertEquals(0, service.feedback().size());
	}

	@Test
	public void helpLoadsThePageOfTheDeviceLanguage() {
		Locale locale = Locale.getDefault();
		// A pt-PT device is expected to get the pt-br help page; the default locale is JVM-wide,
		// so it is restored in finally.
		Locale.setDefault(new Locale("pt", "PT"));
		try {
			MainActivity main = mainWithDevice(this);
			pick(main, 2);
			WebView web = (WebView) main.findViewById(R.id.help_com_web_view);
			assertEquals("https://api.helpdesk.example/pt-br/feed_help", shadowOf(web).getLastLoadedUrl());
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void webSiteOpensTheBrowser() {
		MainActivity main = mainWithDevice(this);
		pick(main, 3);
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.tracker-site.example/index.jsp", browser.getDataString());
	}

	@Test
	public void signOutDropsThePushTokenAndOpensTheSignInForm() {
		MainActivity main = mainWithDevice(this);
		// Turning push on and delivering the registration puts one token on the service before
		// sign-out.
		main.findViewById(R.id.push_notification_switch).performClick();
		PushAndStateTest.deliverPushIntent(app);
		waitFor("the token on the service", () -> service.pushTokens(MAIL).size() == 1);
		// The All devices button is used before sign-out, and the asserts at the end require both
		// selected-device keys to be empty afterwards.
		main.findViewById(R.id.right_drawer_all_devices_btn).performClick();

		pick(main, 4);
		waitFor("the sign-in form", main::isFinishing);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Sign-out removes the token on the service and starts a service whose intent carries an
		// unregistered extra.
		assertTrue(service.pushTokens(MAIL).isEmpty());
		waitFor("the token deleted", () -> shadowOf(main.getApplication()).peekNextStartedService() != null);
		assertNotNull(shadowOf(main.getApplication()).getNextStartedService().getStringExtra("unregistered"));
		assertFalse(com.zentenix.utils.PersistentUtil.getBoolean(app, "user_logged_in"));
		assertNull(pref("selected_device_nickname"));
		assertNull(pref("selected_device_color"));
	}
}
