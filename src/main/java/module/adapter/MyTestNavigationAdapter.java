/*
 * Adapter for a list of numbered cells, one per entry of a list of status strings; each cell shows
 * its 1-based position and a background color picked from its status.
 */
package module.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norneria.gpat.R;

import java.util.List;

public class MyTestNavigationAdapter extends BaseAdapter implements View.OnClickListener {
    Context context;
    /**
     * Each entry is a status code held as a string; getView recognises "-1", "0" and "1".
     */
    List<String> list;

    public MyTestNavigationAdapter(Context context, List<String> list) {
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
        // A new row is inflated and its TextView cached in a ViewHolder tag only when no recycled
        // row is passed in.
        if (row == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.adapter_my_test_navigation, null);
            holder.textViewAdapterNavigation = (TextView) row.findViewById(R.id.textViewAdapterNavigation);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        // Cells are numbered from 1, so position 0 shows "1".
        holder.textViewAdapterNavigation.setText(String.valueOf(position + 1));
        // Only "0" gets the blue_60 color; "-1" and "1" are both transparent. Any other string
        // leaves the background a recycled row last had, and a null entry throws.
        switch (list.get(position)){
            case "-1":
                holder.textViewAdapterNavigation.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                break;
            case "0":
                holder.textViewAdapterNavigation.setBackgroundColor(context.getResources().getColor(R.color.blue_60));
                break;
            case "1":
                holder.textViewAdapterNavigation.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                break;
        }
        return row;
    }

    /**
     * Holds the cell's TextView in the row tag so recycled rows skip the findViewById lookup.
     */
    static class ViewHolder{
        TextView textViewAdapterNavigation;
    }

    @Override
    public void onClick(View v) {

    }
    private void processWebView(WebView webView) {
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setFocusable(false);
        webView.setFocusableInTouchMode(false);
        webView.setClickable(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                view.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            }
        });
    }
}
