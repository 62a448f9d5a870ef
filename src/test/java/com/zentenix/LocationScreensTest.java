/*
 * Covers the map, list and nearby screens for one signed-in account. Before each test the service
 * holds a device, Car, with a plain Paris report and a JFK alert 3600 seconds later; tests add
 * reports or a second device as needed. The map and camera helpers reach the GoogleMap inside the
 * current screen's map fragment. Several tests reuse DevicesTest's helpers to tap drawer rows and
 * read list rows. One test fixes the default time zone and restores it afterwards.
 */
package com.zentenix;

import static com.zentenix.DevicesTest.pick;
import static com.zentenix.DevicesTest.row;
import static com.zentenix.DevicesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentenix.activities.MainActivity;
import com.zentenix.adapters.LocationListAdapter;
import com.zentenix.db.DeviceDao;
import com.zentenix.fragments.LocationBaseFragment;
import com.zentenix.fragments.LocationListFragment;
import com.zentenix.fragments.LocationMapFragment;

import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

/** Jobs 6, 7 and 8: the map, list and nearby screens, and the times they show. */
public class LocationScreensTest extends AppTestBase {

	/**
	 * Id returned by addDevice for Car, used later to give Car a Bluetooth address.
	 */
	private String nid;

	@Before
	public void trackerWithHistory() {
		service.addAccount(MAIL, PASSWORD);
		service.addTracker("T1", "IMSI1");
		nid = service.addDevice(MAIL, "T1", "Car", "#ba2026");
		service.report("IMSI1", 48.85, 2.35, "Paris", 80, 1700000000L);
		// This second report's marker title is written with a dash instead of the newline a plain
		// report gets.
		service.reportAlert("IMSI1", 40.64, -73.78, "JFK", 70, 1700003600L);
	}

