package com.nordafen.im;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Gson based JSON mapping. Models extend it to get toJson(); the statics map any object. Field
 * names come from @SerializedName, @DbColumn (with its alternates), @JsonField or @FieldName, and
 * message types are written and read as their lower-case values.
 */
public class JsonUtils {
    /**
     * One shared instance; Gson is thread-safe and caches the adapters its factories create.
     */
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingStrategy(new AnnotatedNaming())
            .registerTypeAdapterFactory(new AlternateNames())
            .registerTypeAdapter(ChatMessage.MessageType.class, new ChatMessage.TypeAdapter())
            .create();

    /**
     * Serialises by the runtime class, so subclass fields are included.
     */
    public String toJson() {
        return GSON.toJson(this);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Returns null for null input or JSON that does not parse into the class.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            // Only JsonParseException and its subtypes become null; other exceptions still
            // propagate.
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            AppLog.e("JsonUtils", "fromJson " + clazz.getSimpleName() + " failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Parses a JSON array; returns null for null input or JSON that does not parse.
     */
    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        try {
            // The parameterized type tells Gson the element class; with a raw List the elements
            // would come back as maps.
            return GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
        } catch (JsonParseException e) {
            AppLog.e("JsonUtils", "fromJsonList " + clazz.getSimpleName() + " failed: " + e.getMessage());
            return null;
        }
    }

    public static <T> List<T> fromJsonArray(String json, Class<T> clazz) {
        return fromJsonList(json, clazz);
    }

    /**
     * Name of a field in JSON: from @DbColumn, @JsonField or @FieldName, else the field name.
     */
    static class AnnotatedNaming implements FieldNamingStrategy {
        @Override
        public String translateName(Field field) {
            // Checked in this order, so @DbColumn wins over @JsonField and @FieldName; Gson
            // applies @SerializedName before asking.
            DbColumn column = field.getAnnotation(DbColumn.class);
            if (column != null) {
                return column.name();
            }
            JsonField jsonField = field.getAnnotation(JsonField.class);
            if (jsonField != null) {
                return jsonField.value();
            }
            FieldName fieldName = field.getAnnotation(FieldName.class);
            if (fieldName != null) {
                return fieldName.value();
            }
            return field.getName();
        }
    }

    /**
     * For classes with @DbColumn alternates: when reading, a value under an alternate name is
     * moved to the field's own name (unless that is present too) before the normal mapping.
     */
    static class AlternateNames implements TypeAdapterFactory {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            Map<String, String> alternates = new LinkedHashMap<>();
            // Superclasses too, since Gson also maps inherited fields.
            for (Class<?> c = type.getRawType(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    DbColumn column = field.getAnnotation(DbColumn.class);
                    if (column != null) {
                        for (String alternate : column.alternates()) {
                            // Walking from the class upward, a superclass mapping overwrites a
                            // subclass one for the same alternate.
                            alternates.put(alternate, column.name());
                        }
                    }
                }
            }
            if (alternates.isEmpty()) {
                // Null hands the type to the next factory, so classes without alternates skip the
                // tree step.
                return null;
            }
            // The delegate skips this factory, so the normal mapping runs without recursing back
            // here.
            return new AlternateNamesAdapter<>(gson.getDelegateAdapter(this, type),
                    gson.getAdapter(JsonElement.class), alternates);
        }
    }

    static class AlternateNamesAdapter<T> extends TypeAdapter<T> {
        private final TypeAdapter<T> delegate;
        private final TypeAdapter<JsonElement> elements;
        private final Map<String, String> alternates;

        AlternateNamesAdapter(TypeAdapter<T> delegate, TypeAdapter<JsonElement> elements,
                              Map<String, String> alternates) {
            this.delegate = delegate;
            this.elements = elements;
            this.alternates = alternates;
        }

        @Override
        public void write(JsonWriter out, T value) throws IOException {
            // Output always uses the primary names.
            delegate.write(out, value);
        }

        @Override
        public T read(JsonReader in) throws IOException {
            JsonElement tree = elements.read(in);
            if (tree != null && tree.isJsonObject()) {
                JsonObject object = tree.getAsJsonObject();
                for (Map.Entry<String, String> alternate : alternates.entrySet()) {
                    // Moved only when the primary is absent: for alternate "a" of name "n",
                    // {"a":1} becomes {"n":1}, while {"a":1,"n":2} keeps n as 2.
                    if (object.has(alternate.getKey()) && !object.has(alternate.getValue())) {
                        object.add(alternate.getValue(), object.remove(alternate.getKey()));
                    }
                }
            }
            // A JSON null or a non-object reaches the delegate unchanged.
            return delegate.fromJsonTree(tree);
        }
    }
}
