/*
 * Backs a grid menu of named icons and shows a count badge on the first five cells, with the
 * counts fetched from the server. setUnreadNotification resets serviceIndex, fills
 * parameterlistvalue with the newest ids in the local database and the last job time from prefs,
 * then starts countUpdates. countUpdates sends one Volley request per entry of servicelist, in
 * order, and each response or error stores a count in newupdatecount before the next request goes
 * out. getView reads newupdatecount to show or hide each badge, so the grid is redrawn when the
 * chain reaches the last service.
 */
package module.adapter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norneria.gpat.R;

import java.util.HashMap;
import java.util.Map;

import module.app.AppController;
import module.base.ApplicationPrefs;
import module.bean.LastUpdateId;
import module.blu.ServerHelper;
import module.db.DBHelper;
import module.deserializer.BaseDeserializer;
import module.http.BaseHttpRequest;

public class GridMenuAdapter extends BaseAdapter {
	/**
	 * Badge text per grid position, where "0" hides the badge. countUpdates writes only indexes 0
	 * to 4, so later cells keep "0".
	 */
	private String[] newupdatecount={"0","0","0","0","0","0","0","0","0","0","0","0"};
	
	
	
	private Context context;
	private final String[] btn_name;
	private final int[] btn_icon;
	
	private DBHelper dbHelper;
	private ApplicationPrefs prefs;
	
	/**
	 * servicelist, parameterlist and parameterlistvalue are parallel: index i pairs a service with
	 * its request key and the value sent for that key.
	 */
	String[] servicelist= {
		ServerHelper.COUNT_GPAT_CONCEPT,
		ServerHelper.COUNT_MCQ,
		ServerHelper.COUNT_CURRENT_AFFAIRS,
		ServerHelper.COUNT_PHARMA_NEWS,
		ServerHelper.COUNT_JOB
	};
	String[] parameterlist={
		"gpat_id",
		"mcq_id",
		"current_affairs_id",
		"news_id",
		"created_date",
	};
	
	
	/**
	 * Overwritten by setParameterListvalue, so these "0" entries are used only before the first
	 * refresh.
	 */
	String[] parameterlistvalue={"0","0","0","0","0",};
	
	/**
	 * Index of the service whose request is pending. The callbacks use it to pick the slot to
	 * fill, which matches because the next request is sent only after the current one answers.
	 */
	private int serviceIndex=0;
	
	public GridMenuAdapter(Context context, String[] btn_name, int[] btn_icon) {
		this.context = context;
		this.btn_name = btn_name;
		this.btn_icon = btn_icon;
		
		 prefs=new ApplicationPrefs(context);
	}

	@Override
	public int getCount() {
		return btn_name.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.grid_single, null);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.grid_image);
			viewHolder.textViewcount=(TextView) convertView.findViewById(R.id.textviewnewcontentnotification);
			viewHolder.textViewname = (TextView) convertView.findViewById(R.id.grid_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.textViewname.setText(btn_name[position]);
		viewHolder.imageView.setImageResource(btn_icon[position]);
		// Compared as text, so any value other than "0" shows the badge. For example, "3" is shown
		// as "3".
		if (newupdatecount[position].equalsIgnoreCase("0")) {
			viewHolder.textViewcount.setVisibility(View.GONE);
		} else {
			viewHolder.textViewcount.setVisibility(View.VISIBLE);
			viewHolder.textViewcount.setText(newupdatecount[position]);
		}
		return convertView;
	}

	class ViewHolder {		
		TextView textViewname,textViewcount;
		ImageView imageView;
	}
	
	
	// Requests the update counts one service after another, advancing serviceIndex after each response
	private void countUpdates(){
		 		 				 		 		
		// With no connected network nothing is requested, so the chain does not start and
		// newupdatecount keeps its earlier values.
		if(isConnectingToInternet()){
			 			 
			final Map<String, String> params = new HashMap<String, String>();
			 params.clear();
			 // Each request carries one pair. At serviceIndex 1, for example, it sends mcq_id with
			 // the highest MCQ id stored locally.
			 params.put(parameterlist[serviceIndex], parameterlistvalue[serviceIndex]);			 
			 
			BaseHttpRequest<LastUpdateId> countRequest = new BaseHttpRequest<LastUpdateId>(servicelist[serviceIndex], LastUpdateId.class, params, new Response.Listener<LastUpdateId>(){

				@Override
				public void onResponse(LastUpdateId responseData) {
					
					// Only a result equal to "success", ignoring case, keeps the server count; any
					// other result sets the slot to "0".
					if(responseData.getResult().equalsIgnoreCase("success")){ 						 
						
						newupdatecount[serviceIndex]=responseData.updated_records_count;
						
						// Advancing serviceIndex before the recursive call makes the next request use the
						// next service. At 4 the chain stops.
						if(serviceIndex<4){
							serviceIndex++;
							countUpdates();						
						}
						// Trace: the response for index 3 raises serviceIndex to 4, sends the last
						// request and redraws. The response for index 4 then fails the < 4 test
						// and redraws again with all five counts.
						if(serviceIndex==4){
							notifyDataSetChanged();
						}
					}else{
						newupdatecount[serviceIndex]="0";
						if(serviceIndex<4){
							serviceIndex++;
							countUpdates();						
						}
						if(serviceIndex==4){
							notifyDataSetChanged();
						}
					}

				}			
			}, new Response.ErrorListener() {
	
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					// A network or parse failure zeroes this slot and still moves on, so one
					// failed service does not stop the later ones.
					newupdatecount[serviceIndex]="0";
					if(serviceIndex<4){
						serviceIndex++;
						countUpdates();						
					}
					if(serviceIndex==4){
						notifyDataSetChanged();
					}
				}
			}, new BaseDeserializer<LastUpdateId>(LastUpdateId.class));
	
			AppController.getInstance().addToRequestQueue(countRequest);
			 
		}	
		 
	 }
	
	private void setParameterListvalue(){
		dbHelper= DBHelper.getInstance(context);
		// The database stays open only for these reads and is closed before any request is sent.
		dbHelper.open();;
		parameterlistvalue[0]=String.valueOf(dbHelper.getMaxGpatId());
		parameterlistvalue[1]=String.valueOf(dbHelper.getMaxMcqId());
		parameterlistvalue[2]=String.valueOf(dbHelper.getMaxCurrentAffairId());
		parameterlistvalue[3]=String.valueOf(dbHelper.getMaxPharmaNewsId());
		// The job service is keyed by a time rather than an id, so its value comes from prefs
		// instead of the database.
		parameterlistvalue[4]=prefs.getLastJobTime();
		
		
		dbHelper.close();
	}
	
	public boolean isConnectingToInternet(){
		ConnectivityManager connectivity = (ConnectivityManager)
		context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns true as soon as any listed network reports CONNECTED. A missing service or a
		// null list gives false.
		if (connectivity != null)
		{
		  NetworkInfo[] info = connectivity.getAllNetworkInfo();
		  if (info != null)
		    for (int i = 0; i < info.length; i++)
		      if (info[i].getState() == NetworkInfo.State.CONNECTED)
		      {
		        return true;
		      }

		}
		return false;	    
	}
	
	/**
	 * Volley answers asynchronously, so this redraw shows the old counts. countUpdates redraws
	 * again once serviceIndex reaches 4.
	 */
	public void setUnreadNotification(){
		// Resetting to 0 restarts the chain at the first service. setParameterListvalue must run
		// before countUpdates so that the requests carry the current stored values.
		serviceIndex=0;
		setParameterListvalue();
		countUpdates();
		notifyDataSetChanged();
	}

}
