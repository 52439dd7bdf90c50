/*
 * Shows the user's favourite programs and premieres in a RecyclerView, grouped under day headers,
 * with a "not in schedule" section and an optional sponsor banner on top. onStart subscribes to
 * the parent fragment's calendar stream and joins each value with the schedule dictionaries. It
 * copies the favourites into favoritesPrograms and favoritesPremieres, rebuilds favoritesEntries
 * through createEntries, then calls initAdapter on the main thread. The adapter and the Dagger
 * module hold the same favoritesEntries instance, so that list is never reassigned, only refilled
 * through ListViewUtils.updateDataList. A like click removes a row locally and sets
 * itemDeletedFlag, which makes onStart skip the next calendar emission once.
 */
package com.galvadex.telefm.ui.favorites;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvadex.telefm.R;
import com.galvadex.telefm.model.CalendarModel;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.SponsorBanners;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.model.analytic.ProgramGAClick;
import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.pojo.dictionaries.Banner;
import com.galvadex.telefm.pojo.premiere.Premiere;
import com.galvadex.telefm.pojo.premiere.PremiereInfo;
import com.galvadex.telefm.ui.MainToolbarCallback;
import com.galvadex.telefm.ui.base.FragmentBase;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.ui.base.exception.FragmentExceptionHandler;
import com.galvadex.telefm.ui.calendar.CalendarSelectPageCallback;
import com.galvadex.telefm.ui.calendar.CalendarStreamProvider;
import com.galvadex.telefm.ui.favorites.entries.FavoriteBannerEntry;
import com.galvadex.telefm.ui.favorites.entries.FavoriteEntry;
import com.galvadex.telefm.ui.favorites.entries.FavoriteEntryBase;
import com.galvadex.telefm.ui.favorites.entries.FavoriteEntryType;
import com.galvadex.telefm.ui.favorites.entries.FavoriteHeaderEntry;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.date.DateUtils;
import com.galvadex.telefm.util.func.Operation;
import com.galvadex.telefm.util.sponsorbanner.BannerCheckerCallback;
import com.galvadex.telefm.util.view.ListViewUtils;
import com.galvadex.telefm.util.view.recycler.OnClickLike;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.tuple.ImmutablePair;

import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;

public class FavoritesFragment extends FragmentBase implements ProgramGAClick {
    public static final String TAG = "FavoritesFragment";
    public static final String FAVS_ARRAY_KEY = "favs_array_key";
    public static final String PREMIERE_FAVS_ARRAY_KEY = "premiere_favs_array_key";
    public static final String SPONOSR_BANNER_KEY = "sponsor_banner_key";
    public static final int DAY_AND_ONE_HOUR_IN_MILLS = 25 * 60 * 60 * 1000;

    @Inject CalendarModel calendarModel;
    @Inject DictionaryModel dictionaryModel;
    @Inject @Named("favorites_manager") RecyclerView.LayoutManager layoutManager;
    @Inject @Named("favorites_item_decorators") List<RecyclerView.ItemDecoration> itemDecorators;
    @Inject @Named("signal_to_reload_likes") BehaviorSubject<Boolean> signalToReloadLikes;
    @Inject ExceptionManager exceptionManager;
    @Inject NavigationController navigationController;

    /**
     * Source lists for createEntries. They are filled from the calendar stream or from saved
     * state, and deletions rebuild them without the removed item.
     */
    private List<Program> favoritesPrograms = new ArrayList<>();
    private List<PremiereInfo> favoritesPremieres = new ArrayList<>();
    /**
     * Flat rows for the adapter: an optional banner at index 0, then headers and entries in
     * display order.
     */
    private List<FavoriteEntryBase> favoritesEntries = new ArrayList<>();

    private RecyclerView recyclerView;
    private View favoritesCap;
    private FavoritesAdapter favoritesAdapter;


    private Banner sponsorBanner;
    /**
     * True while a like request is in flight. Further like clicks are ignored until that request
     * succeeds or fails.
     */
    private Boolean deleteInProcess = false;

