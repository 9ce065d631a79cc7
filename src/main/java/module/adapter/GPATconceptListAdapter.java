package module.adapter;

import android.content.Context;

import java.util.List;

import module.bean.Gpat;

/** One row per GPAT concept article: its title and date. */
public class GPATconceptListAdapter extends TitleDateListAdapter<Gpat> {

	public GPATconceptListAdapter(Context context, List<Gpat> list) {
		super(context, list);
	}

	@Override
	protected String title(Gpat item) {
		return item.title;
	}

	@Override
	protected String date(Gpat item) {
		return item.created_date;
	}
}
