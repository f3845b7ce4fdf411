package com.velvirex.userapp.models

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Reads an Int from a JSON number or a numeric string ("12", "12.0"). Null, blank or
 * non-numeric values, and any other JSON type, read as null.
 */
class SafeCoerceToIntAdapter : TypeAdapter<Int?>() {
    override fun write(out: JsonWriter, value: Int?) {
        if (value == null) out.nullValue() else out.value(value)
    }

    override fun read(reader: JsonReader): Int? {
        return when (reader.peek()) {
            JsonToken.NULL -> { reader.nextNull(); null }
            JsonToken.NUMBER, JsonToken.STRING -> {
                val raw = reader.nextString().trim()
                raw.toIntOrNull() ?: raw.toDoubleOrNull()?.toInt()
            }
            JsonToken.BOOLEAN -> { reader.nextBoolean(); null }
            else -> { reader.skipValue(); null }
        }
    }
}
