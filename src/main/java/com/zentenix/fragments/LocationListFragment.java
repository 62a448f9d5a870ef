/*
 * Shows location history as a pull-to-refresh list and opens the map for a tapped row.
 * onCreateView inflates the layout and binds listView. onViewCreated registers this fragment as
 * the activity's device-select listener, creates both adapters and starts the first request
 * through the base class. Results come back through processSingleDeviceData or
 * processAllDevicesData. Each of these installs the matching adapter and a refresh listener that
 * asks again for the same kind of data, so the list follows whichever mode answered last. Drawer
 * choices arrive through onSelectedDevice or onAllDeviceSelected and start a new request.
 */
package com.zentenix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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

import java.util.List;

public class LocationListFragment extends LocationBaseFragment implements DeviceSelectListener, AdapterView.OnItemClickListener {

	private final static String TAG = LocationListFragment.class.getSimpleName();
	private LocationListAdapter locationListAdapter;
	private DeviceHistoryResponse deviceHistoryResponse;
	private AllDevicesLocationListAdapter allDevicesLocationListAdapter;
	private AllDevicesHistoryResponse allDevicesHistoryResponse; 

	/**
	 * Set by ButterKnife.inject in onCreateView through the generated injector, and null before
	 * that, so nothing may touch it earlier.
	 */
	@InjectView(R.id.list_location)
	PullToRefreshListView listView;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// fragmentCommunicator is inherited and is used here without a null check, so it must
		// already be set by the time onCreate runs.
		fragmentCommunicator.showAddDevicePageIndicator(false);
		fragmentCommunicator.checkSelectedRadioButton(R.id.location_list);
		fragmentCommunicator.showRightMenuDrawer(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// With a null parent, the layout root's XML layout params are not resolved against
		// container.
		View view = inflater.inflate(R.layout.fragment_location_list, null);

		// Binding must come before onViewCreated, which calls methods on listView straight away.
		ButterKnife.inject(this, view);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		((MainActivity) getActivity()).setDeviceSelectListener(this);

		// The adapters are created before the first request because both process methods call
		// setData on them.
		setLocationListViewListAttributes();
		runWebserviceCalls(true);
	}

	private void setLocationListViewListAttributes() {
		locationListAdapter = new LocationListAdapter(getActivity());
		allDevicesLocationListAdapter = new AllDevicesLocationListAdapter(getActivity());
		listView.setOnItemClickListener(this);
	}


	@Override
	public void processSingleDeviceData(List<DeviceHistoryResponse> historyList) {
		// Only a non-empty result replaces the refresh listener; the empty branch keeps whatever
		// listener was set before.
		if (historyList.size() > 0) {
			locationListAdapter.setData(historyList);
			// Each non-empty result installs a new listener, replacing the previous one, so a pull
			// now reloads single-device history even if the list last showed all devices.
			listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					// The worker waits one second off the UI thread, then hands the reload back to
					// the UI thread. If the fragment has been detached during the wait,
					// getActivity is null and the reload is skipped.
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							if (getActivity() != null) {

								getActivity().runOnUiThread(new Runnable() {

									@Override
									public void run() {
										// The IMSI is read from persisted settings when the pull
										// happens rather than captured earlier, so it follows
										// whatever was last stored under "selected_device_imsi". A
										// pull passes false, while a drawer selection passes true.
										getSingleDeviceHistory(false, PersistentUtil.getString(getActivity().getApplicationContext(), "selected_device_imsi"));
									}
								});
							}
						}
					}).start();
				}
			});
			listView.setAdapter(locationListAdapter);
			// Called on every result, so a pull-triggered reload ends the refresh indicator as
			// well as a first load.
			listView.onRefreshComplete();
		} else {
			// An empty result shows the cleared history rather than leaving stale rows visible,
			// ends any running refresh, and keeps the refresh listener as it was.
			if (locationListAdapter != null) {
				locationListAdapter.clear();
			}
			listView.setAdapter(locationListAdapter);
			listView.onRefreshComplete();
		}
	}

	@Override
	public void processAllDevicesData(List<AllDevicesHistoryResponse> allDevicesHistoryList) {
		// There is no size check here, so an empty list still replaces the adapter and the refresh
		// listener.
		allDevicesLocationListAdapter.setData(allDevicesHistoryList);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						if (getActivity() != null) {

							getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// A pull in all-devices mode refetches every device, passing
									// false just as the single-device refresh does.
									getAllDevicesHistory(false);
								}
							});
						}
					}
				}).start();
			}
		});
		listView.setAdapter(allDevicesLocationListAdapter);
		listView.onRefreshComplete();
	}

	@Override
	public void onSelectedDevice(Device device) {
		// A device picked in the drawer loads that device's history by IMSI.
		getSingleDeviceHistory(true, device.getDeviceImsi());
	}

	@Override
	public void onAllDeviceSelected() {
		runWebserviceCalls(true);
	}

	@Override
	public void onBackPressed() {
		// Back closes the whole activity instead of returning to an earlier fragment.
		getActivity().finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LogService.log(TAG, "position : "+position);
		// positions are offset by one for the pull-to-refresh header row
		Bundle bundle = new Bundle();
		// SINGLE_DEVICE and ALL_DEVICES are checked separately, so when both are true the bundle
		// carries both entries. Tapping the first data row gives position 1, which is read as item
		// 0.
		if (SINGLE_DEVICE) {
			bundle.putSerializable("device_history_response", locationListAdapter.getItem(position-1));
		}
		if (ALL_DEVICES)  {
			bundle.putSerializable("all_device_history_response", allDevicesLocationListAdapter.getItem(position-1));
		}
		// from_location_list tells LocationMapFragment.init to show just these entries instead of
		// fetching.
		bundle.putBoolean("from_location_list", true);
		fragmentCommunicator.navigateTo(LocationMapFragment.class, false, bundle);
	}
}
