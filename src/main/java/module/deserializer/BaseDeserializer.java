/*
 * Parses the JSON string into a JsonObject, then maps that object onto responseClass with Gson.
 * Subclasses override the JsonObject step to reshape the tree first. A reply that is not a JSON
 * object makes getAsJsonObject throw.
 */
package module.deserializer;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Turns a single-object reply into its bean: the bean's fields stand at the top level beside
 * result and message.
 */
public class BaseDeserializer<T> {

    protected final Gson gson = new Gson();
    protected final Class<T> responseClass;

    public BaseDeserializer(Class<T> responseClass) {
        this.responseClass = responseClass;
    }

    public T deserialize(String json) {
        return deserialize(JsonParser.parseString(json).getAsJsonObject());
    }

    protected T deserialize(JsonObject json) {
        return gson.fromJson(json, responseClass);
    }
}
