/*
 * Shows help content in a web view whose page path depends on the device language. onCreate sets
 * up the host's subheader and hides the add-device indicator and right drawer. onCreateView
 * inflates the layout and binds the web view, then initWebView configures it and loads the page.
 * Back returns to LocationMapFragment.
 */
package com.zentenix.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.zentenix.R;
import com.zentenix.fragments.base.BaseFragment;
import com.zentenix.ui.widgets.Subheader;
import com.zentenix.utils.LogService;

import java.util.Locale;

@SuppressLint("SetJavaScriptEnabled")
public class HelpSupportFragment extends BaseFragment {

	private static final String TAG = HelpSupportFragment.class
			.getSimpleName();
	@InjectView(R.id.help_com_web_view) WebView webView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragmentCommunicator.showAddDevicePageIndicator(false);
		fragmentCommunicator
				.configureSimpleSubheader(Subheader.CONFIG_HELP_SUPPORT_SCREEN);
		fragmentCommunicator.showRightMenuDrawer(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_help_support, null);
		ButterKnife.inject(this, view);

		// This call must come after ButterKnife.inject, since initWebView uses the bound webView
		// field.
		initWebView();
		
		return view;
	}

	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public void onPageFinished(WebView view, String url) {
		}
	};
	
	private WebChromeClient webChromeClient = new WebChromeClient() {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}
	};
	
	private void initWebView() {
		String URL = "https://api.helpdesk.example/";
		// JavaScript is turned on for the loaded page, which the class-level SetJavaScriptEnabled
		// lint suppression covers.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		
		// Both clients are set before loadUrl so they receive events for the first page load.
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);
		
		// The default locale's language code picks the path segment: fr, es, de and ru map to
		// themselves, pt maps to pt-br, and any other language, such as it, falls back to en.
		if(Locale.getDefault().getLanguage().equalsIgnoreCase("fr")) {
			URL += "fr/feed_help";
		} else if (Locale.getDefault().getLanguage().equalsIgnoreCase("es")) {
			URL += "es/feed_help";
		} else if (Locale.getDefault().getLanguage().equalsIgnoreCase("pt")) {
			URL += "pt-br/feed_help";
		} else if (Locale.getDefault().getLanguage().equalsIgnoreCase("de")) {
			URL += "de/feed_help";
		} else if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
			URL += "ru/feed_help";
		} else {
			URL += "en/feed_help";   // English
		}
		
		LogService.log(TAG, "URL : " + URL);
		webView.loadUrl(URL);
	}
	
	@Override
	public void onBackPressed() {
		fragmentCommunicator.navigateTo(LocationMapFragment.class, false, null);
	}

}
