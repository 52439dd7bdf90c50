// Stands in for com.tonicartos.superslim.LinearSLM (SuperSLiM, served by no registry): the id of the linear
// section layout, the one section layout that LayoutManager here knows.
package com.tonicartos.superslim;

public class LinearSLM {
    public static final String ID = "linear";
}
