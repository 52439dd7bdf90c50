package com.galvadex.telefm.pojo.recommendation;

/**
 * type holds 0 until something sets it.
 */
public class Tariff {
    /*
    Тариф пользователя:
    0 - Бесплатный
    1 - Премиум
     */

    public int type;
}
