/*
 * Builds the main settings screen by inflating header and option rows one by one into a vertical
 * LinearLayout: the city, a sound effects switch, a sync switch and a clear-cache row. The
 * selected city name is read from the parent fragment in three places: when the view is built, on
 * each resume, and after the city picker dialog closes. All row clicks go through one shared click
 * listener that opens a dialog according to the view id. Both switches share one checked-change
 * listener that saves the new value through SettingsHelper and reports it to GA. Clearing the
 * cache runs on a new thread and then posts a toast back to the UI thread.
 */
package com.galvadex.telefm.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMBroadcastReceiver;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.database.UserDBManager;
import com.galvadex.telefm.model.CityInfo;
import com.galvadex.telefm.settings.settings_chanals.SettingsHelper;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class SettingsMainFragment extends Fragment {
    /**
     * Kept as a field so that update() can refresh the city row after the view is built.
     */
    TextView cityName;

    /**
     * Kept as a field because the checked-change listener reads this switch's state directly
     * instead of using its isChecked argument.
     */
    private SwitchCompat checkBoxService;
    private CompoundButton checkBoxStandard;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings_layout, container, false);

        LinearLayout mListView = (LinearLayout) v.findViewById(R.id.dataListView);

        // On tablets the list gets a left indent from settings_margin, and the other three padding
        // sides are set to zero.
        if(UtilsMethods.isTablet()){
            mListView.setPadding((int) getResources().getDimension(R.dimen.settings_margin),0,0,0);
        }

        View item;

        item = inflater.inflate(R.layout.settings_header_item, null, false);
        TextView mainHeader = (TextView) item.findViewById(R.id.title);
        // Header titles are taken from settings_header_titles by index 0 to 3, in the same order
        // the sections are added below.
        mainHeader.setText(getResources().getStringArray(R.array.settings_header_titles)[0]);
        mListView.addView(item);

        item = inflater.inflate(R.layout.settings_city_item, null, false);
        TextView citySetting = (TextView) item.findViewById(R.id.title);
        citySetting.setText(getResources().getStringArray(R.array.settings_main_titles)[0]);
        cityName = (TextView) item.findViewById(R.id.description);
        // Any exception here is only logged, for example when the parent is not a
        // SettingsBaseFragment or no city is selected. The description then keeps its inflated
        // text, and onResume calls update() to try again.
        try {
            cityName.setText(((SettingsBaseFragment) getParentFragment()).getSelectedCity().cityName);
        }catch (Exception e){
            e.printStackTrace();
        }
        item.setOnClickListener(itemClickListener);
        mListView.addView(item);

        item = inflater.inflate(R.layout.settings_header_item, null, false);
        TextView audioHeader = (TextView) item.findViewById(R.id.title);
        audioHeader.setText(getResources().getStringArray(R.array.settings_header_titles)[1]);
        mListView.addView(item);

        // The stored audio value is read only here, so the switch shows the saved setting as it
        // was when the view was created.
        int audioSettings = SettingsHelper.getAudioSettings(getActivity());

        item = inflater.inflate(R.layout.settings_effects_item, null, false);
        checkBoxService = (SwitchCompat) item.findViewById(R.id.service_switch_compact);
        // Values 2 and 3 both have the service effects bit set
        checkBoxService.setChecked(audioSettings == 2 || audioSettings == 3);
        checkBoxService.setOnCheckedChangeListener(checkBoxClickListener);
        mListView.addView(item);

        item = inflater.inflate(R.layout.settings_header_item, null, false);
        TextView syncHeader = (TextView) item.findViewById(R.id.title);
        syncHeader.setText(getResources().getStringArray(R.array.settings_header_titles)[2]);
        mListView.addView(item);

        item = inflater.inflate(R.layout.settings_sync_item, null, false);
        // A tap on the whole sync row reaches itemClickListener, which matches no case. It then
        // clicks the row's second child if that child is a CompoundButton, so tapping the row
        // toggles the switch.
        item.setOnClickListener(itemClickListener);

        SwitchCompat checkBoxSync = (SwitchCompat) item.findViewById(R.id.sync_switch_compact);
        checkBoxSync.setChecked(SettingsHelper.getSynkSettings(getActivity()));
        checkBoxSync.setOnCheckedChangeListener(checkBoxClickListener);
        mListView.addView(item);

        item = inflater.inflate(R.layout.settings_header_item, null, false);
        TextView serviceHeader = (TextView) item.findViewById(R.id.title);
        serviceHeader.setText(getResources().getStringArray(R.array.settings_header_titles)[3]);
        mListView.addView(item);

        item = inflater.inflate(R.layout.settings_service_item, null, false);
        // The id is set here so that the clear_cache case of itemClickListener recognizes this
        // row.
        item.setId(R.id.clear_cache);
        TextView clearCache = (TextView) item.findViewById(R.id.title);
        clearCache.setText(getResources().getStringArray(R.array.settings_main_titles)[4]);
        item.setOnClickListener(itemClickListener);
        mListView.addView(item);

        return v;
    }

    /**
     * Re-reads the selected city from the parent fragment. A null city leaves the shown name
     * unchanged, and only a NullPointerException is caught.
     */
    public void update(){
        try {
            CityInfo city = ((SettingsFragment) getParentFragment()).getSelectedCity();
            if (city!=null) {
                cityName.setText(city.cityName);
            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        update();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The city row opens SettingsCitiesFragment as a dialog and refreshes the name when
            // that dialog is dismissed. The clear-cache row asks for confirmation in
            // SettingsClearCacheDialogFragment, which is shown with the child fragment manager.
            switch (v.getId()){
                case R.id.my_city:
                    SettingsCitiesFragment settingsCitiesFragment = new SettingsCitiesFragment();
                    settingsCitiesFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            update();
                        }
                    });
                    settingsCitiesFragment.show(getActivity().getSupportFragmentManager(), SettingsCitiesFragment.class.getName());
                    break;

                case R.id.clear_cache:
                    SettingsClearCacheDialogFragment df = new SettingsClearCacheDialogFragment();
                    df.setOnClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which){
                                case DialogInterface.BUTTON_POSITIVE:
                                        // The positive button starts cache clearing off the UI
                                        // thread; any other button only dismisses the dialog.
                                        new Thread(new ClearCache()).start();
                                    break;
                                default:
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    });
                    df.show(getChildFragmentManager(), SettingsClearCacheDialogFragment.class.getName());
                    break;
            }
            // Runs for every clicked row. If the row's second child is a switch or checkbox,
            // clicking it flips that control, which in turn fires checkBoxClickListener. The cast
            // assumes that every clicked row is a ViewGroup.
            View view = ((ViewGroup)v).getChildAt(1);
            if(view instanceof CompoundButton)
                view.performClick();
        }
    };

    private class ClearHistory implements Runnable{

        @Override
        public void run() {
            UserDBManager.removeAllEventsEntries(getActivity());
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity().getApplicationContext(), R.string.settings_clear_history_title, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Clears the cache on a worker thread, then posts a toast to the UI thread. getActivity() is
     * called at both steps, the second time after the clearing has finished.
     */
    private class ClearCache implements Runnable{

        @Override
        public void run() {
            UtilsMethods.clearCache(getActivity().getApplicationContext());
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity().getApplicationContext(), R.string.settings_clear_cache_title, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public CompoundButton.OnCheckedChangeListener checkBoxClickListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()){
                case R.id.service_switch_compact:
                    // The saved value is rebuilt from the switch alone: checked gives 0 + 2 = 2
                    // and unchecked gives 0. A stored 3 therefore becomes 2 or 0 after the first
                    // change.
                    int audioSettings = 0;
                    audioSettings = checkBoxService.isChecked() ? audioSettings + 2 : audioSettings;

                    if (checkBoxService.isChecked()) {
                        // The event value is 1 when the switch is turned on and 0 when it is
                        // turned off; the sync case below uses the same scheme.
                        GA.sendAction("Профиль пользователя ", UtilsMethods.getIdDevice(getActivity()), "Смена звуковых эффектов", 1L);
                    }else{
                        GA.sendAction("Профиль пользователя ", UtilsMethods.getIdDevice(getActivity()), "Смена звуковых эффектов", 0L);
                    }
                    SettingsHelper.saveAudioSettings(getActivity(), audioSettings);
                    break;
                case R.id.sync_switch_compact:
                    if (isChecked) {
                        GA.sendAction("Профиль пользователя ", UtilsMethods.getIdDevice(getActivity()), "Автоматическая синхронизация", 1L);
                    }else{
                        GA.sendAction("Профиль пользователя ", UtilsMethods.getIdDevice(getActivity()), "Автоматическая синхронизация", 0L);
                    }
                    // The sync flag is saved through SettingsHelper and also handed to
                    // TeleFMBroadcastReceiver through its static setter.
                    SettingsHelper.saveSynkSettings(getActivity(), isChecked);
                    TeleFMBroadcastReceiver.setSynkSettings(isChecked);
                    break;

            }

        }
    };
}
