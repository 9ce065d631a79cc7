/*
 * Feeds a ListView with one row per MyTest, showing its package name, test count and start date,
 * and reuses rows through a ViewHolder kept in each view's tag.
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

import module.bean.MyTest;

public class MyTestAdapter extends BaseAdapter {
    //the context
    Context context;
    //the list
    List<MyTest> list;

    public MyTestAdapter(Context context, List<MyTest> list) {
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
        // The row position doubles as its id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        View vi = view;
        // A recycled row already carries its ViewHolder in its tag, so findViewById runs only when
        // a new row is inflated.
        if (view == null) {
            holder = new ViewHolder();
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = mInflater.inflate(R.layout.adapter_my_test, null);

            holder.textViewMyTestPackageName = (TextView) vi.findViewById(R.id.textViewMyTestPackageName);
            holder.textViewMyTestTestNo = (TextView) vi.findViewById(R.id.textViewMyTestTestNo);
            holder.textViewMyTestDate = (TextView) vi.findViewById(R.id.textViewMyTestDate);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        holder.textViewMyTestPackageName.setText(list.get(i).package_name);
        // The count gets a fixed suffix: total_exam 5 shows as "5 Test".
        holder.textViewMyTestTestNo.setText(list.get(i).total_exam + " Test");
        holder.textViewMyTestDate.setText(list.get(i).start_date);
        return vi;
    }


    /**
     * Caches the three TextViews of one row so rebinding skips the view lookups.
     */
    static class ViewHolder {
        TextView textViewMyTestPackageName;
        TextView textViewMyTestTestNo;
        TextView textViewMyTestDate;
    }
}
