/*
 * Drives a device's settings screen end to end under Robolectric against the test service.
 * openSettings seeds an account with one tracker, one device and one location report, signs in,
 * and taps the gear of the first right-drawer row. The first test then walks the form in a fixed
 * order (nickname check, Bluetooth switch, pairing, notification targets, deletion, save), and
 * each step starts from the state the one before left behind. The save is checked twice: against
 * the service's copy of the device and against the local DeviceDao and NotificationDao rows. The
 * second test checks that a colour with no radio button survives a save.
 */
package com.zentenix;

import static com.zentenix.AddDeviceTest.drawerNickname;
import static com.zentenix.AddDeviceTest.scan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zentenix.activities.MainActivity;
import com.zentenix.adapters.LocationListAdapter;
import com.zentenix.bt.le.BleUtils;
import com.zentenix.db.Device;
import com.zentenix.db.DeviceDao;
import com.zentenix.db.NotificationDao;
import com.zentenix.fragments.LocationMapFragment;
import com.zentenix.fragments.SettingsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Job 10: device settings from the gear on a right-drawer row. */
public class SettingsTest extends AppTestBase {

	/**
	 * Set by openSettings; each test must call it first, since text() reads its views from here.
	 */
	private MainActivity main;

	/** Opens the settings of the account's one device, "Keys" in the colour, from the right drawer. */
	private void openSettings(String color) {
		// The single report gives the device a last location, Paris, which the map's history list
		// shows after the save.
		service.addAccount(MAIL, PASSWORD);
		service.addTracker("T1", "IMSI1");
		service.addDevice(MAIL, "T1", "Keys", color);
		service.report("IMSI1", 48.85, 2.35, "Paris", 80, 1700000000L);
		// Declares Bluetooth LE and enables the shadow adapter, so the first tap on the settings'
		// Bluetooth switch goes from on to off.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(BleUtils.getBluetoothAdapter(app)).setEnabled(true);
		main = signedInMain().get();
		screen(main, LocationMapFragment.class);
		// The device is looked up locally by its tracker id T1, not by the nid the service gave
		// it.
		waitFor("the device saved", () -> new DeviceDao(app).getDeviceById("T1") != null);
		ListView drawer = (ListView) main.findViewById(R.id.right_drawer_list);
		// Robolectric does not lay out the list by itself; populateItems builds the row views, so
		// row 0 (the only device) and its gear exist to be clicked.
		shadowOf(drawer).populateItems();
		drawer.getChildAt(0).findViewById(R.id.list_item_device_setting).performClick();
		screen(main, SettingsFragment.class);
		// Waiting for the id T1 ties the open form to this device before any field is read.
		waitFor("the device id", () -> "T1".equals(text(R.id.settings_device_id)));
	}

