/*
 * Decides whether a splash promo should be shown, keeping the id of the last promo checked in
 * shared preferences. A promo without showOnce is always shown; a showOnce promo is hidden only
 * when its id matches the stored id. Every call then overwrites the stored id with the current
 * promo's id.
 */
package com.galvadex.telefm.model.splash;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import ru.zaldavan.tvizlib.core.TvAirItem;

public class PromoManager {

    private static final String PREFS_NAME = "hjdfoiuz";
    private static final String PREFS_ID = "sevdfihrf";


    public static boolean isShowPromoId(Context context, TvAirItem promo){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);

        boolean result = true; // показываем каждый запуск

        if (promo.showOnce) { // показываем один раз при первом запуске и все
            String id = settings.getString(PREFS_ID, "");

            if (!TextUtils.isEmpty(id)) {
                if (promo.getId().equals(id) && promo.showOnce) {
                    result = false;
                }
            }
        }

        // сохраним значение
        SharedPreferences.Editor editor = settings.edit();
        // This runs on every call, so only the most recent promo is remembered: showOnce promo A
        // checked as A, B, A gives true, true, true, while A, A gives true, false.
        editor.putString(PREFS_ID, promo.getId());
        // commit writes synchronously, so the next check already sees the new id.
        editor.commit();

        return result;
    }




}
