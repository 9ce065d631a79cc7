package module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norneria.gpat.R;

import java.util.List;

import module.bean.Test;

/** The exams of a package: name, questions, duration and marks of each. */
public class PackageTestAdapter extends BeanListAdapter<Test> {


    public PackageTestAdapter(Context context, List<Test> list) {
        super(context, list);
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
