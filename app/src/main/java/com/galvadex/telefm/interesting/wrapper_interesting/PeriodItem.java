package com.galvadex.telefm.interesting.wrapper_interesting;

import com.galvadex.telefm.json.ProgramInfo;

import java.util.ArrayList;

/**
 * One period of a genre on the interesting screen: its name and its programs. Like GenreItem's
 * periods, the list starts empty, so an answer without programs gives an empty list.
 */
public class PeriodItem {

    private String name;

    private ArrayList<ProgramInfo> programs = new ArrayList<>();

    public PeriodItem() {

    }

    public String getName() {
        return name;
    }

    public ArrayList<ProgramInfo> getPrograms() {
        return programs;
    }
}
