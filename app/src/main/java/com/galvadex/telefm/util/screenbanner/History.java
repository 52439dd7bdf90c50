package com.galvadex.telefm.util.screenbanner;

/**
 * Holds the state for one banner's display rule. Call check before showing and postWork after;
 * update resets the state where the rule needs it.
 */
public abstract class History {

    /**
     * Нужно ли показать баннер сейчас
     * */
    public abstract boolean check();

    /**
     * Всё ОК прошло, теперь нужно обновить состояние
     * */
    public abstract void postWork();

    /**
     * Обновить состояние до актуального
     * */
    public abstract void update();

    /**
     * deserialize takes the string that serialize produced.
     */
    public abstract String serialize();
    public abstract void deserialize(String serialized);
}
