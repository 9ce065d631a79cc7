/*
 * Shows current-affair multiple-choice questions as pages of a ViewPager, read from the local
 * database by the LoadMCQ background task and opened at the page index passed in the fragment
 * arguments. listMCQs is the same list object the adapter holds, so LoadMCQ fills it on the UI
 * thread and then notifies the adapter. Previous and Next move the pager one page and dim
 * whichever button points past an end, and onPageSelected repeats that colouring after swipes. A
 * banner ad loads when the view is created, and an interstitial loads then too but is only shown
 * in onDestroy, if it finished loading by then.
 */
package com.norneria.gpat;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import module.adapter.MCQsViewPagerAdapter;
import module.app.AppController;
import module.base.FragmentBase;
import module.base.LogUtil;
import module.bean.MCQ;

public class FragmentCurrentAffair extends FragmentBase implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private View view;
	/**
	 * Used as the tracker label prefix and as the request tag cancelled in onDestroy.
	 */
	private String MCQ = "MCQ"; 
	private ViewPager viewPagerMCQs;
	/**
	 * Page index to open after loading; stays 0 when no arguments are supplied.
	 */
	private int mcq_position;
	/**
	 * Shared by reference with viewPagerAdapter, so adding to it and calling notifyDataSetChanged
	 * is how pages appear.
	 */
	private List<MCQ> listMCQs;
	private MCQsViewPagerAdapter viewPagerAdapter;
	private Button buttonMCQsPrevious,buttonMCQsNext;
	private RelativeLayout  linearMCQsAnsIncorrect;
	private LinearLayout linearMCQsAnsSolution;
	private Button buttonMCQsBack;
	private RelativeLayout relativeMCQsQue,relativeMCQsAns;
	private WebView webViewMCQsAnsQue,webViewMCQsAnsIncorrect,webViewMCQsAnsCorrect,webViewMCQsAnsSolution;
	private TextView textViewMCQsAnsQue;
	private InterstitialAd interstitial;
	private boolean isPagingEnabled = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_mcqs, container, false);
		redirectToHomeIfNetworkNotAvailable();
		setTracker(MCQ+" CURRENT AFFAIR");
		Bundle bundle = getArguments();
        if (bundle!=null){
        	// Bundle.getInt returns 0 when the key is absent, so a bundle without it also opens
        	// the first page.
        	mcq_position = bundle.getInt("mcq_position");
        	LogUtil.debug("mcq_position >>>>>>"+mcq_position);
        }
		AdView adView = (AdView) view.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		interstitial = new InterstitialAd(getActivity());
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		
		AdRequest adRequestInter = new AdRequest.Builder()
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			.addTestDevice("")
			.build();
		
		interstitial.loadAd(adRequestInter);
		// initUI must run before setValues, because setValues uses the views that initUI looks up
		// in the inflated layout.
		initUI();
		setValues();
	    return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		redirectToHomeIfNetworkNotAvailable();
	}
	
	private void initUI(){
		viewPagerMCQs =(ViewPager)view.findViewById(R.id.viewPagerMCQs);
		buttonMCQsPrevious=(Button)view.findViewById(R.id.buttonMCQsPrevious);
		buttonMCQsNext=(Button)view.findViewById(R.id.buttonMCQsNext);
		buttonMCQsBack=(Button)view.findViewById(R.id.buttonMCQsBack);
		relativeMCQsQue=(RelativeLayout)view.findViewById(R.id.relativeMCQsQue);
		relativeMCQsAns=(RelativeLayout)view.findViewById(R.id.relativeMCQsAns);
		textViewMCQsAnsQue=(TextView)view.findViewById(R.id.textViewMCQsAnsQue);
		webViewMCQsAnsQue=(WebView)view.findViewById(R.id.webViewMCQsAnsQue);
		linearMCQsAnsIncorrect=(RelativeLayout)view.findViewById(R.id.linearMCQsAnsIncorrect);
		webViewMCQsAnsIncorrect=(WebView)view.findViewById(R.id.webViewMCQsAnsIncorrect);
		webViewMCQsAnsCorrect=(WebView)view.findViewById(R.id.webViewMCQsAnsCorrect);
		linearMCQsAnsSolution=(LinearLayout)view.findViewById(R.id.linearMCQsAnsSolution);
		webViewMCQsAnsSolution=(WebView)view.findViewById(R.id.webViewMCQsAnsSolution);
	}
	
	private void setValues(){
		listMCQs = new ArrayList<>();
		// The adapter starts with an empty list, so the pager has no pages until LoadMCQ posts its
		// result.
		viewPagerAdapter = new MCQsViewPagerAdapter(viewContext, listMCQs);
		viewPagerMCQs.setAdapter(viewPagerAdapter);
		viewPagerAdapter.setItemClickListener(new MCQsViewPagerAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View v, int pagerPosition, int radioSelectedPosition) {
				}
		});
		
		LoadMCQ loadMCQsData = new LoadMCQ();
		// The database read runs off the UI thread, and the progress dialog covers the wait.
		loadMCQsData.execute();
		
		//setListener
		viewPagerMCQs.setOnPageChangeListener(this);
		buttonMCQsBack.setOnClickListener(this);
		buttonMCQsPrevious.setOnClickListener(this);
		buttonMCQsNext.setOnClickListener(this);
	}

	/**
	 * Shows the progress dialog first, reads the current-affair questions in doInBackground, and
	 * merges them into listMCQs in onPostExecute.
	 */
	public class LoadMCQ extends  AsyncTask<String,Void,Void>{
		private List<MCQ> listCurrentAffairMCQ;
		@Override
		protected void onPreExecute() {
			showProgressDialog();
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(String... params) {
			// The helper is opened just for this query and closed right after it.
			dbHelper.open();
			listCurrentAffairMCQ = dbHelper.getCurrentAffairData();
			dbHelper.close();
			return null;
				 
		}
		@Override
		protected void onPostExecute(Void result) {
			try {
				// Filled here, on the UI thread, so the pager never lays out a list that has
				// grown without notifyDataSetChanged. A null result leaves the list empty.
				if(listCurrentAffairMCQ!=null){
				listMCQs.addAll(listCurrentAffairMCQ);
				}
				viewPagerAdapter.notifyDataSetChanged();
				// With 12 questions, up to 5 pages on each side of the current one stay built.
				// With 5 or fewer, the pager's default limit is kept.
				if(listMCQs.size()>5){
			   	 viewPagerMCQs.setOffscreenPageLimit(5);
			    }
				// Runs after notifyDataSetChanged so the target page exists. ViewPager clamps an
				// index beyond the last page to the last page.
				viewPagerMCQs.setCurrentItem(mcq_position);
				dismissProgressDialog();
				
			} catch (Exception e) {
				LogUtil.debug("Exception > "+ e +" message = " + e.getMessage());
			}
			super.onPostExecute(result);
		}
		
	}
	public void onPageScrollStateChanged(int state) {
		
	}

	public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		LogUtil.debug("position >>>"+position+"list Mcq size ==="+listMCQs.size());
		if(position==0){
			buttonMCQsPrevious.setTextColor(getResources().getColor(R.color.black_transparent));
			buttonMCQsNext.setTextColor(getResources().getColor(R.color.white));
		}else if((listMCQs.size()-1)==position){
			buttonMCQsNext.setTextColor(getResources().getColor(R.color.black_transparent));
			buttonMCQsPrevious.setTextColor(getResources().getColor(R.color.white));
		}else{
			buttonMCQsPrevious.setTextColor(getResources().getColor(R.color.white));
			buttonMCQsNext.setTextColor(getResources().getColor(R.color.white));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonMCQsPrevious:
			redirectToHomeIfNetworkNotAvailable();
			processMCQsPrevious();
			break;
		case R.id.buttonMCQsBack:
			processMCQsBack();
			break;
		case R.id.buttonMCQsNext:
			redirectToHomeIfNetworkNotAvailable();
			processMCQsNext();
			break;
		}
	}
	/**
	 * Offsets are taken from the pager's current item, so repeated taps step one page from
	 * wherever the user is.
	 */
	private int getPreItem(int preItem) {
	    return viewPagerMCQs.getCurrentItem() - preItem;
	}
	private int getNextItem(int nextItem) {
	    return viewPagerMCQs.getCurrentItem() + nextItem;
	}
	/**
	 * On page 0 this computes -1, which takes the else branch. The pager clamps it and stays on
	 * page 0, and Next is turned white.
	 */
	private void processMCQsPrevious(){
		int position=getPreItem(1);
		if(position==0){
			buttonMCQsPrevious.setTextColor(getResources().getColor(R.color.black_transparent));
			viewPagerMCQs.setCurrentItem(position);
		}else{	
			viewPagerMCQs.setCurrentItem(position);	
			buttonMCQsNext.setTextColor(getResources().getColor(R.color.white));			
		}
	}
	/**
	 * On the last page this computes size, which is not size-1, so the else branch runs and the
	 * pager clamps back to the last page. Either way, the answer panel is then hidden and the
	 * question panel restored.
	 */
	private void processMCQsNext(){
		int position=getNextItem(1);
		if((listMCQs.size()-1)==position){
			viewPagerMCQs.setCurrentItem(position);
			buttonMCQsNext.setTextColor(getResources().getColor(R.color.black_transparent));
		}else{
			viewPagerMCQs.setCurrentItem(position);
			buttonMCQsPrevious.setTextColor(getResources().getColor(R.color.white));
		}
		relativeMCQsQue.setVisibility(View.VISIBLE);
		buttonMCQsPrevious.setVisibility(View.VISIBLE);
		buttonMCQsBack.setVisibility(View.GONE);
		relativeMCQsAns.setVisibility(View.GONE);
	}
	/**
	 * Returns from the answer panel to the question panel and blanks three answer WebViews by
	 * loading an empty HTML document.
	 */
	private void processMCQsBack(){
		relativeMCQsQue.setVisibility(View.VISIBLE);
		buttonMCQsPrevious.setVisibility(View.VISIBLE);
		buttonMCQsBack.setVisibility(View.GONE);
		relativeMCQsAns.setVisibility(View.GONE);
		webViewMCQsAnsQue.loadData("<html></html>","text/html", null);
		webViewMCQsAnsIncorrect.loadData("<html></html>","text/html", null);
		webViewMCQsAnsCorrect.loadData("<html></html>","text/html", null);
	}

	/**
	 * Turns off caching, makes the WebView non-focusable and non-clickable, and blocks navigation.
	 * After each load it sets a transparent background and software rendering.
	 */
	private void processWebView(WebView webViewMCQsPagerQue){
		webViewMCQsPagerQue.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webViewMCQsPagerQue.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		
		webViewMCQsPagerQue.setFocusable(false);
		webViewMCQsPagerQue.setFocusableInTouchMode(false);
		webViewMCQsPagerQue.setClickable(false);
				
		// setting LayerType
				webViewMCQsPagerQue.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Returning true means the WebView consumes every link itself and never
					// navigates away.
					return true;
				}
				
				@Override
				public void onPageFinished(WebView view, String url) {
					view.setBackgroundColor(viewContext.getResources().getColor(R.color.transparent));
					// setLayerType exists only from API 11, hence the version check.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
					}
				});
	}
	@Override
	public void onDestroy() {
		// The interstitial is shown as the fragment is destroyed, and only if its load already
		// completed.
		if (interstitial.isLoaded()) {
		     interstitial.show();
		}
		view=null; 
		viewPagerMCQs=null;
		listMCQs=null;
		viewPagerAdapter=null;
		buttonMCQsPrevious=null;
		buttonMCQsNext=null;
		buttonMCQsBack=null;
		relativeMCQsQue=null;
		relativeMCQsAns=null;
		webViewMCQsAnsQue=null;
		textViewMCQsAnsQue=null;
		// Cancels pending requests queued under the MCQ tag before the base class tears down.
		AppController.getInstance().cancelPendingRequests(MCQ);
		super.onDestroy();
	}
}
