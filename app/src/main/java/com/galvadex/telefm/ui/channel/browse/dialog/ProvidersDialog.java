/*
 * Dialog for choosing a provider and its packages, built from two child fragments:
 * ProvidersFragment in providersContent and PackagesFragment in packagesContent. The dialog is
 * their ProviderManagerCallback. selectProvider swaps the packages pane, and selectPackages writes
 * the chosen packages into the shared providerData and passes the active provider back to the
 * list. providerData, lastProviderPosition and isTutorial are restored from saved state when the
 * dialog is recreated. Ready hands providerData to the parent's ProvidersDialogCallback, and
 * cancel only closes the dialog; both send a GA action chosen by isTutorial.
 */
package com.galvadex.telefm.ui.channel.browse.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.galvadex.telefm.R;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.pojo.providers.Package;
import com.galvadex.telefm.ui.base.FragmentDialogBase;
import com.galvadex.telefm.ui.channel.browse.PackagesFragment;
import com.galvadex.telefm.ui.channel.browse.ProviderData;
import com.galvadex.telefm.ui.channel.browse.ProviderManagerCallback;
import com.galvadex.telefm.ui.channel.browse.ProvidersFragment;
import com.galvadex.telefm.util.dialog.CorrectDialogSizeUtils;

import java.util.List;

public class ProvidersDialog extends FragmentDialogBase implements ProviderManagerCallback
{
    final static private String TAG = "ProvidersDialog_tag";
    private final static String DATA_KEY = "data_key_id";
    private final static String PROVIDER_DATA_KEY = "ProvidersDialog_providerData";
    private final static String PROVIDER_IS_TUTORIAL_KEY = "ProvidersDialog_isTutorial";
    private final static String PROVIDER_IS_SAVED_TUTORIAL_KEY = "ProvidersDialog_saved_isTutorial";
    private final static String LAST_PROVIDER_POSITION_KEY = "lastProviderPosition";

    private View dialogCancelButton;
    private View dialogReadyButton;

    /**
     * Provider whose packages pane is shown. It is 0 unless the passed data has an active provider
     * or a saved value exists.
     */
    private int lastProviderPosition = 0;

    private ProviderData providerData;

    /**
     * Set in onActivityCreated only when the parent fragment implements ProvidersDialogCallback.
     * Otherwise it stays null, and ready just dismisses without reporting a result.
     */
    private ProvidersDialogCallback callback;
    private boolean isTutorial;

    public static ProvidersDialog newInstance(ProviderData providerData, boolean isTutorial)
    {
        ProvidersDialog f = new ProvidersDialog();
        Bundle args = new Bundle();
        args.putParcelable(DATA_KEY, providerData);
        args.putBoolean(PROVIDER_IS_TUTORIAL_KEY, isTutorial);
        f.setArguments(args);
        return f;
    }

