/*
 * Module with no providers; it only holds the dictionary cache name constant.
 */
package com.galvadex.telefm.injection;

@dagger.Module
public class CacheModule {

    public static final String DICTIONARIES_CACHE = "d_cache";

}
