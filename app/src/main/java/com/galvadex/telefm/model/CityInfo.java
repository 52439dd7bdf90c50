package com.galvadex.telefm.model;

/**
 * Informaciya ob odnom naselennom punkte
 *
 */
public class CityInfo {
    /**
     * Name stays null and population 0 until assigned.
     */
    public String cityName = null;
    public int cityPopulation = 0;
}
