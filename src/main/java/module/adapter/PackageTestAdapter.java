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

    private final Context context;
    private final List<Test> list;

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
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.adapter_package_test, parent, false);
        }
        Test test = list.get(position);
        ((TextView) row.findViewById(R.id.textViewPackageTestName)).setText(test.exam_name);
        ((TextView) row.findViewById(R.id.textViewPackageTestQuestions)).setText("Questions : " + test.total_question);
        ((TextView) row.findViewById(R.id.textViewPackageTestDuration)).setText("Time : " + test.exam_duration + " min");
        ((TextView) row.findViewById(R.id.textViewPackageTestMarks)).setText("Marks : " + test.total_mark);
        return row;
    }
}
