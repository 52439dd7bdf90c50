/*
 * Reply to the V2 log request. A non-empty result.timeMarker marks the event as timed, and
 * getTimeMarker returns it, or an empty string otherwise.
 */
package com.galvadex.telefm.loyality.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class LogEventAnswerV2 {
    @SerializedName("result")
    public Result result;

    public boolean isTimeEvent(){
        return result != null && !TextUtils.isEmpty(result.timeMarker);
    }

    public String getTimeMarker(){
        if(isTimeEvent()){
            return result.timeMarker;
        }else{
            return "";
        }
    }

    public static class Result{
        @SerializedName("timeMarker")
        public String timeMarker;
    }
}
