/*
 * Builds ready-to-send Volley requests for the tracking web service, one static factory method per
 * endpoint; none of them enqueue anything, so the caller must send the returned request. Each
 * method joins the value stored under the base_url preference with a fixed endpoint path and, for
 * some, an id. Request models become a JSONObject body by serializing with JsonUtil and parsing
 * the result. The caller's response wrapper is passed as both the success listener and the error
 * listener. Login and register use the anonymous prefix and a request type without a Context; the
 * other endpoints pass the context along.
 */
package com.zentenix.webservice;

import android.content.Context;

import com.android.volley.Request.Method;
import com.zentenix.utils.JsonUtil;
import com.zentenix.utils.LogService;
import com.zentenix.utils.PersistentUtil;
import com.zentenix.webservice.request.model.AddDeviceRequest;
import com.zentenix.webservice.request.model.FeedbackRequest;
import com.zentenix.webservice.request.model.PushNotificationRequest;
import com.zentenix.webservice.request.model.RegisterRequest;
import com.zentenix.webservice.request.model.UpdateDeviceMacAddressRequest;
import com.zentenix.webservice.request.model.UpdateDeviceNotificationsRequest;
import com.zentenix.webservice.request.model.UpdateDeviceRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestFactory {
	
	public static final String	DEFAULT_LANGUAGE	= "und";
	/**
	 * Every factory method below builds its URL from the persisted base_url value, not from
	 * BASE_HOST or BASE_URL.
	 */
	public static final String	BASE_HOST			= "http://api.tracking-service.example/";
	public static final String	BASE_URL			= BASE_HOST + "en/";
	/**
	 * Prefix shared by the logout, device, history, feedback and push-notification paths, all of
	 * which are sent through request types that take the context.
	 */
	public static final String	AUTHENTICATED		= "mobile/";
	/**
	 * Prefix of the login and register paths, the only two requests built without a Context.
	 */
	private static final String	NOT_AUTHENTICATED	= "mobile-anonymous/";

	private static final String	TAG					= RequestFactory.class.getSimpleName();

	private static final String	LOGIN				= NOT_AUTHENTICATED
															+ "user/login.json";
	private static final String	REGISTER			= NOT_AUTHENTICATED
															+ "user/register.json";
	private static final String	LOGOUT				= AUTHENTICATED
															+ "user/logout.json";
	private static final String	ADD_DEVICE			= AUTHENTICATED
															+ "node.json";
	/**
	 * Has neither prefix; validateDevice appends the IMSI directly after the trailing slash.
	 */
	private static final String	VALIDATE_DEVICE		= "device-id-validation/";
	/**
	 * The trailing slash is needed because the three update methods append the node id and then
	 * ".json".
	 */
	private static final String	UPDATE_DEVICE		= AUTHENTICATED
															+ "node/";

	/**
	 * Also unprefixed; getToken fetches it as a plain string response rather than JSON.
	 */
	private static final String	GET_TOKEN			= "services/session/token";
	/**
	 * Public and writable from anywhere, so getLanguage guards against null or empty values by
	 * falling back to DEFAULT_LANGUAGE.
	 */
	public static String		LANGUAGE			= "en";
	private static final String	GET_ALL_DEVICES_HISTORY	= AUTHENTICATED + "device_list_with_last_known_location.json";

	private static final String	GET_ALL_DEVICES		= AUTHENTICATED
															+ "view_service_my_devices3.json";
	/**
	 * Ends in the args[0] query key so getDeviceHistory can append the IMSI as its value.
	 */
	private static final String	GET_DEVICE_HISTORY	= AUTHENTICATED
															+ "device_history.json?args[0]=";
	/**
	 * Same path as ADD_DEVICE; both POST to it and only the JSON body differs.
	 */
	private static final String	SEND_FEEDBACK		= AUTHENTICATED + "node.json";
	private static final String	SEND_PUSH_NOTIFICATION = AUTHENTICATED + "push_notifications.json";
	/**
	 * The trailing slash lets deletePushNotificationToken append the registration id.
	 */
	private static final String	DELETE_PUSH_NOTIFICATION = AUTHENTICATED + "push_notifications/";

	public static final String getLanguage() {
		if (LANGUAGE == null || LANGUAGE.isEmpty()) {
			return DEFAULT_LANGUAGE;
		} else {
			return LANGUAGE;
		}
	}

	/**
	 * Serializes the model to a JSON string with JsonUtil, parses it into a JSONObject and POSTs
	 * it to the anonymous register path. A failure in either step is only logged and leaves the
	 * body null, and the request is still built and returned.
	 */
	public static final CustomJsonObjectRequest register(
			WebJsonObjectResponseWrapper response,
			RegisterRequest registerRequestModel,
			Context context) {
		JSONObject jsonRequest = null;
		try {
			String json = JsonUtil.objectToJson(registerRequestModel,
					RegisterRequest.class);
			jsonRequest = new JSONObject(json);
		} catch (Exception e) {
			LogService.err(TAG, e.getMessage(), e);
		}
		// optString is called only when the body exists, so a failed serialization logs null
		// instead of throwing here.
		LogService.log(TAG, "jsonRequest mail : " + (jsonRequest != null ? jsonRequest.optString("mail") : null));
		LogService.log(TAG, "REGISTER : " + REGISTER);
		return new CustomJsonObjectRequest(
				Method.POST,
				PersistentUtil.getString(context, "base_url")
						+ REGISTER, jsonRequest, response, response);
	}

	/**
	 * Builds the login body by hand from the mail and pass fields and POSTs it to the anonymous
	 * login path.
	 */
	public static final CustomJsonObjectRequest login(WebJsonObjectResponseWrapper response,
			String username, String password, Context context) {
		JSONObject jsonRequest = new JSONObject();
		try {
			jsonRequest.put("mail", username);
			jsonRequest.put("pass", password);
		} catch (JSONException e) {
			LogService.err(TAG, "Error : " + e.getMessage(), e);
		}
		LogService.log(TAG, "LOGIN : " + LOGIN);

		return new CustomJsonObjectRequest(Method.POST,
				PersistentUtil.getString(context, "base_url")
						+ LOGIN, jsonRequest, response, response);
	}

	/**
	 * Fetches the session token path as raw text through a CustomStringRequest, not a JSON
	 * request.
	 */
	public static final CustomStringRequest getToken(Context context,
			WebStringResponseWrapper response){
		LogService.log(TAG, "GET_TOKEN : " + GET_TOKEN);
		return new CustomStringRequest(context, PersistentUtil.getString(
				context, "base_url") + GET_TOKEN, response,
				response);
	}

	/**
	 * Sends an empty JSON object, not null, as the POST body to the logout path.
	 */
	public static final CustomHeaderJsonObjectRequest logoutJsonObject(Context context,
			WebJsonObjectResponseWrapper response) {
		LogService.log(TAG, "LOGOUT : " + LOGOUT);
		return new CustomHeaderJsonObjectRequest(context, Method.POST,
				PersistentUtil.getString(context, "base_url")
						+ LOGOUT, new JSONObject(), response, response);
	}

	/**
	 * Uses the same serialize-then-parse steps as register, but sends the body through
	 * CustomHeaderJsonObjectRequest with the context. A failed conversion leaves the body null.
	 */
	public static final CustomHeaderJsonObjectRequest addDevice(Context context,
			WebJsonObjectResponseWrapper response, AddDeviceRequest requestAddDevice) {
		JSONObject jsonRequest = null;
		try {
			String json = JsonUtil.objectToJson(requestAddDevice,
					AddDeviceRequest.class);
			jsonRequest = new JSONObject(json);
		} catch (Exception e) {
			LogService.err(TAG, e.getMessage(), e);
		}
		LogService.log(TAG, "jsonRequest : " + jsonRequest);
		LogService.log(TAG, "ADD_DEVICE : " + ADD_DEVICE);

		return new CustomHeaderJsonObjectRequest(context, Method.POST,
				PersistentUtil.getString(context, "base_url")
						+ ADD_DEVICE, jsonRequest, response, response);
	}

	/**
	 * Sends a GET with an empty JSON body to the validation path followed by the IMSI as given.
	 * For example, IMSI 123 gives base_url + device-id-validation/123.
	 */
	public static final CustomHeaderJsonObjectRequest validateDevice(Context context,
			WebJsonObjectResponseWrapper response, String imsi) {
		String url = PersistentUtil.getString(context,
				"base_url") + VALIDATE_DEVICE + imsi;
		LogService.log(TAG, "url : " + url);

		return new CustomHeaderJsonObjectRequest(context, Method.GET,
				url, new JSONObject(),
				response, response);
	}

	/**
	 * PUTs the serialized model to a node path built from its nid. For example, nid 42 gives
	 * base_url + mobile/node/42.json. The nid is read from the model itself, so the model must not
	 * be null, even though a failed body conversion is only logged.
	 */
	public static final CustomHeaderJsonObjectRequest updateDevice(Context context,
			WebJsonObjectResponseWrapper response, UpdateDeviceRequest requestUpdateDevice) {
		JSONObject jsonRequest = null;
		try {
			String json = JsonUtil.objectToJson(requestUpdateDevice,
					UpdateDeviceRequest.class);
			jsonRequest = new JSONObject(json);
		} catch (Exception e) {
			LogService.err(TAG, e.getMessage(), e);
		}
		LogService.log(TAG, "jsonRequest : " + jsonRequest);
		String url = PersistentUtil.getString(context,
				"base_url")
				+ UPDATE_DEVICE
				+ requestUpdateDevice.getNid() + ".json";
		LogService.log(TAG, "url : " + url);

		return new CustomHeaderJsonObjectRequest(context, Method.PUT,
				url,
				jsonRequest, response, response);
	}

	/**
	 * Follows the same URL rule and PUT as updateDevice, with the notifications model as the body.
	 */
	public static final CustomHeaderJsonObjectRequest updateDeviceNotifications(Context context,
			WebJsonObjectResponseWrapper response, UpdateDeviceNotificationsRequest requestUpdateDeviceNotifications) {
		JSONObject jsonRequest = null;
		try {
			String json = JsonUtil.objectToJson(requestUpdateDeviceNotifications,
					UpdateDeviceNotificationsRequest.class);
			jsonRequest = new JSONObject(json);
		} catch (Exception e) {
			LogService.err(TAG, e.getMessage(), e);
		}
		LogService.log(TAG, "jsonRequest : " + jsonRequest);
		String url = PersistentUtil.getString(context,
				"base_url")
				+ UPDATE_DEVICE
				+ requestUpdateDeviceNotifications.getNid() + ".json";
		LogService.log(TAG, "url : " + url);
		return new CustomHeaderJsonObjectRequest(context, Method.PUT,
				url,
				jsonRequest, response, response);
	}

	/**
	 * Again a PUT to node/<nid>.json, this time carrying the Bluetooth MAC address model.
	 */
	public static final CustomHeaderJsonObjectRequest updateDeviceBluetoothMacAddress(Context context,
			WebJsonObjectResponseWrapper response, UpdateDeviceMacAddressRequest requestUpdateDeviceBluetoothMacAddress) {
		JSONObject jsonRequest = null;
		try {
			String json = JsonUtil.objectToJson(requestUpdateDeviceBluetoothMacAddress,
					UpdateDeviceMacAddressRequest.class);
			jsonRequest = new JSONObject(json);
		} catch (Exception e) {
			LogService.err(TAG, e.getMessage(), e);
		}
		LogService.log(TAG, "jsonRequest : " + jsonRequest);
		String url = PersistentUtil.getString(context,
				"base_url")
				+ UPDATE_DEVICE
				+ requestUpdateDeviceBluetoothMacAddress.getNid() + ".json";
		LogService.log(TAG, "url : " + url);
		return new CustomHeaderJsonObjectRequest(context, Method.PUT,
				url,
				jsonRequest, response, response);
	}

	/**
	 * Lists the user's devices; the array request takes only a URL and listeners, so no method or
	 * body is set here.
	 */
	public static final CustomJsonArrayRequest getAllDevices(Context context,
			WebJsonArrayResponseWrapper response) {
		LogService.log(TAG, "GET_ALL_DEVICES : " + GET_ALL_DEVICES);

		return new CustomJsonArrayRequest(context, PersistentUtil.getString(
				context, "base_url") + GET_ALL_DEVICES,
				response, response);
	}

	/**
	 * The IMSI is appended as the args[0] value exactly as passed, with no encoding here. For
	 * example, IMSI 123 gives base_url + mobile/device_history.json?args[0]=123.
	 */
	public static final CustomJsonArrayRequest getDeviceHistory(Context context,
			WebJsonArrayResponseWrapper response, String imsi) {
		String url = PersistentUtil.getString(context,
				"base_url")
				+ GET_DEVICE_HISTORY + imsi;
		LogService.log(TAG, "url : " + url);
		return new CustomJsonArrayRequest(context, url,
				response, response);
	}

	/**
	 * Fetches every device together with its last known location as a JSON array.
	 */
	public static final CustomJsonArrayRequest getAllDevicesHistory(Context context,
			WebJsonArrayResponseWrapper response) {
		LogService.log(TAG, "GET_ALL_DEVICES_HISTORY : "
				+ GET_ALL_DEVICES_HISTORY);

		return new CustomJsonArrayRequest(context, PersistentUtil.getString(
				context, "base_url")
				+ GET_ALL_DEVICES_HISTORY, response, response);
	}

	/**
	 * Serializes the feedback model and POSTs it to the same node path that addDevice uses.
	 */
	public static final CustomHeaderJsonObjectRequest sendFeedback(Context context,
			WebJsonObjectResponseWrapper response, FeedbackRequest request) {
		JSONObject jsonRequest = null;
		try {
			String json = JsonUtil.objectToJson(request,
					FeedbackRequest.class);
			jsonRequest = new JSONObject(json);
		} catch (Exception e) {
			LogService.err(TAG, e.getMessage(), e);
		}
		LogService.log(TAG, "jsonRequest : " + jsonRequest);
		LogService.log(TAG, "SEND_FEEDBACK : " + SEND_FEEDBACK);

		return new CustomHeaderJsonObjectRequest(context, Method.POST,
				PersistentUtil.getString(context, "base_url")
						+ SEND_FEEDBACK, jsonRequest, response, response);
	}

	/**
	 * Registers a push notification token by POSTing the serialized model; a conversion failure
	 * leaves the body null.
	 */
	public static final CustomHeaderJsonObjectRequest sendPushNotificationToken(Context context,
																  WebJsonObjectResponseWrapper response, PushNotificationRequest pushNotificationRequest) {
		JSONObject jsonRequest = null;
		try {
			String json = JsonUtil.objectToJson(pushNotificationRequest,
					PushNotificationRequest.class);
			jsonRequest = new JSONObject(json);
		} catch (Exception e) {
			LogService.err(TAG, e.getMessage(), e);
		}
		LogService.log(TAG, "jsonRequest : " + jsonRequest);
		LogService.log(TAG, "PUSH_NOTIFICATION : " + SEND_PUSH_NOTIFICATION);

		return new CustomHeaderJsonObjectRequest(context, Method.POST,
				PersistentUtil.getString(context, "base_url")
						+ SEND_PUSH_NOTIFICATION, jsonRequest, response, response);
	}

	/**
	 * Issues a DELETE to the push notifications path plus the registration id, with a null body
	 * rather than an empty object. For example, regId abc gives base_url +
	 * mobile/push_notifications/abc.
	 */
	public static final CustomHeaderJsonObjectRequest deletePushNotificationToken(Context context,
																			   WebJsonObjectResponseWrapper response, String regId) {
		String url = PersistentUtil.getString(context,
				"base_url")
				+ DELETE_PUSH_NOTIFICATION + regId;
		LogService.log(TAG, "url : " + url);
		return new CustomHeaderJsonObjectRequest(context, Method.DELETE,
				url,
				null, response, response);
	}
}
