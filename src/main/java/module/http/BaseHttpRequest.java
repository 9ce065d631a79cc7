/*
 * Sends a Volley POST whose form body comes from the given params, turns the reply body into T
 * with the supplied deserializer, and passes the result to the listener. Volley calls getParams
 * when it builds the body, parseNetworkResponse on a worker thread once the bytes arrive, and
 * deliverResponse with the parsed value. A failure in decoding or deserializing goes to the error
 * listener instead.
 */
package module.http;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

import module.base.LogUtil;
import module.deserializer.BaseDeserializer;

/**
 * POSTs its params as a form to a web service script and hands the reply, parsed by the
 * deserializer, to the listener.
 */
public class BaseHttpRequest<T> extends Request<T> {

    /**
     * Used here only to name the reply in the debug log.
     */
    private final Class<T> responseClass;
    private final Map<String, String> params;
    private final Response.Listener<T> listener;
    private final BaseDeserializer<T> deserializer;

    public BaseHttpRequest(String url, Class<T> responseClass, Map<String, String> params,
            Response.Listener<T> listener, Response.ErrorListener errorListener, BaseDeserializer<T> deserializer) {
        super(Method.POST, url, errorListener);
        this.responseClass = responseClass;
        this.params = params;
        this.listener = listener;
        this.deserializer = deserializer;
        // Each reply depends on the form, not on the URL alone.
        setShouldCache(false);
    }

    @Override
    protected Map<String, String> getParams() {
        // The form is a copy, so null values can become empty strings without touching the
        // caller's map. A null map gives an empty form. For example, {a=null, b=1} is sent as a=
        // and b=1.
        Map<String, String> form = new HashMap<String, String>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return form;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the reply's Content-Type header.
            String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            LogUtil.debug(responseClass.getSimpleName() + " <<< " + body);
            return Response.success(deserializer.deserialize(body), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
