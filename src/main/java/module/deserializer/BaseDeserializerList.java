/*
 * Takes the data array off the reply, lets Gson map the rest onto the response bean, then maps
 * each array element to itemClass. The resulting list is passed to the response through
 * ResponseData.setData.
 */
package module.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import module.http.ResponseData;

/**
 * Turns a list reply into its response bean whose getData() holds a List of itemClass beans, one
 * for each element of the reply's data array.
 */
public class BaseDeserializerList<T> extends BaseDeserializer<T> {

    private final Class<?> itemClass;

    public BaseDeserializerList(Class<T> responseClass, Class<?> itemClass) {
        super(responseClass);
        this.itemClass = itemClass;
    }

    @Override
    protected T deserialize(JsonObject json) {
        // remove takes data out of the tree, so the superclass never tries to bind the array to a
        // response field. If data is missing or is not an array, the response gets an empty list.
        // responseClass must implement ResponseData, or the cast below fails.
        JsonElement data = json.remove("data");
        T response = super.deserialize(json);
        List<Object> items = new ArrayList<Object>();
        if (data != null && data.isJsonArray()) {
            for (JsonElement item : (JsonArray) data) {
                items.add(gson.fromJson(item, itemClass));
            }
        }
        ((ResponseData) response).setData(items);
        return response;
    }
}
