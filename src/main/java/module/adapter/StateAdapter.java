package module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norneria.gpat.R;

import java.util.List;

import module.bean.State;

/** The state spinner: one row for each state's name. */
public class StateAdapter extends BeanListAdapter<State> {


    public StateAdapter(Context context, List<State> states) {
        super(context, states);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.spinner_add_text, parent, false));
        textView.setText(list.get(position).statename);
        return textView;
    }
}
