package com.zentenix.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.zentenix.R;

import java.util.List;

/**
 * Rows of the left drawer; each row layout is a single TextView.
 */
public class DrawerLeftAdapter extends ArrayAdapter<String> {

	public DrawerLeftAdapter(Context context, List<String> items) {
		// ArrayAdapter puts each string into this layout, which must be a bare TextView.
		super(context, R.layout.list_item_drawer_left, items);
	}
}
