/*
 * Runs the main screen: a content frame whose fragment is swapped on navigation, a left menu
 * drawer, a right drawer listing the user's devices, a subheader and a custom action bar. Startup
 * in onCreate either logs in again in the background, which leads to a token request, push
 * registration and a device fetch, or opens account creation, or fetches devices directly. The
 * device fetch fills the right drawer, saves the devices locally and then shows either the map or
 * the first add-device step. Fragments drive the screen back through the FragmentCommunicator
 * methods: navigation, subheader setup, drawer locking and web calls. Selection state is shared
 * through PersistentUtil keys, and currentFragment tracks the shown fragment for back presses and
 * Bluetooth callbacks.
 */
package com.zentenix.activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gcm.GCMRegistrar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zentenix.R;
import com.zentenix.adapters.DrawerLeftAdapter;
import com.zentenix.adapters.DrawerRightAdapter;
import com.zentenix.async.tasks.SaveAllDevicesAsyncTask;
import com.zentenix.db.Device;
import com.zentenix.exception.WebserviceException;
import com.zentenix.fragments.AddDeviceStepOneFragment;
import com.zentenix.fragments.AddDeviceStepThreeFragment;
import com.zentenix.fragments.CreateAccountFragment;
import com.zentenix.fragments.FeedbackFragment;
import com.zentenix.fragments.HelpSupportFragment;
import com.zentenix.fragments.LocationBaseFragment;
import com.zentenix.fragments.LocationBluetoothFragment;
import com.zentenix.fragments.LocationListFragment;
import com.zentenix.fragments.LocationMapFragment;
import com.zentenix.fragments.SettingsFragment;
import com.zentenix.fragments.base.BaseFragment;
import com.zentenix.gcm.ServerUtilities;
import com.zentenix.interfaces.BluetoothStateCallback;
import com.zentenix.interfaces.CustomOnClickListener;
import com.zentenix.interfaces.DataLoadedListener;
import com.zentenix.interfaces.DeviceSelectListener;
import com.zentenix.interfaces.FragmentCommunicator;
import com.zentenix.receivers.BluetoothStateReceiver;
import com.zentenix.ui.widgets.AddDevicePageIndicator;
import com.zentenix.ui.widgets.ProgressFactory;
import com.zentenix.ui.widgets.Subheader;
import com.zentenix.utils.DialogFactory;
import com.zentenix.utils.JsonUtil;
import com.zentenix.utils.LogService;
import com.zentenix.utils.PersistentUtil;
import com.zentenix.webservice.RequestFactory;
import com.zentenix.webservice.RequestManager;
import com.zentenix.webservice.WebJsonArrayResponseWrapper;
import com.zentenix.webservice.WebJsonObjectResponseWrapper;
import com.zentenix.webservice.WebStringResponseWrapper;
import com.zentenix.webservice.response.model.LoginResponse;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the FragmentCommunicator for its fragments and as the DrawerListener of mDrawerLayout.
 * It also acts as the custom click listener that setupRightDrawer passes to the right drawer
 * adapter.
 */
