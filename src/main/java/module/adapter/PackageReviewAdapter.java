/*
 * Binds a list of Review objects to rows showing the reviewer name, the review text and a
 * RatingBar whose star layer is tinted with the yellow_rating color.
 */
package module.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norneria.gpat.R;

import java.util.List;

import module.bean.Review;

public class PackageReviewAdapter extends BaseAdapter {
    Context context;
    List<Review> list;

    public PackageReviewAdapter(Context context, List<Review> list) {
        this.context = context;
        this.list=list;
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
        return i;
    }

    @Override
    public View getView(final int position, View row, ViewGroup viewGroup) {
        ViewHolder holder;
        // A row is inflated and its views cached in a ViewHolder only when there is no recycled
        // row.
        if (row == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.adapter_package_review, null);
            holder.textViewPackageReviewUserName = (TextView) row.findViewById(R.id.textViewPackageReviewUserName);
            holder.textViewPackageReviewDescription = (TextView) row.findViewById(R.id.textViewPackageReviewDescription);
            holder.ratingBarPackageReview = (RatingBar) row.findViewById(R.id.ratingBarPackageReview);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        holder.textViewPackageReviewUserName.setText(list.get(position).user_name);
        holder.textViewPackageReviewDescription.setText(list.get(position).description);
        // review is a string parsed with Float.valueOf, so "4.5" sets a rating of 4.5; a
        // non-numeric string throws NumberFormatException and null throws too.
        holder.ratingBarPackageReview.setRating(Float.valueOf(list.get(position).review));
        // The cast requires the progress drawable to be a LayerDrawable with at least three
        // layers; only the third layer (index 2) is tinted, and SRC_ATOP keeps that layer's shape
        // while replacing its color.
        LayerDrawable stars = (LayerDrawable) holder.ratingBarPackageReview.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(context.getResources().getColor(R.color.yellow_rating), PorterDuff.Mode.SRC_ATOP);
        return row;
    }

    static class ViewHolder {
        RatingBar ratingBarPackageReview;
        TextView textViewPackageReviewUserName;
        TextView textViewPackageReviewDescription;
    }
}
