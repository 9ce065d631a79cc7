package module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norneria.gpat.R;

import java.util.List;

import module.bean.Notification;

/**
 * Lists stored notifications: the title and the date of each.
 */
public class NotificationAdapter extends BeanListAdapter<Notification> {


	public NotificationAdapter(Context context, List<Notification> list) {
		super(context, list);
	}


	@Override
	public View getView(int position, View row, ViewGroup parent) {
		ViewHolder holder;
		if (row == null) {
			row = LayoutInflater.from(context).inflate(R.layout.adapter_notification, parent, false);
			holder = new ViewHolder();
			holder.textViewNotificationTitle = (TextView) row.findViewById(R.id.textViewNotificationTitle);
			holder.textViewNotificationDate = (TextView) row.findViewById(R.id.textViewNotificationDate);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}
		holder.textViewNotificationTitle.setText(list.get(position).title);
		holder.textViewNotificationDate.setText(list.get(position).created_date);
		return row;
	}

	static class ViewHolder {
		TextView textViewNotificationTitle, textViewNotificationDate;
	}
}
