/*
 * Process-wide cache of sponsor banners received from the server. update splits a fresh list by
 * type into native, screen and sponsor lists. The getters then filter the sponsor list by screen
 * flags or by place, and pick one banner per group at random in proportion to its weight.
 * availableToCheckOnServer limits server checks to one per banner every two seconds. The lists are
 * public fields that are replaced whole on update and read without locking; only the map of check
 * times is guarded.
 */
package com.galvadex.telefm.model;

import com.galvadex.telefm.pojo.dictionaries.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import timber.log.Timber;

//класс для кеширования баннеров спонсора
public class SponsorBanners {
    /**
     * Each list is replaced, not edited, by update; before the first update all three are empty.
     */
    public List<Banner> nativeBanners = new ArrayList<>();
    public List<Banner> screenBanners = new ArrayList<>();
    public List<Banner> sponsorBanners = new ArrayList<>();

    // интервал в мс между запросами на проверку баннера
    private static final long TIME_OUT_CHECKING_BANNER = 2000;

    //singleton realization
    private volatile static SponsorBanners instance;
    /**
     * Double-checked locking: instance is volatile, and the local copy means the field is read
     * only once on the fast path after it is set.
     */
    public static SponsorBanners getInstance() {
        SponsorBanners localInstance = instance;
        if (localInstance == null) {
            synchronized (SponsorBanners.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new SponsorBanners();
                }
            }
        }
        return localInstance;
    }

    /**
     * Holds, for each banner id, the time of the last allowed check; entries are never removed, so
     * the map only grows.
     */
    private Map<Integer, Long> bannerCheckAtTime = new HashMap<>(); // время последней проверки для каждого баннера

    /**
     * проверка по id разрешен ли запрос к серверу по данному баннеру
     * не чаще одного раза в TIME_OUT_CHECKING_BANNER мс
     * @param id баннера для запроса
     */
    public boolean availableToCheckOnServer(int id) {
        // Locking the map itself keeps the read and the put together, so two threads cannot both
        // get true for one id in the same window.
        synchronized (bannerCheckAtTime) {
            boolean result;
            if (bannerCheckAtTime.containsKey(id)) {
                long lastTime = bannerCheckAtTime.get(id);
                // The test is strictly greater than 2000 ms. With a last allowed check at 1000, a
                // call at 2500 returns false and leaves the stored time unchanged, while a call at
                // 3001 returns true and stores 3001.
                if (System.currentTimeMillis() - lastTime > TIME_OUT_CHECKING_BANNER) {
                    bannerCheckAtTime.put(id, System.currentTimeMillis());
                    result = true;
                } else {
                    result = false;
                }
            } else {
                bannerCheckAtTime.put(id, System.currentTimeMillis());
                result = true;
            }
            return result;
        }
    }

    /**
     * A null list keeps the previous banners; otherwise all three lists are rebuilt from it by
     * type through Banner.getSubList.
     */
    public void update(List<Banner> banners) {
        Timber.d("DBGBNRR SponsorBanners update: " + (banners != null ? banners.size() : "null"));
        if (banners != null) {
            nativeBanners = Banner.getSubList(banners, "native");
            screenBanners = Banner.getSubList(banners, "screen");
            sponsorBanners = Banner.getSubList(banners, "sponsor");
            Timber.d("DBGBNRR SponsorBanners update: " + "nativeBanners " + nativeBanners.size());
            Timber.d("DBGBNRR SponsorBanners update: " + "screenBanners " + screenBanners.size());
            Timber.d("DBGBNRR SponsorBanners update: " + "sponsorBanners " + sponsorBanners.size());
            for (Banner b: sponsorBanners) {
                Timber.d("DBGBNRR SponsorBanners update: " + "sponsorBanners --- " + b.id + "; " + b.name);
            }
        }
    }

    //для страницы телепрограммы
    public List<Banner> getSponsorBannersForSchedule() {
        // Returns the cached Banner objects themselves, so changes to them show up in the cache;
        // the Copy variant below calls getCopy on each banner instead.
        List<Banner> resultList = new ArrayList<>();
        for (Banner currentBanner: sponsorBanners) {
            // Only the exact string "on" enables a screen; a null flag counts as off.
            if (currentBanner.screen_tv_program != null && currentBanner.screen_tv_program.equals("on")) {
                resultList.add(currentBanner);
            }
        }

        return resultList;
    }

    public List<Banner> getSponsorBannersCopyForSchedule() {
        List<Banner> resultList = new ArrayList<>();
        for (Banner currentBanner: sponsorBanners) {
            if (currentBanner.screen_tv_program != null && currentBanner.screen_tv_program.equals("on")) {
                resultList.add(currentBanner.getCopy());
            }
        }

        return resultList;
    }

    //для страниц - премьеры и кино
    public List<Banner> getSponsorBannersForPremieresCinema() {
        List<Banner> resultList = new ArrayList<>();
        for (Banner currentBanner: sponsorBanners) {
            if (currentBanner.screen_premieres_cinema != null && currentBanner.screen_premieres_cinema.equals("on")) {
                resultList.add(currentBanner);
            }
        }

        return resultList;
    }

    /**
     * Null when no banner is enabled for this screen, because getOneBanner returns null for an
     * empty list.
     */
    public Banner getSponsorBannerForPremieresCinemaFiltered() {
        List<Banner> banners = getSponsorBannersForPremieresCinema();
        return getOneBanner(banners);
    }

    //для избранного
    public List<Banner> getSponsorBannersForFavorites() {
        List<Banner> resultList = new ArrayList<>();
        for (Banner currentBanner: sponsorBanners) {
            if (currentBanner.screen_favorites != null && currentBanner.screen_favorites.equals("on")) {
                resultList.add(currentBanner);
            }
        }

        return resultList;
    }

    public Banner getSponsorBannerForFavoritesFiltered() {
        List<Banner> banners = getSponsorBannersForFavorites();
        return getOneBanner(banners);
    }

    /**
     * Returns one banner per place, chosen by weight among the banners that share that place; the
     * TreeMap orders the result by ascending place. Example: places 2, 1, 2 give two entries,
     * first place 1's banner, then one of the two place-2 banners.
     */
    public List<Banner> getSponsorBannersFilteredByWeights() {

        List<Banner> newSponsorBanners = new ArrayList<>();

        if (sponsorBanners != null) {
            Map<Integer, List<Banner>> bannersToInsert = new TreeMap<>();
            for (Banner nextBanner: sponsorBanners) {
                if (bannersToInsert.containsKey(nextBanner.place)) {
                    List<Banner> existingList = bannersToInsert.get(nextBanner.place);
                    existingList.add(nextBanner);
                    bannersToInsert.put(nextBanner.place, existingList);
                } else {
                    List<Banner> newList = new ArrayList<>();
                    newList.add(nextBanner);
                    bannersToInsert.put(nextBanner.place, newList);
                }
            }
            for (Map.Entry<Integer, List<Banner>> entry : bannersToInsert.entrySet()) {
                newSponsorBanners.add(getOneBanner(entry.getValue()));
            }
        }

        return newSponsorBanners;
    }

    public List<Banner> getSponsorBannersCopyFilteredByWeights() {

        List<Banner> newSponsorBanners = new ArrayList<>();

        if (sponsorBanners != null) {
            Map<Integer, List<Banner>> bannersToInsert = new TreeMap<>();
            for (Banner nextBanner: sponsorBanners) {
                if (bannersToInsert.containsKey(nextBanner.place)) {
                    List<Banner> existingList = bannersToInsert.get(nextBanner.place);
                    // Copies are made before grouping, so each returned banner is whatever getCopy
                    // produced.
                    existingList.add(nextBanner.getCopy());
                    bannersToInsert.put(nextBanner.place, existingList);
                } else {
                    List<Banner> newList = new ArrayList<>();
                    newList.add(nextBanner.getCopy());
                    bannersToInsert.put(nextBanner.place, newList);
                }
            }
            for (Map.Entry<Integer, List<Banner>> entry : bannersToInsert.entrySet()) {
                newSponsorBanners.add(getOneBanner(entry.getValue()));
            }
        }

        return newSponsorBanners;
    }

    // случайный выбор баннера с учётом весов
    private Banner getOneBanner(List<Banner> banners) {
        if (banners != null && !banners.isEmpty()) {
            // Each banner owns the interval from its start up to start plus its weight, inside 0
            // to sum minus 1. With weights 3 and 1 the sum is 4: draws 0 to 2 pick the first
            // banner and 3 picks the second. A zero weight gives an empty interval, so that banner
            // is never picked.
            int sum = 0;
            for (Banner banner : banners) {
                sum += banner.weight;
            }
            Random random = new Random();
            // nextInt needs a positive bound, so if the weights add up to zero or less it throws
            // IllegalArgumentException.
            int randomResult = random.nextInt(sum);

            int startPoint = 0;
            for (Banner banner : banners) {
                int stopPoint = startPoint + banner.weight;
                if (randomResult >= startPoint && randomResult < stopPoint) {
                    return banner;
                }
                startPoint = stopPoint;
            }
            // Reached only if no interval holds the draw, which the loop above rules out when all
            // weights are non-negative.
            return banners.get(0);
        } else {
            // Empty or null input gives null, which the Filtered getters return as they are.
            return null;
        }
    }

}
