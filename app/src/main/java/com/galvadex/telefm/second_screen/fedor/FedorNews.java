package com.galvadex.telefm.second_screen.fedor;

import java.util.ArrayList;

/**
 * The answer of the news search for a program.
 */
public class FedorNews {
    private ArrayList<FedorItem> news = new ArrayList<FedorItem>();

    public ArrayList<FedorItem> getNews() {
        return news;
    }
}
