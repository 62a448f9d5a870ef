/*
 * Lists notification strings and marks at most one row with an icon, the row at selectedIndex.
 * Rows are recycled through the NotificationsItemHolder kept in each view's tag. The icon's
 * visibility is rewritten on every bind, so a reused row never keeps an old mark.
 */
package com.zentenix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.zentenix.R;

import java.util.List;

public class NotificationsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * -1 matches no position, so no row is marked until setSelectedIndex is called.
	 */
	private int selectedIndex = -1;
	private List<String> notificationsList;

	/**
	 * Constructor.
	 *
	 * @param context
	 */
	public NotificationsAdapter(Context context, List<String> notificationsList) {
		inflater = LayoutInflater.from(context);
		this.notificationsList = notificationsList;
	}
	
	public void setSelectedIndex(int position) {
		selectedIndex = position;
		// Redraws the visible rows, which clears the old mark and shows the new one.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return notificationsList.size();
	}

	@Override
	public Object getItem(int position) {
		return notificationsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		NotificationsItemHolder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_notifications, null);
			holder = new NotificationsItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (NotificationsItemHolder) convertView.getTag();
		}
		
		holder.listItemText.setText(notificationsList.get(position));
		
		if (selectedIndex == position) {
			holder.listItemIcon.setVisibility(View.VISIBLE);
		}
		else {
			// INVISIBLE rather than GONE keeps the icon's space in the row layout.
			holder.listItemIcon.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	static class NotificationsItemHolder {
		@InjectView(R.id.list_item_text)
		TextView listItemText;
		@InjectView(R.id.list_item_icon)
		ImageView listItemIcon;

		public NotificationsItemHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}
}
