package com.zentenix.fragments;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zentenix.fragments.base.BaseFragment;
import com.zentenix.ui.widgets.ProgressFactory;
import com.zentenix.utils.DialogFactory;
import com.zentenix.utils.LogService;
import com.zentenix.utils.PersistentUtil;
import com.zentenix.webservice.RequestFactory;
import com.zentenix.webservice.WebJsonArrayResponseWrapper;
import com.zentenix.webservice.response.model.AllDevicesHistoryResponse;
import com.zentenix.webservice.response.model.DeviceHistoryResponse;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

/**
 * base class for all maps tabs
 *
 */
public abstract class LocationBaseFragment extends BaseFragment {
	
	protected static final String TAG = "LocationBaseFragment";
	/**
	 * Static, so the cached history outlives each fragment and is shared by all map tabs until
	 * destroy() runs.
	 */
	public static List<DeviceHistoryResponse> historyList;
	public static List<AllDevicesHistoryResponse> allDevicesHistoryList;
	
	/**
	 * Times in milliseconds of the last request; 0 means no request yet or a failed one, so the
	 * cache never counts as fresh.
	 */
	public static long allDeviceLastCall = 0, singleDeviceLastCall = 0;
	/**
	 * Records which kind of history was requested last; set by the two request methods, cleared by
	 * destroy().
	 */
	public static boolean ALL_DEVICES = false, SINGLE_DEVICE = false;
	
	/*
	 * If the selected device color is all_devices, the cached allDevicesHistoryList
	 * is processed when it is not empty and less than 5 minutes have passed since
	 * the last call; otherwise the getAllDevicesHistory request is sent.
	 * For a single device the same applies to historyList and singleDeviceLastCall,
	 * with the getDeviceHistory request.
	 */
	public void runWebserviceCalls(boolean showLoading) {
		/*
		 * check if selected color is same as all_devices
		 */
		if (PersistentUtil.getString(getActivity().
				getApplicationContext(), 
				"selected_device_color").
				equalsIgnoreCase("all_devices")) {
			// if list is not empty AND time elapsed since last call < 300000 then load data
			if (allDevicesHistoryList != null 
					&& !allDevicesHistoryList.isEmpty()
					&& (System.currentTimeMillis() - allDeviceLastCall < 300000L)) {
				
				// Served from the cache, e.g. a list fetched 4 minutes ago is reused, while one
				// fetched 6 minutes ago is requested again.
				processAllDevicesData(allDevicesHistoryList);
			} else {
				// Stamped before the request is sent, so the cache age counts from sending, not
				// from the reply.
				allDeviceLastCall = System.currentTimeMillis();
				getAllDevicesHistory(showLoading);
			}
		} else {
			if (historyList != null 
					&& !historyList.isEmpty() 
					&& (System.currentTimeMillis() - singleDeviceLastCall < 300000L)) {
				
				processSingleDeviceData(historyList);
			} else {
				singleDeviceLastCall = System.currentTimeMillis();
				// The imsi may be null or empty; getSingleDeviceHistory only logs in that case and
				// sends nothing.
				getSingleDeviceHistory(showLoading, PersistentUtil.getString(
						getActivity().getApplicationContext(), 
						"selected_device_imsi"));
			}
		}
	}
	
	/**
	 * clears the cached history lists, call times and flags
	 */
	public static void destroy() {
		allDevicesHistoryList = null;
		historyList = null;
		allDeviceLastCall = 0;
		singleDeviceLastCall = 0;
		SINGLE_DEVICE = false;
		ALL_DEVICES = false;
	}
	
