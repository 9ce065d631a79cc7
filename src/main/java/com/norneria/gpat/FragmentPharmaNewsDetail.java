/*
 * Shows one pharma news item passed in through the fragment arguments: the title and time go into
 * text views, and the description is treated as HTML and rendered in a WebView with JavaScript
 * off. onCreateView reads the arguments, starts a banner ad and preloads an interstitial, then
 * calls initUI, which needs the description, title and time fields already filled. The preloaded
 * interstitial is shown from onDestroy, and only if it finished loading by then.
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
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import module.base.FragmentBase;
import module.base.LogUtil;

public class FragmentPharmaNewsDetail extends FragmentBase {
    private View view;
    private WebView webViewPharmaNewsDetailInfo;
    private TextView textViewNewsDetailTitle,textviewTimeNewsDetail;
    private String description,title,time;
    private InterstitialAd interstitial;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_pharma_news_detail, container, false);
        redirectToHomeIfNetworkNotAvailable();
        setTracker("PHARMA NEWS DETAIL");
        Bundle bundle = getArguments();
        // Without arguments the three fields stay null; the title and time views then show
        // nothing, and the WebView gets the literal text null after its prefix.
        if (bundle != null) {
            description = bundle.getString("description");
            title = bundle.getString("title");
            time = bundle.getString("time");
            LogUtil.debug("Job Id >>>>>>"+description);
        }
        AdView mAdView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The interstitial is kept in a field because it is created here but only shown from
        // onDestroy; loading starts now so it has time to finish.
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequestInter = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("")
                .build();
        interstitial.loadAd(adRequestInter);
        initUI();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        redirectToHomeIfNetworkNotAvailable();
    }

    private void initUI() {
        webViewPharmaNewsDetailInfo = (WebView) view.findViewById(R.id.webViewPharmaNewsDetailInfo);
        textViewNewsDetailTitle = (TextView) view.findViewById(R.id.textViewNewsDetailTitle);
        textviewTimeNewsDetail = (TextView) view.findViewById(R.id.textviewTimeNewsDetail);
        textViewNewsDetailTitle.setText(title);
        textviewTimeNewsDetail.setText(time);
        // The blank page is replaced right away by the loadDataWithBaseURL call below; only that
        // second load shows the description.
        webViewPharmaNewsDetailInfo.loadData("<HTML></HTML>", "text/html", null);
        webViewPharmaNewsDetailInfo.getSettings().setJavaScriptEnabled(false);
        // With a null base URL, relative links and images in the HTML have no origin to resolve
        // against. The XML declaration is prepended as is, so a description of <p>Hi</p> becomes
        // the declaration followed by <p>Hi</p>. UTF-8 is given both in the MIME type and as the
        // encoding.
        webViewPharmaNewsDetailInfo.loadDataWithBaseURL(null,
                "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + description, "text/html; charset=UTF-8", "UTF-8", null);
    }

    private void processWebView(WebView webView){
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setFocusable(false);
        webView.setFocusableInTouchMode(false);
        webView.setClickable(false);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                getActivity().startActivity(browserIntent);
                view.reload();
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                view.setBackgroundColor(viewContext.getResources().getColor(R.color.transparent));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                    view.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
                }
            }
        });
    }
    @Override
    public void onDestroy() {
        // Requires onCreateView to have run, since interstitial is only set there; an ad still
        // loading at this point is never shown.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
        // Dropping these references lets the inflated layout, the WebView and the possibly large
        // HTML string be collected along with the fragment.
        view = null;
        webViewPharmaNewsDetailInfo = null;
        description = null;
        super.onDestroy();
    }
}
