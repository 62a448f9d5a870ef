/*
 * Checks the device list the app builds after sign-in and the right drawer's device filter. Each
 * test seeds the test service with an account, trackers, devices and position reports, then signs
 * in. It inspects the drawer rows, the map screen's list and markers, and the rows saved in the
 * local database. LocationScreensTest reuses the static helpers here to read row text, build rows
 * and tap drawer entries.
 */
package com.zentenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.zentenix.activities.LoginActivity;
import com.zentenix.activities.MainActivity;
import com.zentenix.adapters.AllDevicesLocationListAdapter;
import com.zentenix.adapters.LocationListAdapter;
import com.zentenix.db.Device;
import com.zentenix.db.DeviceDao;
import com.zentenix.db.Notification;
import com.zentenix.db.NotificationDao;
import com.zentenix.fragments.AddDeviceStepOneFragment;
import com.zentenix.fragments.LocationMapFragment;
import com.zentenix.utils.PersistentUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 4 and 5: the account's devices after sign-in, and the right drawer's device filter. */
public class DevicesTest extends AppTestBase {

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Builds a fresh row straight from the adapter with no view to recycle, so each call reflects
	 * the adapter's data at that moment rather than what is on screen.
	 */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps the device row of the right drawer. */
	static void pick(MainActivity main, int position) {
		ListView drawer = (ListView) main.findViewById(R.id.right_drawer_list);
		// The built row is passed as the clicked view, so the click reaches the list's item-click
		// listener as a tap would.
		drawer.performItemClick(row(drawer, position), position, 0);
	}

	/**
	 * Positions come back in the order the map holds its markers, so the assert that compares them
	 * also checks marker order.
	 */
	static List<LatLng> markers(MainActivity main) {
		List<LatLng> places = new ArrayList<>();
		for (Marker marker : LocationScreensTest.map(main).getMarkers()) places.add(marker.getPosition());
		return places;
	}

	static int resId(View view) {
		// Resource id the view's background drawable was inflated from, used to tell the filter
		// icons apart.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void signInListsAndSavesTheDevicesWithTheirTargetsAndOpensTheMap() {
		String uid = service.addAccount(MAIL, PASSWORD);
		service.addTracker("T1", "IMSI1");
		// The device gets an SMS target and an email target, which the asserts below expect back
		// in that order.
		service.setUpDevice(service.addDevice(MAIL, "T1", "Car", "#ba2026"), "", "SMS:+15550100", "Email:me@mail.example");
		service.report("IMSI1", 48.85, 2.35, "Paris", 80, 1700000000L);
		MainActivity main = signedInMain().get();
		screen(main, LocationMapFragment.class);

		ListView drawer = (ListView) main.findViewById(R.id.right_drawer_list);
		View row = row(drawer, 0);
		assertEquals("Car", text(row, R.id.list_item_device_nickname));
		assertEquals("T1", text(row, R.id.list_item_device_id));
		assertEquals(R.drawable.ic_device_color_ba2026_normal, shadowOf(
			((TextView) row.findViewById(R.id.list_item_device_nickname)).getCompoundDrawables()[0]).getCreatedFromResId());
		// A battery of 80 percent becomes drawable level 8000, since a drawable level spans 0 to
		// 10000.
		assertEquals(8000, ((ImageView) row.findViewById(R.id.list_item_device_battery_progressbar)).getDrawable().getLevel());

		// The targets are saved after the screen opens, so the test waits for both before reading
		// the database.
		waitFor("the saved targets", () -> new NotificationDao(app).getAllNotifications("T1").size() == 2);
		Device saved = new DeviceDao(app).getAllDevices(uid).get(0);
		assertEquals("Car #ba2026", saved.getDeviceNickname() + " " + saved.getDeviceColor());
		List<Notification> targets = new NotificationDao(app).getAllNotifications("T1");
		assertEquals("+15550100", targets.get(0).getSms());
		assertEquals("me@mail.example", targets.get(1).getEmail());
	}

	@Test
	public void aRowOfADeviceWithoutReportsOrAKnownColourKeepsNothingOfTheRowBefore() {
		service.addAccount(MAIL, PASSWORD);
		service.addTracker("T1", "IMSI1");
		service.addTracker("T2", "IMSI2");
		service.addDevice(MAIL, "T1", "Car", "#ba2026");
		service.addDevice(MAIL, "T2", "Bag", "#1e90ff");
		service.report("IMSI1", 48.85, 2.35, "Paris", 80, 1700000000L);
		MainActivity main = signedInMain().get();
		screen(main, LocationMapFragment.class);
		ListView list = (ListView) main.findViewById(R.id.map_location_list);
		// The all-devices adapter arrives only after a fetch, so the list is polled until it is in
		// place.
		waitFor("every device's last place", () -> list.getAdapter() instanceof AllDevicesLocationListAdapter);
		// Bag has no report, so its last-place row carries no left icon.
		assertNull(((TextView) row(list, 1).findViewById(R.id.device_last_known_location)).getCompoundDrawables()[0]);

		ListView drawer = (ListView) main.findViewById(R.id.right_drawer_list);
		// Car's row is handed in as the view to recycle. Bag's row must clear Car's colour icon,
		// since #1e90ff has no colour drawable. It must also reset the battery level to 0, since
		// Bag has no report.
		View bag = drawer.getAdapter().getView(1, row(drawer, 0), drawer);
		assertEquals("Bag", text(bag, R.id.list_item_device_nickname));
		assertNull(((TextView) bag.findViewById(R.id.list_item_device_nickname)).getCompoundDrawables()[0]);
		assertEquals(0, ((ImageView) bag.findViewById(R.id.list_item_device_battery_progressbar)).getDrawable().getLevel());
	}

