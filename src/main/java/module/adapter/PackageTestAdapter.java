/*
 * Binds each Test of a package to an adapter_package_test row: the exam name, then labelled lines
 * for the question count, the duration in minutes and the total marks. Rows are recycled through a
 * ViewHolder in the tag. The adapter reads the given list directly, so it shows whatever that list
 * holds when a row is bound.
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

import module.bean.Test;

/** The exams of a package: name, questions, duration and marks of each. */
public class PackageTestAdapter extends BaseAdapter {

    Context context;
    List<Test> list;

    public PackageTestAdapter(Context context, List<Test> list) {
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
        // A row is inflated and its four TextViews are cached only when there is nothing to reuse;
        // otherwise the holder is read from the tag.
        ViewHolder holder;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.adapter_package_test, null);
            holder = new ViewHolder();
            holder.textViewPackageTestName = (TextView) row.findViewById(R.id.textViewPackageTestName);
            holder.textViewPackageTestQuestions = (TextView) row.findViewById(R.id.textViewPackageTestQuestions);
            holder.textViewPackageTestDuration = (TextView) row.findViewById(R.id.textViewPackageTestDuration);
            holder.textViewPackageTestMarks = (TextView) row.findViewById(R.id.textViewPackageTestMarks);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        // The labels are fixed English text joined by string concatenation. For example, an
        // exam_duration of 90 shows as "Time : 90 min". All four views are set on every bind, so a
        // reused row keeps nothing from its previous test.
        Test test = list.get(position);
        holder.textViewPackageTestName.setText(test.exam_name);
        holder.textViewPackageTestQuestions.setText("Questions : " + test.total_question);
        holder.textViewPackageTestDuration.setText("Time : " + test.exam_duration + " min");
        holder.textViewPackageTestMarks.setText("Marks : " + test.total_mark);
        return row;
    }

    static class ViewHolder {
        TextView textViewPackageTestName, textViewPackageTestQuestions, textViewPackageTestDuration, textViewPackageTestMarks;
    }
}
