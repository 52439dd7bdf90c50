/*
 * Maps the five numeric genre codes to small and big drawable resource ids; both lookups share the
 * same constants, so a new genre needs a case in each switch.
 */
package com.galvadex.telefm.util.common;

import com.galvadex.telefm.R;

public class GenreHelper {
    /**
     * Genre codes 1 to 5; any other value falls to the -1 default in both icon lookups.
     */
    public static final int GENRE_TYPE_FILM = 1;
    public static final int GENRE_TYPE_SERIES = 2;
    public static final int GENRE_TYPE_SPORTS = 3;
    public static final int GENRE_TYPE_NEWS = 4;
    public static final int GENRE_TYPE_CHILD = 5;

    public static int getGenreSmallIcon(int id) {
        switch (id) {
            case GENRE_TYPE_FILM:
                return R.drawable.ic_genre_movies_small;
            case GENRE_TYPE_SERIES:
                return R.drawable.ic_genre_serials_small;
            case GENRE_TYPE_SPORTS:
                return R.drawable.ic_genre_sports_small;
            case GENRE_TYPE_NEWS:
                return R.drawable.ic_genre_news_small;
            case GENRE_TYPE_CHILD:
                return R.drawable.ic_genre_kids_small;
            default:
                // -1 marks an unknown genre code, so callers must check for it before passing the
                // result on as a drawable id.
                return -1;
        }
    }

    public static int getGenreBigIcon(int id) {
        switch (id) {
            case GENRE_TYPE_FILM:
                return R.drawable.ic_genre_movies_big;
            case GENRE_TYPE_SERIES:
                return R.drawable.ic_genre_serials_big;
            case GENRE_TYPE_SPORTS:
                return R.drawable.ic_genre_sports_big;
            case GENRE_TYPE_NEWS:
                return R.drawable.ic_genre_news_big;
            case GENRE_TYPE_CHILD:
                return R.drawable.ic_genre_kids_big;
            default:
                return -1;
        }
    }
}