    private CalendarStreamProvider calendarStreamProvider;
    private MainToolbarCallback mainToolbarCallback;
    private BannerCheckerCallback bannerCheckerCallback;
    private CalendarSelectPageCallback calendarSelectPageCallback;

    /**
     * Set after a local deletion. The filter in onStart reads it, drops that one emission and
     * resets it to false.
     */
    private boolean itemDeletedFlag = false;


    /**
     * Creates a new instance of {@link FavoritesFragment}
     */
    public static FavoritesFragment newInstance() {
        return new FavoritesFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // These callbacks stay null when the parent or activity lacks the interface, but onStart
        // uses calendarStreamProvider and calendarSelectPageCallback without checks. The parent
        // fragment must therefore implement both before onStart runs.
        super.onActivityCreated(savedInstanceState);

        if (getParentFragment() instanceof CalendarStreamProvider) {
            calendarStreamProvider = (CalendarStreamProvider) getParentFragment();
        }

        if (getParentFragment() instanceof CalendarSelectPageCallback) {
            calendarSelectPageCallback = (CalendarSelectPageCallback) getParentFragment();
        }

        if (getActivity() instanceof MainToolbarCallback) {
            mainToolbarCallback = (MainToolbarCallback) getActivity();
        }

        if (getActivity() instanceof BannerCheckerCallback) {
            bannerCheckerCallback = (BannerCheckerCallback) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorites, container, false);

        // Connects errors from exceptionManager to this layout's container and blocker views, then
        // starts listening.
        exceptionManager.addHandler(new FragmentExceptionHandler(getActivity(), view.findViewById(R.id.fragment_container), view.findViewById(R.id.fragment_blocker)));
        exceptionManager.subscribe();

        recyclerView = (RecyclerView) view.findViewById(R.id.favorites_recycler);
        recyclerView.setLayoutManager(layoutManager);

        Operation.foreach(itemDecorators, itemDecorator -> recyclerView.addItemDecoration(itemDecorator));

        favoritesCap = view.findViewById(R.id.cap_favorites);
        // The adapter gets favoritesEntries itself, so every later refill of that list is what the
        // adapter displays.
        favoritesAdapter = new FavoritesAdapter(getActivity(), favoritesEntries, navigationController, this, getOnClickLike());
        return view;
    }

    /**
     * Rebuilds favoritesPrograms without the program to delete. Offline programs are matched by
     * programId and online ones by id, and programs of the other kind are always kept. For
     * example, deleting online id 7 keeps every offline program and every online program whose id
     * is not 7. Kept items are added as getProgramCopy() results.
     */
    private void deleteProgramItemFromLists(Program inputItem) {
        List<Program> updated = new ArrayList<>();
        for (Program currentProgram : favoritesPrograms) {
            if (inputItem.isOffline()) {
                if (currentProgram.isOffline()) {
                    if (currentProgram.programId != inputItem.programId) {
                        updated.add(currentProgram.getProgramCopy());
                    }
                } else {
                    updated.add(currentProgram.getProgramCopy());
                }
            } else {
                if (!currentProgram.isOffline()) {
                    if (currentProgram.id != inputItem.id) {
                        updated.add(currentProgram.getProgramCopy());
                    }
                } else {
                    updated.add(currentProgram.getProgramCopy());
                }
            }
        }

        ListViewUtils.updateDataList(favoritesPrograms, updated);
    }

    /**
     * Keeps only premieres whose programId differs from the deleted one, so every entry sharing
     * that programId is dropped.
     */
    private void deletePremieresItemFromLists(Premiere inputItem) {
        List<PremiereInfo> updated = new ArrayList<>();
        for (PremiereInfo currentPremiereInfo : favoritesPremieres) {
                if (currentPremiereInfo.programId != inputItem.programId) {
                    updated.add(currentPremiereInfo);
                }
        }

        ListViewUtils.updateDataList(favoritesPremieres, updated);
    }