	@Test
	public void aDeviceDeletedOnTheWebSiteLeavesTheDrawerOnRefresh() {
		service.addAccount(MAIL, PASSWORD);
		service.addTracker("T1", "IMSI1");
		String nid = service.addDevice(MAIL, "T1", "Car", "#ba2026");
		MainActivity main = signedInMain().get();
		screen(main, LocationMapFragment.class);
		// The device goes away on the service only; updateRightDrawer must notice it on its own
		// refresh.
		service.removeDevice(nid);
		main.updateRightDrawer();
		// With no devices left, the main screen moves to the first add-device step.
		screen(main, AddDeviceStepOneFragment.class);
		assertEquals(0, ((ListView) main.findViewById(R.id.right_drawer_list)).getAdapter().getCount());
	}

	@Test
	public void aStaleSessionSignsOutAndNoDevicesOpensAddDeviceStepOne() {
		service.addAccount(MAIL, PASSWORD);
		Intent intent = signIn(MAIL, PASSWORD);
		// Stored state is overwritten through PersistentUtil, so the next MainActivity starts with
		// an expired session.
		PersistentUtil.setString(app, "expired", "session_id");
		MainActivity stale = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		waitFor("the sign-in form", () -> stale.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(stale).getNextStartedActivity().getComponent().getClassName());
		assertNull(latestDialogMessage());

		// A normal sign-in on an account with no devices lands on the first add-device step.
		MainActivity main = signedInMain().get();
		screen(main, AddDeviceStepOneFragment.class);
	}

	@Test
	public void pickingADeviceFiltersTheMapAndAllDevicesGoesBack() {
		service.addAccount(MAIL, PASSWORD);
		service.addTracker("T1", "IMSI1");
		service.addTracker("T2", "IMSI2");
		service.addDevice(MAIL, "T1", "Car", "#ba2026");
		service.addDevice(MAIL, "T2", "Bag", "#000000");
		service.report("IMSI1", 48.85, 2.35, "Paris", 80, 1700000000L);
		service.report("IMSI2", 51.5, -0.12, "London", 50, 1700000000L);
		// Bag's second report is 3600 seconds later, so Berlin is its newest place and London the
		// older one.
		service.report("IMSI2", 52.5, 13.4, "Berlin", 40, 1700003600L);
		MainActivity main = signedInMain().get();
		screen(main, LocationMapFragment.class);
		ListView list = (ListView) main.findViewById(R.id.map_location_list);
		waitFor("every device's last place", () -> list.getAdapter() instanceof AllDevicesLocationListAdapter);

		View root = main.getWindow().getDecorView();
		// Position 1 is Bag, the second device added.
		pick(main, 1);
		assertEquals("Bag", text(root, R.id.filter_name));
		assertEquals(R.drawable.ic_device_color_000000_normal, resId(main.findViewById(R.id.filter_icon)));
		waitFor("Bag's history", () -> list.getAdapter() instanceof LocationListAdapter);
		assertEquals(2, list.getAdapter().getCount());
		// History rows run newest first, Berlin at 0 and London at 1, and the markers follow the
		// same order.
		assertEquals("Berlin", text(row(list, 0), R.id.device_location));
		assertEquals("London", text(row(list, 1), R.id.device_location));
		assertEquals(Arrays.asList(new LatLng(52.5, 13.4), new LatLng(51.5, -0.12)), markers(main));

		// The all-devices button resets the filter name and icon and brings back one last place
		// per device.
		main.findViewById(R.id.right_drawer_all_devices_btn).performClick();
		assertEquals("All devices", text(root, R.id.filter_name));
		assertEquals(R.drawable.ic_device_color_all_devices_normal, resId(main.findViewById(R.id.filter_icon)));
		waitFor("every device's last place", () -> list.getAdapter() instanceof AllDevicesLocationListAdapter);
		// Car's only place is Paris and Bag's newest is Berlin, listed in device order.
		assertEquals("Paris", text(row(list, 0), R.id.device_last_known_location));
		assertEquals("Berlin", text(row(list, 1), R.id.device_last_known_location));
		assertEquals(Arrays.asList(new LatLng(48.85, 2.35), new LatLng(52.5, 13.4)), markers(main));
	}
}