	/**
	 * get all devices history
	 * @param showLoadingDialog condition if we should show loading dialog or not
	 */
	protected void getAllDevicesHistory(boolean showLoadingDialog) {
		SINGLE_DEVICE = false;
		ALL_DEVICES = true;
		
		
		if (showLoadingDialog) {
			ProgressFactory.show(getActivity());
		}
		
		fragmentCommunicator.invokeWSCall(RequestFactory.getAllDevicesHistory(getActivity()
				, new WebJsonArrayResponseWrapper() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LogService.log(TAG, "ERROR : " + error);
						// Errors hide the progress and clear the cache time, so the next call
						// requests again instead of serving the old list as fresh.
						allDeviceLastCall = 0;
						ProgressFactory.hide();
					}

					@Override
					public void onResponse(JSONArray response) {
						LogService.log(TAG, "RESPONSE : " + response);
						ProgressFactory.hide();

						try {
							Gson gson = new Gson();
							Type typeReferenceList = new TypeToken<List<AllDevicesHistoryResponse>>() {
							}.getType();
							// Replaces the cache only when the reply parses; on a parse error the
							// previous list stays.
							allDevicesHistoryList = gson.fromJson(
									response.toString(), typeReferenceList);
							LogService.log(TAG, "all devices historyList : "
									+ allDevicesHistoryList);

							// An empty reply is stored but not processed, and an empty list never
							// counts as cached.
							if (allDevicesHistoryList.size() > 0) {
								processAllDevicesData(allDevicesHistoryList);
							} else {
								LogService.log(TAG, allDevicesHistoryList
										+ " :  object is empty ");
							}
						} catch (Exception anExc) {
							LogService.err(TAG, anExc.getMessage(), anExc);
						}
					}

				}));
	}
	
	/**
	 * get Single device history
	 * @param showLoadingDialog condition to show loading dialog
	 * @param imsi is needed to get this specific device history
	 */
	protected void getSingleDeviceHistory(boolean showLoadingDialog, String imsi) {
		SINGLE_DEVICE = true;
		ALL_DEVICES = false;
		if (imsi != null && getActivity() != null) {
			if (imsi.length() > 0) {
				if (showLoadingDialog) {
					ProgressFactory.show(getActivity());
				}
				
				fragmentCommunicator.invokeWSCall(RequestFactory.
						getDeviceHistory(getActivity(),
								new WebJsonArrayResponseWrapper() {
									
									@Override
									public void onResponse(JSONArray response) {
										LogService.log(TAG, "RESPONSE : " +
												response);
										ProgressFactory.hide();
										
										try {
											Gson gson = new Gson();
											Type typeReferenceList = new TypeToken<List<DeviceHistoryResponse>>() {}.getType();
											
											historyList = gson.fromJson(response.toString(), typeReferenceList);
											// Unlike the all-devices path, an empty list is still
											// passed on for processing.
											processSingleDeviceData(historyList);
											
											if (historyList.size() == 0) {
												LogService.log(TAG, historyList + 
														" is empty");
											}
										} catch (Exception anExc) {
											LogService.err(TAG, anExc.getMessage(), anExc);
											// Parse errors are shown to the user here, but not in
											// the all-devices request.
											DialogFactory.showError(getActivity(), anExc.getMessage());
										}
									}
									
									@Override
									public void onErrorResponse(VolleyError error) {
										LogService.log(TAG, "ERROR : " +
												error);
										singleDeviceLastCall = 0;
										ProgressFactory.hide();
									}
								},imsi));
			} else {
				LogService.log(TAG, "---- DEVICE IMSI EMPTY! WAS NOT SET ON SERVER");
			}
		} else {
			LogService.log(TAG, "---- DEVICE IMSI WAS NOT SET ON SERVER");
		}
	}
	
	
	/**
	 * process all devices history 
	 * @param allDevices
	 */
	public abstract void processAllDevicesData(List<AllDevicesHistoryResponse> allDevices);
	
	/**
	 * process single device history 
	 * @param history
	 */
	public abstract void processSingleDeviceData(List<DeviceHistoryResponse> history);
	
	/**
	 *
	 * @param timestamp
	 * @return date and time formatted as follow: Mon, Feb 28 2011 13:30
	 */
	protected String getDateAndTime(String timestamp) {
		// Timestamp is in seconds; e.g. "1298899800" becomes 1298899800000 ms. Throws
		// NumberFormatException on non-numeric input.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(Long.parseLong(timestamp) * 1000);
		Date currenTimezone = cal.getTime();
		
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM d yyyy");
		String theDate = sdf.format(currenTimezone);
		
		SimpleDateFormat timeFormat =  new SimpleDateFormat("HH:mm");
		String theTime = timeFormat.format(currenTimezone);
		return theDate + " " + theTime;
	}
	
}
