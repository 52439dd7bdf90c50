/*
 * Keeps one process-wide cache of the popular-content data and sends each result to every
 * registered listener. downloadGuide replays the cached wrapper at once, marked as not a refresh,
 * unless the cache is empty or five minutes old. In that case it requests fresh JSON for the
 * selected city and device type, which GsonTransformer parses. Listeners must be added before
 * downloadGuide is called, or they miss the result.
 */
package com.galvadex.telefm.interesting;

import android.content.Context;
import android.os.Handler;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galvadex.telefm.TeleFMPreferences;
import com.galvadex.telefm.api.GsonTransformer;
import com.galvadex.telefm.interesting.wrapper_interesting.InterestingWrapper;

import java.util.ArrayList;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class InterestingDataManager {
    AQuery aq;
    private static InterestingDataManager mInterestingDataManager;
    private ArrayList<InterestingInterface> mInterestingInterfaces;
    Handler handler;
    private long lastUpdateTime;
    private InterestingWrapper interestingWrapper;
    private static final int DELAY_BEFORE_DOWNLOAD = 5 * 60 * 1000;

    private InterestingDataManager(Context context) {
        aq = new AQuery(context);
        mInterestingInterfaces = new ArrayList<InterestingInterface>();
        handler = new Handler();
    }

    /**
     * Only the first call's context is kept; later calls return the same instance whatever context
     * they pass.
     */
    public static InterestingDataManager newInstance(Context context) {
        if (mInterestingDataManager == null) {
            mInterestingDataManager = new InterestingDataManager(context);
        }
        return mInterestingDataManager;
    }

    private void sendDownloadGuideData(boolean isRefreshState) {
        for (InterestingInterface interestingInterface : mInterestingInterfaces) {
            interestingInterface.onDownloaded(interestingWrapper, isRefreshState);
        }
    }


    public boolean isNeedDownloadGuideData() {
        // Example: after an update at time t, the cache counts as stale from t + 300000 ms. A null
        // wrapper, including one left by a failed request, always forces a download.
        return interestingWrapper == null || lastUpdateTime + DELAY_BEFORE_DOWNLOAD <= System.currentTimeMillis();
    }

    public void downloadGuide() {

        if (!isNeedDownloadGuideData()) {
            sendDownloadGuideData(false);
            return;
        } else {
            // The timestamp is set when the request starts, not when its response arrives.
            lastUpdateTime = System.currentTimeMillis();
        }
        String url = "http://content.tvguide.example/client/popular/?city_id=" + TeleFMPreferences.getSelectedCityIndex() + "&banner_type=" + (UtilsMethods.isTablet() ? "2" : "1");
        aq.transformer(new GsonTransformer ()).ajax(url, InterestingWrapper.class, new AjaxCallback<InterestingWrapper>() {
            @Override
            public void callback(String url, InterestingWrapper json, AjaxStatus status) {
                // On a failed request json is null; it replaces the cache and is still sent to
                // listeners with the refresh flag set.
                interestingWrapper = json;
                sendDownloadGuideData(true);
            }
        });
    }


    public void addGuideInterface(InterestingInterface interestingInterface) {
        mInterestingInterfaces.add(interestingInterface);
    }

    public void removeGuideInterface(InterestingInterface interestingInterface) {
        mInterestingInterfaces.remove(interestingInterface);
    }


}
