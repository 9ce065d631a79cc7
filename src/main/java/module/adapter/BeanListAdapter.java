package module.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/** A list adapter over the beans of a list, one row each; subclasses draw the row. */
public abstract class BeanListAdapter<T> extends BaseAdapter {

	protected final Context context;
	protected final List<T> list;

	protected BeanListAdapter(Context context, List<T> list) {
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
}
