/*
 * Shows a device's history entries as list rows. Each row has a location name, a battery bar, and
 * the entry time split into date, clock time and UTC offset. The list stays null until setData or
 * add creates it. setData copies the given list; insert, remove and clear change it in place and
 * ask the view to redraw, while add sends no notification. getView recycles rows through the
 * DeviceLocationViewHolder stored in the view tag and rewrites every field from the row's entry.
 */
package com.zentenix.adapters;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.zentenix.R;
import com.zentenix.utils.LogService;
import com.zentenix.webservice.response.model.DeviceHistoryResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LocationListAdapter extends BaseAdapter {

	private static final String TAG =  LocationListAdapter.class.getSimpleName();

	private LayoutInflater inflater;
	/**
	 * Null until setData or add runs; getCount and getItem treat null as empty, while insert and
	 * remove need it to be set first.
	 */
	private List<DeviceHistoryResponse> deviceLocationList;

	/**
	 * Constructor.
	 *
	 * @param context
	 */
	public LocationListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Set data to the adapter.
	 *
	 * @param deviceLocationList
	 *            List of devices location.
	 */
	public void setData(List<DeviceHistoryResponse> deviceLocationList) {
		// Copied, so later changes to the caller's list do not reach the adapter.
		this.deviceLocationList = new ArrayList<DeviceHistoryResponse>(deviceLocationList);
		notifyDataSetChanged();
	}

	public void add(DeviceHistoryResponse deviceHistoryResponse) {
		if (deviceLocationList == null) {
			deviceLocationList = new ArrayList<DeviceHistoryResponse>();
		}
		// No change notification is sent here, unlike insert, remove and clear.
		deviceLocationList.add(deviceHistoryResponse);
	}

	public void insert(int position, DeviceHistoryResponse deviceHistoryResponse) {
		// position must lie between 0 and the current size, as List.add requires.
		deviceLocationList.add(position, deviceHistoryResponse);
		notifyDataSetChanged();
	}

	public void remove(int i) {
		deviceLocationList.remove(i);
		notifyDataSetChanged();
	}

	public void clear() {
		if (deviceLocationList != null) {
			deviceLocationList.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (deviceLocationList != null && deviceLocationList.size() > 0) {
			return deviceLocationList.size();
		}

		return 0;
	}

	@Override
	public DeviceHistoryResponse getItem(int position) {

		if (deviceLocationList != null) {
			return deviceLocationList.get(position);
		}

		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		DeviceLocationViewHolder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_location_list, null);
			holder = new DeviceLocationViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (DeviceLocationViewHolder) convertView.getTag();
		}

		DeviceHistoryResponse deviceHistoryResponse = deviceLocationList.get(position);

		// A type other than geolocation or geoalert shows no location text.
		if (deviceHistoryResponse.getType().equalsIgnoreCase("geolocation")) {
			holder.deviceLocation.setText(Html.fromHtml(deviceHistoryResponse.getField_location_name()));
		} else if (deviceHistoryResponse.getType().equalsIgnoreCase("geoalert")) {
			// The type is compared ignoring case: "geolocation" shows the location name and
			// "geoalert" shows the airport name, both parsed as HTML.
			holder.deviceLocation.setText(Html.fromHtml(deviceHistoryResponse.getField_airport_name()));
		} else {
			holder.deviceLocation.setText("");
		}

		if (deviceHistoryResponse.getField_battery_percent().length() > 0) {
			// The percent string is scaled to the 0 to 10000 ClipDrawable level range; for
			// example, "80" gives 8000, which fills 80% of the bar.
			setBatteryLevel(Integer.parseInt(deviceHistoryResponse.getField_battery_percent()) * 100, holder);
		} else {
			setBatteryLevel(0, holder);
		}

		// Empty fields are reset, so a recycled row does not keep the previous row's date and time.
		holder.deviceDate.setText("");
		holder.deviceTime.setText("");
		holder.deviceUtcDelay.setText("");
		if (deviceHistoryResponse.getField_date_time().length() > 0) {

			Calendar calendar = Calendar.getInstance();
			// The field is in epoch seconds; it becomes milliseconds.
			calendar.setTimeInMillis(Long.parseLong(deviceHistoryResponse.getField_date_time()) * 1000);
			Date currentTimeZone = calendar.getTime();

			// The Calendar and every format here use the device's default time zone and locale, so
			// the same entry reads differently on differently configured devices.
			SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM d yyyy");
			String t1 = sdf.format(currentTimeZone);
			holder.deviceDate.setText(t1);

			sdf = new SimpleDateFormat("HH:mm");
			t1 = sdf.format(currentTimeZone);
			holder.deviceTime.setText(t1);

			sdf = new SimpleDateFormat("Z");
			t1 = sdf.format(currentTimeZone);
			// The "Z" pattern gives a sign and four digits, so "+0530" is split into "+05" and
			// "30" and shown as "GMT +05:30".
			holder.deviceUtcDelay.setText("GMT " + t1.substring(0, 3) + ":" + t1.substring(3, 5));

		}

		// Enable marquee
		holder.deviceLocation.setSelected(true);

		return convertView;

	}

	/**
	 * Sets the empty-battery image on every bind, then the clip drawable, whose visible part is
	 * progress out of 10000. If no drawable can be read back, it only logs.
	 */
	private void setBatteryLevel(Integer progress, DeviceLocationViewHolder holder) {

		holder.deviceBatteryImageEmpty.setImageResource(R.drawable.ic_battery_empty);



		holder.deviceBatteryImage.setImageResource(R.drawable.clip_drawable_battery);
		ClipDrawable batteryClipDrawableFull = (ClipDrawable) holder.deviceBatteryImage.getDrawable();
		if (batteryClipDrawableFull!=null) {
			batteryClipDrawableFull.setLevel(progress);
		} else {
			LogService.log("tag", "is null=----------------");
		}

	}

	/**
	 * Caches a row's six child views; ButterKnife fills them in the constructor, and each
	 * annotated id must exist in the inflated row.
	 */
	static class DeviceLocationViewHolder {
		@InjectView(R.id.battery_clip_drawable_full)
		ImageView deviceBatteryImage;
		@InjectView(R.id.device_date)
		TextView deviceDate;
		@InjectView(R.id.device_location)
		TextView deviceLocation;
		@InjectView(R.id.battery_clip_drawable_empty)
		ImageView deviceBatteryImageEmpty;
		@InjectView(R.id.device_time)
		TextView deviceTime;
		@InjectView(R.id.device_utc_delay)
		TextView deviceUtcDelay;

		public DeviceLocationViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

}
