/*
 * Groups a list of Program entries under an integer id and a name.
 */
package com.galvadex.telefm.pojo;

import java.util.List;

public class Period {

    public int id;
    public String name;
    public List<Program> programs;

}
