/*
 * Lets the user pick a city, either as a tutorial step or from settings. Queries from the
 * options-menu search view feed CityModel lookups. Each query shows progress and disables the
 * tutorial Next button. Each result hides progress, re-enables Next, toggles the empty message and
 * refreshes a CityAdapter over the shared cities list. Tapping a row passes an online check, then
 * stores the city id and logs the choice. LastQueryHelper keeps the query across recreation.
 */
package com.galvadex.telefm.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvadex.SoundLib;
import com.galvadex.telefm.R;
import com.galvadex.telefm.model.CityModel;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.pojo.dictionaries.City;
import com.galvadex.telefm.ui.base.ActivityBase;
import com.galvadex.telefm.ui.base.FragmentBase;
import com.galvadex.telefm.ui.start_screens.TutorualNextButtonReadyCallback;
import com.galvadex.telefm.util.collection.CollectionUtils;
import com.galvadex.telefm.util.func.VoidFunc0;
import com.galvadex.telefm.util.net.NetUtils;
import com.galvadex.telefm.util.prefs.IntPreference;
import com.galvadex.telefm.util.view.FragmentUtils;
import com.galvadex.telefm.util.view.ListViewUtils;
import com.galvadex.telefm.util.view.search.LastQueryHelper;
import com.galvadex.telefm.util.view.search.ObservableQueryListener;
import com.galvadex.telefm.util.view.search.SearchQueryUtils;
import com.galvadex.telefm.util.view.search.SearchViewUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;

public class  CityListFragment extends FragmentBase {

    /**
     * Selected city id: rows read it to mark the current city, and the click handler writes it.
     */
    @Inject
    @Named("city_id")
    IntPreference cityId;
    @Inject
    CityModel cityModel;

    /**
     * Argument key written by newInstance and read in onCreate, the click handler and
     * onCreateOptionsMenu.
     */
    public static final String IS_TUTORIAL_KEY = "is_tutorial";

    private RecyclerView recyclerView;
    private View progressView;
    private TextView messageTextView;

    private boolean      isTutorial;
    /**
     * Passed to the adapter and refreshed through ListViewUtils, so the adapter works over this
     * same list. sendSearchGA reads it as the previous result set.
     */
    private List<City>   cities = new ArrayList<>();

    private LastQueryHelper lastQueryHelper;
    private ObservableQueryListener queryListener;

    /**
     * Null unless the host activity implements the callback, in which case
     * setTutorialNextButtonEnable does nothing.
     */
    private TutorualNextButtonReadyCallback tutorualNextButtonReadyCallback;

