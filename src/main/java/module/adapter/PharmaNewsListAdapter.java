package module.adapter;

import android.content.Context;

import java.util.List;

import module.bean.PharmaNews;

/** One row per pharma news story: its name and date. */
public class PharmaNewsListAdapter extends TitleDateListAdapter<PharmaNews> {

	public PharmaNewsListAdapter(Context context, List<PharmaNews> list) {
		super(context, list);
	}

	@Override
	protected String title(PharmaNews item) {
		return item.news_name;
	}

	@Override
	protected String date(PharmaNews item) {
		return item.created_date;
	}
}
