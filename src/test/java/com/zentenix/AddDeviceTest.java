package com.zentenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.JsonObject;
import com.zentenix.activities.MainActivity;
import com.zentenix.bt.le.BleUtils;
import com.zentenix.db.Device;
import com.zentenix.db.DeviceDao;
import com.zentenix.db.Notification;
import com.zentenix.db.NotificationDao;
import com.zentenix.fragments.AddDeviceStepOneFragment;
import com.zentenix.fragments.AddDeviceStepSuccess;
import com.zentenix.fragments.AddDeviceStepThreeErrorFragment;
import com.zentenix.fragments.AddDeviceStepThreeFragment;
import com.zentenix.fragments.AddDeviceStepTwoFragment;
import com.zentenix.fragments.LocationMapFragment;

import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Job 9: the add-device wizard, from step one to Done. */
public class AddDeviceTest extends AppTestBase {

	/**
	 * Set by each test before the screen and drawerNickname shorthands run, since both read it.
	 */
	private MainActivity main;

	@Test
	public void wizardAddsThePairedDeviceWithItsTargets() {
		String uid = service.addAccount(MAIL, PASSWORD);
		service.addTracker("T100", "IMSI100");
		// The LE feature is declared but the adapter starts off, so step three has to ask for
		// Bluetooth.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		BluetoothAdapter bt = BleUtils.getBluetoothAdapter(app);
		shadowOf(bt).setEnabled(false);
		ActivityController<MainActivity> controller = signedInMain();
		main = controller.get();

		// no device yet: step one opens with its help
		screen(AddDeviceStepOneFragment.class);
		assertEquals(app.getString(R.string.device_id_help_message), latestDialogMessage());
		type(main, R.id.device_id_edittext, "T100");
		type(main, R.id.device_nickname_edittext, "Bag");
		main.findViewById(R.id.device_color_ba2026).performClick();
		main.findViewById(R.id.step_1_next_btn).performClick();

		// step two: "yes" adds a field only when the current one is filled; the list types the newest
		screen(AddDeviceStepTwoFragment.class);
		RelativeLayout fields = (RelativeLayout) main.findViewById(R.id.notification_edittext_container);
		main.findViewById(R.id.yes_btn).performClick();
		// Yes with the first field still empty shows a Crouton alert instead of adding a field, so
		// the count stays at 1.
		waitFor("the alert", () -> shows(main.getWindow().getDecorView(), app.getString(R.string.complete_current_field_first)));
		assertEquals(1, fields.getChildCount());
		((EditText) fields.getChildAt(0)).setText("+15550100");
		main.findViewById(R.id.yes_btn).performClick();
		// Chooses list position 1 for the newest field; the asserts that follow show this gives a
		// plain text field that is saved as the email target.
		shadowOf((ListView) main.findViewById(R.id.notifications_list)).performItemClick(1);
		EditText second = (EditText) fields.getChildAt(1);
		assertEquals(InputType.TYPE_CLASS_TEXT, second.getInputType());
		second.setText("me@mail.example");
		main.findViewById(R.id.step_2_next_btn).performClick();

		// step three: saved targets, pairing info, Bluetooth off asks to turn it on
		screen(AddDeviceStepThreeFragment.class);
		// Targets come back in entry order, the SMS first and the email second.
		List<Notification> targets = new NotificationDao(app).getAllNotifications("T100");
		assertEquals("+15550100", targets.get(0).getSms());
		assertEquals("me@mail.example", targets.get(1).getEmail());
		assertEquals(app.getString(R.string.bluetooth_pairing_info_message), latestDialogMessage());
		// Bluetooth off makes the step request ACTION_REQUEST_ENABLE; turning the adapter on and
		// pausing then resuming the activity lets the step go on with Bluetooth on.
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
		shadowOf(bt).setEnabled(true);
		controller.pause().resume();

		// only trackers named "zentenix" are listed; a tap pairs, a second tap unpairs
		scan(bt, "AA:00:00:00:00:01", "Zentenix Tag");
		scan(bt, "AA:00:00:00:00:02", "Phone");
		scan(bt, "AA:00:00:00:00:03", "zentenix key");
		ListView list = (ListView) main.findViewById(R.id.pairable_devices_list);
		assertEquals(2, list.getAdapter().getCount());
		// The stored MAC is checked after the first tap, before the second tap on the same row
		// clears the pairing.
		shadowOf(list).performItemClick(0);
		assertEquals("AA:00:00:00:00:01", new DeviceDao(app).getDeviceById("T100").getDeviceMacAddress());
		shadowOf(list).performItemClick(0);
		assertFalse(new DeviceDao(app).getDeviceById("T100").isPaired());
		// Position 1 is the key, whose MAC is the one kept in the end.
		shadowOf(list).performItemClick(1);
		main.findViewById(R.id.step_3_next_btn).performClick();

		// success; Done reloads the drawer
		screen(AddDeviceStepSuccess.class);
		Device saved = new DeviceDao(app).getDeviceById("T100");
		assertEquals("AA:00:00:00:00:03", saved.getDeviceMacAddress());
		assertTrue(saved.isPaired());
		// The saved device records the uid of the account that signed in.
		assertEquals(uid, saved.getUserId());
		main.findViewById(R.id.done_btn).performClick();
		screen(LocationMapFragment.class);
		assertEquals("Bag", drawerNickname(0));
		JsonObject held = service.devices(MAIL).get(0).getAsJsonObject();
		assertEquals("Bag", held.get("field_device_nickname").getAsString());
		assertEquals("#ba2026", held.get("field_device_color").getAsString());
		assertEquals("AA:00:00:00:00:03", held.get("field_device_bluetoothmac").getAsString());
		assertEquals("[{\"first\":\"SMS\",\"second\":\"+15550100\"},{\"first\":\"Email\",\"second\":\"me@mail.example\"}]",
			held.get("field_device_notification2").toString());
	}

