/*
 * Supplies state names to a spinner. Each row is the spinner_add_text layout, whose root view is
 * itself the TextView. Only getView is overridden, and BaseAdapter's getDropDownView calls
 * getView, so the open list uses the same row view as the closed spinner.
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

import module.bean.State;

/** The state spinner: one row for each state's name. */
public class StateAdapter extends BaseAdapter {

    Context context;
    List<State> list;

    public StateAdapter(Context context, List<State> list) {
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
        ViewHolder holder;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.spinner_add_text, null);
            holder = new ViewHolder();
            // The inflated root is cast straight to TextView, so the layout's root must be a
            // TextView or this throws ClassCastException.
            holder.textViewStateName = (TextView) row;
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        // statename is set on every bind so a reused row shows the current state.
        holder.textViewStateName.setText(list.get(position).statename);
        return row;
    }

    static class ViewHolder {
        TextView textViewStateName;
    }
}
