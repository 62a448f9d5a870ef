/*
 * Reads the stored notification rows of one device in the background and passes the resulting list
 * to a listener when done. The device id must be the first execute argument; only params[0] is
 * read, and the DAO is created once per task in the constructor.
 */
package com.zentenix.async.tasks;

import android.content.Context;

import com.zentenix.async.ExecutorAsyncTask;
import com.zentenix.db.Notification;
import com.zentenix.db.NotificationDao;
import com.zentenix.interfaces.DataLoadedListener;

import java.util.List;

public class GetAllNotificationsAsyncTask extends ExecutorAsyncTask<String, Void, List<Notification>> {

	private NotificationDao dao;
	private DataLoadedListener dataLoadedListener;

	public GetAllNotificationsAsyncTask(Context context, DataLoadedListener dataLoadedListener) {

		dao = new NotificationDao(context);
		this.dataLoadedListener = dataLoadedListener;

	}

	@Override
	protected List<Notification> doInBackground(String... params) {

		// Return all Notifications list for respective device_id
		return dao.getAllNotifications(params[0]);
	}
	
	@Override
    protected void onPostExecute(List<Notification> result) {
        super.onPostExecute(result);
        // Send the result to listener
    	dataLoadedListener.onDataLoaded(result);
    }

}
