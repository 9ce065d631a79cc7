package module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norneria.gpat.R;

import java.util.List;

/** One row per item: its title and its date. */
public abstract class TitleDateListAdapter<T> extends BeanListAdapter<T> {


	protected TitleDateListAdapter(Context context, List<T> list) {
		super(context, list);
	}

	protected abstract String title(T item);

	protected abstract String date(T item);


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
