// Stand-in for Mojang's DataFixerUpper: builds a codec for an object from codecs of its fields.
package com.mojang.serialization.codecs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.function.BiFunction;
import java.util.function.Function;

public record RecordCodecBuilder<O, F>(MapCodec<F> field, Function<O, F> getter) {
    public static <O> Codec<O> create(Function<Instance<O>, ? extends Codec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    public static final class Instance<O> {
        /**
         * Takes only two fields; DataFixerUpper's group takes one to sixteen.
         */
        public <F1, F2> P2<O, F1, F2> group(RecordCodecBuilder<O, F1> first, RecordCodecBuilder<O, F2> second) {
            return new P2<>(first, second);
        }
    }

    public record P2<O, F1, F2>(RecordCodecBuilder<O, F1> first, RecordCodecBuilder<O, F2> second) {
        public Codec<O> apply(Instance<O> instance, BiFunction<F1, F2, O> constructor) {
            return new Codec<>() {
                public JsonElement encode(O value) {
                    JsonObject object = new JsonObject();
                    first.field().encode(first.getter().apply(value), object);
                    second.field().encode(second.getter().apply(value), object);
                    return object;
                }

                public O decode(JsonElement json) {
                    JsonObject object = json.getAsJsonObject();
                    return constructor.apply(first.field().decode(object), second.field().decode(object));
                }
            };
        }
    }
}
