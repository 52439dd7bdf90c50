package com.galvadex.telefm.program.api;

import android.content.Context;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galvadex.SoundLib;
import com.galvadex.telefm.util.date.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;

import org.json.JSONObject;

import ru.zaldavan.tvizlib.core.apiclasses.ProgramItem;
import ru.zaldavan.tvizlib.utils.UtilsMethods;

/**
 * Downloads channels' programs for the program list, a week from the start of the current server
 * day, and hands each channel's programs to the listener on the main thread. A channel already
 * being downloaded is not asked for again until its answer arrives.
 */
public class ProgramManager {

    private AQuery aq;
    private OnProgramLoadedListener mOnProgramLoadedListener;
    private final HashSet<Integer> mDownloading = new HashSet<Integer>();

    public ProgramManager(Context context) {
        aq = new AQuery(context);
    }

    public void setOnProgramLoadedListener(OnProgramLoadedListener onProgramLoadedListener) {
        mOnProgramLoadedListener = onProgramLoadedListener;
    }

    public void addToDownload(final int idChanal) {
        if (!mDownloading.add(idChanal)) {
            return;
        }
        Calendar c = Calendar.getInstance();
        DateUtils.setCalendarToBeginningOfCurrentServerDay(c);
        String url = "http://content.schedule-service.example/get_schedule.php?days=7&s=YOUR_SCHEDULE_KEY&v=2&m=1&d="
                + SoundLib.getInstance().getDeviceId() + "&i=" + idChanal + "&t=" + UtilsMethods.getCurDateFromMils(c.getTimeInMillis());
        aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                mDownloading.remove(idChanal);
                // The answer holds the channel under its id, and its programs under "0", "1", ...
                ArrayList<ProgramItem> programs = null;
                JSONObject channel = json == null ? null : json.optJSONObject(String.valueOf(idChanal));
                if (channel != null) {
                    programs = new ArrayList<ProgramItem>();
                    String title = channel.optString("ct");
                    for (int i = 0; channel.has(String.valueOf(i)); i++) {
                        programs.add(new ProgramItem(idChanal, title, channel.optJSONObject(String.valueOf(i))));
                    }
                    Collections.sort(programs, new ProgramItem.TimeComparator());
                }
                if (mOnProgramLoadedListener != null) {
                    mOnProgramLoadedListener.onProgramLoaded(idChanal, programs);
                }
            }
        });
    }
}