	@Test
	public void settingsEditTargetsPairingAndSave() {
		openSettings("#000000");
		// This is the adapter openSettings enabled; later the test flips it through its shadow to
		// play the user accepting the system prompt.
		BluetoothAdapter bt = BleUtils.getBluetoothAdapter(app);

		// the stored device shows
		assertEquals("Keys", text(R.id.settings_device_nickname_edittext));
		// The stored colour #000000 selects the radio button whose id ends in the same hex digits.
		assertEquals(R.id.settings_device_color_000000, ((RadioGroup) main.findViewById(R.id.settings_device_color_radio_group)).getCheckedRadioButtonId());
		assertEquals(app.getString(R.string.devices_state_not_paired), text(R.id.pair_button));
		// An empty nickname must stop the save with an alert; the steps below still find the
		// settings views, so the screen was not left.
		type(main, R.id.settings_device_nickname_edittext, "");
		main.findViewById(R.id.settings_save_btn).performClick();
		waitFor("the nickname alert", () -> shows(main.getWindow().getDecorView(), app.getString(R.string.device_nickname_required)));

		// the Bluetooth switch turns it off, then asks to turn it on and opens the pairing dialog
		main.findViewById(R.id.bluetooth_switch).performClick();
		// The adapter was on, so this first tap turns it off directly, with no prompt.
		assertFalse(bt.isEnabled());
		main.findViewById(R.id.bluetooth_switch).performClick();
		// Turning it back on goes through the system enable request instead; the test enables the
		// shadow adapter before answering RESULT_OK, as the user's consent would.
		ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.getAction());
		shadowOf(bt).setEnabled(true);
		shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, null);
		assertTrue(((android.widget.CheckBox) main.findViewById(R.id.bluetooth_switch)).isChecked());
		// The enable result opened the pairing dialog; closing it here means the Pair tap below
		// opens a new one that getLatestDialog returns.
		ShadowDialog.getLatestDialog().findViewById(R.id.pairable_devices_close).performClick();

		// Pair: the dialog lists the scanned trackers; a tap pairs, a second tap unpairs
		main.findViewById(R.id.pair_button).performClick();
		Dialog pairing = ShadowDialog.getLatestDialog();
		// The list keeps scan order, so row 0 is AA:00:00:00:00:01 and row 1 is AA:00:00:00:00:03.
		scan(bt, "AA:00:00:00:00:01", "Zentenix Tag");
		scan(bt, "AA:00:00:00:00:03", "zentenix key");
		ListView list = (ListView) pairing.findViewById(R.id.pairable_devices_list);
		shadowOf(list).performItemClick(0);
		assertEquals("AA:00:00:00:00:01", new DeviceDao(app).getDeviceById("T1").getDeviceMacAddress());
		// A second tap on the paired row unpairs it, so a tap toggles that row's pairing.
		shadowOf(list).performItemClick(0);
		assertFalse(new DeviceDao(app).getDeviceById("T1").isPaired());
		// Pairs with the second tracker, whose name and MAC the save below must send.
		shadowOf(list).performItemClick(1);
		pairing.findViewById(R.id.pairable_devices_close).performClick();
		settle();
		assertEquals("zentenix key", text(R.id.paired_device_name));
		assertEquals(app.getString(R.string.devices_state_paired), text(R.id.pair_button));

		// targets: the type is asked; no new one while the last is empty, and no sixth
		RelativeLayout rows = (RelativeLayout) main.findViewById(R.id.settings_notifications_container);
		// Five targets, the second an e-mail; each pass picks the type in the dialog by whether
		// the target has an @, then fills the newest row.
		String[] targets = {"+15550101", "me@mail.example", "+15550103", "+15550104", "+15550105"};
		for (String target : targets) {
			main.findViewById(R.id.yes_btn).performClick();
			ShadowDialog.getLatestDialog().findViewById(target.contains("@") ? R.id.email : R.id.sms).performClick();
			// Only on the first pass is there a single, still empty row; a second add must then be
			// refused with the complete-field alert, so the count stays one and the text goes into
			// that row.
			if (rows.getChildCount() == 1) {
				main.findViewById(R.id.yes_btn).performClick();
				waitFor("the empty field alert", () -> shows(main.getWindow().getDecorView(), app.getString(R.string.complete_current_field_first)));
			}
			((EditText) rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.custom_edit_text)).setText(target);
		}
		// A sixth add is refused with a dialog and the container keeps its five rows.
		main.findViewById(R.id.yes_btn).performClick();
		assertEquals(app.getString(R.string.cannot_add_more_than_5_notifications_per_device), latestDialogMessage());
		assertEquals(5, rows.getChildCount());

		// delete asks first; Cancel keeps the row, OK drops it
		rows.getChildAt(2).findViewById(R.id.delete_notification).performClick();
		assertEquals(app.getString(R.string.dialog_notification_control_delete), latestDialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs whatever the Cancel button posted before the row count is
		// checked.
		shadowOf(getMainLooper()).idle();
		assertEquals(5, rows.getChildCount());
		rows.getChildAt(2).findViewById(R.id.delete_notification).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the row dropped", () -> rows.getChildCount() == 4);
		// The row added after the delete, left empty, must sit below the current last row (index
		// 3), so row 4's BELOW rule must hold row 3's id and not the deleted row's.
		main.findViewById(R.id.yes_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.email).performClick();
		assertEquals(rows.getChildAt(3).getId(), ((RelativeLayout.LayoutParams) rows.getChildAt(4).getLayoutParams()).getRules()[RelativeLayout.BELOW]);

		// Save writes the device and targets locally and on the service, then reloads the drawer
		type(main, R.id.settings_device_nickname_edittext, "Wallet");
		main.findViewById(R.id.settings_device_color_ba2026).performClick();
		main.findViewById(R.id.settings_save_btn).performClick();
		screen(main, LocationMapFragment.class);
		// Saving returns to the map, and the right drawer must show the new nickname in row 0.
		waitFor("the drawer reloaded", () -> "Wallet".equals(drawerNickname(main, 0)));
		ListView history = (ListView) main.findViewById(R.id.map_location_list);
		// The map's history list for the device shows the single report made in openSettings.
		waitFor("the device's history", () -> history.getAdapter() instanceof LocationListAdapter);
		assertEquals("Paris", DevicesTest.text(DevicesTest.row(history, 0), R.id.device_location));
		JsonObject held = service.devices(MAIL).get(0).getAsJsonObject();
		assertEquals("#ba2026", held.get("field_device_color").getAsString());
		assertEquals("AA:00:00:00:00:03", held.get("field_device_bluetoothmac").getAsString());
		// Targets come back in row order, four entries: the deleted +15550103 is gone and the
		// empty e-mail row added last is not in the list.
		assertEquals("[{\"first\":\"SMS\",\"second\":\"+15550101\"},{\"first\":\"Email\",\"second\":\"me@mail.example\"},"
			+ "{\"first\":\"SMS\",\"second\":\"+15550104\"},{\"first\":\"SMS\",\"second\":\"+15550105\"}]",
			held.get("field_device_notification2").toString());
		// The local copy must agree with the service: new nickname, the key's MAC, and the e-mail
		// target at position 1 as on screen.
		Device saved = new DeviceDao(app).getDeviceById("T1");
		assertEquals("Wallet", saved.getDeviceNickname());
		assertEquals("AA:00:00:00:00:03", saved.getDeviceMacAddress());
		assertEquals("me@mail.example", new NotificationDao(app).getAllNotifications("T1").get(1).getEmail());
	}

	@Test
	public void savingKeepsAColourThatHasNoButton() {
		// The form is left untouched and this colour matches no radio button; the save must still
		// send the stored colour back, not a button's colour.
		openSettings("#1e90ff");
		main.findViewById(R.id.settings_save_btn).performClick();
		screen(main, LocationMapFragment.class);
		assertEquals("#1e90ff", service.devices(MAIL).get(0).getAsJsonObject().get("field_device_color").getAsString());
	}

	/**
	 * Reads a TextView of the current main activity; only valid after openSettings has set main.
	 */
	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}
}
