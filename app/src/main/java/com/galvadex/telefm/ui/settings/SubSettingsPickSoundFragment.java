/*
 * Lists notification sounds (a default entry, a silence entry, then each system notification
 * ringtone) and, when the fragment stops, saves the chosen entry's URI string to an injected
 * string preference. onAttach injects that preference before onCreateView runs. onCreateView
 * starts an Rx chain: it shows the progress view on the main thread, builds the list on an io
 * thread, then hides the progress view and hands the list to the adapter on the main thread. At
 * most one entry comes back checked: the first one whose URI matches the stored value, where null
 * or empty counts as the default.
 */
package com.galvadex.telefm.ui.settings;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.base.FragmentBase;
import com.galvadex.telefm.ui.settings.picksound.PickSoundAdapter;
import com.galvadex.telefm.ui.settings.picksound.PickSoundEntry;
import com.galvadex.telefm.util.prefs.StringPreference;
import com.galvadex.telefm.util.view.ListViewUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SubSettingsPickSoundFragment extends FragmentBase {

    public static final String TAG = "SubSettingsPickSoundFragment";

    public static SubSettingsPickSoundFragment newInstance() {
        return new SubSettingsPickSoundFragment();
    }


    private View progressView;

    private RecyclerView recyclerView;

    private PickSoundAdapter adapter;

    @Inject
    @Named("notification_sound")
    StringPreference notificationSoundPreference;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Injection runs here, before onCreateView, so notificationSoundPreference is set before
        // getAvailableSounds reads it and before onStop writes it.
        getActivityComponent().inject(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.pick_sound_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_subsettings_pick_sound, container, false);

        recyclerView = (RecyclerView) v.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A null item animator turns off item animations, so rows change in place when the list is
        // loaded.
        recyclerView.setItemAnimator(null);

        progressView = v.findViewById(R.id.progress);
        // The view starts hidden. The loading ping shows it, and the subscriber hides it once the
        // list arrives.
        progressView.setVisibility(View.GONE);

        adapter = new PickSoundAdapter(getActivity(), LayoutInflater.from(getActivity()));

        // The single ping only starts the chain. The map then replaces it with the sound list
        // built on the io thread, and the result is delivered on the main thread because the
        // subscriber touches views.
        getStartLoadingPing()
            .observeOn(Schedulers.io())
            .map(ping -> getAvailableSounds())
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(sounds -> {
                progressView.setVisibility(View.GONE);
                // The supplier and consumer let ListViewUtils reach the fragment's adapter and
                // load the new list into it.
                ListViewUtils.updateAdapter(recyclerView
                        , () -> adapter
                        , adapter -> adapter.setData(sounds)
                );
            });

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The value is written only when the adapter reports a changed choice. The stored value is
        // "" for the default entry, "silence" for silence, or a ringtone URI string, which are the
        // same values getAvailableSounds compares against.
        if (adapter.hasNewSound()) {
            notificationSoundPreference.set(adapter.getSelectedEntry().uri);
        }
    }

    /**
     * Emits one value and switches to the main thread so the progress view can be shown. The value
     * itself is ignored later.
     */
    private Observable<Boolean> getStartLoadingPing() {
        return Observable.just(true)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(ping -> progressView.setVisibility(View.VISIBLE));
    }


    /**
     * Entries come in a fixed order: the default entry (type 0, uri ""), the silence entry (type
     * 1, uri "silence"), then one type 2 entry per notification ringtone row.
     */
    private List<PickSoundEntry> getAvailableSounds() {
        List<PickSoundEntry> listResult = new ArrayList<>();

        PickSoundEntry pickSoundEntryDefault = new PickSoundEntry();
        pickSoundEntryDefault.name = getResources().getString(R.string.notification_item_default);
        pickSoundEntryDefault.type = 0;
        pickSoundEntryDefault.uri = "";
        // A null or empty preference stands for the default sound.
        pickSoundEntryDefault.isChecked = notificationSoundPreference.get() == null || notificationSoundPreference.get().isEmpty();

        // The flag records whether an earlier entry already took the check, and once it is set
        // every later entry is left unchecked. For example, a stored "silence" leaves the default
        // unchecked, checks silence, and leaves every ringtone unchecked. A stored URI that
        // matches no ringtone leaves nothing checked.
        boolean hasBennChecked = pickSoundEntryDefault.isChecked;

        listResult.add(pickSoundEntryDefault);

        PickSoundEntry pickSoundEntrySilence = new PickSoundEntry();
        pickSoundEntrySilence.name = getResources().getString(R.string.notification_item_silence);
        pickSoundEntrySilence.type = 1;
        pickSoundEntrySilence.uri = "silence";
        if (!hasBennChecked) {
            pickSoundEntrySilence.isChecked = notificationSoundPreference.get() != null && notificationSoundPreference.get().equals("silence");
            hasBennChecked = pickSoundEntrySilence.isChecked;
        } else {
            pickSoundEntrySilence.isChecked = false;
        }
        listResult.add(pickSoundEntrySilence);

        RingtoneManager manager = new RingtoneManager(getActivity());
        // Limits the cursor to notification sounds.
        manager.setType(RingtoneManager.TYPE_NOTIFICATION);

        Cursor cursor = manager.getCursor();

        while (cursor.moveToNext()) {
            PickSoundEntry pickSoundEntry = new PickSoundEntry();
            pickSoundEntry.id = cursor.getString(RingtoneManager.ID_COLUMN_INDEX);
            pickSoundEntry.name = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
            pickSoundEntry.type = 2;
            // The URI is looked up by the cursor's current row position and kept as a string, the
            // form used for comparing and storing.
            pickSoundEntry.uri = manager.getRingtoneUri(cursor.getPosition()).toString();

            if (!hasBennChecked) {
                pickSoundEntry.isChecked = notificationSoundPreference.get() != null && notificationSoundPreference.get().equals(pickSoundEntry.uri);
                hasBennChecked = pickSoundEntry.isChecked;
            } else {
                pickSoundEntry.isChecked = false;
            }
            listResult.add(pickSoundEntry);
        }

        return listResult;
    }
}