    /**
     * удаляет из всех списков данные об элементе
     */

    private void deleteItemFromLists(int position) {
        // position must be at least 1 because the row above is read. createEntries always puts a
        // header, or the banner, before any entry.
        FavoriteEntryBase fItem = favoritesEntries.get(position);
        boolean shouldDeleteHeader = false;
        FavoriteEntryBase upperItem = favoritesEntries.get(position - 1);
        // view type 0 is a header entry
        if (upperItem.getViewType() == FavoriteEntryType.TYPE_HEADER) {
            if (favoritesEntries.size() == position + 1) {
                shouldDeleteHeader = true;
            } else {
                FavoriteEntryBase lowerItem = favoritesEntries.get(position + 1);
                if (lowerItem.getViewType() == FavoriteEntryType.TYPE_HEADER) {
                    shouldDeleteHeader = true;
                }
            }
        }

        if (fItem instanceof FavoriteEntry) {
            if (((FavoriteEntry) favoritesEntries.get(position)).isPremiere) {
                Premiere deleteItem = ((FavoriteEntry) favoritesEntries.get(position)).premiere;
                deletePremieresItemFromLists(deleteItem);
            } else {
                Program deleteItem = ((FavoriteEntry) favoritesEntries.get(position)).program;
                deleteProgramItemFromLists(deleteItem);
                if (deleteItem != null) {
                    GA.sendAction(Category.FAVORITE, Action.DEL_FAVORITE_FAVORITE, deleteItem.name);
                }
            }


            // Entries are rebuilt from the updated source lists first, then the adapter is told
            // which rows vanished: the item, and the header just above it if needed.
            ListViewUtils.updateDataList(favoritesEntries, createEntries());
            favoritesAdapter.notifyItemRemoved(position);
            if (shouldDeleteHeader){
                favoritesAdapter.notifyItemRemoved(position - 1);
            }
            // When no programs remain, row 0 is also reported removed. initAdapter refreshes the
            // empty-state view and the toolbar is expanded.
            if (favoritesPrograms.isEmpty()) {
                favoritesAdapter.notifyItemRemoved(0);
                initAdapter();
                mainToolbarCallback.expandToolbar();
            }
            // Makes onStart skip the next calendar emission, then pushes true to
            // signalToReloadLikes.
            itemDeletedFlag = true;
            signalToReloadLikes.onNext(true);
        }
    }