	static GoogleMap map(MainActivity main) {
		// Expects the current screen to host a SupportMapFragment under R.id.map; on any other
		// screen the lookup fails.
		return ((SupportMapFragment) screen(main).getChildFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	static void assertCamera(MainActivity main, double lat, double lon) {
		CameraPosition camera = map(main).getCameraPosition();
		// The camera target is compared within 1e-5 degrees, and the zoom must be exactly 12.
		assertEquals(lat, camera.target.latitude, 1e-5);
		assertEquals(lon, camera.target.longitude, 1e-5);
		assertEquals(12, camera.zoom, 0);
	}

	static MainActivity onMap(MainActivity main) {
		screen(main, LocationMapFragment.class);
		return main;
	}

	@Test
	public void mapShowsTheHistoryAndARowOrMarkerMovesTheCamera() {
		MainActivity main = onMap(signedInMain().get());
		pick(main, 0);
		ListView list = (ListView) main.findViewById(R.id.map_location_list);
		waitFor("the history", () -> list.getAdapter() instanceof LocationListAdapter);
		Marker paris = null, jfk = null;
		for (Marker m : map(main).getMarkers()) {
			if (m.getTitle().equals("Paris\nTue, Nov 14 2023 22:13")) paris = m;
			if (m.getTitle().equals("JFK - Tue, Nov 14 2023 23:13")) jfk = m;
		}
		assertEquals(new LatLng(48.85, 2.35), paris.getPosition());

		// Row 1 is Paris, because the history runs newest first and JFK is newer.
		list.performItemClick(row(list, 1), 1, 0);
		assertCamera(main, 48.85, 2.35);
		// Clicking a marker must also centre the camera on it.
		map(main).clickMarker(jfk);
		assertCamera(main, 40.64, -73.78);
	}

	@Test
	public void historyFetchedLessThanFiveMinutesAgoIsReused() {
		MainActivity main = onMap(signedInMain().get());
		ListView list = (ListView) main.findViewById(R.id.map_location_list);
		waitFor("the last places", () -> list.getAdapter() != null);
		// Rome reaches the service only after the last places were fetched.
		service.report("IMSI1", 41.9, 12.5, "Rome", 60, 1700007200L);

		main.findViewById(R.id.location_list).performClick();
		screen(main, LocationListFragment.class);
		PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.list_location);
		// The row still shows JFK because the list screen reuses the earlier fetch instead of
		// asking again.
		assertEquals("JFK", text(row(pull.getRefreshableView(), 1), R.id.device_last_known_location));

		// Moving the static time of the last fetch back by 300000 ms, five minutes, makes the
		// cache stale, so the next visit to the map fetches again and shows Rome.
		LocationBaseFragment.allDeviceLastCall -= 300000;
		main.findViewById(R.id.location_map).performClick();
		onMap(main);
		ListView fresh = (ListView) main.findViewById(R.id.map_location_list);
		waitFor("Rome", () -> fresh.getAdapter() != null
			&& "Rome".equals(text(row(fresh, 0), R.id.device_last_known_location)));
	}

	/**
	 * Runs in a zone east of UTC: every time shown (all-devices row, history row, marker title) must
	 * be the report's instant in that zone, not shifted by its offset once more.
	 */
	@Test
	public void listShowsTheHistoryAtItsInstantsRefreshesAndARowOpensTheMapThere() {
		TimeZone zone = TimeZone.getDefault();
		// Asia/Kolkata is +05:30, so each expected time is the UTC instant plus five and a half
		// hours. The default zone is JVM-wide, which is why it is restored in finally.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		try {
			MainActivity main = onMap(signedInMain().get());
			main.findViewById(R.id.location_list).performClick();
			screen(main, LocationListFragment.class);
			PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.list_location);
			ListView list = pull.getRefreshableView();
			// The counts include two rows beyond the data: one device's last place gives 3, two
			// history reports give 4, and three reports give 5.
			waitFor("every device's last place", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
			View last = row(list, 1);
			// JFK is the newest report, 3600 seconds after Paris, so it shows 04:43 against
			// Paris's 03:43.
			assertEquals("Wed, Nov 15 2023 04:43 GMT +05:30", text(last, R.id.device_date) + " "
				+ text(last, R.id.device_time) + " " + text(last, R.id.device_utc_delay));

			pick(main, 0);
			waitFor("the history", () -> list.getAdapter().getCount() == 4);
			View paris = row(list, 2);
			assertEquals("Paris Wed, Nov 15 2023 03:43 GMT +05:30", text(paris, R.id.device_location) + " "
				+ text(paris, R.id.device_date) + " " + text(paris, R.id.device_time) + " " + text(paris, R.id.device_utc_delay));
			// Paris was reported at 80 percent, which is level 8000 of 10000.
			assertEquals(8000, ((ImageView) paris.findViewById(R.id.battery_clip_drawable_full)).getDrawable().getLevel());

			service.report("IMSI1", 41.9, 12.5, "Rome", 60, 1700007200L);
			long t = SystemClock.uptimeMillis();
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
			// Fifteen moves of 40 px, from y 90 to 650, drag the list far enough to start the
			// refresh awaited below.
			for (int y = 90; y <= 650; y += 40) {
				pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
			}
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 650, 0));
			waitFor("the reloaded history", () -> list.getAdapter().getCount() == 5);
			// Rome, being the newest, lands on row 1, the first report row.
			assertEquals("Rome", text(row(list, 1), R.id.device_location));

