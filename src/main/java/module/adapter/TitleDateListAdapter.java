package module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norneria.gpat.R;

import java.util.List;

/** One row per item: its title and its date. */
public abstract class TitleDateListAdapter<T> extends BaseAdapter {

	private final Context context;
	private final List<T> list;

	protected TitleDateListAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	protected abstract String title(T item);

	protected abstract String date(T item);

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
		if (row == null) {
			row = LayoutInflater.from(context).inflate(R.layout.adapter_title_date, parent, false);
		}
		((TextView) row.findViewById(R.id.textViewRowTitle)).setText(title(list.get(position)));
		((TextView) row.findViewById(R.id.textViewRowDate)).setText(date(list.get(position)));
		return row;
	}
}
