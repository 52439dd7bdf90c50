package com.galvadex.telefm.pojo.premiere;

import com.google.gson.annotations.SerializedName;

/**
 * Подробные данные по премьере.
 */
public class PremiereInfo extends Premiere {

    /**
     * id канала, к которому относится программа
     */
    @SerializedName("channel_id")
    public Integer channelId;

    /**
     * id связанной программы в БД КиноПоиск
     */
    @SerializedName("kinopoisk_id")
    public String kinopoiskId;

    /**
     * Краткое описание Премьеры
     */
    @SerializedName("subtitle")
    public String subtitle;

    /**
     * Краткое описание серии, если ее название отличается от названия сериала
     */
    @SerializedName("info")
    public String info;

    /**
     * Id жанра
     */
    @SerializedName("genre_id")
    public Integer genreId;

    /**
     * Если программа сериал: 1 или 2, где 1 - одна серия, 2 - несколько серий
     */
    @SerializedName("genre_type")
    public Integer genreType;

    /**
     * Год
     */
    @SerializedName("year")
    public Integer year;

    /**
     * Страна/ы
     */
    @SerializedName("country")
    public String country;

    /**
     * Возрастное ограничение
     */
    @SerializedName("pg")
    public String pg;

    /**
     * "Идет ли сейчас премьера, если 1 то да"
     */
    @SerializedName("premiere_is_going")
    public Integer premiereIsGoing;

    /**
     * Only the value 1 counts as going now; 0, 2 or any other number returns false.
     * getPremiereCopy inherited from Premiere builds a plain Premiere, so none of the fields
     * declared in this class survive that copy.
     */
    public boolean isGoingNow() {
        return premiereIsGoing != null && premiereIsGoing == 1;
    }

    /**
     * Если !=0 то включено получение push нотификейшен
     */
    @SerializedName("notification")
    public Integer notification;
}
