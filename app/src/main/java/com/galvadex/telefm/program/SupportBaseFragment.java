/*
 * Registers this support-library fragment with TeleFMBroadcastReceiver while it is resumed and
 * unregisters it on pause and when its view is destroyed. The registration key is built once per
 * instance in onCreate. Every TeleFMEventReceiver callback is an empty default, so subclasses
 * override only the events they handle.
 */
package com.galvadex.telefm.program;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.galvadex.telefm.RequestCategory;
import com.galvadex.telefm.TeleFMBroadcastReceiver;
import com.galvadex.telefm.TeleFMEventReceiver;

import java.util.Calendar;

import ru.zaldavan.tvizlib.core.sync.AudioSyncResult;

public class SupportBaseFragment extends Fragment implements TeleFMEventReceiver {

	Calendar mCalendar = Calendar.getInstance();

    /**
     * Registration key; stays null until onCreate runs, which is why onDestroyView checks it
     * before unregistering.
     */
    private String mActivityType = null;

    @Override
    public void onDestroyView() {
        if(mActivityType != null ) {
            TeleFMBroadcastReceiver.removeActivity(mActivityType);
        }

        super.onDestroyView();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The nanoTime suffix keeps this instance's key apart from keys of other instances whose
        // toString text matches.
        mActivityType = this.toString() + System.nanoTime();
    }

    @Override
    public void onPause() {
        super.onPause();
        TeleFMBroadcastReceiver.removeActivity(mActivityType);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering only between onResume and onPause means events reach the fragment only while
        // it is in the foreground.
        TeleFMBroadcastReceiver.addActivity(mActivityType, this);
    }

    /**
     * Empty default; subclasses override it to react to this event.
     */
    @Override
    public void forceUpdateChannel() {

    }

    @Override
    public void onProgramLoaded(Bundle extraData){

    }

    @Override
    public void onAudioSync(AudioSyncResult programJson) {

    }

    @Override
    public void onProgramSearchList() {

    }

    @Override
    public void onChannelFoundConfidently() {

    }

    @Override
    public void onCheckTimeInfo() {

    }

    @Override
    public void onProgramDetailLoaded() {

    }

    @Override
    public void onChooseCity() {

    }

    @Override
    public void onChooseCityFull() {

    }

    @Override
    public void onRequestExecuted(RequestCategory categoryID, Bundle result) {

    }

    @Override
    public void onServiceStatus(int status, int advice) {

    }

    @Override
    public void onInternetStatusChange(int status) {

    }

    @Override
    public void onNewFingerprintFound(long externalID, long shift) {

    }

    @Override
    public void onNewTvizFound(String img, String title, long chanalId, long programId) {

    }

}
