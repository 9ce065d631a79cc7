/*
 * Lists feedback entries, and each row shows the message and reply text of an Inbox bean. Rows are
 * recycled through a ViewHolder stored as the view's tag, so findViewById runs only when a row is
 * first inflated.
 */
package module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norneria.gpat.R;

import java.util.List;

import module.bean.Inbox;

public class InboxAdapter extends BaseAdapter{
	
	
	Context context;
	List<Inbox> list;
	
	public InboxAdapter(Context context,List<Inbox> list){
		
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
		// A null row means there is nothing to recycle, so a new row is inflated and its two
		// TextViews are cached in the tag.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.adapter_inbox, null);
			holder = new ViewHolder();
			holder.textViewInboxMessage = (TextView) row.findViewById(R.id.textViewInboxMessage);
			holder.textViewInboxReplay = (TextView) row.findViewById(R.id.textViewInboxReplay);
			
			
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}
		holder.textViewInboxMessage.setText("Message : "+list.get(position).feedback_message);
		// An empty reply string shows a fixed placeholder instead of leaving the text blank after
		// the label.
		if(list.get(position).feedback_reply.length()==0){
			holder.textViewInboxReplay.setText("Replay : No replay");
		}else{
			holder.textViewInboxReplay.setText("Replay : "+list.get(position).feedback_reply);
		}
		
		return row;
	}
	
	static class ViewHolder {
		TextView textViewInboxMessage, textViewInboxReplay;
		
	}

}
