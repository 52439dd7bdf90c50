package com.galvadex.telefm.pojo.premiere;

import java.util.List;

/**
 * Обертка для списка премьер
 */
public class Premieres {
    /**
     * Nothing initialises this list, so it starts as null.
     */
    public List<Premiere> premieres;
}
