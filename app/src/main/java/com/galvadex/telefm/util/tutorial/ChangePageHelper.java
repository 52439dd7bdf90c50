/*
 * Passes page-show events from a fragment to its hosting activity. The constructor stores the
 * source of the fragment type. onActivityCreated must run first to capture the activity and the
 * listener interfaces it implements. After that, onShowPage sends the current page type to the
 * tutorial listener.
 */
package com.galvadex.telefm.util.tutorial;

import android.app.Activity;
import android.os.Bundle;

import com.galvadex.telefm.ui.MainFragmentTypeCallback;
import com.galvadex.telefm.ui.MainToolbarCallback;

public class ChangePageHelper {

    private MainFragmentTypeCallback mainFragmentTypeCallback;

    private TutorialPageChangingListener tutorialPageChangingListener;
    private MainToolbarCallback mainToolbarCallback;
    private Activity activity;

    public ChangePageHelper(MainFragmentTypeCallback mainFragmentTypeCallback){
        this.mainFragmentTypeCallback = mainFragmentTypeCallback;
    }

    /**
     * Call this before onShowPage. If the activity does not implement an interface, the matching
     * field stays null.
     */
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        if(activity instanceof TutorialPageChangingListener){
            tutorialPageChangingListener = (TutorialPageChangingListener) activity;
        }
        if(activity instanceof MainToolbarCallback){
            mainToolbarCallback = (MainToolbarCallback)activity;
        }
    }

    /**
     * Does nothing if onActivityCreated has not run or the activity is not a
     * TutorialPageChangingListener.
     */
    public void onShowPage(){
        if(tutorialPageChangingListener != null) {
            tutorialPageChangingListener.onShowPage(mainFragmentTypeCallback.getPageFragmentType());
        }
    }

}