    /**
     * The Action1 receives the argument Bundle from FragmentUtils.prepare and stores the tutorial
     * flag in it.
     */
    public static CityListFragment newInstance(final boolean isTutorial) {
        return FragmentUtils.prepare(new CityListFragment(), new Action1() {
            @Override
            public void call(Object o) {
                ((Bundle) o).putBoolean(IS_TUTORIAL_KEY, isTutorial);
            }
        });
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cities, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        progressView = view.findViewById(R.id.progress);
        messageTextView = (TextView) view.findViewById(R.id.message);

        view.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.white));

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Injecting in onAttach sets cityId and cityModel before onCreate and onStart use them.
        getActivityComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Requires non-null arguments; without them this call throws a NullPointerException.
        isTutorial = getArguments().getBoolean(IS_TUTORIAL_KEY, false);

        this.lastQueryHelper = new LastQueryHelper();

        this.queryListener = new ObservableQueryListener();

        // Restores the saved query (savedInstanceState is null on first creation) before
        // onCreateOptionsMenu and onStart read it.
        lastQueryHelper.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        lastQueryHelper.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isTutorial) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.my_city);
        }
        else {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.change_city);
        }

        // Kept only when the host implements the callback; later Next-button toggles go through
        // this reference.
        if (getActivity() instanceof TutorualNextButtonReadyCallback) {
            tutorualNextButtonReadyCallback = (TutorualNextButtonReadyCallback) getActivity();
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // The stream is seeded from the last saved query, so after recreation the previous search
        // runs again.
        Observable<String> query = SearchQueryUtils.getQueryStream(queryListener, new Func0<String>() {
            @Override
            public String call() {
                return lastQueryHelper.getLastQuery();
            }
        })
                .replay(1)
                .refCount()
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String query) {
                        lastQueryHelper.saveLastQuery(query);
                        progressView.setVisibility(View.VISIBLE);
                        setTutorialNextButtonEnable(false);
                        sendSearchGA(query);
                    }
                });

        addSubscription(query
                .switchMap(new Func1<String, Observable<List<City>>>() {
                    @Override
                    public Observable<List<City>> call(String cityName) {
                        return cityModel.getCityListByName(cityName);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<City>>() {
                    @Override
                    public void call(List<City> newCities) {
                        processMessage(newCities);
                        progressView.setVisibility(View.GONE);
                        setTutorialNextButtonEnable(true);
                        // The existing cities list is refreshed rather than replaced, keeping it
                        // the same object the adapter below holds.
                        ListViewUtils.updateDataList(cities, newCities);
                        ListViewUtils.updateAdapter(recyclerView, new Func0<CityAdapter>() {
                            @Override
                            public CityAdapter call() {
                                return new CityAdapter(LayoutInflater.from(getActivity()), cities, cityId, new View.OnClickListener() {
                                    @Override
                                    public void onClick(final View view) {
                                        // The selection runs only through
                                        // NetUtils.callThroughOnLineCheck, which receives it as
                                        // the action to call.
                                        NetUtils.callThroughOnLineCheck((AppCompatActivity) getActivity(), new VoidFunc0() {
                                            @Override
                                            public void call()
                                            {
                                                // The row view's tag must hold its City.
                                                City city = (City)view.getTag();
                                                cityId.set(city.id);
                                                // The id is written to both the injected preference
                                                // and SoundLib's preferences so both hold the chosen
                                                // city.
                                                SoundLib.getInstance().getPreferences().setCityId(city.id);
                                                // Full rebind so every holder re-reads cityId and
                                                // the selection mark moves.
                                                recyclerView.getAdapter().notifyDataSetChanged();

                                                if (getArguments().getBoolean(IS_TUTORIAL_KEY, false)) {
                                                    GA.sendAction(Category.TUTORIAL, Action.SET_CITY_TUTORIAL, city.name );
                                                }
                                                else {
                                                    GA.sendAction(Category.SETTINGS, Action.CHANGE_CITY_SETTINGS, city.name  );
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                })
        );
    }

    private void sendSearchGA(String query) {

        // Logs only when earlier results exist and the query has at least 3 characters. At this
        // point cities still holds the previous results, because doOnNext runs before the lookup.
        // For example, "Mo" is skipped, while "Mos" is sent if the last list was non-empty.
        if (cities.size() != 0 && query.length() >= 3) {
            if (isTutorial) {
                GA.sendAction(Category.TUTORIAL, Action.SEARCH_CITY_TUTORIAL, query );
            }
            else {
                GA.sendAction(Category.SETTINGS, Action.SEARCH_CITY_SETTINGS, query);
            }
        }
    }

    private void processMessage(List<City> cities) {
        // No matches shows the message view; any match hides it.
        if (CollectionUtils.isEmpty(cities)) {
            messageTextView.setVisibility(View.VISIBLE);
        } else {
            messageTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_browse, menu);

        // A non-empty saved query expands the search view so the restored text is visible.
        String query = lastQueryHelper.getLastQuery();
        if (!TextUtils.isEmpty(query)) {
            SearchViewUtils.expand(menu);
        }

        // queryListener is attached here; onStart builds the query stream from it.
        SearchViewUtils.init(menu, lastQueryHelper.getLastQuery(), getString(R.string.city_search), queryListener);

        if (getArguments().getBoolean(IS_TUTORIAL_KEY, false)) {
            // Ничего не показываем
        } else {
            // Outside the tutorial only. The second function handles losing focus: it pops the
            // back stack and returns true if entries exist, otherwise it finishes the activity and
            // returns false.
            SearchViewUtils.setupFocusChange((ActivityBase)getActivity(), menu, new Func1<MenuItem, Boolean>() {
                @Override
                public Boolean call(MenuItem item) {
                    return true;
                }
            }, new Func1<MenuItem, Boolean>() {
                @Override
                public Boolean call(MenuItem item) {
                    if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        getActivity().getSupportFragmentManager().popBackStack();
                        return true;
                    } else {
                        getActivity().finish();
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Only acts when the host activity implements the callback.
     */
    private void setTutorialNextButtonEnable(boolean enable) {
        if (tutorualNextButtonReadyCallback != null) {
            if (enable) {
                tutorualNextButtonReadyCallback.onNextButtonReady();
            } else {
                tutorualNextButtonReadyCallback.onNextButtonNotReady();
            }
        }
    }
}
