/*
 * Wraps a list of cinema premiere entries under one field named cinema.
 */
package com.galvadex.telefm.pojo.calendar;

import com.galvadex.telefm.pojo.premiere.PremiereInfo;

import java.util.List;

public class PremieresCinemaContainer {
    public List<PremiereInfo> cinema;
}