public class MainActivity extends ActionBarActivity implements FragmentCommunicator,
	CustomOnClickListener.OnCustomClickListener, DrawerLayout.DrawerListener {

	/**
	 * Static so it can be read without an instance. It is true from onResume until onStop and is
	 * not cleared in onPause.
	 */
	public static boolean activityIsRunning = false;

	private static final String TAG = MainActivity.class.getSimpleName();

	/**
	 * These annotated fields are filled by ButterKnife.inject in onCreate and are null before that
	 * call.
	 */
	@InjectView(R.id.push_notification_switch)
	CheckBox pushNotificationSwitch;

	@InjectView(R.id.drawer_layout)
	DrawerLayout mDrawerLayout;
	@InjectView(R.id.content_frame)
	FrameLayout contentFrame;
	@InjectView(R.id.add_device_page_indicator)
	AddDevicePageIndicator pageIndicator;

	@InjectView(R.id.left_drawer_container)
	RelativeLayout mDrawerLeft;
	@InjectView(R.id.right_drawer_container)
	RelativeLayout mDrawerRight;

	/**
	 * Both icons are taken from the custom action bar view in setupActionbar. Drawer locking hides
	 * them or shows them again.
	 */
	private ImageView mLeftMenu;
	private ImageView mRightMenu;

	/**
	 * Shared request queue obtained in onCreate. Every web call made by this activity goes through
	 * it with this activity as context.
	 */
	private RequestManager mRequestManager;

	private DrawerLeftAdapter drawerLeftAdapter;
	private DrawerRightAdapter drawerRightAdapter;

	/**
	 * Registered by a fragment through setDeviceSelectListener. Both right drawer listeners call
	 * it without a null check, so a listener must be registered before a device entry is picked.
	 */
	private DeviceSelectListener deviceSelectListener;

	private BluetoothStateReceiver bluetoothStateReceiver;

	/**
	 * Holds the running server registration so onDestroy can cancel it. onPostExecute resets it to
	 * null.
	 */
	private AsyncTask<Void, Void, Void> mRegisterTask;

	/**
	 * Positions follow the item order of the left drawer string arrays: 0 map, 1 feedback, 2 help,
	 * 3 external web page, 4 logout. Any other position does nothing. The drawer is toggled first,
	 * which closes it because it was open when the item was clicked.
	 */
	AdapterView.OnItemClickListener leftDrawerItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			toggleDrawer(mDrawerLeft);
			switch (position) {
				case 0:
					navigateTo(LocationMapFragment.class, false, null);
					break;
				case 1:
					navigateTo(FeedbackFragment.class, false, null);
					break;
				case 2:
					navigateTo(HelpSupportFragment.class, false, null);
					break;
				case 3:
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.tracker-site.example/index.jsp"));
					startActivity(browserIntent);
					break;
				case 4:
					logout();
					break;
				default:
					break;
			}

		}
	};

	/**
	 * Stores the nickname, color and IMSI of the picked device under the selected_device_* keys,
	 * updates the subheader filter, and then notifies deviceSelectListener. The nickname key is
	 * removed before it is written again.
	 */
	AdapterView.OnItemClickListener rightDrawerItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			toggleDrawer(mDrawerRight);
			final Device selectedDevice = (Device) drawerRightAdapter.getItem(position);
			PersistentUtil.removeKey(getApplicationContext(), "selected_device_nickname");
			PersistentUtil.setString(getApplicationContext(), selectedDevice.getDeviceNickname(),
				"selected_device_nickname");
			PersistentUtil.setString(getApplicationContext(), selectedDevice.getDeviceColor(),
				"selected_device_color");
			PersistentUtil.setString(getApplicationContext(), selectedDevice.getDeviceImsi(),
				"selected_device_imsi");

			// The drawable name is built from the device color with '#' removed. For example,
			// "#ff0000" gives "ic_device_color_ff0000_normal". getIdentifier returns 0 when no
			// drawable has that name.
			int deviceColorDrawableId = getResources().getIdentifier(
				"ic_device_color_" + selectedDevice.getDeviceColor().replaceAll("#", "") + "_normal", "drawable",
				getPackageName());
			setSubheaderFilter(selectedDevice.getDeviceNickname(), deviceColorDrawableId);

			deviceSelectListener.onSelectedDevice(selectedDevice);
		}
	};

	/**
	 * Switches the filter to all devices. The nickname is set to the localized label and the color
	 * to the marker "all_devices", while the stored IMSI keeps its last value.
	 */
	View.OnClickListener rightDrawerAllDevicesClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			toggleDrawer(mDrawerRight);
			PersistentUtil.removeKey(getApplicationContext(), "selected_device_nickname");

			PersistentUtil.setString(getApplicationContext(), getString(R.string.right_drawer_all_devices),
				"selected_device_nickname");
			PersistentUtil.setString(getApplicationContext(), "all_devices", "selected_device_color");

			int deviceColorDrawableId = getResources().getIdentifier("ic_device_color_all_devices_normal", "drawable",
				getPackageName());
			setSubheaderFilter(getString(R.string.right_drawer_all_devices), deviceColorDrawableId);
			deviceSelectListener.onAllDeviceSelected();
		}
	};

	/**
	 * Routes by the id of the clicked subheader view. The Bluetooth view opens its fragment only
	 * when the device reports the BLE feature; otherwise it shows a toast.
	 */
	View.OnClickListener subHeaderClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.location_bluetooth:
					if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
						navigateTo(LocationBluetoothFragment.class, false, null);
					} else {
						LogService.toast(MainActivity.this, getResources().getString(R.string.ble_not_supported));
					}
					break;
				case R.id.location_list:
					navigateTo(LocationListFragment.class, false, null);
					break;
				case R.id.location_map:
					navigateTo(LocationMapFragment.class, false, null);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Pixel height of the theme's action bar size, computed in setSubheaderHeight. It stays 0 if
	 * the attribute does not resolve.
	 */
	private int actionBarHeight;

	/**
	 * Refreshed from the fragment manager in navigateTo and set to the new instance in
	 * processNavigate. onBackPressed and the Bluetooth callback read it.
	 */
	private BaseFragment currentFragment;
	private Subheader subHeader;

	/**
	 * Receives signals when Bluetooth state is changed from OFF->ON and ON->OFF
	 */
	BluetoothStateCallback bluetoothStateCallback = new BluetoothStateCallback() {

		@Override
		public void onBluetoothStateChanged(boolean isBluetoothOn) {
			if (isBluetoothOn) {
				LogService.toast(MainActivity.this, getResources().getString(R.string.bluetooth_is_turned_on));
			} else {
				LogService.toast(MainActivity.this, getResources().getString(R.string.bluetooth_is_turned_off));
				// When Bluetooth turns off, an extra long warning appears only while a fragment
				// that depends on Bluetooth is shown. The settings switch below is updated for
				// both states.
				if (currentFragment instanceof AddDeviceStepThreeFragment
					|| currentFragment instanceof LocationBluetoothFragment) {
					LogService.toastLong(MainActivity.this,
						getResources().getString(R.string.bluetooth_warning_message));
				}
			}

			if (currentFragment instanceof SettingsFragment) {
				((SettingsFragment) currentFragment).updateBluetoothSwitchState(isBluetoothOn);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters here. The layout must be set before injection, and injection must come
		// before the drawer listener and setupLeftDrawer, which use the injected drawer views. The
		// receiver registered here is unregistered in onDestroy.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mRequestManager = RequestManager.getInstance(this);

		IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		bluetoothStateReceiver = new BluetoothStateReceiver(bluetoothStateCallback);
		this.registerReceiver(bluetoothStateReceiver, filter);

		ButterKnife.inject(this);
		setupActionbar();
		mDrawerLayout.setDrawerListener(this);

		setupLeftDrawer();
		final Bundle b = getIntent().getExtras();

		String username = PersistentUtil.getString(getApplicationContext(), "logged_in_email");
		String password = PersistentUtil.getString(getApplicationContext(), "logged_in_password");
		String baseUrl = PersistentUtil.getString(this, "base_url");
		// Writes a default base URL only when the stored value is null or blank.
		if (baseUrl == null || baseUrl.trim().isEmpty()) {
			PersistentUtil.setString(this, "https://api.tracker-site.example/en/", "base_url");
		}

		// There are three paths. Stored credentials plus the logged-in flag trigger a background
		// login. Otherwise, if there are intent extras, only a true "register" flag does anything,
		// and it opens account creation. With no extras at all, the user is marked logged in and
		// devices are fetched, after push registration if push is enabled.
		if (PersistentUtil.getBoolean(getApplicationContext(), "user_logged_in") && username != null
			&& !username.trim().isEmpty() && password != null && !password.trim().isEmpty()) {
			backgroundLogin();
		} else if (b != null) {
			if (b.getBoolean("register")) {
				navigateTo(CreateAccountFragment.class, false, null);
			}
		} else {
			PersistentUtil.setBoolean(getApplicationContext(), true, "user_logged_in");
			boolean pushNotificationEnabled = PersistentUtil.getBoolean(getApplicationContext(),
				"push_notification_enabled");
			if (pushNotificationEnabled) {
				registerToPushNotification();
			}
			getDevicesFromWebService();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityIsRunning = true;
		LogService.log(TAG, "--- onResume : ");
		// The subheader is looked up again on every resume. Until the first resume it is null, so
		// the subheader methods below do nothing before then. Its height must be set before the
		// view is used.
		subHeader = (Subheader) findViewById(R.id.subheader);
		setSubheaderHeight();
		subHeader.setOnClickListener(subHeaderClickListener);
		LogService.log(TAG, "--- onResume : after reinit :" + subHeader);
	}

	@Override
	protected void onStop() {
		super.onStop();
		activityIsRunning = false;
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		try {
			super.startActivityForResult(intent, requestCode);
		} catch (Exception e) {
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		try {
			super.startActivityForResult(intent, requestCode, options);
		} catch (Exception e) {
		}
	}

	/**
	 * Registers the app to google push notification service, or registers the
	 * existing registration id on the server if that was not done yet.
	 */
	private void registerToPushNotification() {
		// Both registrar checks run before the registration id is read.
		GCMRegistrar.checkDevice(getApplicationContext());
		GCMRegistrar.checkManifest(getApplicationContext());
		final String regId = GCMRegistrar.getRegistrationId(getApplicationContext());
		// The id is stored even when empty. unregisterPushNotification later sends whatever value
		// is stored under this key.
		PersistentUtil.setString(getApplicationContext(), regId, "push_notification_reg_id");
		// An empty id starts a fresh registration with the push service. A non-empty id is sent to
		// the app's own server only if the registrar says this has not already been done.
		if (regId.equals("")) {
			GCMRegistrar.register(getApplicationContext(), "YOUR_GCM_SENDER_ID");
		} else {
			if (GCMRegistrar.isRegisteredOnServer(getApplicationContext())) {
				LogService.log(TAG, getString(R.string.already_registered) + "\n");
			} else {
				// Server registration runs off the UI thread. The task is kept in a field so
				// onDestroy can cancel it.
				mRegisterTask = new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						ServerUtilities.register(getApplicationContext(), regId);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						mRegisterTask = null;
					}

				};
				mRegisterTask.execute(null, null, null);
			}
		}
	}

	/**
	 * Logs in with the stored email and password. On success it saves the uid and session values
	 * and then chains into getXCSRFToken, which continues to push registration and the device
	 * fetch. Each path hides the progress indicator before the next step shows its own.
	 */
	private void backgroundLogin() {
		ProgressFactory.show(this);
		mRequestManager
			.call(this, RequestFactory.login(new WebJsonObjectResponseWrapper() {

				@Override
				public void onErrorResponse(VolleyError error) {
					LogService.err(TAG, "ERROR: " + error);
					ProgressFactory.hide();
					DialogFactory.showError(MainActivity.this, error.getMessage());
				}

				@Override
				public void onResponse(JSONObject jsonResponse) {
					LogService.log(TAG, "RESPONSE received");
					try {
						LoginResponse response = JsonUtil.jsonToObject(jsonResponse.toString(), LoginResponse.class);
						ProgressFactory.hide();

						PersistentUtil.setString(getApplicationContext(), response.getUser().getUid(),
							"uid");
						PersistentUtil.setString(getApplicationContext(), response.getSessionName(),
							"session_name");
						PersistentUtil.setString(getApplicationContext(), response.getSessid(),
							"session_id");

						// The language is handled in its own try block so a missing language does
						// not abort the login chain. RequestFactory.LANGUAGE is static and affects
						// later requests.
						try {
							PersistentUtil.setString(getApplicationContext(), response.getUser().getLanguage(),
								"language");
							RequestFactory.LANGUAGE = response.getUser().getLanguage();
						} catch (Exception e) {
						}

						getXCSRFToken();

					} catch (Exception e) {
						LogService.err(TAG, e.getMessage(), e);
						ProgressFactory.hide();
						DialogFactory.showError(MainActivity.this, e.getMessage());
					}
				}
			}, PersistentUtil.getString(getApplicationContext(), "logged_in_email"), PersistentUtil.getString(
				getApplicationContext(), "logged_in_password"), getApplicationContext()));
	}

	/**
	 * Retrieves the XCSRF-Token from the web-service. NOTE: This is called
	 * after user is already logged in.
	 */
	private void getXCSRFToken() {
		ProgressFactory.show(this);
		mRequestManager.call(this, RequestFactory.getToken(this, new WebStringResponseWrapper() {

			@Override
			public void onErrorResponse(VolleyError error) {
				LogService.err(TAG, "ERROR: " + error);
				ProgressFactory.hide();
				DialogFactory.showError(MainActivity.this, "ERROR : " + error.getMessage());
			}

			@Override
			public void onResponse(String token) {
				LogService.log(TAG, "RESPONSE received");
				ProgressFactory.hide();
				LogService.log(TAG, "TOKEN after ws received");
				// The token is stored for later requests. The steps that follow match the
				// no-extras branch of onCreate.
				PersistentUtil.setString(getApplicationContext(), token, "xcsrf_token");

				boolean pushNotificationEnabled = PersistentUtil.getBoolean(getApplicationContext(),
					"push_notification_enabled");
				if (pushNotificationEnabled) {
					registerToPushNotification();
				}
				getDevicesFromWebService();
			}

		}));
	}

	/**
	 * Holds only one listener, so each call replaces the previous one.
	 */
	public void setDeviceSelectListener(DeviceSelectListener listener) {
		this.deviceSelectListener = listener;
	}

	/**
	 * Also called from updateRightDrawer to refresh the device list.
	 */
	private void getDevicesFromWebService() {
		ProgressFactory.show(this);
		mRequestManager.call(this, RequestFactory.getAllDevices(this, new WebJsonArrayResponseWrapper() {

			@Override
			public void onErrorResponse(VolleyError error) {
				LogService.err(TAG, "ERROR: " + error);
				ProgressFactory.hide();
				// A closable error dialog appears for every error. For a WebserviceException with
				// HTTP 403, it is dismissed at once and the user is logged out. The try block
				// keeps any failure in that check from escaping the callback.
				AlertDialog dialog = DialogFactory.showClosableError(MainActivity.this, error.getMessage());
				try {
					if (error instanceof WebserviceException) {
						if (((WebserviceException) error).code == HttpURLConnection.HTTP_FORBIDDEN) {
							dialog.dismiss();
							logout();
						}
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onResponse(JSONArray jsonArray) {
				LogService.log(TAG, ">>>>>>>>>>>>>> ALL devices JSON RESPONSE: " + jsonArray.toString());

				ProgressFactory.hide();

				Gson gson = new Gson();
				Type listType = new TypeToken<List<Device>>() {
				}.getType();
				// Gson parses the array into a list of Device. With at least one device, the
				// drawer is filled, the list is saved and the map is shown. With a null or empty
				// list, the drawer is still rebuilt and the first add-device step opens with
				// "no_device_added_yet" set.
				List<Device> devices = gson.fromJson(jsonArray.toString(), listType);

				if (devices != null && devices.size() > 0) {
					MainActivity.this.setupRightDrawer(devices);
					saveDataToLocalDatabase(devices);
					MainActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							navigateTo(LocationMapFragment.class, false, null);
						}
					});
				} else {
					MainActivity.this.setupRightDrawer(devices);
					MainActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Bundle b = new Bundle();
							b.putBoolean("no_device_added_yet", true);
							navigateTo(AddDeviceStepOneFragment.class, false, b);
						}
					});
				}
			}
		}));
	}

	/**
	 * Saving runs in an AsyncTask. The listener gets its result as a generic value that is cast to
	 * Boolean, and the result is only logged.
	 */
	private void saveDataToLocalDatabase(List<Device> devicesList) {
		new SaveAllDevicesAsyncTask(this, new DataLoadedListener() {

			@Override
			public <T> void onDataLoaded(T data) {
				boolean didTheSavingProcessFinish = (Boolean) data;
				if (didTheSavingProcessFinish) {
					LogService.log(TAG, "Database successfully updated!");
				} else {
					LogService.log(TAG, "Database update went wrong!");
				}
			}
		}).execute(devicesList);
	}

	/**
	 * Requires subHeader to be non-null, which onResume ensures by looking it up first. The
	 * subheader takes the same height as the action bar.
	 */
	private void setSubheaderHeight() {
		TypedValue tv = new TypedValue();
		if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
		}
		subHeader.getLayoutParams().height = actionBarHeight;
	}

	private ActionBar mActionBar;

	/**
	 * The display options are replaced so that only the custom view shows. Each menu icon closes
	 * the opposite drawer before toggling its own, so at most one drawer opens from these icons.
	 */
	private void setupActionbar() {
		mActionBar = getSupportActionBar();
		mActionBar.setCustomView(R.layout.actionbar_custom);
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		mLeftMenu = (ImageView) mActionBar.getCustomView().findViewById(R.id.actionbar_left_menu);
		mLeftMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeDrawer(mDrawerRight);
				toggleDrawer(mDrawerLeft);
			}
		});

		mRightMenu = (ImageView) mActionBar.getCustomView().findViewById(R.id.actionbar_right_menu);
		mRightMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeDrawer(mDrawerLeft);
				toggleDrawer(mDrawerRight);
			}
		});
	}

	private void toggleDrawer(View viewThatToggles) {
		if (mDrawerLayout.isDrawerOpen(viewThatToggles)) {
			mDrawerLayout.closeDrawer(viewThatToggles);
		} else {
			mDrawerLayout.openDrawer(viewThatToggles);
		}
	}

	/**
	 * Does nothing if the drawer is already closed.
	 */
	private void closeDrawer(View closeableDrawer) {
		if (mDrawerLayout.isDrawerOpen(closeableDrawer)) {
			mDrawerLayout.closeDrawer(closeableDrawer);
		}
	}

	/**
	 * The array is chosen once, from the default locale's language code at creation time, and any
	 * unmatched language falls back to English. Item order in every array must match the positions
	 * handled in leftDrawerItemClickListener.
	 */
	private void setupLeftDrawer() {
		String[] leftDrawerListArrayItems;

		if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr")) {
			leftDrawerListArrayItems = getResources().getStringArray(R.array.left_drawer_list_items_fr);
		} else if (Locale.getDefault().getLanguage().equalsIgnoreCase("es")) {
			leftDrawerListArrayItems = getResources().getStringArray(R.array.left_drawer_list_items_es);
		} else if (Locale.getDefault().getLanguage().equalsIgnoreCase("pt")) {
			leftDrawerListArrayItems = getResources().getStringArray(R.array.left_drawer_list_items_pt);
		} else if (Locale.getDefault().getLanguage().equalsIgnoreCase("de")) {
			leftDrawerListArrayItems = getResources().getStringArray(R.array.left_drawer_list_items_de);
		} else if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
			leftDrawerListArrayItems = getResources().getStringArray(R.array.left_drawer_list_items_ru);
		} else {
			leftDrawerListArrayItems = getResources().getStringArray(R.array.left_drawer_list_items_en);
		}
		List<String> items = Arrays.asList(leftDrawerListArrayItems);
		drawerLeftAdapter = new DrawerLeftAdapter(this, items);
		ListView drawerLeftList = (ListView) mDrawerLeft.findViewById(R.id.left_drawer_list);
		drawerLeftList.setAdapter(drawerLeftAdapter);
		drawerLeftList.setOnItemClickListener(leftDrawerItemClickListener);
	}

	private void setupRightDrawer(List<Device> itemList) {
		// Each call builds a new adapter and replaces the old one. Passing this as the custom
		// click listener routes adapter clicks to onCustomClick.
		drawerRightAdapter = new DrawerRightAdapter(this, itemList, this);
		ListView drawerRightList = (ListView) mDrawerRight.findViewById(R.id.right_drawer_list);
		TextView allDevicesButton = (TextView) mDrawerRight.findViewById(R.id.right_drawer_all_devices_btn);
		allDevicesButton.setOnClickListener(rightDrawerAllDevicesClickListener);
		drawerRightList.setAdapter(drawerRightAdapter);
		drawerRightList.setOnItemClickListener(rightDrawerItemClickListener);
	}

	/**
	 * Reads the fragment currently in the frame and navigates only if it is of another class. For
	 * example, calling this with LocationMapFragment while the map is shown does nothing.
	 * SettingsFragment and AddDeviceStepOneFragment are the exceptions: they are recreated, so a
	 * new bundle, such as another device's settings, takes effect.
	 */
	@Override
	public void navigateTo(Class<?> fragmentClass, boolean addToBackstack, Bundle bundle) {
		LogService.log(TAG, "trying to navigate to [" + fragmentClass.getSimpleName() + "]");
		currentFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
		if (!fragmentClass.isInstance(currentFragment)) {
			processNavigate(fragmentClass, addToBackstack, bundle);
		} else if (currentFragment instanceof SettingsFragment || currentFragment instanceof AddDeviceStepOneFragment) {
			// the settings and add-device screens may be opened again over
			// themselves
			processNavigate(fragmentClass, addToBackstack, bundle);
		}
	}

	/**
	 * Replaces the fragment in the content frame with a new instance of the
	 * specified newFragment class
	 */
	private void processNavigate(Class<?> newFragment, boolean addToBackstack, Bundle bundle) {
		// Skipped while the activity is finishing. commitAllowingStateLoss lets this run from web
		// callbacks that arrive after the state was saved.
		if (isFinishing() == false) {
			LogService.log(TAG, "navigated to :" + newFragment);
			try {
				currentFragment = (BaseFragment) newFragment.newInstance();
				if (bundle != null) {
					currentFragment.setArguments(bundle);
				}
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				if (addToBackstack) {
					// The back stack entry is named after the fragment class.
					transaction.addToBackStack(newFragment.getName());
				}
				transaction.replace(R.id.content_frame, currentFragment);
				transaction.commitAllowingStateLoss();
			} catch (InstantiationException e) {
				LogService.err(TAG, e.getMessage(), e);
			} catch (IllegalAccessException e) {
				LogService.err(TAG, e.getMessage(), e);
			} catch (Exception e) {
				LogService.err(TAG, e.getMessage(), e);
			}
		}
	}

	/**
	 * Logout user from server. Also clears the registration token from the
	 * google push notifications service so the user won't be able to receive
	 * push notifications until logged in again.
	 */
	private void logout() {
		// The token deletion request is sent before the logout request, and the logout does not
		// wait for it. Whether the logout call succeeds or fails, the logged-in flag is cleared,
		// the login screen opens and this activity finishes. Only success also clears the selected
		// device keys.
		unregisterPushNotification();

		ProgressFactory.show(this);
		invokeWSCall(RequestFactory.logoutJsonObject(this, new WebJsonObjectResponseWrapper() {

			@Override
			public void onErrorResponse(VolleyError error) {
				LogService.log(TAG, "ERROR : " + error);
				ProgressFactory.hide();
				PersistentUtil.setBoolean(getApplicationContext(), false, "user_logged_in");
				startActivity(new Intent(MainActivity.this, LoginActivity.class));
				finish();
				LogService.toastLong(MainActivity.this, getString(R.string.logged_out_successfully));
			}

			@Override
			public void onResponse(JSONObject jsonResponse) {
				LogService.log(TAG, "RESPONSE : " + jsonResponse);
				ProgressFactory.hide();
				PersistentUtil.removeKey(getApplicationContext(), "selected_device_nickname");
				PersistentUtil.removeKey(getApplicationContext(), "selected_device_color");
				PersistentUtil.setBoolean(getApplicationContext(), false, "user_logged_in");

				if (MainActivity.this != null) {
					startActivity(new Intent(MainActivity.this, LoginActivity.class));
					LogService.toastLong(MainActivity.this, getString(R.string.logged_out_successfully));
				}
				finish();
			}

		}));
	}

	@OnClick(R.id.add_device_btn)
	void addDevice(View view) {
		toggleDrawer(mDrawerRight);
		navigateTo(AddDeviceStepOneFragment.class, false, null);
	}

	@Override
	public void configureSimpleSubheader(int config) {
		if (subHeader != null) {
			subHeader.setConfiguration(config);
		}
	}

	@Override
	public void configureLocationSubheader() {
		if (subHeader != null) {
			subHeader.configureLocationSubheader(subHeaderClickListener);
		}
	}

	@Override
	public void hideAndBlockLeftAndRightDrawerMenus(boolean hide) {
		// Locks both drawers closed and hides both menu icons. INVISIBLE keeps the icons' space in
		// the action bar.
		if (mDrawerLayout != null) {
			if (hide) {
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
				mLeftMenu.setVisibility(View.INVISIBLE);
				mRightMenu.setVisibility(View.INVISIBLE);
			} else {
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
				mLeftMenu.setVisibility(View.VISIBLE);
				mRightMenu.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void showRightMenuDrawer(boolean show) {
		// Affects only the right drawer, which is found by id here, together with its menu icon.
		if (mDrawerLayout != null) {
			if (show) {
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED,
					findViewById(R.id.right_drawer_container));
				mRightMenu.setVisibility(View.VISIBLE);
			} else {
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
					findViewById(R.id.right_drawer_container));
				mRightMenu.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// When a fragment is shown, back handling is left entirely to it. The activity's default
		// back behavior runs only when there is no fragment.
		if (currentFragment != null) {
			LogService.log(TAG, "onBackPressed, currentFragment != null");
			currentFragment.onBackPressed();
		} else {
			LogService.log(TAG, "onBackPressed currentFragment = null");
			super.onBackPressed();
		}
	}

	@Override
	public void onCustomClick(int position) {
		toggleDrawer(mDrawerRight);
		final Device selectedDevice = (Device) drawerRightAdapter.getItem(position);

		Bundle b = new Bundle();
		b.putString("selected_device_id", selectedDevice.getDeviceId());
		b.putString("selected_nid", selectedDevice.getNid());
		b.putString("selected_device_imsi", selectedDevice.getDeviceImsi());
		navigateTo(SettingsFragment.class, false, b);
	}

	@Override
	public void setSubheaderFilter(String filterName, int drawableId) {
		if (subHeader != null) {
			subHeader.setFilterLayout(filterName, drawableId);
		}
	}

	@Override
	public void checkSelectedRadioButton(int radioButtonId) {
		if (subHeader != null) {
			subHeader.checkSelectedRadioButton(radioButtonId);
		}
	}

	@Override
	protected void onDestroy() {
		// Undoes the setup from onCreate. It unregisters the Bluetooth receiver, cancels any
		// pending server registration and releases registrar resources before the static
		// LocationBaseFragment cleanup.
		this.unregisterReceiver(bluetoothStateReceiver);
		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}
		if (GCMRegistrar.isRegistered(getApplicationContext())) {
			GCMRegistrar.onDestroy(getApplicationContext());
		}
		LocationBaseFragment.destroy();
		super.onDestroy();
	}

	@Override
	public void invokeWSCall(JsonArrayRequest jsonArrayRequest) {
		mRequestManager.call(this, jsonArrayRequest);
	}

	@Override
	public void invokeWSCall(JsonObjectRequest jsonObjectRequest) {
		mRequestManager.call(this, jsonObjectRequest);
	}

	@Override
	public void invokeWSCall(StringRequest stringRequest) {
		mRequestManager.call(this, stringRequest);
	}

	@Override
	public void updateLabels(int viewIndex) {
		if (pageIndicator != null) {
			pageIndicator.updateLabels(viewIndex);
		}
	}

	@Override
	public void showAddDevicePageIndicator(boolean show) {
		// Builds fresh layout params each time. For example, with show true the content frame is
		// placed below the page indicator; with false it is placed below the subheader, and the
		// indicator becomes invisible.
		if (pageIndicator != null) {
			RelativeLayout.LayoutParams contentFrameLP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			if (show) {
				pageIndicator.setVisibility(View.VISIBLE);
				contentFrameLP.addRule(RelativeLayout.BELOW, R.id.add_device_page_indicator);
			} else {
				pageIndicator.setVisibility(View.INVISIBLE);
				contentFrameLP.addRule(RelativeLayout.BELOW, R.id.subheader);
			}
			contentFrame.setLayoutParams(contentFrameLP);
		}
	}

	@Override
	public void updateRightDrawer() {
		getDevicesFromWebService();
	}

	@Override
	public void togglePushNotification(boolean register) {
		LogService.log(TAG, "register : " + register);
		if (register) {
			registerToPushNotification();
			PersistentUtil.setBoolean(getApplicationContext(), true, "push_notification_enabled");
		} else {
			unregisterPushNotification();
			PersistentUtil.setBoolean(getApplicationContext(), false, "push_notification_enabled");
		}
	}

	/**
	 * Deletes the push notification registration id on the server for this
	 * device so the user stops receiving push notifications
	 */
	private void unregisterPushNotification() {
		// The push service is unregistered only after the server accepts the deletion. An error is
		// only logged, so the local registration stays in place.
		mRequestManager.call(this, RequestFactory.deletePushNotificationToken(this, new WebJsonObjectResponseWrapper() {

			@Override
			public void onErrorResponse(VolleyError error) {
				LogService.log(TAG, "ERROR : " + error);
			}

			@Override
			public void onResponse(JSONObject jsonResponse) {
				LogService.log(TAG, "RESPONSE : " + jsonResponse);
				GCMRegistrar.unregister(getApplicationContext());
				PersistentUtil.setBoolean(getApplicationContext(), false, "push_notification_enabled");
			}

		}, PersistentUtil.getString(getApplicationContext(), "push_notification_reg_id")));
	}

	@Override
	public void onDrawerClosed(View drawerView) {
	}

	@OnClick(R.id.push_notification_switch)
	void togglePushNotificationSwitch(View v) {
		togglePushNotification(pushNotificationSwitch.isChecked());
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		// Whenever either drawer opens, the switch is reset to the registrar's server registration
		// state rather than the stored preference.
		if (GCMRegistrar.isRegisteredOnServer(getApplicationContext())) {
			pushNotificationSwitch.setChecked(true);
		} else {
			pushNotificationSwitch.setChecked(false);
		}
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
	}

	@Override
	public void onDrawerStateChanged(int newState) {
	}

}
