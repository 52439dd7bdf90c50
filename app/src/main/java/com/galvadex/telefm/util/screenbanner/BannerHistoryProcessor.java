/*
 * Static helpers that act on a ScreenBannerHistory by banner id. They ask whether a banner is due,
 * record that it was shown, sync checkers with the current banner list, and re-arm every checker
 * that has a given rate.
 */
package com.galvadex.telefm.util.screenbanner;

import com.galvadex.telefm.pojo.dictionaries.Banner;

import java.util.ArrayList;
import java.util.List;

public class BannerHistoryProcessor {

    /**
     * Returns false when the history, the map, the checker or its History is missing, so banners
     * without a known rate are never reported as due.
     */
    public static boolean check(int banner_id, ScreenBannerHistory history) {
        boolean ret = false;

        if (history != null && history.checkers != null && history.checkers.containsKey(banner_id)) {
            BannerChecker checker = history.checkers.get(banner_id);
            if (checker != null && checker.history != null)
                ret = checker.history.check();
        }

        return ret;
    }

    /**
     * Call after a banner is actually displayed; BooleanHistory then stops firing and
     * CounterHistory advances its counter.
     */
    public static void postWorkToHistory(int banner_id, ScreenBannerHistory history) {
        if (history != null && history.checkers != null && history.checkers.containsKey(banner_id)) {
            BannerChecker checker = history.checkers.get(banner_id);
            if (checker != null && checker.history != null)
                checker.history.postWork();
        }
    }


    /**
     * result and result.checkers must be non-null; checkers for ids missing from banners are kept.
     */
    public static ScreenBannerHistory refreshHistoryToAll(List<Banner> banners, ScreenBannerHistory result) {
        for (Banner banner : banners) {
            if (banner != null) {
                if (result.checkers.containsKey(banner.id)) {
                    BannerChecker checker = result.checkers.get(banner.id);
                    if (checker != null) {
                        // A changed rate resets that banner's history from scratch, while an
                        // unchanged rate keeps its counts.
                        if (!checker.rate.equals(banner.rate)) {
                            checker.rate = banner.rate;
                            checker.refreshHistory();
                        }
                    }
                } else {
                    BannerChecker bannerChecker = new BannerChecker(banner.id, banner.rate);
                    result.checkers.put(banner.id, bannerChecker);
                }
            }
        }
        return result;
    }

    /**
     * Copies the values before iterating; update re-arms BooleanHistory and has no effect on
     * CounterHistory. The same history object is returned.
     */
    public static ScreenBannerHistory updateHistoryTo(ScreenBannerHistory history, String rate) {
        if (history != null && history.checkers != null) {
            List<BannerChecker> listCheckers = new ArrayList<>(history.checkers.values());
            for (BannerChecker checker : listCheckers) {
                if (checker.rate.equals(rate) && checker.history != null)
                    checker.history.update();
            }
        }
        return history;
    }

}
