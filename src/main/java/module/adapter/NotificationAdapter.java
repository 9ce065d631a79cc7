/*
 * Binds each stored Notification to an adapter_notification row showing its title and
 * created_date, and uses positions as item ids. Rows are reused through a ViewHolder saved in the
 * view's tag, so the TextViews are looked up once per inflated row.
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

import module.bean.Notification;

/**
 * Lists stored notifications: the title and the date of each.
 */
public class NotificationAdapter extends BaseAdapter{

	Context context;
	List<Notification> list;

	public NotificationAdapter(Context context,List<Notification> list){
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
		return position;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		// Only a null row is inflated and given a holder; a reused row already carries its holder
		// in the tag.
		ViewHolder holder = null;
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.adapter_notification, null);
			holder = new ViewHolder();
			holder.textViewNotificationTitle = (TextView) row.findViewById(R.id.textViewNotificationTitle);
			holder.textViewNotificationDate = (TextView) row.findViewById(R.id.textViewNotificationDate);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}
		// Title and date are written on every bind so a reused row drops the old item's text. The
		// list is read live, so changes appear after notifyDataSetChanged.
		holder.textViewNotificationTitle.setText(list.get(position).title);
		holder.textViewNotificationDate.setText(list.get(position).created_date);
		return row;
	}

	static class ViewHolder {
		TextView textViewNotificationTitle, textViewNotificationDate;
	}

}
