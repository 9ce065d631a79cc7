package module.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norneria.gpat.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import module.bean.Advertise;

/** The home slideshow: one page for each advertisement's image; a tap opens its link. */
public class HomeViewPagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<Advertise> advertises;

    public HomeViewPagerAdapter(Context context, List<Advertise> advertises) {
        this.context = context;
        this.advertises = advertises;
    }

    @Override
    public int getCount() {
        return advertises.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Advertise advertise = advertises.get(position);
        ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.home_viewpager_item, container, false);
        Picasso.with(context).load(advertise.image).into(imageView);
        imageView.setContentDescription(advertise.title);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (advertise.link != null && advertise.link.length() > 0) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(advertise.link)));
                }
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
