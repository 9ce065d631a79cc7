/*
 * Binds each Gpat to an adapter_title_date row, with the title above created_date. Rows are
 * recycled through a ViewHolder kept in the view's tag. Item ids are just positions, so an id
 * names the same article only while the list is unchanged.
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

import module.bean.Gpat;

/** One row per GPAT concept article: its title and date. */
public class GPATconceptListAdapter extends BaseAdapter{

	Context context;
	List<Gpat> list;

	public GPATconceptListAdapter(Context context,List<Gpat> list){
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
		// A null row means there is nothing to reuse: a row is inflated and its two TextViews are
		// cached in the tag. Otherwise the cached holder is read back.
		ViewHolder holder = null;
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.adapter_title_date, null);
			holder = new ViewHolder();
			holder.textViewRowTitle = (TextView) row.findViewById(R.id.textViewRowTitle);
			holder.textViewRowDate = (TextView) row.findViewById(R.id.textViewRowDate);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}
		// Both texts are set on every call because a reused row still shows the previous item's
		// text.
		holder.textViewRowTitle.setText(list.get(position).title);
		holder.textViewRowDate.setText(list.get(position).created_date);
		return row;
	}

	static class ViewHolder {
		TextView textViewRowTitle, textViewRowDate;
	}

}
