/*
 * Lists job postings, filling each row's title, creation date and plain-text detail from a Job
 * bean. Rows are recycled with a ViewHolder kept as the view's tag, so each view is looked up only
 * once per inflated row.
 */
package module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norneria.gpat.R;

import java.util.List;

import module.bean.Job;

public class JobAdapter extends BaseAdapter{
	
	Context context;
	/**
	 * The list is kept by reference, so changes made to it appear after notifyDataSetChanged.
	 */
	List<Job> list;
	
	public JobAdapter(Context context,List<Job> list){
		this.context=context;
		this.list=list;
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
		// The position doubles as the id, so an id names a row only within the current list order.
		return position;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		ViewHolder holder = null;
		// Only newly inflated rows do the findViewById lookups; recycled rows reuse the cached
		// holder.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.adapter_job, null);
			holder = new ViewHolder();
			holder.textViewJobTitle = (TextView) row.findViewById(R.id.textViewJobTitle);
			holder.imageViewJobShare = (ImageView) row.findViewById(R.id.imageViewJobShare);
			holder. textViewJobDate = (TextView) row.findViewById(R.id.textViewJobDate);
			holder.textViewJobDescription = (TextView) row.findViewById(R.id.textViewJobDescription);
			
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}
		holder.textViewJobTitle.setText(list.get(position).title);
		holder. textViewJobDate.setText(list.get(position).created_date);
		holder.textViewJobDescription.setText(list.get(position).plain_detail);
		// The share icon is hidden on every bind, recycled rows included, so this adapter never
		// shows it.
		holder.imageViewJobShare.setVisibility(View.GONE);
		
		return row;
	}
	
	static class ViewHolder {
		TextView textViewJobTitle;
		TextView  textViewJobDate;
		TextView textViewJobDescription;
		ImageView imageViewJobShare;
		
	}

}