	@Test
	public void stepOneChecksAndTheStepWithoutBluetoothLe() {
		String uid = service.addAccount(MAIL, PASSWORD);
		service.addTracker("T1", "IMSI1");
		service.addTracker("T2", "IMSI2");
		// T1 is already on the account, so submitting it later brings back the service's refusal.
		service.addDevice(MAIL, "T1", "Keys", "#000000");
		// Without the LE feature, skipping step two leads to the Bluetooth error step instead of
		// pairing.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
		main = signedInMain().get();
		screen(LocationMapFragment.class);
		// With a device on the account the map opens first, and its add button starts the wizard.
		main.findViewById(R.id.add_device_btn).performClick();
		screen(AddDeviceStepOneFragment.class);

		// each empty field shows its alert; a code other than 3 shows the service's message
		type(main, R.id.device_nickname_edittext, "Wallet");
		main.findViewById(R.id.step_1_next_btn).performClick();
		waitFor("the id alert", () -> shows(main.getWindow().getDecorView(), app.getString(R.string.device_id_required)));
		type(main, R.id.device_id_edittext, "T1");
		// Clearing the nickname with a valid id makes the nickname check the one that fails.
		type(main, R.id.device_nickname_edittext, "");
		main.findViewById(R.id.step_1_next_btn).performClick();
		waitFor("the nickname alert", () -> shows(main.getWindow().getDecorView(), app.getString(R.string.device_nickname_required)));
		type(main, R.id.device_nickname_edittext, "Wallet");
		main.findViewById(R.id.step_1_next_btn).performClick();
		waitFor("the service's message", () -> "The device T1 is already registered.".equals(latestDialogMessage()));
		type(main, R.id.device_id_edittext, "T2");
		main.findViewById(R.id.step_1_next_btn).performClick();

		// Skip on step two leads to the error step, which skips to success
		screen(AddDeviceStepTwoFragment.class);
		main.findViewById(R.id.step_2_skip_button).performClick();
		Fragment error = screen(AddDeviceStepThreeErrorFragment.class);
		// The error step receives the signed-in user's uid, read here from its userId field.
		assertEquals(uid, ReflectionHelpers.getField(error, "userId"));
		main.findViewById(R.id.step_3_bluetooth_error_skip_button).performClick();
		screen(AddDeviceStepSuccess.class);
		main.findViewById(R.id.done_btn).performClick();
		// Done reloads the drawer asynchronously, so the count is polled; Wallet ends up second,
		// after the Keys device added up front.
		waitFor("both devices in the drawer", () -> ((ListView) main.findViewById(R.id.right_drawer_list)).getAdapter().getCount() == 2);
		assertEquals("Wallet", drawerNickname(1));
	}

	/**
	 * Shorthand for the base helper on the activity under test.
	 */
	private <T extends Fragment> T screen(Class<T> type) {
		return screen(main, type);
	}

	/** Hands a tracker seen by the radio to every LE scan running. */
	static void scan(BluetoothAdapter bt, String mac, String name) {
		BluetoothDevice device = seen(bt, mac, name);
		for (BluetoothAdapter.LeScanCallback callback : shadowOf(bt).getLeScanCallbacks()) {
			// Each callback gets a fixed signal strength of -60 and an empty scan record; only the
			// MAC and name differ between calls.
			callback.onLeScan(device, -60, new byte[0]);
		}
	}

	private String drawerNickname(int position) {
		return drawerNickname(main, position);
	}

	static String drawerNickname(MainActivity main, int position) {
		ListView drawer = (ListView) main.findViewById(R.id.right_drawer_list);
		// Right drawer items are Device objects, counted from the top.
		return ((Device) drawer.getAdapter().getItem(position)).getDeviceNickname();
	}
}