			// Row 3 is now Paris, behind Rome and JFK; clicking it switches to the map centred on
			// Paris.
			list.performItemClick(row(list, 3), 3, 0);
			onMap(main);
			assertCamera(main, 48.85, 2.35);
			// The marker shows the same zone-shifted time as the list row.
			assertEquals("Paris\nWed, Nov 15 2023 03:43", map(main).getMarkers().get(0).getTitle());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void nearbyAsksToTurnBluetoothOnThenShowsPairedTrackersSeenAndVibratesByStrength() {
		// Giving Car a Bluetooth address pairs it, and the nearby screen needs a paired device
		// before it shows any row.
		service.setUpDevice(nid, "AA:BB:CC:DD:EE:01");
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		// Bluetooth LE is reported as supported but the adapter starts off, so the screen must ask
		// to enable it.
		shadowOf(adapter).setEnabled(false);
		ActivityController<MainActivity> controller = signedInMain();
		MainActivity main = onMap(controller.get());
		waitFor("the saved device", () -> new DeviceDao(app).deviceExists("T1"));
		main.findViewById(R.id.location_bluetooth).performClick();
		Intent request = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		waitFor("the request to turn Bluetooth on", () -> {
			ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
			return started != null && request.filterEquals(started.intent);
		});
		// the prompt covers the screen until the user answers
		controller.pause();
		shadowOf(adapter).setEnabled(true);
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
		controller.resume();
		settle();

		// getSingleLeScanCallback requires exactly one registered LE scan callback at this point.
		BluetoothAdapter.LeScanCallback scan = shadowOf(adapter).getSingleLeScanCallback();
		// Neither an unpaired address nor the paired address under another name adds a row, so the
		// list stays empty.
		scan.onLeScan(seen(adapter, "AA:BB:CC:DD:EE:02", "Zentenix-8"), -45, new byte[0]);
		scan.onLeScan(seen(adapter, "AA:BB:CC:DD:EE:01", "Phone"), -45, new byte[0]);
		ListView list = (ListView) main.findViewById(R.id.bluetooth_listview);
		assertEquals(0, list.getAdapter().getCount());

		ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
		// Each entry is {rssi, bar progress, vibration repeat}. A signal of -45 gives progress 65
		// and repeat 0, and -55 gives 55 and repeat 1, so the bar reads 110 plus the RSSI at both
		// points.
		int[][] strengths = {{-45, 65, 0}, {-55, 55, 1}};
		for (int[] s : strengths) {
			scan.onLeScan(seen(adapter, "AA:BB:CC:DD:EE:01", "Zentenix-7"), s[0], new byte[0]);
			// Repeated sightings of the same address update its one row rather than adding rows.
			assertEquals(1, list.getAdapter().getCount());
			assertEquals("Car", text(row(list, 0), R.id.row_device_name));
			assertEquals(s[1], ((SeekBar) row(list, 0).findViewById(R.id.row_device_rssi_bar)).getProgress());
			assertTrue(vibrator.isVibrating());
			assertEquals(s[2], vibrator.getRepeat());
		}
		// At -75 the signal is weak enough that the vibration must stop.
		scan.onLeScan(seen(adapter, "AA:BB:CC:DD:EE:01", "Zentenix-7"), -75, new byte[0]);
		assertFalse(vibrator.isVibrating());

		// Picking Car in the right drawer clears the nearby list until the next sighting.
		pick(main, 0);
		assertEquals(0, list.getAdapter().getCount());
		scan.onLeScan(seen(adapter, "AA:BB:CC:DD:EE:01", "Zentenix-7"), -45, new byte[0]);
		assertEquals("Car", text(row(list, 0), R.id.row_device_name));
	}

	@Test
	public void aDeviceWithoutHistoryEmptiesTheListAndOneWithoutAFixKeepsTheCamera() {
		service.addTracker("T2", "IMSI2");
		service.addDevice(MAIL, "T2", "Bag", "#000000");
		MainActivity main = onMap(signedInMain().get());
		main.findViewById(R.id.location_list).performClick();
		screen(main, LocationListFragment.class);
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.list_location)).getRefreshableView();
		// There is one last-place row per device plus the two extra rows, which makes 4.
		waitFor("every device's last place", () -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		pick(main, 1);
		// Bag's empty history leaves only the two extra rows.
		waitFor("Bag's empty history", () -> list.getAdapter().getCount() == 2);

		// A NaN position with an empty place gives Bag a report without a fix.
		service.report("IMSI2", Double.NaN, Double.NaN, "", 30, 1700007200L);
		main.findViewById(R.id.location_map).performClick();
		onMap(main);
		waitFor("the unknown place", () -> "Device location unavailable.".equals(ShadowToast.getTextOfLatestToast()));
		// The marker for such a report sits at 0,0.
		assertEquals(new LatLng(0, 0), map(main).getMarkers().get(0).getPosition());
	}

	@Test
	public void nearbyNeedsBluetoothLeAndAPairedDevice() {
		MainActivity main = onMap(signedInMain().get());
		main.findViewById(R.id.location_bluetooth).performClick();
		assertEquals("Bluetooth Low Energy is not supported on this device.", ShadowToast.getTextOfLatestToast());

		// With LE supported but no device given a Bluetooth address, the click shows an info
		// dialog instead of the earlier toast.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		main.findViewById(R.id.location_bluetooth).performClick();
		waitFor("the info", () -> "Please go to the settings screen to pair your devices.".equals(latestDialogMessage()));
	}
}
