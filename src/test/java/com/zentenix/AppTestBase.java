package com.zentenix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zentenix.activities.LoginActivity;
import com.zentenix.activities.MainActivity;
import com.zentenix.fragments.LocationBaseFragment;
import com.zentenix.ui.widgets.ProgressFactory;
import com.zentenix.utils.PersistentUtil;
import com.zentenix.webservice.RequestFactory;
import com.zentenix.webservice.RequestManager;

import java.util.TimeZone;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.TrackingService;

/**
 * Runs each test against a fresh web service stand-in on 127.0.0.1 and resets the app's static
 * state, which outlives a test in Robolectric's sandbox.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static final String MAIL = "owner@mail.example";
	protected static final String PASSWORD = "secret1";

	protected TrackingService service;
	protected Context app;

	@Before
	public void startService() throws Exception {
		// A fresh service per test keeps accounts and devices from one test out of the next.
		service = new TrackingService();
		service.start();
		app = RuntimeEnvironment.getApplication();
		// Drops the static RequestManager so no test reuses one built in an earlier test.
		ReflectionHelpers.setStaticField(RequestManager.class, "instance", null);
		// Clears a progress dialog an earlier test may have left in the static field.
		ReflectionHelpers.setStaticField(ProgressFactory.class, "progressDialog", null);
		LocationBaseFragment.destroy();
		RequestFactory.LANGUAGE = "en";
		// English and UTC keep texts and dates the same on every machine.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
	}

	@After
	public void stopService() {
		service.stop();
	}

	/** Idles the main looper until the condition holds, as the app's answers arrive on it. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		// 15 second limit; each round idles the main looper, checks, then sleeps 10 ms so
		// background threads can post.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Waits until no background task runs and the main looper has handled all they posted. */
	protected static void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// All three must hold at once: no task running, none queued and nothing left on the main
		// looper.
		waitFor("the background tasks", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
			&& shadowOf(Looper.getMainLooper()).isIdle());
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Signs in through the sign-in form and returns the intent it starts the main screen with. */
	protected Intent signIn(String mail, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.email_edittext, mail);
		type(login, R.id.password_edittext, password);
		type(login, R.id.manual_url_edittext, service.baseUrl());
		login.findViewById(R.id.login_button).performClick();
		// The form finishes once sign-in succeeds; a failed sign-in times out after 15 seconds.
		waitFor("the main screen", () -> login.isFinishing());
		// Robolectric does not start the next activity; the intent is returned for the caller to
		// build it.
		return shadowOf(login).getNextStartedActivity();
	}

	/** Signs the account in and starts the main screen as the sign-in form does. */
	protected ActivityController<MainActivity> signedInMain() {
		Intent intent = signIn(MAIL, PASSWORD);
		// setup runs create, start and resume.
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	/** The screen the main activity shows now. */
	protected static Fragment screen(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Waits until the main activity shows a screen of the type and returns it. */
	protected static <T extends Fragment> T screen(MainActivity main, Class<T> type) {
		waitFor(type.getSimpleName(), () -> type.isInstance(screen(main)));
		return type.cast(screen(main));
	}

	/** A device the radio sees, with the name it advertises. */
	protected static BluetoothDevice seen(BluetoothAdapter adapter, String mac, String name) {
		// getRemoteDevice accepts only a valid upper-case MAC string.
		BluetoothDevice device = adapter.getRemoteDevice(mac);
		shadowOf(device).setName(name);
		return device;
	}

	protected static String latestDialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// null when no dialog was shown or the latest one is closed.
		return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
	}

	/** True when a view under root shows the text, as a Crouton alert does. */
	protected static boolean shows(View root, String text) {
		// Hidden views do not count, so an alert that has gone no longer matches.
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
			return true;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				if (shows(((ViewGroup) root).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	protected String pref(String key) {
		return PersistentUtil.getString(app, key);
	}
}
