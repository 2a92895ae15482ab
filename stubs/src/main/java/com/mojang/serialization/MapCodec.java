// Stand-in for Mojang's DataFixerUpper: a named field of a JSON object, with the value used when it is absent.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

public record MapCodec<A>(Codec<A> codec, String name, A defaultValue) {
    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }

    public void encode(A value, JsonObject object) {
        object.add(name, codec.encode(value));
    }

    public A decode(JsonObject object) {
        JsonElement json = object.get(name);
        return json == null ? defaultValue : codec.decode(json);
    }
}
