/*
 * Copies each genre type from the dictionary data into a row object with column-named fields, one
 * row per input entry, in input order.
 */
package com.galvadex.telefm.offline.pojo;

import com.galvadex.telefm.model.request.dictionary.RawDictionaries;

import java.util.ArrayList;
import java.util.List;

public class DBGenre {

    public Long _id;
    public String name;
    public String filter_name;
    /**
     * Copied straight from the source as an int, not a boolean.
     */
    public int is_filter;
    public String color;

    public static DBGenre fromGenreType(RawDictionaries.GenreType genreType) {
        DBGenre dbGenre = new DBGenre();
        dbGenre._id = (long) genreType.id;
        dbGenre.name = genreType.name;
        dbGenre.filter_name = genreType.filterName;
        dbGenre.is_filter = genreType.isFilter;
        dbGenre.color = genreType.color;
        return dbGenre;
    }

    public static List<DBGenre> fromList(List<RawDictionaries.GenreType> genreTypeList) {
        List<DBGenre> dbGenreList = new ArrayList<>();
        for (RawDictionaries.GenreType genreType : genreTypeList)
            dbGenreList.add(fromGenreType(genreType));
        return dbGenreList;
    }
}
