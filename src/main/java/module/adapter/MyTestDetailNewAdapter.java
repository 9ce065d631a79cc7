/*
 * Binds MyTestDetail rows to adapter_my_test_detail, filling in the exam name, the course and the
 * start date. Unlike the other detail adapters, it never looks up the start view, which therefore
 * keeps the layout's own state.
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

public class MyTestDetailNewAdapter extends BaseAdapter {
    //the context
    Context context;
    //the list
    List<MyTestDetail> list;

    public MyTestDetailNewAdapter(Context context, List<MyTestDetail> list) {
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
        // Ids are simply positions.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        final MyTestDetailNewAdapter.ViewHolder holder;
        View vi = view;
        // New rows are inflated and their three views cached in the tag; recycled rows reuse that
        // holder.
        if (view == null) {
            holder = new MyTestDetailNewAdapter.ViewHolder();
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = mInflater.inflate(R.layout.adapter_my_test_detail, null);

            holder.textViewMyTestDetailExam = (TextView) vi.findViewById(R.id.textViewMyTestDetailExam);
            holder.textViewMyTestDetailCourse = (TextView) vi.findViewById(R.id.textViewMyTestDetailCourse);
            holder.textViewMyTestDetailStartDate = (TextView) vi.findViewById(R.id.textViewMyTestDetailStartDate);

            vi.setTag(holder);
        } else {
            holder = (MyTestDetailNewAdapter.ViewHolder) vi.getTag();
        }

        holder.textViewMyTestDetailExam.setText(list.get(i).exam_name);
        holder.textViewMyTestDetailCourse.setText("Course: " + list.get(i).course);
        // The start date gets a fixed label: a start_date "X" shows as "Start Date: X".
        holder.textViewMyTestDetailStartDate.setText("Start Date: " + list.get(i).start_date);
        return vi;
    }

    /**
     * Holds only three views; the start view is not part of it.
     */
    static class ViewHolder {
        TextView textViewMyTestDetailExam;
        TextView textViewMyTestDetailCourse;
        TextView textViewMyTestDetailStartDate;
    }

}
