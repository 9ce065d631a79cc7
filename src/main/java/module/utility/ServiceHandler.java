/*
 * Makes one synchronous request with HttpURLConnection and reads the whole reply as UTF-8 text.
 * The params are URL-encoded once, then either appended to the address or written as the POST
 * body. The connection is always disconnected at the end.
 */
package module.utility;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import module.base.LogUtil;

/** Plain blocking HTTP call of the payment screen (run it off the main thread). */
public class ServiceHandler {

    /** Calls url with the params as a query (method 1, GET) or a form body (2, POST); returns the body, or null on failure. */
    public String makeServiceCall(String url, int method, List<NameValuePair> params) {
        // A null list gives an empty form.
        String form = params == null ? "" : URLEncodedUtils.format(params, "UTF-8");
        HttpURLConnection connection = null;
        try {
            // For a GET, the query joins an existing one with & or otherwise starts with ?. For
            // example, a?x=1 plus b=2 becomes a?x=1&b=2. Any method other than 2 is sent as a
            // plain GET.
            if (method == 1 && form.length() > 0) {
                url += (url.contains("?") ? "&" : "?") + form;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (method == 2) {
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            // A reply status of 400 or above makes getInputStream throw, so the caller gets null.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            LogUtil.error("ServiceHandler " + url + ": " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
