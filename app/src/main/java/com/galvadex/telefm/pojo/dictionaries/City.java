/*
 * Plain data pairing a city id with its name.
 */
package com.galvadex.telefm.pojo.dictionaries;

/**
 * POJO city
 */
public class City {
    public int id;
    public String name;
}
