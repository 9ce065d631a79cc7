/*
 * Builds one multipart body in the constructor from the same form fields BaseHttpRequest would
 * post, plus a binary part for each file. It then gives Volley that body and its content type in
 * place of the url-encoded form.
 */
package module.http;

import com.android.volley.Response;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Map;

import module.deserializer.BaseDeserializer;

/**
 * Like BaseHttpRequest, but sends the params and files as a multipart form; each file goes as the
 * part named by its key.
 */
public class BaseUploadHttpRequest<T> extends BaseHttpRequest<T> {

    private final HttpEntity entity;

    public BaseUploadHttpRequest(String url, Class<T> responseClass, Map<String, String> params, Map<String, File> files,
            Response.Listener<T> listener, Response.ErrorListener errorListener, BaseDeserializer<T> deserializer) {
        super(url, responseClass, params, listener, errorListener, deserializer);
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        // getParams works here because super has already stored the params, and it turns null
        // values into empty strings. Each text part is sent as UTF-8 plain text.
        for (Map.Entry<String, String> entry : getParams().entrySet()) {
            builder.addTextBody(entry.getKey(), entry.getValue(), ContentType.create("text/plain", "UTF-8"));
        }
        // files must not be null. An empty map gives a body with text parts only.
        for (Map.Entry<String, File> entry : files.entrySet()) {
            builder.addBinaryBody(entry.getKey(), entry.getValue());
        }
        entity = builder.build();
    }

    @Override
    public String getBodyContentType() {
        // The type carries the multipart boundary, so it must come from the same entity that
        // getBody writes.
        return entity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            entity.writeTo(out);
        } catch (IOException e) {
            // getBody cannot throw IOException, so a failed write, such as an unreadable file, is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
