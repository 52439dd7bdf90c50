/*
 * Schedules an alarm for each program parsed from a JSON response on a background thread, then
 * reports completion on the UI thread. doInBackground flattens the JSON with parseSearchSimilar2
 * and passes each program's channel, ids, times and texts to ProgramNotification.setAlarm.
 * onPostExecute calls the OnFinishSaveListener, which RemoveFromDBAsynkTask also uses.
 */
package com.galvadex.telefm.social;

import android.os.AsyncTask;

import com.galvadex.telefm.json.JSONParser;
import com.galvadex.telefm.json.ProgramInfo;
import com.galvadex.telefm.notification.ProgramNotification;

import java.util.ArrayList;

import org.json.JSONObject;

public class SaveToDBAsynkTask extends AsyncTask<JSONObject, Void, Void> {

    /**
     * Callback run from onPostExecute of either task after its background work ends.
     */
    public interface OnFinishSaveListener{
        void onFinish();
    }

    private OnFinishSaveListener mOnFinishSaveListener;

    public SaveToDBAsynkTask() {
    }

    public void setOnFinishSaveListener(OnFinishSaveListener onFinishSaveListener){
        mOnFinishSaveListener = onFinishSaveListener;
    }

    @Override
    protected Void doInBackground(JSONObject... params) {
        // Only params[0] is used, so an execute call with no arguments throws
        // ArrayIndexOutOfBoundsException.
        JSONObject json = params[0];
        ArrayList<ProgramInfo> programs = JSONParser.parseSearchSimilar2(json);
        // A null parser result skips all scheduling, but the listener is still notified
        // afterwards.
        if(programs != null) {
            for (ProgramInfo pi : programs) {
                // Start and end are scaled by 1000 as longs, the fire time comes from getAlarmWhen
                // applied to that same scaled start, and pi.toString() goes in as the last
                // argument.
                ProgramNotification.setAlarm(pi.getChannelId(), pi.getProgramId(),pi.getProgramType(),
                        pi.getTimeStart() * 1000L, pi.getTimeEnd() * 1000L, ProgramNotification.getAlarmWhen(pi.getTimeStart() * 1000L),
                        pi.getChannelTitle(), pi.getTitle(), pi.getShortInfo(), pi.toString());
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if(mOnFinishSaveListener != null)
            mOnFinishSaveListener.onFinish();
    }
}
