/*
 * Binds each DrawerItem to a drawer_list_item row, showing its icon from the resource id and its
 * title. Rows are reused through a ViewHolder kept in the tag. Positions double as item ids.
 * ActivitySliderMenu passes the tapped row's position straight to displayView, so the row order
 * must match that method's switch.
 */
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

    Context context;
    List<DrawerItem> list;

    public DrawerListAdapter(Context context, List<DrawerItem> list) {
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
        // Only a null row is inflated and given a holder; a reused row brings its holder in the
        // tag, so the views are looked up once per inflated row.
        ViewHolder holder;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.drawer_list_item, null);
            holder = new ViewHolder();
            holder.imageViewDrawerIcon = (ImageView) row.findViewById(R.id.imageViewDrawerIcon);
            holder.textViewDrawerTitle = (TextView) row.findViewById(R.id.textViewDrawerTitle);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        // Icon and title are both set on every bind so a reused row does not keep the previous
        // item's picture or text.
        holder.imageViewDrawerIcon.setImageResource(list.get(position).icon);
        holder.textViewDrawerTitle.setText(list.get(position).title);
        return row;
    }

    static class ViewHolder {
        ImageView imageViewDrawerIcon;
        TextView textViewDrawerTitle;
    }
}
