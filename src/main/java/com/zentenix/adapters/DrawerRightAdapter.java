/*
 * Supplies a list of Device records to a ListView as right-drawer rows. Each row shows the
 * nickname with an optional colour icon, the device id, a clipped battery bar and a settings
 * button. Rows are recycled: getView inflates list_item_drawer_right only when no view is passed
 * in, and otherwise reuses the DrawerRightItemHolder kept in the view's tag. Every field is
 * rewritten on each call. The list is kept by reference, so changes its owner makes to it are read
 * on the next getView.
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
import com.zentenix.db.Device;
import com.zentenix.interfaces.CustomOnClickListener;
import com.zentenix.utils.LogService;

import java.util.List;

public class DrawerRightAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<Device> devicesList;
	/**
	 * Shared by the settings button of every row; each click listener pairs it with that row's
	 * position.
	 */
	private CustomOnClickListener.OnCustomClickListener onCustomClickListener;

	/**
	 * Constructor.
	 *
	 * @param context
	 */
	public DrawerRightAdapter(Context context, List<Device> devicesList, CustomOnClickListener.OnCustomClickListener onCustomClickListener) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.devicesList = devicesList;
		this.onCustomClickListener = onCustomClickListener;
	}

	@Override
	public int getCount() {
		return devicesList.size();
	}

	@Override
	public Object getItem(int position) {
		return devicesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		DrawerRightItemHolder holder = null;

		if (convertView == null) {
			// Inflated without a parent, so the layout parameters of the row's root are not
			// resolved against the list.
			convertView = inflater.inflate(R.layout.list_item_drawer_right, null);
			holder = new DrawerRightItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (DrawerRightItemHolder) convertView.getTag();
		}

		// The nickname is parsed as HTML, so markup or entities in it are rendered rather than
		// shown literally.
		holder.deviceNickname.setText(Html.fromHtml(devicesList.get(position).getDeviceNickname()));

		// An empty colour, or one without a drawable, means no icon; the drawable name drops every
		// '#' and lowercases, so "#FF0000" looks up "ic_device_color_ff0000_normal".
		int colorId = context.getResources().getIdentifier("ic_device_color_" + devicesList.get(position).getDeviceColor().replaceAll("#", "").toLowerCase() + "_normal", "drawable", context.getPackageName());
		if (devicesList.get(position).getDeviceColor().length() > 0 && colorId != 0) {
			holder.deviceNickname.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(colorId), null, null, null);
		} else {
			holder.deviceNickname.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}

		holder.deviceId.setText(devicesList.get(position).getDeviceId());

		// An empty battery string shows an empty bar, so a recycled row does not keep the previous
		// device's level.
		if (devicesList.get(position).getLastBatteryState().length() > 0) {
			// The stored value is read as a percentage and scaled to the ClipDrawable level range
			// of 0 to 10000. For example, "45" becomes 4500 and reveals 45% of the bar. A
			// non-numeric string throws NumberFormatException.
			setBatteryLevel(Integer.parseInt(devicesList.get(position).getLastBatteryState()) * 100, holder);
		} else {
			setBatteryLevel(0, holder);
		}

		// A new listener is set on every bind and replaces the one from the row's previous
		// position, so a recycled row reports its current position.
		holder.deviceSetting.setOnClickListener(new CustomOnClickListener(onCustomClickListener, position));

		return convertView;
	}

	/**
	 * Sets the orange clip drawable again on every bind, then reads it back from the ImageView to
	 * set its level. If the view holds no drawable, it only logs.
	 */
	private void setBatteryLevel(Integer progress, DrawerRightItemHolder holder) {
		holder.deviceBatteryProgressBar.setImageResource(R.drawable.clip_drawable_battery_orange);
		ClipDrawable batteryClipDrawableFull = (ClipDrawable) holder.deviceBatteryProgressBar.getDrawable();
		if (batteryClipDrawableFull != null) {
			batteryClipDrawableFull.setLevel(progress);
		} else {
			LogService.log("tag", "is null=----------------");
		}

	}

	/**
	 * Caches a row's child views so a recycled row needs no repeated lookups. ButterKnife fills
	 * the fields in the constructor, and each annotated id must exist in the inflated row or
	 * injection throws.
	 */
	static class DrawerRightItemHolder {
		@InjectView(R.id.list_item_device_setting)
		ImageView deviceSetting;
		@InjectView(R.id.list_item_device_battery_progressbar)
		ImageView deviceBatteryProgressBar;
		@InjectView(R.id.list_item_device_nickname)
		TextView deviceNickname;
		@InjectView(R.id.list_item_device_id)
		TextView deviceId;

		public DrawerRightItemHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}
}
