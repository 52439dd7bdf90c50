/*
 * Hosts the information screen: sets the action bar title, puts an InfoMainFragment menu in its
 * child container, and reacts to the menu's row taps. Rows 0 and 1 show the about and license
 * fragments. On a tablet layout that has R.id.content, they appear inside this fragment. Otherwise
 * they open in a BlankFragmentActivity that is given the fragment class name and a title. Row 2
 * opens a mail chooser with a preset subject. A Flurry session spans onStart to onStop.
 */
package com.galvadex.telefm.information;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvadex.telefm.BaseFragmentActivity;
import com.galvadex.telefm.BlankFragmentActivity;
import com.galvadex.telefm.R;
import com.galvadex.telefm.model.analytic.GA;
import com.flurry.android.FlurryAgent;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class InformationFragment extends Fragment implements IItemInfoClickListener {

    @Override
    public void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(getActivity(), "YOUR_FLURRY_API_KEY");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_popup_default_layout, container, false);

        // The host must be an ActionBarActivity or the cast fails; the title is set only when an
        // action bar exists.
        if (((ActionBarActivity) getActivity()).getSupportActionBar() != null) {
            ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(R.string.activity_information_title);

        }

        // The menu is added through the child fragment manager, so InfoMainFragment sees this
        // fragment as its parent and click listener.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        Fragment fragment = new InfoMainFragment();
        if (!fragment.isAdded()) {
            fragmentTransaction.add(R.id.content, fragment, fragment.getClass().getName());
            try {
                fragmentTransaction.commit();
            } catch (Exception e) {
            }
        }
        return view;
    }

    @Override
    public void onItemClick(int position) {
        // content stays null on phones, and on tablets whose layout lacks R.id.content; a null
        // content selects the separate-activity path below.
        View content = null;
        if (UtilsMethods.isTablet()) {
            content = getView().findViewById(R.id.content);
        }
        switch (position) {
            case 0:
                if (content != null) {
                    // Two-pane case: the detail fragment comes from the host's
                    // getFragmentInstance, so the host must be a BaseFragmentActivity, and it
                    // replaces whatever is in R.id.content_layout.
                    getChildFragmentManager().beginTransaction().replace(R.id.content_layout, ((BaseFragmentActivity) getActivity()).getFragmentInstance(InfoAboutFragment.class.getName())).commit();
                } else {
                    Intent intent = new Intent(getActivity(), BlankFragmentActivity.class);
                    intent.putExtra("fragmentName", InfoAboutFragment.class.getName());
                    intent.putExtra("title", "О программе");
                    startActivity(intent);
                }
                break;
            case 1:

                if (content != null) {
                    getChildFragmentManager().beginTransaction().replace(R.id.content_layout, ((BaseFragmentActivity) getActivity()).getFragmentInstance(LicenseAgreementFragment.class.getName())).commit();
                } else {
                    Intent intent = new Intent(getActivity(), BlankFragmentActivity.class);
                    intent.putExtra("fragmentName", LicenseAgreementFragment.class.getName());
                    intent.putExtra("title", "Пользовательское соглашение");
                    startActivity(intent);
                }

                break;
            case 2:
                // ACTION_SENDTO with a mailto URI limits the chooser to mail apps; the address
                // comes from a string resource.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", getResources().getString(R.string.mail_call_back), null));
                intent.putExtra(Intent.EXTRA_SUBJECT, "Обратная связь tviz");
                GA.sendAction("Профиль пользователя ", UtilsMethods.getIdDevice(getActivity()), "Обратная связь", 1L);
                startActivity(Intent.createChooser(intent, "Обратная связь"));
                break;
        }
    }
}
