/*
 * Covers push registration through the left drawer's switch, incoming push messages, Bluetooth
 * state broadcasts, and sending with no network. The push tests take the intent the push client
 * starts and run GCMIntentService on it by hand. They then check the token set on the test
 * service, GCMRegistrar's registered flag and the stored preferences. The bluetooth helper
 * broadcasts an adapter state change and drains the main looper, so receivers have run before each
 * assert.
 */
package com.zentenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.android.gcm.GCMRegistrar;
import com.zentenix.activities.MainActivity;
import com.zentenix.fragments.LocationBluetoothFragment;
import com.zentenix.fragments.SettingsFragment;
import com.zentenix.utils.PersistentUtil;

import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs 15-18: the push switch, the push service's callbacks, Bluetooth state and no network. */
public class PushAndStateTest extends AppTestBase {

	/** Hands the intent the push client started to GCMIntentService, as the host runs it. */
	static Intent deliverPushIntent(Context app) {
		// Consumes the next started-service intent, so successive calls handle successive intents.
		Intent intent = shadowOf((Application) app).getNextStartedService();
		// handleIntent runs onHandleIntent on the test thread, so its work is finished when this
		// returns.
		Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
		return intent;
	}

	@Test
	public void pushSwitchPostsTheTokenAndOffDeletesIt() {
		MainActivity main = MenuTest.mainWithDevice(this);
		MenuTest.toggleLeftDrawer(main);
		CheckBox push = (CheckBox) main.findViewById(R.id.push_notification_switch);
		push.performClick();
		// The registration id the push client handed over must be exactly the one set on the
		// service and stored locally.
		String id = deliverPushIntent(app).getStringExtra("registration_id");
		assertEquals(Set.of(id), service.pushTokens(MAIL));
		assertEquals(id, PersistentUtil.getString(app, "push_notification_reg_id"));
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));

		push.performClick();
		// Switching off starts the unregistration later, so it is awaited before delivery.
		waitFor("the unregistration", () -> shadowOf(main.getApplication()).peekNextStartedService() != null);
		deliverPushIntent(app);
		assertTrue(service.pushTokens(MAIL).isEmpty());
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
		assertFalse(PersistentUtil.getBoolean(app, "push_notification_enabled"));
	}

	@Test
	public void aRegistrationTheServiceMissesLeavesTheSwitchOff() {
		MainActivity main = MenuTest.mainWithDevice(this);
		MenuTest.toggleLeftDrawer(main);
		CheckBox push = (CheckBox) main.findViewById(R.id.push_notification_switch);
		push.performClick();
		// The service is stopped before the registration reaches it, so posting the token fails.
		service.stop();
		deliverPushIntent(app);
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
		// Toggling twice closes and reopens the drawer, after which the switch must show off.
		MenuTest.toggleLeftDrawer(main);
		MenuTest.toggleLeftDrawer(main);
		assertFalse(push.isChecked());
	}

	@Test
	public void aPushMessagePostsANotificationThatOpensTheMainScreen() {
		// A RECEIVE intent carrying a message extra is handled as an incoming push.
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Bag left the airport");
		Robolectric.buildIntentService(GCMIntentService.class, message).create().handleIntent();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Bag left the airport", shadowOf(notification).getContentText());
		assertEquals("ZenteNix", shadowOf(notification).getContentTitle());
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
	}

	@Test
	public void bluetoothStateWarnsOnTheNearbyScreenAndMovesTheSettingsSwitch() {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		MainActivity main = MenuTest.mainWithDevice(this);
		main.findViewById(R.id.location_bluetooth).performClick();
		screen(main, LocationBluetoothFragment.class);
		// Turning Bluetooth off on the nearby screen shows two toasts in order: the turned-off
		// one, then the warning as the latest.
		bluetooth(BluetoothAdapter.STATE_OFF);
		assertTrue(ShadowToast.showedToast(main.getString(R.string.bluetooth_is_turned_off)));
		assertEquals(main.getString(R.string.bluetooth_warning_message), ShadowToast.getTextOfLatestToast());
		bluetooth(BluetoothAdapter.STATE_ON);
		assertEquals(main.getString(R.string.bluetooth_is_turned_on), ShadowToast.getTextOfLatestToast());

		ListView devices = (ListView) main.findViewById(R.id.right_drawer_list);
		// The device row's settings button leads to SettingsFragment, where the switch follows
		// each broadcast state.
		devices.getAdapter().getView(0, null, devices).findViewById(R.id.list_item_device_setting).performClick();
		screen(main, SettingsFragment.class);
		CheckBox bluetoothSwitch = (CheckBox) main.findViewById(R.id.bluetooth_switch);
		bluetooth(BluetoothAdapter.STATE_ON);
		assertTrue(bluetoothSwitch.isChecked());
		bluetooth(BluetoothAdapter.STATE_OFF);
		assertFalse(bluetoothSwitch.isChecked());
	}

	@Test
	public void withoutNetworkNothingIsSentAndTheDialogShows() throws InterruptedException {
		MainActivity main = MenuTest.mainWithDevice(this);
		MenuTest.pick(main, 1);
		// A null active network makes the device count as offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		type(main, R.id.feedback_screen_edittext, "Offline");
		main.findViewById(R.id.feedback_screen_submit).performClick();
		// The no-network dialog shows at once, as part of the click.
		assertEquals(main.getString(R.string.no_internet_connection_message), latestDialogMessage());
		// Sleeping and idling give any stray background send time to reach the service before the
		// count is checked.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, service.feedback().size());
	}

	private void bluetooth(int state) {
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
