// Stands in for com.yandex.metrica.YandexMetrica (AppMetrica; the served mobmetricalib throws on reportEvent until
// activated with an API key, which the app never does): events are written to the log only.
package com.yandex.metrica;

import android.util.Log;

import java.util.Map;

public final class YandexMetrica {
    private YandexMetrica() {
    }

    public static void reportEvent(String eventName, String jsonValue) {
        Log.d("YandexMetrica", eventName + " " + jsonValue);
    }

    public static void reportEvent(String eventName, Map<String, Object> attributes) {
        Log.d("YandexMetrica", eventName + " " + attributes);
    }
}
