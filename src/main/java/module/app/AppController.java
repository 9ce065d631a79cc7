/*
 * The application class: onCreate stores a static reference to it, and it builds one Volley
 * RequestQueue, an ImageLoader over that queue and a Tracker, each on first use. Requests go
 * through addToRequestQueue, which tags every request so cancelPendingRequests can drop them by
 * tag. getInstance returns null until onCreate has run.
 */
package module.app;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.Tracker;
import com.norneria.gpat.ProjectApplicationClass;

/**
 * The application: holds the one request queue, the image loader and the analytics tracker.
 */
public class AppController extends ProjectApplicationClass {

    public static final String TAG = AppController.class.getSimpleName();

    private static AppController instance;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static synchronized AppController getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            // sizeOf is not overridden, so the LruCache counts entries, not bytes: it keeps the 20
            // most recently used bitmaps.
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);
            imageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // An empty or null tag falls back to TAG, so every queued request carries a tag;
        // addToRequestQueue(req, "") is tagged the same as the one-argument form.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        addToRequestQueue(req, TAG);
    }

    public void cancelPendingRequests(Object tag) {
        // Requests can only have been queued once the queue exists. The check means cancelling
        // never builds a queue just to cancel on it.
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }

    /**
     * synchronized so that two threads cannot each create their own Tracker.
     */
    public synchronized Tracker getDefaultTracker() {
        if (tracker == null) {
            tracker = new Tracker();
        }
        return tracker;
    }
}
