/*
 * Shows the popular programs, grouped by period, and rebuilds the list every minute. Attaching
 * builds a Dagger component whose module gets this fragment's entries list and the fragment itself
 * as click callback. Injection supplies the adapter, layout manager, decorations, network model
 * and exception manager, and onCreateView wires them into the RecyclerView. onStart combines the
 * network model's popular periods with a one-minute timer, flattens each result into caption and
 * program entries in the shared list, and refreshes the adapter, empty message and progress bar on
 * the main thread. Card clicks are sent to analytics with the program's period name.
 */
package com.galvadex.telefm.ui.popular;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvadex.telefm.R;
import com.galvadex.telefm.appindex.AppIndexingHelper;
import com.galvadex.telefm.model.NetworkModel;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.model.analytic.ProgramGAClick;
import com.galvadex.telefm.model.analytic.Screen;
import com.galvadex.telefm.pojo.Period;
import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.ui.base.FragmentBase;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.ui.base.exception.FragmentExceptionHandler;
import com.galvadex.telefm.ui.base.list.entry.CaptionEntry;
import com.galvadex.telefm.ui.base.list.entry.Entry;
import com.galvadex.telefm.ui.base.list.entry.ProgramEntry;
import com.galvadex.telefm.util.common.ReferrerResolver;
import com.galvadex.telefm.util.func.Operation;
import com.galvadex.telefm.util.view.ListViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

/**
 * Implements ProgramGAClick so the module can hand this fragment to the adapter as its click
 * callback.
 */
public class PopularFragment extends FragmentBase implements ProgramGAClick {

    private RecyclerView popularRecyclerView;

    @Inject
    NetworkModel networkModel;

    @Inject
    @Named("popular_adapter")
    Adapter adapter;

    @Inject
    @Named("popular_item_decorators")
    List<RecyclerView.ItemDecoration> itemDecorators;

    @Inject
    @Named("popular_manager")
    RecyclerView.LayoutManager layoutManager;

    @Inject
    ExceptionManager exceptionManager;

    private View emptyMessage;
    private View progressBar;
    /**
     * Created with the fragment, so it exists before onAttach passes it to the module. The
     * module's span-size lookup reads this same list and the adapters are given it, so it is only
     * cleared and refilled here, never reassigned.
     */
    private List<Entry> entries= new ArrayList<>(20);

    /**
     * Latest result from getPopular, kept for getProgramType; null until the first emission
     * arrives.
     */
    private List<Period> periods;

    public static PopularFragment newInstance() {
        return new PopularFragment();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // Injection must run here, before onCreateView and onStart read the injected fields.
        DaggerPopularFragmentComponent.builder()
                .activityComponent(getActivityComponent())
                .popularFragmentModule(new PopularFragmentModule(entries, this))
                .build().inject(this);
        appIndexingHelper = new AppIndexingHelper(activity);
        appIndexingHelper.setAction(1).prepare();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Analytics fire only on a fresh creation, not when restoring from saved state, and not
        // when ReferrerResolver reports a bot.
        if((savedInstanceState == null) && !ReferrerResolver.isBot((AppCompatActivity)getActivity())) {
            GA.sendAction(Category.INTEREST, Action.SHOW_INTEREST);
        GA.sendScreen(Screen.INTEREST);
        }
        setHasOptionsMenu(true);
    }

    /**
     * Created in onAttach, started after each list emission, and stopped in onStop only if it has
     * been started.
     */
    private AppIndexingHelper appIndexingHelper;

    @Override
    public void onStart() {
        super.onStart();

        // Re-emits the popular list every minute so the entries are rebuilt
        Observable.combineLatest(
                Observable.interval(0, 1, TimeUnit.MINUTES),
                networkModel.getPopular().flatMap(Observable::just),
                (aLong, periods) -> {
                    if (periods != null)
                        Timber.d("DBGPOPUL + gotPopular size " + periods.size());
                    // The interval fires at once and then each minute, but nothing is emitted
                    // until getPopular emits. Each tick passes on the latest periods, which the
                    // subscriber stores for getProgramType and uses to rebuild entries.
                    return periods;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(periods -> {
                    // Runs on the main thread because of the observeOn above, which the view
                    // updates below need.
                    this.periods = periods;
                    // Refills the shared list in place, so the span lookup and the adapter's list
                    // see the new contents.
                    toEntries(periods, this.entries);
                    ListViewUtils.updateAdapter(popularRecyclerView, () ->
                            adapter);
                    showEmptyMessage(entries);
                    progressBar.setVisibility(View.GONE);

                    // Called on every emission, so about once a minute while the fragment is
                    // started.
                    appIndexingHelper.start();
                });
    }

    @Override
    public void onStop() {
        super.onStop();

        // Start only happens once data has arrived, so stopping before the first emission is
        // skipped.
        if (appIndexingHelper != null && appIndexingHelper.isHasBeenStarted())
            appIndexingHelper.stop();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(R.string.recommendations);
    }

    /**
     * Flattens periods into a caption followed by that period's programs and skips any period with
     * no programs. Example: A with 2 programs, B with 0, C with 1 gives Caption A, A1, A2, Caption
     * C, C1, which is five entries.
     */
    public static void toEntries(List<Period> periods, List<Entry> entries) {
        // Clearing first means the list holds only this call's result, with nothing left from the
        // previous minute.
        entries.clear();
        for (Period period : periods)
            if (period.programs.size() > 0) {
                entries.add(new CaptionEntry(period.name));
                for (Program program : period.programs)
                    entries.add(new ProgramEntry(program));
            }
    }

    private void showEmptyMessage(List<Entry> entries) {
        // An empty list, including one where every period had no programs, swaps the RecyclerView
        // for the message.
        if (entries.size() == 0) {
            emptyMessage.setVisibility(View.VISIBLE);
            popularRecyclerView.setVisibility(View.GONE);
        } else {
            emptyMessage.setVisibility(View.GONE);
            popularRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.fragment_popular_layout, container, false);
        popularRecyclerView = (RecyclerView)layout.findViewById(R.id.list);
        emptyMessage = layout.findViewById(R.id.message);

        // The injected manager is set before decorations are added; on grids its span lookup reads
        // the entries list.
        popularRecyclerView.setLayoutManager(layoutManager);

        Operation.foreach(itemDecorators, (itemDecorator) -> {
            popularRecyclerView.addItemDecoration(itemDecorator);
        });

        // The handler gets this layout's container and blocker views and is registered before
        // subscribe() is called.
        exceptionManager.addHandler(new FragmentExceptionHandler(getActivity(), layout.findViewById(R.id.fragment_container), layout.findViewById(R.id.fragment_blocker)));
        exceptionManager.subscribe();

        // Kept for onStart's subscriber, which hides it once a list has arrived.
        progressBar = layout.findViewById(R.id.progress);

        return layout;
    }

    @Override
    public void onCardClicked(Program program) {
        // Sends two events: a fixed card-click action labelled with the program name, and one
        // whose action is the program's period name from getProgramType.
        GA.sendAction(Category.INTEREST, Action.GO_CARD_INTEREST, program.name);
        GA.sendAction(Category.INTEREST.getText(), getProgramType(program), program.name);
    }

    /**
     * Matches by id across the latest periods, and the first period that holds the id wins. An
     * empty label is returned when no period matches, for example after a refresh that dropped the
     * program.
     */
    private String getProgramType(Program item) {
        for (Period period : periods)
            for (Program program : period.programs)
                if (item.id == program.id) return period.name;

        return "";
    }
}
