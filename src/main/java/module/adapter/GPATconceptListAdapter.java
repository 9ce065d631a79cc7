package module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norneria.gpat.R;

import java.util.List;

import module.bean.Gpat;

/** One row per GPAT concept article: its title and date. */
public class GPATconceptListAdapter extends BaseAdapter {

	private final Context context;
	private final List<Gpat> list;

	public GPATconceptListAdapter(Context context, List<Gpat> list) {
		this.context = context;
		this.list = list;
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
		if (row == null) {
			row = LayoutInflater.from(context).inflate(R.layout.adapter_title_date, parent, false);
		}
		((TextView) row.findViewById(R.id.textViewRowTitle)).setText(list.get(position).title);
		((TextView) row.findViewById(R.id.textViewRowDate)).setText(list.get(position).created_date);
		return row;
	}
}
