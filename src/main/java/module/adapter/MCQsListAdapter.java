/*
 * Shows each MCQ question as HTML in a WebView inside a list row. getView loads the question
 * markup with JavaScript off, then turns short taps on the WebView into item clicks on the
 * ListView given to the constructor. processWebView turns off caching, focus and link navigation,
 * and makes the page background transparent once loading ends.
 */
package module.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norneria.gpat.R;

import java.util.List;

import module.base.LogUtil;
import module.bean.MCQ;

public class MCQsListAdapter extends BaseAdapter{
	
	Context context;
	List<MCQ> list;
	/**
	 * Kept so the touch listener can call performItemClick on the list itself.
	 */
	ListView mListView;
	
	public MCQsListAdapter(Context context,List<MCQ> list,ListView listView){
		this.context=context;
		this.list=list;
		this.mListView=listView;
		
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {		
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	
	@Override
	public View getView(final int position, View row, ViewGroup parent) {
		ViewHolder holder = null;
		if (row == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.adapter_mcqs_list, null);
			
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}
	
		// The WebView is looked up on every call, so the holder caches no views.
		WebView webViewMCQsList = (WebView) row.findViewById(R.id.webViewMCQsList);
		
		
		
		LogUtil.debug("question >>>>>>>>>>>> "+list.get(position).question_name);
		
		// This XML declaration is placed before the question HTML passed to loadDataWithBaseURL.
		String header = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
		webViewMCQsList.getSettings().setJavaScriptEnabled(false);
		webViewMCQsList.loadDataWithBaseURL(null, header+ list.get(position).question_name, "text/html; charset=UTF-8", "UTF-8", null);
		
		final View view= row;
		
		// Forwards short taps on the WebView to the list as item clicks
		webViewMCQsList.setOnTouchListener(new View.OnTouchListener(){
			// Each getView call installs a new listener, so this timestamp belongs to one binding
			// of one row.
			long lastClickTime=0;
			@Override
			public boolean onTouch(View webView, MotionEvent event) {
				long clickTime = System.currentTimeMillis();
				
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					lastClickTime = clickTime;
				} 
				
				// A tap counts when ACTION_UP follows ACTION_DOWN by less than 200 ms. Down at
				// 1000 and up at 1150 gives 150 and clicks; up at 1300 gives 300 and does not.
				// Returning false passes the event on to the WebView as well.
				if (event.getAction() == MotionEvent.ACTION_UP && (clickTime - lastClickTime < 200 )){										
					mListView.performItemClick(view, position, getItemId(position));
					return false;
				}
				return false;
			}			
			
		});
		
		// A focusable or clickable child in a list row keeps the row from receiving item clicks,
		// so both are switched off.
		webViewMCQsList.setFocusable(false);
		webViewMCQsList.setClickable(false);
		
		processWebView(webViewMCQsList);
		
		return row;
	}
	
	static class ViewHolder {
		LinearLayout linearMCQsList;
		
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
				// Returning true stops the WebView from opening any link, and nothing else is done
				// with the URL.
				return true;
			}
			
			@Override
		    public void onPageFinished(WebView view, String url) {
				
				// Set once the page finishes so the row's own background shows through.
				view.setBackgroundColor(context.getResources().getColor(R.color.transparent));
				// setLayerType exists only from Honeycomb (API 11), so older versions skip the
				// software layer.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					view.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
				}

            }
		});
	}

}
