/*
 * Callbacks a hosting activity implements so that tutorial helpers can learn its current page and
 * ask it to run tutorials. ChangePageHelper finds it with an instanceof check on the activity.
 */
package com.galvadex.telefm.util.tutorial;

import android.view.View;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseViewV2;

public interface TutorialPageChangingListener {
    void onShowPage(int fragmentType);

    boolean isScheduleNormalView();

    void onInlineTutorialShow(View view);

    int getCurrentPageFragmentType();

    void performInlineTutorial(MaterialShowcaseViewV2.Builder builder, String tagMessagePrivate);

    void performSettingsTutorial();

}
