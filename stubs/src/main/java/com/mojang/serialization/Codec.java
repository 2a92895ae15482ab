// Stand-in for Mojang's DataFixerUpper: a two-way conversion between a value and Gson's JSON tree.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public interface Codec<A> {
    Codec<String> STRING = of(JsonPrimitive::new, JsonElement::getAsString);
    Codec<Boolean> BOOL = of(JsonPrimitive::new, JsonElement::getAsBoolean);

    /**
     * Gives the JSON directly, unlike DataFixerUpper, whose codecs go through DynamicOps and
     * report failures in a DataResult; here a bad value can only surface as a Gson exception.
     */
    JsonElement encode(A value);

    A decode(JsonElement json);

    private static <A> Codec<A> of(Function<A, JsonElement> encoder, Function<JsonElement, A> decoder) {
        return new Codec<>() {
            public JsonElement encode(A value) { return encoder.apply(value); }
            public A decode(JsonElement json) { return decoder.apply(json); }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(value -> encode(from.apply(value)), json -> to.apply(decode(json)));
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) {
        return of(map -> {
            JsonObject object = new JsonObject();
            map.forEach((key, value) -> object.add(keyCodec.encode(key).getAsString(), elementCodec.encode(value)));
            return object;
        }, json -> {
            Map<K, V> map = new HashMap<>();
            json.getAsJsonObject().entrySet().forEach(entry ->
                    map.put(keyCodec.decode(new JsonPrimitive(entry.getKey())), elementCodec.decode(entry.getValue())));
            return map;
        });
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return new MapCodec<>(this, name, defaultValue);
    }
}
