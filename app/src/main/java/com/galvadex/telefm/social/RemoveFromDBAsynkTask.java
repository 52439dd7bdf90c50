/*
 * Cancels scheduled program alarms on a background thread using a JSON response, then notifies a
 * listener on the UI thread. doInBackground parses the JSON into lists grouped in a SparseArray
 * and clears one alarm per program. onPostExecute then calls the OnFinishSaveListener declared in
 * SaveToDBAsynkTask.
 */
package com.galvadex.telefm.social;

import android.os.AsyncTask;
import android.util.SparseArray;

import com.galvadex.telefm.json.JSONParser;
import com.galvadex.telefm.json.ProgramInfo;
import com.galvadex.telefm.notification.ProgramNotification;

import java.util.ArrayList;

import org.json.JSONObject;

public class RemoveFromDBAsynkTask extends AsyncTask<JSONObject, Void, Void>{

    /**
     * Optional; when it is left null, completion is not reported to anyone.
     */
    private SaveToDBAsynkTask.OnFinishSaveListener mOnFinishSaveListener;

    public RemoveFromDBAsynkTask() {
    }

    public void setOnFinishSaveListener(SaveToDBAsynkTask.OnFinishSaveListener onFinishSaveListener) {
        mOnFinishSaveListener = onFinishSaveListener;
    }

    @Override
    protected Void doInBackground(JSONObject... params) {
        // Only the first JSON argument is read, so calling execute with no arguments throws here.
        JSONObject json = params[0];
        SparseArray<ArrayList<ProgramInfo>> programs = JSONParser.parseSearchSimilar(json);
        if(programs != null) {
            // Walks every bucket by index position, so the SparseArray keys themselves are never
            // used.
            for (int i = 0; i < programs.size(); i++) {
                ArrayList<ProgramInfo> list = programs.valueAt(i);
                for (ProgramInfo pi : list) {
                    // The start is scaled by 1000 as a long, so a start of 3,000,000 becomes
                    // 3,000,000,000, which is past the int maximum of 2,147,483,647, without
                    // overflow.
                    ProgramNotification.clearAlarm(pi.getChannelId(), pi.getProgramId(),
                            pi.getTimeStart() * 1000L);
                }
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
