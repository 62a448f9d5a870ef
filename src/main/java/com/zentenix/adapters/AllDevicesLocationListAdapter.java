/*
 * Feeds a list view with one row per AllDevicesHistoryResponse, showing the last known location, a
 * colour icon, a battery level and the last ping's date, time and time-zone offset. Callers
 * replace the list with setData or edit it with insert and remove, and each of these calls
 * notifyDataSetChanged so the view redraws. getView reuses rows through a DeviceLocationViewHolder
 * kept in the row's tag, so every field must be set or reset on each call. setBatteryLevel sets
 * the clip level of the drawable in the full-battery image, while the other image shows the empty
 * battery.
 */
package com.zentenix.adapters;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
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
import com.zentenix.webservice.response.model.AllDevicesHistoryResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AllDevicesLocationListAdapter extends BaseAdapter {

    private static final String TAG = AllDevicesLocationListAdapter.class.getSimpleName();

    /**
     * Starts as an empty list so the adapter works before setData. setData may store any list,
     * including null: getCount treats null as empty, but getItem, insert and remove need a
     * non-null list.
     */
    private List<AllDevicesHistoryResponse> allDevicesHistoryResponseList = new ArrayList<AllDevicesHistoryResponse>();
    private LayoutInflater inflater;

    public AllDevicesLocationListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the caller's list itself, so later edits the caller makes to it show after the next
     * refresh.
     */
    public void setData(List<AllDevicesHistoryResponse> allDevicesHistoryResponseList) {
        this.allDevicesHistoryResponseList = allDevicesHistoryResponseList;
        notifyDataSetChanged();
    }

    /**
     * position must be from 0 to the current size, as List.add requires; the item at position and
     * every later item shift up by one.
     */
    public void insert(int position, AllDevicesHistoryResponse allDevicesHistoryResponse) {
        allDevicesHistoryResponseList.add(position, allDevicesHistoryResponse);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        allDevicesHistoryResponseList.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returns 0 for a null list instead of calling size on it.
        return (allDevicesHistoryResponseList != null && allDevicesHistoryResponseList.size() > 0) ? allDevicesHistoryResponseList.size() : 0;
    }

    @Override
    public AllDevicesHistoryResponse getItem(int position) {
        return allDevicesHistoryResponseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceLocationViewHolder viewHolder;
        if (convertView == null) {
            // Inflated without a parent, so inflate does not apply the layout parameters of the
            // row's root view from the XML.
            convertView = inflater.inflate(R.layout.list_item_all_devices_location_list, null);
            viewHolder = new DeviceLocationViewHolder(convertView);
            // The tag keeps the holder, so a recycled row skips the view lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DeviceLocationViewHolder) convertView.getTag();
        }

        AllDevicesHistoryResponse allDevicesHistoryResponse = allDevicesHistoryResponseList.get(position);
        // The location text is parsed as HTML, so any tags in it are rendered as formatting rather
        // than shown.
        viewHolder.deviceLocation.setText(Html.fromHtml(allDevicesHistoryResponse.getLast_known_location()));

        // The color is turned into a drawable name, for example "#BA2026" gives
        // "ic_device_color_ba2026_normal"; if no such drawable exists, getIdentifier returns 0 and
        // the row shows no icon.
        Drawable deviceColorDrawable = null;
        // An empty colour string skips the lookup, and the icon stays null.
        if (allDevicesHistoryResponse.getField_device_color().length() > 0) {
            int deviceColorDrawableIdentifier = parent.getResources().getIdentifier("ic_device_color_"+ allDevicesHistoryResponse.getField_device_color().replaceAll("#","").toLowerCase() + "_normal", "drawable", parent.getContext().getPackageName());
            deviceColorDrawable = deviceColorDrawableIdentifier != 0 ? parent.getResources().getDrawable(deviceColorDrawableIdentifier) : null;
        }
        // Always set, even to null, so a recycled row drops the previous row's icon.
        viewHolder.deviceLocation.setCompoundDrawablesWithIntrinsicBounds(deviceColorDrawable, null, null, null);

        // The stored state is multiplied by 100 to give the clip level, which for ClipDrawable
        // runs from 0 to 10000; for example "57" gives 5700, so 57% of the image shows. An empty
        // state gives level 0, and non-numeric text throws NumberFormatException.
        if (allDevicesHistoryResponse.getLast_battery_state().length() > 0) {
            setBatteryLevel(Integer.parseInt(allDevicesHistoryResponse.getLast_battery_state()) * 100, viewHolder);
        } else {
            setBatteryLevel(0, viewHolder);
        }

        // Empty fields are reset, so a recycled row does not keep the previous row's date and time.
        viewHolder.deviceDate.setText("");
        viewHolder.deviceTime.setText("");
        viewHolder.deviceUtcDelay.setText("");
        if (allDevicesHistoryResponse.getLast_ping_date_time().length() > 0) {
            Calendar calendar = Calendar.getInstance();
            // The ping value is read as seconds since the epoch and scaled to milliseconds; for
            // example "1400000000" becomes 1400000000000.
            calendar.setTimeInMillis(Long.parseLong(allDevicesHistoryResponse.getLast_ping_date_time()) * 1000);
            Date currentTimeZone = calendar.getTime();
            // No time zone or locale is passed, so these formats use the device's defaults.
            String dateString = new SimpleDateFormat("EEE, MMM d yyyy").format(currentTimeZone);
            viewHolder.deviceDate.setText(dateString);
            String timeString = new SimpleDateFormat("HH:mm").format(currentTimeZone);
            viewHolder.deviceTime.setText(timeString);
            String utcDelayString = new SimpleDateFormat("Z").format(currentTimeZone);
            // Pattern Z gives text such as "+0530"; its first three and next two characters are
            // split around a colon, giving "GMT +05:30".
            viewHolder.deviceUtcDelay.setText("GMT " + utcDelayString.substring(0, 3) + ":" + utcDelayString.substring(3, 5));
        }
        viewHolder.deviceLocation.setSelected(true);
        return convertView;
    }

    /**
     * Both images are reset to their resources on every call, so the ClipDrawable read back comes
     * from clip_drawable_battery. The cast expects that resource to be a clip drawable, and the
     * null branch only logs.
     */
    private void setBatteryLevel(Integer level, DeviceLocationViewHolder holder) {
        holder.deviceBatteryImageEmpty.setImageResource(R.drawable.ic_battery_empty);
        holder.deviceBatteryImage.setImageResource(R.drawable.clip_drawable_battery);
        ClipDrawable batteryClipDrawableFull = (ClipDrawable) holder.deviceBatteryImage.getDrawable();
        if (batteryClipDrawableFull != null) {
            batteryClipDrawableFull.setLevel(level);
        } else {
            LogService.log("tag", "is null=----------------");
        }
    }

    static class DeviceLocationViewHolder {
        @InjectView(R.id.device_last_known_location)
        TextView deviceLocation;
        @InjectView(R.id.device_utc_delay)
        TextView deviceUtcDelay;
        @InjectView(R.id.device_time)
        TextView deviceTime;
        @InjectView(R.id.device_date)
        TextView deviceDate;
        @InjectView(R.id.battery_clip_drawable_full)
        ImageView deviceBatteryImage;
        @InjectView(R.id.battery_clip_drawable_empty)
        ImageView deviceBatteryImageEmpty;

        public DeviceLocationViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
