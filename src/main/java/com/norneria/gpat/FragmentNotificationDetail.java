/*
 * Shows one notification's HTML description in a WebView with JavaScript off, plus a button that
 * either opens the notification's link in an external viewer or starts ActivitySliderMenu at
 * drawer position 13. onCreateView reads "description" and "link" from the fragment arguments
 * before calling initUI, because initUI reads both fields to fill the WebView and to choose the
 * button's label and action. processWebView then sends links tapped inside the content to an
 * external viewer instead of loading them in place.
 */
package com.norneria.gpat;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import module.base.FragmentBase;
import module.base.LogUtil;

public class FragmentNotificationDetail extends FragmentBase {

	private View view;
	private Button buttonNotificationLink;
	private WebView webViewNotification;
	/**
	 * Both come from the fragment arguments and stay null when no bundle was passed or the key is
	 * absent.
	 */
	private String link,description;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_notification_detail,
				container, false);
		redirectToHomeIfNetworkNotAvailable();
		setTracker("Notification Detail");
		Bundle bundle = getArguments();
		if (null != bundle) {
			description = bundle.getString("description");
			link = bundle.getString("link");
			LogUtil.debug("Job Id >>>>>>" + description);
		}
		// This must follow the argument reads above, since initUI reads description and link
		// directly.
		initUI();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The check runs again here so it repeats each time the fragment comes back to the
		// foreground, not only when it is first created.
		redirectToHomeIfNetworkNotAvailable();
	}

	private void initUI() {
		webViewNotification = (WebView) view.findViewById(R.id.webViewNotification);
		webViewNotification.loadData("<HTML></HTML>", "text/html", null);
		webViewNotification.getSettings().setJavaScriptEnabled(false);
		// The XML declaration is prefixed to the description, and the null base URL means there is
		// no page origin; if description is null, Java string concatenation appends the text
		// "null".
		webViewNotification.loadDataWithBaseURL(null, "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + description, "text/html; charset=UTF-8",
				"UTF-8", null);
		
		processWebView(webViewNotification);
		
		buttonNotificationLink = (Button) view.findViewById(R.id.buttonNotificationLink);
	
	
		
		// As the home screen's coupon does: a notification with a link opens it, one without opens the packages.
		if (link != null && link.length() > 0) {
			// The label changes only for a non-empty link; otherwise the layout's own button text
			// stays.
			buttonNotificationLink.setText("Visit Website");
		}
		buttonNotificationLink.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The same test as the label runs at click time, so the action always matches the
				// text shown.
				if (link != null && link.length() > 0) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
				} else {
					Intent intent=new Intent(context,ActivitySliderMenu.class);
					// The drawer index 13 travels to ActivitySliderMenu as the
					// "drawerListPosition" extra.
					intent.putExtra("drawerListPosition",13);
					getActivity().startActivity(intent);
				}
			}
		});
	}

	 private void processWebView(WebView webView) {
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			webView.setFocusable(false);
			webView.setFocusableInTouchMode(false);
			webView.setClickable(false);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					getActivity().startActivity(browserIntent);
					view.reload();
				
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					// Once a page finishes, the background is made transparent, and on API 11
					// (HONEYCOMB) and later the view is switched to a software layer.
					view.setBackgroundColor(viewContext.getResources().getColor(
							R.color.transparent));
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
					}
				}
			});
		}

	@Override
	public void onDestroy() {
		view = null;
		// Only view and description are cleared; link keeps its value until the fragment object is
		// collected.
		description=null;
		super.onDestroy();
	}
}
