package com.galvadex.telefm.database.dictionaries.entry;

import com.galvadex.telefm.model.request.dictionary.RawDictionaries;

import java.util.ArrayList;
import java.util.List;

/**
 * Таблица жанров
 */
public class DataBaseGenre {
    public Long _id;
    public String name;
    public String filter_name;
    public int is_filter;
    public String color;

    public static DataBaseGenre fromGenreType(RawDictionaries.GenreType genreType){

        DataBaseGenre dbGenre = new DataBaseGenre();

        // The row id is the genre id, so duplicate genre ids give duplicate _id values.
        dbGenre._id = (long) genreType.id;
        dbGenre.name = genreType.name;
        dbGenre.filter_name = genreType.filterName;
        dbGenre.is_filter = genreType.isFilter;
        dbGenre.color = genreType.color;

        return dbGenre;
    }

    /**
     * Keeps input order; an empty list gives an empty list.
     */
    public static List<DataBaseGenre> fromList(List<RawDictionaries.GenreType> genres){
        List<DataBaseGenre> dbGenres = new ArrayList<>();

        for(RawDictionaries.GenreType genreType : genres){
            dbGenres.add(DataBaseGenre.fromGenreType(genreType));
        }

        return dbGenres;
    }
}
