/*
 * Shows location history both as markers on a Google map and as a list, and zooms the camera when
 * a list row or a marker is tapped. Everything is rebuilt in onResume. init reads the arguments,
 * setSubheaderFilter sets the header, the map is fetched once Play Services checks out, and then
 * either the entry passed from LocationListFragment is shown or fresh data is requested. Results
 * arrive through processSingleDeviceData or processAllDevicesData, each of which builds a new
 * adapter and redraws the markers. mMap is the shared state: every camera and drawing path checks
 * it for null, and onDestroyView and onDestroy clear it.
 */
package com.zentenix.fragments;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zentenix.R;
import com.zentenix.activities.MainActivity;
import com.zentenix.adapters.AllDevicesLocationListAdapter;
import com.zentenix.adapters.LocationListAdapter;
import com.zentenix.db.Device;
import com.zentenix.interfaces.DeviceSelectListener;
import com.zentenix.utils.LogService;
import com.zentenix.utils.PersistentUtil;
import com.zentenix.webservice.response.model.AllDevicesHistoryResponse;
import com.zentenix.webservice.response.model.DeviceHistoryResponse;

import java.util.ArrayList;
import java.util.List;

public class LocationMapFragment extends LocationBaseFragment implements
		GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMarkerClickListener, DeviceSelectListener, AdapterView.OnItemClickListener {

	private final static String TAG = LocationMapFragment.class.getSimpleName();
	/**
	 * Request code handed to the Play Services error dialog in checkPlayServices.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	/**
	 * Null until setUpMap runs after a passing Play Services check; when it stays null, camera
	 * moves and markers are skipped.
	 */
	private GoogleMap mMap;
	private Bundle arguments;
	/**
	 * Set only when arguments exist, and init runs again on every resume, so a fragment opened
	 * from the list shows the passed entry on each resume instead of fetching.
	 */
	private boolean fromLocationList;
	private DeviceHistoryResponse deviceHistoryResponse;
	private AllDevicesHistoryResponse allDevicesHistoryResponse;
	private LocationListAdapter locationListAdapter;
	private AllDevicesLocationListAdapter allDevicesLocationListAdapter;
	private SupportMapFragment mapView;

	/**
	 * Bound in onCreateView; onResume sets its click listener, so the view must exist before the
	 * fragment resumes.
	 */
	@InjectView(R.id.map_location_list)
	ListView locationList;

	@Override 
	public void onResume() {
		super.onResume();
		LogService.log(TAG, "--- onResume LocationMapFragment");
		// init must run before the branch below so that fromLocationList and the passed entries
		// are already read.
		init();
		setSubheaderFilter();
		((MainActivity) getActivity()).setDeviceSelectListener(this);
		// Initializes the Maps API so that CameraUpdateFactory and BitmapDescriptorFactory can be
		// used later.
		MapsInitializer.initialize(getActivity());

		// The map fragment is looked up among the child fragments first, and the activity's
		// fragment manager is searched only when that returns null.
		mapView = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
		if (mapView == null) {
			mapView = (SupportMapFragment) getActivity().getSupportFragmentManager()
					.findFragmentById(R.id.map);
		}

		// When Play Services is unavailable, mMap stays null; list data is still shown, but the
		// map calls do nothing.
		if(checkPlayServices()) {
			setUpMap();
		}

		if (fromLocationList) {
			/** when map is called after selecting location from LocationListFragment **/
			/** set single devices data if available **/
			if (deviceHistoryResponse != null) {
				List<DeviceHistoryResponse> devicesList = new ArrayList<DeviceHistoryResponse>();
				devicesList.add(deviceHistoryResponse);
				// The single passed entry is wrapped in a one-element list to reuse the list and
				// marker path. The camera move that follows runs after populate's zoom 9 and
				// replaces it with zoom 12 on that entry, and an empty coordinate string counts as
				// 0.
				processSingleDeviceData(devicesList);
				/** zoom to selected location from locationListFragment **/
				moveCamera(new LatLng(deviceHistoryResponse.getField_geofield().getLat().length() > 0 ?
						Float.parseFloat(deviceHistoryResponse.getField_geofield().getLat()) : 0,
						deviceHistoryResponse.getField_geofield().getLon().length() > 0 ?
								Float.parseFloat(deviceHistoryResponse.getField_geofield().getLon()) : 0), 12);
			}

			/** set all devices data if available **/
			if (allDevicesHistoryResponse != null) {
				List<AllDevicesHistoryResponse> allDevicesList = new ArrayList<AllDevicesHistoryResponse>();
				allDevicesList.add(allDevicesHistoryResponse);
				// Same as above for an all-devices entry; if both entries were passed, this zoom
				// runs last and wins.
				processAllDevicesData(allDevicesList);
				/** zoom to selected location from locationListFragment **/
				moveCamera(new LatLng(allDevicesHistoryResponse.getLast_known_lat().length() > 0 ? 
						Double.parseDouble(allDevicesHistoryResponse.getLast_known_lat()) : 0, 
							allDevicesHistoryResponse.getLast_known_lon().length() > 0 ? 
									Double.parseDouble(allDevicesHistoryResponse.getLast_known_lon()): 0), 12);   
			}

		} else {
			// Opened without list arguments, so fresh data is requested through the base class.
			runWebserviceCalls(true);
		}
		// Set again on every resume, replacing the previous listener on the same view.
		locationList.setOnItemClickListener(this);
	}

	private void init() {
		// Configures the host for the map tab: location subheader, the map radio button and the
		// right drawer.
		fragmentCommunicator.showAddDevicePageIndicator(false);
		fragmentCommunicator.configureLocationSubheader();
		fragmentCommunicator.checkSelectedRadioButton(R.id.location_map);
		fragmentCommunicator.showRightMenuDrawer(true);

		// With no arguments, the fields keep their earlier values, which are false and null on a
		// new instance.
		arguments = getArguments();
		if (arguments != null) {
			fromLocationList = arguments.getBoolean("from_location_list");
			deviceHistoryResponse = (DeviceHistoryResponse) arguments.getSerializable("device_history_response");
			allDevicesHistoryResponse = (AllDevicesHistoryResponse) arguments.getSerializable("all_device_history_response");
		}
	}

	private void setSubheaderFilter() {
		String nickname = PersistentUtil.getString(getActivity().getApplicationContext(), "selected_device_nickname");
		String deviceColor = PersistentUtil.getString(getActivity().getApplicationContext(), "selected_device_color");
		// The drawable name is built from the stored color, lowercased and with '#' removed; for
		// example "#AB12CD" gives ic_device_color_ab12cd_normal. If no such drawable exists,
		// getIdentifier returns 0.
		if (nickname != null && deviceColor != null) {
			fragmentCommunicator.setSubheaderFilter(PersistentUtil.getString(getActivity().getApplicationContext(), 
					"selected_device_nickname"), getResources().getIdentifier("ic_device_color_"+
							PersistentUtil.getString(getActivity(), "selected_device_color").toLowerCase().replaceAll("#", "")+
							"_normal", "drawable", getActivity().getPackageName()));
		} else {
			// Used when either stored value is missing: the header shows the all-devices label and
			// icon, and a value is stored through PersistentUtil.
			fragmentCommunicator.setSubheaderFilter(getResources().getString(R.string.right_drawer_all_devices), 
					getResources().getIdentifier("ic_device_color_all_devices_normal", "drawable", getActivity().getPackageName()));
			PersistentUtil.setString(getActivity().getApplicationContext(), "all_devices", "selected_device_color");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Only inflates and binds; the map and data setup wait for onResume.
		View view = inflater.inflate(R.layout.fragment_location_map, null);

		ButterKnife.inject(this, view);

		return view;
	}

	@Override
	public void processSingleDeviceData(List<DeviceHistoryResponse> historyList) {
		// A non-empty result gets a new adapter each time. An empty result clears the old adapter
		// and all markers but leaves the camera where it was.
		if (historyList.size() > 0) {
			locationListAdapter = new LocationListAdapter(getActivity());
			locationListAdapter.setData(historyList);
			locationList.setAdapter(locationListAdapter);
			populateMapForSingleDevice(historyList);
		} else {
			if (locationListAdapter != null) {locationListAdapter.clear();}
			if (mMap != null) {
				mMap.clear();
			}
		}
	}

	@Override
	public void processAllDevicesData(
			List<AllDevicesHistoryResponse> allDevicesHistoryList) {
		// Each result builds a new adapter, so any earlier list content is dropped rather than
		// merged.
		allDevicesLocationListAdapter = new AllDevicesLocationListAdapter(getActivity());
		allDevicesLocationListAdapter.setData(allDevicesHistoryList);
		locationList.setAdapter(allDevicesLocationListAdapter);
		populateMapForAllDevices(allDevicesHistoryList);
	}

	@Override
	public void onSelectedDevice(Device device) {
		getSingleDeviceHistory(true, device.getDeviceImsi());
	}

	@Override
	public void onAllDeviceSelected() {
		runWebserviceCalls(true);
	}

	private void setUpMap() {
		LogService.log(TAG, "setUpMap");
		// The map is fetched and wired once per view; onDestroyView nulls it so a new view
		// starts over.
		if (mMap == null) {
			// getMap supplies the map from the located fragment. This branch runs only while mMap
			// is null, so the listeners are attached and the current location is looked up once
			// per view.
			mMap = mapView.getMap();
			mMap.setOnInfoWindowClickListener(this);
			mMap.setOnMarkerClickListener(this);
			findCurrentLocation();
		} else {
			LogService.log(TAG, "setUpMapIfNeeded NOT NULL");
		}
	}

	private void findCurrentLocation() {
		try
		{
			LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

			Location location = null;   
			if (lm != null)
			{   
				boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
				boolean network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
				// With neither provider enabled, the camera is left where it is.
				if (!gps_enabled && !network_enabled){ 

				} else {
					// The network provider's last fix is tried first, and GPS is asked only when
					// it gives nothing; neither starts a new fix.
					if (network_enabled){
						location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					}
					if (gps_enabled && location == null){
						location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					}
					if (location != null) {
						// Zoom 9 centers on the phone's own position; a later data result moves
						// the camera again.
						moveCamera(new LatLng(location.getLatitude(), location.getLongitude()), 9);
					}
				}
			}
		} catch(Exception e){
			// Any failure, such as missing location permission raising a SecurityException, is
			// only logged, and setup goes on.
			LogService.err(TAG, e.getMessage(), e);
		}
	}

	@SuppressWarnings("deprecation")
	private void populateMapForSingleDevice(List<DeviceHistoryResponse> historyList) {
		if (mMap != null) {
			// Clearing first keeps markers from one result from piling up on the previous ones.
			mMap.clear();

			/** add all markers on the map **/
			for (int i=0; i<historyList.size(); i++) {
				addMarkerForSingleDevice(historyList.get(i));
			}

			/** move camera to first location in the response **/
			double latitude = historyList.get(0).getField_geofield().getLat().length() > 0 ?
					Double.parseDouble(historyList.get(0).getField_geofield().getLat()) : 0;
			double longitude = historyList.get(0).getField_geofield().getLon().length() > 0 ?
					Double.parseDouble(historyList.get(0).getField_geofield().getLon()) : 0;

			// A coordinate of exactly 0 counts as missing. For example, an empty latitude string
			// gives 0, so the camera stays put and the toast appears instead.
			if (latitude != 0.0 && longitude != 0.0) {

				moveCamera(new LatLng(latitude, longitude), 9);

			}  else {
				Toast.makeText(getActivity(), "Device location unavailable.", Toast.LENGTH_LONG).show();
			}
		} else {
			LogService.err(TAG, "Something happened, and the Map could not be configured");
		}

	}

	private void populateMapForAllDevices(List<AllDevicesHistoryResponse> allDevicesHistoryList) {
		if (mMap != null) {
			// Same clearing as the single-device path; this path moves the camera to the last
			// entry rather than the first and shows no toast when coordinates are missing.
			mMap.clear();

			/** add all markers on the map **/
			for (int i=0; i<allDevicesHistoryList.size(); i++) {
				addMarkerForAllDevices(allDevicesHistoryList.get(i));
			}

			/** move camera to last location in the response **/
			double latitude = allDevicesHistoryList.get(allDevicesHistoryList.size()-1).getLast_known_lat().length() > 0 ? 
					Double.parseDouble(allDevicesHistoryList.get(allDevicesHistoryList.size()-1).getLast_known_lat()) : 0;    		
			double longitude = allDevicesHistoryList.get(allDevicesHistoryList.size()-1).getLast_known_lon().length() > 0 ? 
					Double.parseDouble(allDevicesHistoryList.get(allDevicesHistoryList.size()-1).getLast_known_lon()) : 0;

			if (latitude != 0.0 && longitude != 0.0) {
				moveCamera(new LatLng(latitude, longitude), 9);
			}

		} else {
			LogService.err(TAG, "Something happened, and the Map could not be configured");
		}
	}

	private void addMarkerForSingleDevice(DeviceHistoryResponse deviceHistoryResponse) {
		LogService.log(TAG, "addMarker");

		MarkerOptions marker = new MarkerOptions();
		double latitude = deviceHistoryResponse.getField_geofield().getLat().length() > 0 ?
				Double.parseDouble(deviceHistoryResponse.getField_geofield().getLat()) : 0;
		double longitude = deviceHistoryResponse.getField_geofield().getLon().length() > 0 ?
				Double.parseDouble(deviceHistoryResponse.getField_geofield().getLon()) : 0;
		marker.position(new LatLng(latitude, longitude));
		// The title depends on the type. geolocation gives the location name, a newline and the
		// formatted date. geoalert gives the airport name with HTML removed, adds " - " and the
		// date only when a date is present, and uses a default marker tinted with hue 125. Any
		// other type gets a positioned marker with no title.
		if (deviceHistoryResponse.getType().equalsIgnoreCase("geolocation")) {
			marker.title(deviceHistoryResponse.getField_location_name()+"\n"+getDateAndTime(deviceHistoryResponse.getField_date_time()));
		} else if (deviceHistoryResponse.getType().equalsIgnoreCase("geoalert")) {
			if (deviceHistoryResponse.getField_date_time().length() > 0) {
				marker.title(Html.fromHtml(deviceHistoryResponse.getField_airport_name()).toString()+" - "+getDateAndTime(deviceHistoryResponse.getField_date_time()));
			} else {
				marker.title(Html.fromHtml(deviceHistoryResponse.getField_airport_name()).toString());
			}

			marker.icon(BitmapDescriptorFactory.defaultMarker(125.0f));
		}
		mMap.addMarker(marker);
	}

	private void addMarkerForAllDevices(AllDevicesHistoryResponse allDevicesHistoryResponse) {
		LogService.log(TAG, "addMarker");

		MarkerOptions marker = new MarkerOptions();
		double latitude = allDevicesHistoryResponse.getLast_known_lat().length() > 0 ? 
				Double.parseDouble(allDevicesHistoryResponse.getLast_known_lat()) : 0;    		
				double longitude = allDevicesHistoryResponse.getLast_known_lon().length() > 0 ? 
						Double.parseDouble(allDevicesHistoryResponse.getLast_known_lon()) : 0;    			
						marker.position(new LatLng(latitude, longitude));
						// The date is appended after " - " only when a last ping time is present;
						// the location text has HTML removed through Html.fromHtml.
						if(allDevicesHistoryResponse.getLast_ping_date_time().length() > 0) {
							marker.title(Html.fromHtml(allDevicesHistoryResponse.getLast_known_location()).toString()+" - "+getDateAndTime(allDevicesHistoryResponse.getLast_ping_date_time()));
						} else {
							marker.title(Html.fromHtml(allDevicesHistoryResponse.getLast_known_location()).toString());
						}
						mMap.addMarker(marker);
	}

	@Override
	public void onBackPressed() {
		// Back closes the whole activity instead of returning to the list.
		getActivity().finish();
	}

	@Override
	public void onInfoWindowClick(Marker marker) {}

	@Override
	public void onDestroy() {
		// Drops the map references as the fragment goes away; onDestroyView has already cleared
		// mMap for the view.
		mapView = null;
		mMap = null;
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The map goes with the view, so the next view's map is fetched again in setUpMap.
		mMap = null;
		// Removes the child map fragment so the next view can attach its own. A failure in the
		// lookup or removal is only logged.
		try {
			Fragment fragment = (getChildFragmentManager().findFragmentById(R.id.map));
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			ft.remove(fragment);
			ft.commit();
		} catch (Exception e) {
			LogService.log(getTag(), "error: "+e.getMessage());
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		if (mMap != null) {
			// Zooms to 12 on the tapped marker. Returning false lets the map also run its default
			// marker handling, such as showing the info window.
			moveCamera(marker.getPosition(), 12);
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Unlike the pull-to-refresh list, this plain ListView has no header row, so position is
		// used as is. The adapters stay null until the first result arrives, and a tap before then
		// does nothing.
		if (SINGLE_DEVICE) {
			if (locationListAdapter != null) {
				zoomToSelectedLocation(locationListAdapter.getItem(position));
			}
		}
		if (ALL_DEVICES) {
			if (allDevicesLocationListAdapter != null) {
				zoomToSelectedLocation(allDevicesLocationListAdapter.getItem(position));
			}
		}
	}

	private void zoomToSelectedLocation(DeviceHistoryResponse deviceHistoryResponse) {
		double latitude = deviceHistoryResponse.getField_geofield().getLat().length() > 0 ? 
				Double.parseDouble(deviceHistoryResponse.getField_geofield().getLat()) : 0;    		
				double longitude = deviceHistoryResponse.getField_geofield().getLon().length() > 0 ? 
						Double.parseDouble(deviceHistoryResponse.getField_geofield().getLon()) : 0;    

						try {
							// moveCamera already catches its own exceptions; any failure here is
							// ignored and the camera stays where it was.
							moveCamera(new LatLng(latitude, longitude), 12);
						} catch (Exception e) {
						}
	}

	private void zoomToSelectedLocation(AllDevicesHistoryResponse allDevicesHistoryResponse) {
		double latitude = allDevicesHistoryResponse.getLast_known_lat().length() > 0 ? 
				Double.parseDouble(allDevicesHistoryResponse.getLast_known_lat()) : 0;    		
				double longitude = allDevicesHistoryResponse.getLast_known_lon().length() > 0 ? 
						Double.parseDouble(allDevicesHistoryResponse.getLast_known_lon()) : 0;	

						try {
							// Same as the single-device overload, using the last known
							// coordinates, where an empty string counts as 0.
							moveCamera(new LatLng(latitude, longitude), 12);
						} catch (Exception e) {
						}
	}

	private boolean checkPlayServices() {
		boolean isSupported = true;
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
		if (resultCode != ConnectionResult.SUCCESS) {
			isSupported = false;
			// A recoverable problem shows the Play Services dialog and returns false. Any other
			// failure logs a message and finishes the activity.
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(),
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				Log.i(TAG, "This device is not supported.");
				getActivity().finish();
			}
		}
		return isSupported;
	}

	private void moveCamera(LatLng latLng, float zoom) {
		try {
			// Does nothing while the map is null; any error from the camera move shows a short
			// toast instead of crashing.
			if (mMap != null) {
				mMap.moveCamera(CameraUpdateFactory
						.newLatLngZoom(latLng, zoom));
			}
		} catch (Exception e) {
			Toast.makeText(getActivity(), "Map not initialized.", Toast.LENGTH_SHORT).show();
		}
	}
}
