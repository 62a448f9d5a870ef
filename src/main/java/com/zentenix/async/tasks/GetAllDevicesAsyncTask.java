/*
 * Loads the stored devices of one user off the main thread and passes the list to a listener; the
 * user id must be the first execute argument.
 */
package com.zentenix.async.tasks;

import android.content.Context;

import com.zentenix.async.ExecutorAsyncTask;
import com.zentenix.db.Device;
import com.zentenix.db.DeviceDao;
import com.zentenix.interfaces.DataLoadedListener;

import java.util.List;

public class GetAllDevicesAsyncTask extends ExecutorAsyncTask<String, Void, List<Device>> {

	private DeviceDao dao;
	private DataLoadedListener dataLoadedListener;

	public GetAllDevicesAsyncTask(Context context, DataLoadedListener dataLoadedListener) {

		dao = new DeviceDao(context);
		this.dataLoadedListener = dataLoadedListener;

	}

	@Override
	protected List<Device> doInBackground(String... params) {

		// Load all devices of the given user from DB
		return dao.getAllDevices(params[0]);
	}
	
	@Override
    protected void onPostExecute(List<Device> result) {
        // The listener may receive an empty list when no row has this user id.
        super.onPostExecute(result);
        // Send the result to listener
    	dataLoadedListener.onDataLoaded(result);
    }

}