    private OnClickLike getOnClickLike() {
        // Sends the like toggle for the clicked item. When the result is true, the row at the
        // clicked position is removed. The busy flag is cleared on both success and error.
        return (position, isOnline, id) -> {
            if (!deleteInProcess) {
                deleteInProcess = true;
                calendarModel.like(isOnline, id)
                        .subscribe(isFavorite -> {
                            deleteInProcess = false;
                            if (isFavorite) {
                                deleteItemFromLists(position);
                            }
                        }, throwable -> deleteInProcess = false);
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();

        calendarStreamProvider.getCalendarDataStream()
                .filter(
                        calendarData -> calendarData != null
                )
                .filter(ignored -> {
                    boolean is_updating = !itemDeletedFlag;
                    itemDeletedFlag = false;
                    return is_updating;
                })
                .flatMap(calendarData ->
                        dictionaryModel.getDictionaries_Schedule()
                                .map(dictionaries -> new ImmutablePair<>(calendarData, dictionaries))
                )
                .map(calendarData_dictionaries -> {
                    // The sponsor banner is loaded once, and only for non-premium dictionaries. A
                    // banner already set, including one restored in onCreate, is kept.
                    if (!calendarData_dictionaries.getRight().isPremium() && sponsorBanner == null) {
                        sponsorBanner = SponsorBanners.getInstance().getSponsorBannerForFavoritesFiltered();
                    }
                    // This map runs before observeOn, so the lists are refilled on whatever thread
                    // emits. Only initAdapter is moved to the main thread.
                    ListViewUtils.updateDataList(favoritesPrograms, calendarData_dictionaries.left.favorites);
                    ListViewUtils.updateDataList(favoritesPremieres, calendarData_dictionaries.left.premieres_favorites.cinema);
                    ListViewUtils.updateDataList(favoritesEntries, createEntries());
                    return true;
                })
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ignored -> initAdapter());

        // Each time the parent reports page index 1 and the adapter holds a banner, the banner id
        // is passed to the activity as shown. Both subscriptions end with the fragment lifecycle.
        calendarSelectPageCallback.getPageSelecStream()
                .filter(page -> page == 1)
                .compose(bindToLifecycle())
                .subscribe(ignored -> {
                    if (favoritesAdapter.hasSponsorBanner()) {
                        bannerCheckerCallback.onTvizBannerShow(favoritesAdapter.getSponsonBannerId());
                    }
                });

    }


    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the source lists from the JSON strings written in onSaveInstanceState, rebuilds
        // the entries from them, and restores the banner. getParcelable returns null when the key
        // was never written.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(FAVS_ARRAY_KEY)) {
                Type listType = new TypeToken<List<Program>>() {
                }.getType();
                ListViewUtils.updateDataList(favoritesPrograms, new Gson().<List<Program>>fromJson(savedInstanceState.getString(FAVS_ARRAY_KEY), listType));
            }
            if (savedInstanceState.containsKey(PREMIERE_FAVS_ARRAY_KEY)) {
                Type listType = new TypeToken<List<Premiere>>() {
                }.getType();
                ListViewUtils.updateDataList(favoritesPremieres, (List) new Gson().fromJson(savedInstanceState.getString(PREMIERE_FAVS_ARRAY_KEY), listType));
            }
            ListViewUtils.updateDataList(favoritesEntries, createEntries());
            sponsorBanner = savedInstanceState.getParcelable(SPONOSR_BANNER_KEY);
        }
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the source lists and the banner are saved. favoritesEntries is derived and is
        // rebuilt from them in onCreate.
        outState.putString(FAVS_ARRAY_KEY, new Gson().toJson(favoritesPrograms));
        outState.putString(PREMIERE_FAVS_ARRAY_KEY, new Gson().toJson(favoritesPremieres));
        if ((sponsorBanner != null)) {
            outState.putParcelable(SPONOSR_BANNER_KEY, sponsorBanner);
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }


    /**
     * The empty-state cap shows when programs and premieres together number zero, and the list
     * shows otherwise. The adapter is then attached or refreshed through ListViewUtils.
     */
    private void initAdapter() {
        // favorites cap
        int size = 0;
        if (favoritesPrograms != null) {
            size += favoritesPrograms.size();
        }
        if (favoritesPremieres != null) {
            size += favoritesPremieres.size();
        }
        if (size == 0) {
            recyclerView.setVisibility(View.GONE);
            favoritesCap.setVisibility(View.VISIBLE);
        } else {
            favoritesCap.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        ListViewUtils.updateAdapter(recyclerView, () -> favoritesAdapter);
    }


    /**
     * Builds the rows in two sections. First come online programs grouped by day, in list order,
     * with a header each time the day-of-month changes from the last header. Then comes one "not
     * in schedule" header with premieres followed by offline programs. Example: online A (5th), B
     * (5th), C (6th) give header 5, A (first), B (last, since C is on the 6th), header 6, C (first
     * and last via the 25-hour offset).
     */
    private List<FavoriteEntryBase> createEntries() {
        List<FavoriteEntryBase> entries = new ArrayList<>();
        List<Program> offlineFavorites = new ArrayList<>();

        // headerDate starts at 0, and Date.getDate returns 1 to 31, so the first online program
        // always opens a header.
        for (int i = 0, headerDate = 0; i < favoritesPrograms.size(); i++) {
            Program program = favoritesPrograms.get(i);

            if (!program.isOffline()) {
                Program nextProgram = null;
                // The next program is simply the next list item, which may be offline. Its date
                // still decides whether this one is last in its day.
                if (i < favoritesPrograms.size() - 1) {
                    nextProgram = favoritesPrograms.get(i + 1);
                }

                Date programDate = DateUtils.getCorrectedDate(program.getStartsAt());
                Date nextProgramDate;

                if (nextProgram != null) {
                    nextProgramDate = DateUtils.getCorrectedDate(nextProgram.getStartsAt());
                } else {
                    nextProgramDate = DateUtils.getCorrectedDate(program.getStartsAt() + DAY_AND_ONE_HOUR_IN_MILLS);
                }

                boolean isFirstFavoriteInDate = false;
                boolean isLastFavoriteInDate = false;

                if (programDate.getDate() != headerDate) {
                    headerDate = programDate.getDate();
                    entries.add(new FavoriteHeaderEntry(DateUtils.getCorrectedDate("EEEE, d MMMM", program.getStartsAt())));
                    isFirstFavoriteInDate = true;

                    if (nextProgramDate.getDate() != programDate.getDate()) {
                        isLastFavoriteInDate = true;
                    }
                    entries.add(new FavoriteEntry(program, isFirstFavoriteInDate, isLastFavoriteInDate));

                } else {
                    if (nextProgramDate.getDate() != programDate.getDate()) {
                        isLastFavoriteInDate = true;
                    }
                    entries.add(new FavoriteEntry(program, isFirstFavoriteInDate, isLastFavoriteInDate));
                }
            } else {
                offlineFavorites.add(program);
            }
        }

        // shared by premieres and offline programs under the same header
        int premCounter = 0;
        if (!offlineFavorites.isEmpty() || !favoritesPremieres.isEmpty()) {
            entries.add(new FavoriteHeaderEntry(getString(R.string.favorites_label_not_in_schedule)));

            for (int i = 0; i < favoritesPremieres.size(); i++) {
                PremiereInfo premiere = favoritesPremieres.get(i);

                boolean isFirstFavoriteInDate = premCounter == 0;
                // Reduces to "no offline favourites and i is the last premiere index". With 2
                // premieres and no offline programs, only the second is last. If any offline
                // program exists, no premiere is marked last.
                boolean isLastFavoriteInDate = offlineFavorites.isEmpty() && !(!offlineFavorites.isEmpty() || i < favoritesPremieres.size() - 1);

                entries.add(new FavoriteEntry(premiere, isFirstFavoriteInDate, isLastFavoriteInDate));
                premCounter++;
            }

            for (int i = 0; i < offlineFavorites.size(); i++) {
                Program program = offlineFavorites.get(i);

                // premCounter counts across both loops, so only the very first item in the whole
                // section is marked first.
                boolean isFirstFavoriteInDate = premCounter == 0;
                boolean isLastFavoriteInDate = !(i < offlineFavorites.size() - 1);

                entries.add(new FavoriteEntry(program, isFirstFavoriteInDate, isLastFavoriteInDate));
                premCounter++;
            }
        }

        // The banner is added only above real content, so an empty list stays empty and
        // initAdapter shows the cap.
        if (sponsorBanner != null && !entries.isEmpty()) {
            entries.add(0, new FavoriteBannerEntry(sponsorBanner));
        }


        return entries;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Injection happens here, before onCreate and onCreateView use the injected fields. The
        // module receives the same favoritesEntries instance the adapter will hold.
        DaggerFavoritesFragmentComponent.builder()
                .activityComponent(getActivityComponent())
                .favoritesFragmentModule(new FavoritesFragmentModule(favoritesEntries))
                .build()
                .inject(this);
    }

    @Override
    public void onCardClicked(Program program) {
        // Sends a tap analytics event named after the program, and only when a program is given.
        if (program != null) {
            GA.sendAction(Category.FAVORITE, Action.TAP_FAVORITE_FAVORITE, program.name);
        }
    }
}
