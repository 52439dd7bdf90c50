package com.galvadex.telefm.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.base.FragmentBase;
import com.galvadex.telefm.util.prefs.IntPreference;
import com.galvadex.telefm.util.themes.AppTheme;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Picks the font size. The stored "font_size_value" codes are 0 smaller, 1 normal, 2 larger and
 * 3 largest; AppTheme picks the activity themes by it once the settings page checks for a theme
 * change.
 */
public class SubSettingsFontSizeFragment extends FragmentBase {

    public static final String TAG = "SubSettingsFontSizeFragment";

    /**
     * The radio buttons in the order of the codes.
     */
    private static final int[] RADIO_FONT_SIZE_IDS = {R.id.radio_font_size_m, R.id.radio_font_size_normal,
            R.id.radio_font_size_p, R.id.radio_font_size_pp};

    @Inject
    @Named("font_size_value")
    IntPreference fontSizePreference;

    public static SubSettingsFontSizeFragment newInstance() {
        return new SubSettingsFontSizeFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        getActivityComponent().inject(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.font_size_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_subsettings_font_size, container, false);

        for (int i = 0; i < RADIO_FONT_SIZE_IDS.length; i++) {
            final int fontSize = i;
            AppCompatRadioButton radio = (AppCompatRadioButton) v.findViewById(RADIO_FONT_SIZE_IDS[i]);
            // Each choice is written in the size it stands for.
            radio.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppTheme.getInstance().getRegularTextSize(fontSize));
            radio.setChecked(fontSizePreference.get() == fontSize);
            // Only the button that becomes checked writes its code.
            radio.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    fontSizePreference.set(fontSize);
                }
            });
        }

        return v;
    }
}
