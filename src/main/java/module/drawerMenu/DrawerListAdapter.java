package module.drawerMenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norneria.gpat.R;

import java.util.List;

import module.adapter.BeanListAdapter;

/** Shows the drawer's rows, each an icon and a title. */
public class DrawerListAdapter extends BeanListAdapter<DrawerItem> {


    public DrawerListAdapter(Context context, List<DrawerItem> items) {
        super(context, items);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.drawer_list_item, parent, false);
        }
        DrawerItem item = list.get(position);
        ((ImageView) convertView.findViewById(R.id.imageViewDrawerIcon)).setImageResource(item.icon);
        ((TextView) convertView.findViewById(R.id.textViewDrawerTitle)).setText(item.title);
        return convertView;
    }
}
