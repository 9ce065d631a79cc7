package module.drawerMenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norneria.gpat.R;

import java.util.List;

/** Shows the drawer's rows, each an icon and a title. */
public class DrawerListAdapter extends BaseAdapter {

    private final Context context;
    private final List<DrawerItem> items;

    public DrawerListAdapter(Context context, List<DrawerItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.drawer_list_item, parent, false);
        }
        DrawerItem item = items.get(position);
        ((ImageView) convertView.findViewById(R.id.imageViewDrawerIcon)).setImageResource(item.icon);
        ((TextView) convertView.findViewById(R.id.textViewDrawerTitle)).setText(item.title);
        return convertView;
    }
}
