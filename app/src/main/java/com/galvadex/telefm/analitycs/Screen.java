package com.galvadex.telefm.analitycs;

/**
 * Открытые экраны
 */
public enum Screen {

    /**
     * Открыл карточку телепередачи
     */
    program_card("program_card"),

    /**
     * Открыт калейдоскоп
     */
    kaleidoscope("kaleidoscope"),

    /**
     * Открыто расписание передач
     */
    program_schedule("program_schedule"),

    /**
     * Открыта программа по конкретному каналу
     */
    concrete_channel("concrete_channel"),
    /**
     * Был на экране мой канал
     */
    my_channel("my_channel"),

    /**
     * Был на экране уведомления и будильники
     */
    notifications("notifications"),
    /**
     * был на экране поиска (по нажатии)
     */
    find_channel_tap("find_channel_tap"),
    /**
     * был на экране поиска (автоматом)
     */
    find_channel_auto("find_channel_auto"),
    /**
     * •	был на экране поиска (автоматом) при открытии приложения из пуша
     */
    find_channel_program_auto("find_channel_program_auto"),
    /**
     * •	был на экране настройек
     */
    settings("settings")
    ;


    /**
     * The value sent as "Opened Screen". It equals the constant name, so reports keep the same
     * strings if a constant is renamed and its text is left as is.
     */
    private String text;

    Screen(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

}
