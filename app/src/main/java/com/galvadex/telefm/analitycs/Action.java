package com.galvadex.telefm.analitycs;

/**
 * Допустимые действия пользователя
 */
public enum Action {

    /**
     * Поставил лайк
     */
    like("like"),

    /**
     * Поделился по соцсетям
     */
    share("share"),

    /**
     * Добавил в мой канал
     */
    add_to_my_channel("add_to_my_channel"),

    /**
     * Поставил будильник
     */
    set_alarm("set_alarm"),

    /**
     * Добавил комментарий по тач
     */
    add_comment("add_comment"),

    /**
     * Кликнул по кнопке "live tranlsate" в карочке
     */
    live_translation("live_translation"),

    /**
     * Перешёл по кнопке/линку  useful link в карточке
     */
    useful_link("useful_link"),
    /**
     * Нажал функциональную кнопку
     */
    functional_button("functional_button")
    ;

    /**
     * The string reported as the action value. Each constant's text equals its own name, so
     * renaming a constant without its text keeps reported values unchanged.
     */
    private String text;

    Action(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
