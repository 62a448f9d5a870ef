/*
 * Writes a list of devices and their notification settings into the local database in the
 * background, then either calls the listener or shows a database error dialog. doInBackground
 * stamps each device with the user id stored under "uid", updates or inserts its row, and replaces
 * its notification rows with the ones built by prepareNotificationObjectToSave. The first -1
 * result stops the loop, and the Boolean it returns decides what onPostExecute does.
 */
package com.zentenix.async.tasks;

import android.content.Context;

import com.zentenix.R;
import com.zentenix.async.ExecutorAsyncTask;
import com.zentenix.db.Device;
import com.zentenix.db.DeviceDao;
import com.zentenix.db.Notification;
import com.zentenix.db.NotificationDao;
import com.zentenix.interfaces.DataLoadedListener;
import com.zentenix.utils.DialogFactory;
import com.zentenix.utils.LogService;
import com.zentenix.utils.PersistentUtil;
import com.zentenix.webservice.request.model.helpers.ValueHolderDeviceNotification;

import java.util.ArrayList;
import java.util.List;

public class SaveAllDevicesAsyncTask extends ExecutorAsyncTask<List<Device>, Void, Boolean> {

	private static final String TAG = SaveAllDevicesAsyncTask.class.getSimpleName();
	
	private Context context;
	private DeviceDao deviceDao;
	private NotificationDao notificationDao;
	private DataLoadedListener dataLoadedListener;

	public SaveAllDevicesAsyncTask(Context context, DataLoadedListener dataLoadedListener) {

		this.context = context;
		deviceDao = new DeviceDao(context);
		notificationDao = new NotificationDao(context);
		this.dataLoadedListener = dataLoadedListener;

	}

	@Override
	protected Boolean doInBackground(List<Device>... params) {

		// Save all the device into devices table
		List<Device> deviceList = params[0];
		
		// Each variable holds only the latest operation's result, and that is what the final check
		// reads.
		long deviceOperationResult = 0;
		long notificationOperationResult = 0;
		for (Device device : deviceList) {

			// IMP : setting user id from Persistent store
			device.setUserId(PersistentUtil.getString(context.getApplicationContext(), "uid"));

			// An existing deviceId is updated in place rather than inserted, so repeated saves do
			// not add duplicate device rows.
			if( deviceDao.deviceExists(device.getDeviceId()) ){
				LogService.log(TAG, "device exists should update");
				deviceOperationResult = deviceDao.updateDeviceByDeviceId(device);
				// A -1 stops the whole save: later devices are skipped and the task returns false.
				// For example, with three devices, a -1 from the second leaves the third unsaved.
				if(deviceOperationResult == -1){
					break;
				}
			}else{
				LogService.log(TAG, "device does not exists should insert");
				deviceOperationResult = deviceDao.addDevice(device);
				if(deviceOperationResult == -1){
					break;
				}
			}
			
			
			// Replace the stored notifications of this device
			notificationOperationResult = notificationDao.deleteAllNotificationById(device.getDeviceId());
			List<Notification> items = prepareNotificationObjectToSave(device);
			for (Notification notification : items) {
				notificationOperationResult = notificationDao.addNotification(notification);
				LogService.log(TAG, " result : "+ (notificationOperationResult));
			}
			// Only the last notification insert is checked here, or the delete result when the
			// device has no notification entries.
			if(notificationOperationResult == -1){
				break;
			}
			
			// The rows are read back only to be logged; they do not affect the return value.
			List<Notification> storedNotifications = notificationDao.getAllNotifications(device.getDeviceId());
			for (Notification notification : storedNotifications) {
				LogService.log(TAG, "Notification LMS : "+ notification);
			}
			

		}
		
		// True only when the last device and notification operations did not return -1; an empty
		// list has nothing to fail and gives true.
		return (deviceOperationResult != -1 && notificationOperationResult != -1)?true:false;
	}
	
	/**
	 * Turns each notification holder of the device into one Notification row with the same device
	 * id: a first value of SMS in any case fills sms, Email fills email, and any other kind is
	 * still added with both left unset.
	 */
	private List<Notification> prepareNotificationObjectToSave(Device device){
		List<Notification> notificationList = new ArrayList<Notification>();
		List<ValueHolderDeviceNotification> notificationValueHolder = device.getField_device_notification2();
		Notification notification;
		for (ValueHolderDeviceNotification valueHolderDeviceNotification : notificationValueHolder) {
			notification = new Notification();
			notification.setDeviceId(device.getDeviceId());
			if(valueHolderDeviceNotification.getFirst().equalsIgnoreCase("SMS")){
				notification.setSms(valueHolderDeviceNotification.getSecond());
			}else if(valueHolderDeviceNotification.getFirst().equalsIgnoreCase("Email")){
				notification.setEmail(valueHolderDeviceNotification.getSecond());
			}
			notificationList.add(notification);
		}
		
		return notificationList;
	}
	
	@Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        
        // On false the listener is not called, and the user sees an error dialog instead.
        if(result){
        	// Send the result to listener
        	dataLoadedListener.onDataLoaded(result);
        }else{
        	DialogFactory.showError(context, context.getResources().getString(R.string.dialog_database_error_message));
        }
    }

}