    /**
     * Showing on the parent's child fragment manager is what makes getParentFragment return that
     * parent for the callback lookup.
     */
    public static void showProvidersDialog(Fragment parent, ProviderData providerData, boolean isTutorial)
    {
        ProvidersDialog dialog = newInstance(providerData, isTutorial);
        dialog.show(parent.getChildFragmentManager(), ProvidersDialog.TAG);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied on every start, once the dialog and its window exist.
        CorrectDialogSizeUtils.correctLargeDialogSize(getContext(), getDialog());
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Saved state wins over arguments; the arguments are read only on first creation.
        if(savedInstanceState != null && savedInstanceState.containsKey(LAST_PROVIDER_POSITION_KEY))
            lastProviderPosition = savedInstanceState.getInt(LAST_PROVIDER_POSITION_KEY);

        if(savedInstanceState != null && savedInstanceState.containsKey(PROVIDER_DATA_KEY))
        {
            providerData = savedInstanceState.getParcelable(PROVIDER_DATA_KEY);
            isTutorial = savedInstanceState.getBoolean(PROVIDER_IS_SAVED_TUTORIAL_KEY);
        }
        else
        {
            providerData = ProviderData.from((ProviderData)getArguments().getParcelable(DATA_KEY));

            // A provider that is already chosen opens first. For example, an active position of 2
            // shows PackagesFragment for 2; with no active provider the pane shows position 0.
            if(providerData.isActive())
                lastProviderPosition = providerData.getActiveProviderPosition();

            isTutorial = getArguments().getBoolean(PROVIDER_IS_TUTORIAL_KEY);
        }

        // Only on first creation, because after recreation the FragmentManager restores both child
        // fragments itself.
        if (savedInstanceState == null)
        {
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(
                            R.id.providersContent,
                            ProvidersFragment.newInstance(true),
                            "ProvidersFragment"
                    )
                    .commit();

            // Fills packagesContent for the starting provider in a second transaction, after the
            // providers list.
            selectProviderItem(lastProviderPosition);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.providers_dialog_fragment, null);

        // Has to run before the dialog sets its content view, which a DialogFragment does after
        // onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        dialogCancelButton = v.findViewById(R.id.dialog_cancel_button);
        dialogCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isTutorial) {
                    GA.sendAction(Category.TUTORIAL, Action.TAP_CANCEL_PROVID_LIST_TUTORIAL);
                } else {
                    GA.sendAction(Category.PROGRAM, Action.TAP_CANCEL_PROVID_LIST_PROGRAM);
                }
                dismiss();
            }
        });

        dialogReadyButton = v.findViewById(R.id.dialog_ready_button);
        dialogReadyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result is delivered before reporting, and the save action with the package
                // label is sent only when a callback exists and a provider is active.
                if(callback != null) {
                    callback.onProvidersDialogResult(providerData);
                    if (providerData.isActive()) {
                        if (isTutorial) {
                            GA.sendAction(Category.TUTORIAL, Action.TAP_SAVE_PROVID_PACKAGE_TUTORIAL, getAllPacketLabelForGA());
                        } else {
                            GA.sendAction(Category.PROGRAM, Action.TAP_SAVE_PROVID_PACKAGE_PROGRAM, getAllPacketLabelForGA());
                        }
                    }
                }
                dismiss();
            }
        });
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getParentFragment() instanceof ProvidersDialogCallback)
            callback = (ProvidersDialogCallback)getParentFragment();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Uses the same keys onCreate checks; the presence of PROVIDER_DATA_KEY decides whether
        // isTutorial is read from here or from the arguments.
        outState.putInt(LAST_PROVIDER_POSITION_KEY, lastProviderPosition);
        outState.putParcelable(PROVIDER_DATA_KEY, providerData);
        outState.putBoolean(PROVIDER_IS_SAVED_TUTORIAL_KEY, isTutorial);
    }

    @Override
    public void selectProvider(int providerPosition)
    {
        selectProviderItem(providerPosition);
    }

    @Override
    public void done() {
    }

    @Override
    public void selectPackages(int providerPosition, List<Package> packages)
    {
        // Packages belong to one provider at a time. For example, if provider 1 is active and
        // packages are picked for 3, the data is cleared first and 3 then gets them.
        if(providerData.isActive() && providerData.getActiveProviderPosition() != providerPosition) // если попытался выбрать пакеты других поставщиков
            providerData.clear();

        providerData.setPackagesAdded(providerPosition, packages);

        ProvidersFragment providersFragment = (ProvidersFragment) getChildFragmentManager().findFragmentByTag(
                "ProvidersFragment"
        );

        // The tag matches the one used in onCreate; the list receives the active position after
        // the update.
        providersFragment.setActiveProvider(providerData.getActiveProviderPosition());
    }

    @Override
    public ProviderData getProviderData()
    {
        return providerData;
    }

    @Override
    public boolean getIsTutorial() {
        return isTutorial;
    }

    private void selectProviderItem(int position)
    {
        // Remembered so that onSaveInstanceState keeps this pane across recreation; replace swaps
        // out any earlier PackagesFragment.
        lastProviderPosition = position;

        getChildFragmentManager()
                .beginTransaction()
                .replace(
                        R.id.packagesContent,
                        PackagesFragment.newInstance(position),
                        "PackagesFragment"
                )
                .commit();
    }

    /**
     * Implemented by the parent fragment to receive providerData when ready is tapped.
     */
    public interface ProvidersDialogCallback {
        void onProvidersDialogResult(ProviderData providerData);
    }

    /**
     * Builds "<provider>_<packages>" from the added packages of the active provider. Added A and B
     * give "A,B,", which is trimmed to "A,B", so the label is "Prov_A,B"; with none added the
     * label is "Prov_".
     */
    private String getAllPacketLabelForGA(){
        String packageNames="";
        for(Package packageProvider: providerData.getActiveProvider().packages){
            if(packageProvider.isAdded()){
                packageNames+=packageProvider.name+",";
            }
        }
        if(packageNames.length()>1){
            packageNames=packageNames.substring(0, packageNames.length()-1);
        }
        return providerData.getActiveProvider().name+"_"+packageNames;
    }


}
