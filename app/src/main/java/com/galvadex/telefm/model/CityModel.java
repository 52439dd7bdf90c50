/*
 * Serves city lookups from the dictionaries returned by getDictionaries_Schedule: the whole
 * id-to-city map, the city matching the stored city id, and filtered, sorted lists.
 * getCityListByName turns a query into a case-insensitive pattern and hands it to getCityList,
 * which copies the map's values, filters them and sorts them with Moscow and Saint Petersburg
 * first.
 */
package com.galvadex.telefm.model;

import com.galvadex.telefm.pojo.dictionaries.City;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.util.func.Operation;
import com.galvadex.telefm.util.prefs.CacheStringPreference;
import com.galvadex.telefm.util.prefs.IntPreference;
import com.galvadex.telefm.util.view.search.QueryUtils;
import com.octo.android.robospice.SpiceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CityModel extends SpiceDictionaryDependentModel {
    private IntPreference cityId;

    public CityModel(SpiceManager spiceManager,
                     DictionaryModel dictionaryModel,
                     Observable<Boolean> isNetworkAvailableObservable,
                     ExceptionManager exceptionManager,
                     IntPreference cityId,
                     CacheStringPreference mainGaid) {
        super(spiceManager, dictionaryModel, isNetworkAvailableObservable, exceptionManager, mainGaid);
        this.cityId = cityId;
    }

    public Observable<Map<Integer, City>> getCitiesMap() {
        return getDictionaries_Schedule()
                .map(dictionaries -> dictionaries.cities);
    }

    public Observable<City> getCityObject() {
        return getDictionaries_Schedule()
                .map(dictionaries -> {
                    // Emits null rather than failing when the stored id is missing from the map.
                    return dictionaries.cities.containsKey(cityId.get()) ?
                            dictionaries.cities.get(cityId.get()) :
                            null;
                });
    }

    public Observable<List<City>> getCityList(Func1<City, Boolean> filter) {
        return getDictionaries_Schedule()
                .observeOn(Schedulers.io())
                .map(dictionaries -> {
                    // The values are copied into a new list, so the result can be sorted without
                    // touching the dictionary map.
                    List<City> result = Operation.filter(new ArrayList<>(
                            dictionaries.cities.values()
                    ), filter);
                    sortCities(result);
                    return result;
                });
    }

    public Observable<List<City>> getCityListByName(String query) {
        Pattern p = QueryUtils.getCaseInsensitivePattern(query);
        return getCityList(city -> {
            // A null pattern keeps every city.
            return p == null || (p != null && p.matcher(city.name).find());
        });
    }

    private void sortCities(List<City> cities) {
        // This early return also keeps the get(1) check below from running on lists with fewer
        // than two cities.
        if (cities.size() < 2) {
            return;
        }

        // Example: [Омск, Санкт-Петербург, Москва, Абакан] sorts to [Москва, Санкт-Петербург,
        // Абакан, Омск]. The other names are ordered by String.compareTo, which compares character
        // codes and ignores locale rules.
        Collections.sort(cities, (lhs, rhs) -> {
            if(isMoscow(lhs) != isMoscow(rhs)) {
                return isMoscow(lhs) ? -1 : 1;
            } else if(isSpb(lhs) != isSpb(rhs)) {
                return isSpb(lhs) ? -1 : 1;
            } else {
                return lhs.name.compareTo(rhs.name);
            }
        });

        // The comparator already orders Moscow before Saint Petersburg, so this swap finds nothing
        // to do.
        if (isMoscow(cities.get(1)) && isSpb(cities.get(0))) {
            Collections.swap(cities, 0, 1);
        }
    }

    private boolean isMoscow(City city) {
        return city.name.equals("Москва");
    }

    private boolean isSpb(City city) {
        return city.name.equals("Санкт-Петербург");
    }
}
