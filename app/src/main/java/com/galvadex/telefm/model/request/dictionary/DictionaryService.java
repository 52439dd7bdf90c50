/*
 * Retrofit interface that fetches the dictionaries for a city, a device token and a version, and
 * returns them as RawDictionaries.
 */
package com.galvadex.telefm.model.request.dictionary;

import retrofit.http.GET;
import retrofit.http.Query;

public interface DictionaryService {
    @GET("/tviz4/dictionaries")
    RawDictionaries getDictionaries(@Query("city") int cityId, @Query("device") String token, @Query("v") int version);
}
