package app.health.scale.domain.base.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Reads one T from a JSON object of a server answer, and a list of them from an array. */
public abstract class JsonParser2<T> {

    public abstract T parse(JsonObject json);

    public List<T> parseList(JsonArray array) {
        List<T> list = new ArrayList<>(array.size());
        for (JsonElement element : array) {
            list.add(parse(element.getAsJsonObject()));
        }
        return list;
    }
}
