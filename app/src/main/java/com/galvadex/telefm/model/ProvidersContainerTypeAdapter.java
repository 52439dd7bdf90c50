/*
 * Gson TypeAdapter for RawProvidersContainer that peeks at the next token without consuming it and
 * picks a path. An array is parsed by a separate Gson instance, an object is skipped and read as
 * null, and anything else fails. Writing simply delegates to that Gson.
 */
package com.galvadex.telefm.model;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

// Массив разбирается в контейнер, объект даёт null, остальное - ошибка.
public class ProvidersContainerTypeAdapter extends TypeAdapter<BackendApiInterface.RawProvidersContainer> {
    private Gson gson = new Gson();

    @Override
    public void write(JsonWriter jsonWriter, BackendApiInterface.RawProvidersContainer s) throws IOException {
        gson.toJson(s, BackendApiInterface.RawProvidersContainer.class, jsonWriter);
    }

    @Override
    public BackendApiInterface.RawProvidersContainer read(JsonReader jsonReader) throws IOException {
        BackendApiInterface.RawProvidersContainer container = null;

        if (jsonReader.peek() == JsonToken.BEGIN_ARRAY) {
            container = gson.fromJson(jsonReader, BackendApiInterface.RawProvidersContainer.class);
        } else if (jsonReader.peek() == JsonToken.BEGIN_OBJECT){
            // объект оставляет container равным null
            jsonReader.skipValue();
        } else {
            // A JSON null or a bare string also ends up here.
            throw new JsonParseException("Unexpected token " + jsonReader.peek());
        }

        return container;
    }
}
