/*
 * Shows MyTestDetail rows with the same adapter_my_test_detail layout as the other detail
 * adapters, filling in the exam name, the course and the start date. It also hides the start view
 * on every bind. Rows are reused through a ViewHolder stored in each view's tag.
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

import module.bean.MyTestDetail;

public class MyTestDetailCompleteAdapter extends BaseAdapter {
    //the context
    Context context;
    //the list
    List<MyTestDetail> list;

    public MyTestDetailCompleteAdapter(Context context, List<MyTestDetail> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        final MyTestDetailCompleteAdapter.ViewHolder holder;
        View vi = view;
        // A null view means there is no row to recycle, so one is inflated and its holder is
        // stored in the tag for later reuse.
        if (view == null) {
            holder = new MyTestDetailCompleteAdapter.ViewHolder();
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = mInflater.inflate(R.layout.adapter_my_test_detail, null);

            holder.textViewMyTestDetailExam = (TextView) vi.findViewById(R.id.textViewMyTestDetailExam);
            holder.textViewMyTestDetailStart = (TextView) vi.findViewById(R.id.textViewMyTestDetailStart);
            holder.textViewMyTestDetailCourse = (TextView) vi.findViewById(R.id.textViewMyTestDetailCourse);
            holder.textViewMyTestDetailStartDate = (TextView) vi.findViewById(R.id.textViewMyTestDetailStartDate);

            vi.setTag(holder);
        } else {
            holder = (MyTestDetailCompleteAdapter.ViewHolder) vi.getTag();
        }

        // Each field is read from the entry at this position; the course and start date get
        // "Course: " and "Start Date: " prefixes.
        holder.textViewMyTestDetailExam.setText(list.get(i).exam_name);
        holder.textViewMyTestDetailCourse.setText("Course: " + list.get(i).course);
        holder.textViewMyTestDetailStartDate.setText("Start Date: " + list.get(i).start_date);
        // Set to GONE on every bind, not only at inflation, so every row, new or recycled, has the
        // start view taken out of the layout; GONE also frees its space, which INVISIBLE would
        // not.
        holder.textViewMyTestDetailStart.setVisibility(View.GONE);
        return vi;
    }


    /**
     * Caches the row's four TextViews, including the start view that getView hides.
     */
    static class ViewHolder {
        TextView textViewMyTestDetailExam;
        TextView textViewMyTestDetailStart;
        TextView textViewMyTestDetailCourse;
        TextView textViewMyTestDetailStartDate;
    }
}
