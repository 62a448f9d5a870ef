/*
 * Looks up one device by its id in the background and passes it to a listener; the id must be the
 * first execute argument.
 */
package com.zentenix.async.tasks;

import android.content.Context;

import com.zentenix.async.ExecutorAsyncTask;
import com.zentenix.db.Device;
import com.zentenix.db.DeviceDao;
import com.zentenix.interfaces.DataLoadedListener;

public class GetDeviceAsyncTask extends ExecutorAsyncTask<String, Void, Device> {

	private DeviceDao dao;
	private DataLoadedListener dataLoadedListener;

	public GetDeviceAsyncTask(Context context, DataLoadedListener dataLoadedListener) {

		dao = new DeviceDao(context);
		this.dataLoadedListener = dataLoadedListener;

	}

	@Override
	protected Device doInBackground(String... params) {

		// Load a device by its id from DB
		return dao.getDeviceById(params[0]);
	}
	
	@Override
    protected void onPostExecute(Device result) {
        // The result is null when no row has that id, so the listener must accept null.
        super.onPostExecute(result);
        // Send the result to listener
    	dataLoadedListener.onDataLoaded(result);
    }

}
