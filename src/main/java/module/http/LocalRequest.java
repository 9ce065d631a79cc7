/*
 * Reads a whole file into memory, decodes it as UTF-8 and parses it with a list deserializer. Any
 * read or parse failure is logged and turned into null.
 */
package module.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import module.base.LogUtil;
import module.deserializer.BaseDeserializerList;

/**
 * Reads a reply that was saved to a file and parses it as a list reply.
 */
public class LocalRequest<T> {

    private final String path;
    private final BaseDeserializerList<T> deserializer;

    public LocalRequest(String path, Class<T> responseClass, BaseDeserializerList<T> deserializer) {
        this.path = path;
        this.deserializer = deserializer;
    }

    /**
     * Returns null when the file is missing or cannot be read or parsed.
     */
    public T normalJsonParsing() {
        File file = new File(path);
        // The buffer is sized from the length the file reports.
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            // read can return fewer bytes than asked, so it loops. If the file ends early, only
            // the bytes read are decoded.
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return deserializer.deserialize(new String(bytes, 0, read, "UTF-8"));
        } catch (IOException | RuntimeException e) {
            LogUtil.error("LocalRequest " + path + ": " + e);
            return null;
        }
    }
}
