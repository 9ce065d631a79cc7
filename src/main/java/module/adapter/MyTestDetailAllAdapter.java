/*
 * Lists MyTestDetail entries, each row showing the exam name, the course and the start date with
 * fixed labels. Rows are recycled through a ViewHolder kept in each view's tag.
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

public class MyTestDetailAllAdapter extends BaseAdapter {
    //the context
    Context context;
    //the list
    List<MyTestDetail> list;

    public MyTestDetailAllAdapter(Context context, List<MyTestDetail> list) {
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
        // The position is returned as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        View vi = view;
        // Only a fresh row is inflated and has its views looked up; a recycled one gets its holder
        // back from the tag.
        if (view == null) {
            holder = new ViewHolder();
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = mInflater.inflate(R.layout.adapter_my_test_detail, null);

            holder.textViewMyTestDetailExam = (TextView) vi.findViewById(R.id.textViewMyTestDetailExam);
            // textViewMyTestDetailStart is looked up but never given text or visibility here, so
            // it shows whatever the layout defines.
            holder.textViewMyTestDetailStart = (TextView) vi.findViewById(R.id.textViewMyTestDetailStart);
            holder.textViewMyTestDetailCourse = (TextView) vi.findViewById(R.id.textViewMyTestDetailCourse);
            holder.textViewMyTestDetailStartDate = (TextView) vi.findViewById(R.id.textViewMyTestDetailStartDate);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        holder.textViewMyTestDetailExam.setText(list.get(i).exam_name);
        // Labels are prefixed: a course "X" shows as "Course: X", and the start date likewise gets
        // "Start Date: ".
        holder.textViewMyTestDetailCourse.setText("Course: " + list.get(i).course);
        holder.textViewMyTestDetailStartDate.setText("Start Date: " + list.get(i).start_date);
        return vi;
    }


    /**
     * Holds the four TextViews of adapter_my_test_detail so binding doesn't search the view tree
     * again.
     */
    static class ViewHolder {
        TextView textViewMyTestDetailExam;
        TextView textViewMyTestDetailStart;
        TextView textViewMyTestDetailCourse;
        TextView textViewMyTestDetailStartDate;
    }
}
