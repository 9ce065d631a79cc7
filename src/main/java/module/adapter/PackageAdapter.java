/*
 * Binds a list of package objects to rows showing the package name, its number of tests, an
 * optional image loaded with Picasso, and a label that says whether the package is subscribed,
 * free or priced.
 */
package module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norneria.gpat.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PackageAdapter extends BaseAdapter {
    Context context;
    List<module.bean.Package> list;

    public PackageAdapter(Context context, List<module.bean.Package> list) {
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
    public View getView(final int position, View row, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row is inflated and its views cached in a ViewHolder only when there is no
        // recycled row to reuse.
        if (row == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.adapter_package, null);
            holder.textViewPackageName = (TextView) row.findViewById(R.id.textViewPackageName);
            holder.textViewPackageTest = (TextView) row.findViewById(R.id.textViewPackageTest);
            holder.textViewPackageFreePaid = (TextView) row.findViewById(R.id.textViewPackageFreePaid);
            holder.packageimage=(ImageView) row.findViewById(R.id.imageviewpackageimage);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        holder.textViewPackageName.setText(list.get(position).package_name);
        // total_exam is concatenated as it is, so 12 gives "(12 Test)".
        holder.textViewPackageTest.setText("(" + list.get(position).total_exam + " Test)");

        // The image is loaded only for a non-empty path. Otherwise a reused row drops the image it
        // last showed, and any load still coming for it. A null package_image throws here.
        if (list.get(position).package_image.length() > 0) {
            Picasso.with(context).load(list.get(position).package_image).into(holder.packageimage);
        } else {
            Picasso.with(context).cancelRequest(holder.packageimage);
            holder.packageimage.setImageDrawable(null);
        }

        // Subscription status wins over price: status "1" shows Subscribed whatever the amount.
        // Otherwise amount "0" shows Free on the same free_style background, and any other amount
        // is shown with a Rs. prefix on paid_style, so "499" gives "Rs. 499". Both checks ignore
        // case; a null status, or a null amount when status is not "1", throws.
        if(list.get(position).status.equalsIgnoreCase("1")){
            holder.textViewPackageFreePaid.setText("Subscribed");
            holder.textViewPackageFreePaid.setBackgroundResource(R.drawable.free_style);
        }else {
            if(list.get(position).amount.equalsIgnoreCase("0")){
                holder.textViewPackageFreePaid.setText("Free");
                holder.textViewPackageFreePaid.setBackgroundResource(R.drawable.free_style);
            }else {
                holder.textViewPackageFreePaid.setText("Rs. "+list.get(position).amount);
                holder.textViewPackageFreePaid.setBackgroundResource(R.drawable.paid_style);
            }
        }
        return row;
    }

    /**
     * Caches the row's views in its tag so recycled rows are rebound without another findViewById
     * lookup.
     */
    static class ViewHolder {
        TextView textViewPackageName;
        TextView textViewPackageTest;
        TextView textViewPackageFreePaid;
        ImageView packageimage;

    }
}
