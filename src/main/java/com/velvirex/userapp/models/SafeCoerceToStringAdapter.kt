package com.velvirex.userapp.models

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Reads a String from a JSON string, number or boolean; a whole number keeps no decimal part
 * (7 and 7.0 both read as "7"). Null, objects and arrays read as null.
 */
class SafeCoerceToStringAdapter : TypeAdapter<String?>() {
    override fun write(out: JsonWriter, value: String?) {
        if (value == null) out.nullValue() else out.value(value)
    }

    override fun read(reader: JsonReader): String? {
        return when (reader.peek()) {
            JsonToken.NULL -> { reader.nextNull(); null }
            JsonToken.STRING -> reader.nextString()
            JsonToken.NUMBER -> {
                val raw = reader.nextString()
                raw.toBigDecimalOrNull()
                    ?.takeIf { it.signum() == 0 || it.stripTrailingZeros().scale() <= 0 }
                    ?.toBigInteger()?.toString()
                    ?: raw
            }
            JsonToken.BOOLEAN -> reader.nextBoolean().toString()
            else -> { reader.skipValue(); null }
        }
    }
}
