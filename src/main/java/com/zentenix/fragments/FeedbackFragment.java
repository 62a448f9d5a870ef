/*
 * Shows a feedback form, checks that it is not empty, and sends its text to the web service.
 * onCreate sets up the host's chrome, and onCreateView inflates the layout and binds the edit text
 * and submit fields. A submit click runs sendFeedback, which validates through verifyFormData,
 * shows progress and hands a request built by gatherData to the host's invokeWSCall. Both response
 * callbacks hide the progress; success clears the text and an error shows a dialog.
 */
package com.zentenix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.zentenix.R;
import com.zentenix.fragments.base.BaseFragment;
import com.zentenix.ui.widgets.ProgressFactory;
import com.zentenix.ui.widgets.Subheader;
import com.zentenix.utils.DialogFactory;
import com.zentenix.utils.LogService;
import com.zentenix.utils.PersistentUtil;
import com.zentenix.webservice.RequestFactory;
import com.zentenix.webservice.WebJsonObjectResponseWrapper;
import com.zentenix.webservice.request.model.FeedbackRequest;
import com.zentenix.webservice.request.model.helpers.FieldHolder;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import org.json.JSONObject;

public class FeedbackFragment extends BaseFragment {
	
	private static final String TAG = FeedbackFragment.class.getSimpleName();
	@InjectView(R.id.feedback_screen_edittext) EditText feedbackEditText;
	@InjectView(R.id.feedback_screen_submit) TextView feedbackSubmit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the add-device page indicator and the right drawer, and gives the subheader its
		// feedback configuration.
		fragmentCommunicator.showAddDevicePageIndicator(false);
		fragmentCommunicator.configureSimpleSubheader(Subheader.CONFIG_FEEDBACK_SCREEN);
		fragmentCommunicator.showRightMenuDrawer(false);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_feedback, null);
		ButterKnife.inject(this, view);
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Removes any empty-feedback alert still queued or on screen so it does not outlast this
		// screen.
		Crouton.cancelAllCroutons();
	}
	
	@Override
	public void onBackPressed() {
		fragmentCommunicator.navigateTo(LocationMapFragment.class, false, null);
	}
	
	@OnClick(R.id.feedback_screen_submit)
	void sendFeedback(final View view) {
		if(verifyFormData()) {
			
			ProgressFactory.show(getActivity());
			// gatherData runs here, at click time, so the request carries the text as it was when
			// submit was pressed.
			fragmentCommunicator.invokeWSCall(RequestFactory.sendFeedback(
					getActivity(), new WebJsonObjectResponseWrapper() {
						
						@Override
						public void onResponse(JSONObject response) {
							LogService.log(TAG, "RESPONSE : " + response);
							
							ProgressFactory.hide();
							// The reply can arrive after the fragment has left its activity; then
							// getActivity is null and the toast and text reset are skipped, while
							// the progress is still hidden.
							if(getActivity() != null) {
								LogService.toast(getActivity(), getActivity().getString(R.string.feedback_sent_successfully));
								feedbackEditText.setText("");
							}
						}
						
						@Override
						public void onErrorResponse(VolleyError error) {
							LogService.log(TAG, "ERROR : " + error);
							ProgressFactory.hide();
							if(getActivity() != null) {
								DialogFactory.showError(getActivity(), 
										getActivity().getString(R.string.error_sending_feedback));
							}
						}
					}, gatherData())); 
		}
	}
	
	private boolean verifyFormData() {
		boolean formIsComplete = true;
		
		// Only a zero-length text fails: a text of two spaces has length 2 and passes.
		if (feedbackEditText.getText().toString().length() == 0) {
			// Cancelling first keeps repeated taps from stacking alerts.
			Crouton.cancelAllCroutons();
			Crouton.showText(getActivity(), 
			getResources().getString(R.string.your_feedback_is_empty), 
			Style.ALERT);
			formIsComplete = false;
		}
		return formIsComplete;
	}
	
	private FeedbackRequest gatherData() {
		FeedbackRequest data = new FeedbackRequest();
		// The stored uid is read twice, once for the uid field and once for the title; with uid 42
		// the title becomes "Feedback - 42".
		data.setUid(PersistentUtil.getString(getActivity().
				getApplicationContext(), "uid"));
		data.setType("feedback");
		data.setTitle_field(new FieldHolder("Feedback - " + 
				PersistentUtil.getString(getActivity().getApplicationContext(), "uid")));
		data.setField_feedback(new FieldHolder(feedbackEditText.getText().toString()));
		
		return data;
	}
	
}
