/*
 * Inflates the about layout. It sets the title to the application's label and the description to
 * the info_about_version string, formatted with the package's versionName.
 */
package com.galvadex.telefm.information;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvadex.telefm.R;

/**
 * "About the program" of the information list: the application's name and version.
 */
public class InfoAboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info_about, container, false);
        ((TextView) view.findViewById(R.id.titleTextView)).setText(getActivity().getApplicationInfo().loadLabel(getActivity().getPackageManager()));
        // Starts empty, so the description is still formatted when the package lookup fails; in
        // that case the exception is only printed.
        String version = "";
        try {
            // Flags of 0 ask for the basic PackageInfo, which is enough to read versionName.
            version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) view.findViewById(R.id.descriptionTextView)).setText(getString(R.string.info_about_version, version));
        return view;
    }
}
