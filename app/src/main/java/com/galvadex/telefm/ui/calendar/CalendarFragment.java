/*
 * Shows the calendar section as a two-page pager, with reminders at position 0 and likes at
 * position 1, and manages automatic export to a device calendar. On view creation it loads
 * calendar data once, then again whenever an alarm, like or premiere-subscription reload signal
 * fires, and publishes each result on calendarDataStream for callers of getCalendarDataStream.
 * Selecting the likes page emits on calendarPageSelectStream, which clears the unseen-likes badge.
 * The options menu toggles export: enabling goes through the WRITE_CALENDAR permission check,
 * loads the user's calendars off the main thread and stores the chosen calendar id in
 * autoExportToCalendar, while disabling stores -1.
 */
package com.galvadex.telefm.ui.calendar;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.galvadex.telefm.R;
import com.galvadex.telefm.model.CalendarModel;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.model.analytic.Screen;
import com.galvadex.telefm.pojo.calendar.CalendarData;
import com.galvadex.telefm.ui.MainFragmentTypeCallback;
import com.galvadex.telefm.ui.PageFragmentHelper;
import com.galvadex.telefm.ui.base.FragmentPageBase;
import com.galvadex.telefm.ui.schedule.TabLayoutManager;
import com.galvadex.telefm.util.calendar.UserCalendar;
import com.galvadex.telefm.util.calendar.UserCalendarHelper;
import com.galvadex.telefm.util.dialog.DialogTitleProvider;
import com.galvadex.telefm.util.dialog.PermissionDialog;
import com.galvadex.telefm.util.dialog.UserCalendarsDialog;
import com.galvadex.telefm.util.prefs.LongPreference;
import com.galvadex.telefm.util.prefs.PermissionStatePreference;
import com.galvadex.telefm.util.themes.AppTheme;
import com.galvadex.telefm.util.tutorial.ChangePageHelper;
import com.galvadex.telefm.util.ui.ViewPagerStateManager;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

public class CalendarFragment extends FragmentPageBase implements
        MainFragmentTypeCallback, CalendarStreamProvider, CalendarSelectPageCallback,
        UserCalendarsDialog.UserCalendarsDialogCallback {

    public static final String TAG = "CalendarFragment";

    @Inject
    CalendarModel calendarModel;
    /**
     * Reload signals held in BehaviorSubjects; each replays its latest value on subscribe, which
     * is why onCreateView skips the first value of each.
     */
    @Inject
    @Named("signal_to_reload_alarms")
    BehaviorSubject<Boolean> signalToReloadAlarms;
    @Inject
    @Named("signal_to_reload_likes")
    BehaviorSubject<Boolean> signalToReloadLikes;
    @Inject
    @Named("signal_to_reload_premieres_subs")
    BehaviorSubject<Boolean> signalToReloadPremiereSubs;
    /**
     * Count of unseen likes; it drives the badge on the likes tab and is reset to 0 once the likes
     * page has been shown.
     */
    @Inject
    @Named("badge_count_stream")
    BehaviorSubject<Integer> badgeCountStream;
    @Inject
    DictionaryModel dictionaryModel;
    /**
     * Holds the id of the calendar that export writes to; any value >= 0 means export is on, and
     * -1 means it is off.
     */
    @Inject
    @Named("auto_export_to_calendar")
    LongPreference autoExportToCalendar;
    @Inject
    @Named("calendar_permission_state")
    PermissionStatePreference calendarPermissionState;
    /**
     * When it emits true, the pager jumps to the likes page.
     */
    @Inject
    @Named("calendar_force_open_favorites")
    BehaviorSubject<Boolean> badgeCalendarForceOpenFavorites;

    private ViewPagerStateManager viewPagerStateManager;
    private TabLayoutManager tabLayoutManager;

    private ChangePageHelper changePageHelper = new ChangePageHelper(this);

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStripLayout;

    /**
     * Both subjects replay their latest item, so a subscriber that arrives after data has loaded
     * still receives the last CalendarData.
     */
    private BehaviorSubject<CalendarData> calendarDataStream = BehaviorSubject.create();
    /**
     * Emits 1 whenever the likes page becomes visible, either by swiping to it or by returning to
     * this section while it is the current page.
     */
    private BehaviorSubject<Integer> calendarPageSelectStream = BehaviorSubject.create();

    /**
     * Request code sent with the system WRITE_CALENDAR request; the next constant identifies the
     * PermissionDialog that redirects to settings.
     */
    private static final int REQUEST_WRITE_CALENDAR_PERMISSION = 1;
    private static final int PERMISSION_DIALOG_CALENDAR_SETTINGS = 2;

    @Override
    public int getPageFragmentType() {
        return PageFragmentHelper.PAGE_FRAGMENT_CALENDAR;
    }

    @Override
    public void onPageShown() {
        initActionBar();
        changePageHelper.onShowPage();

        // Returning to this section with the likes page already open produces no onPageSelected
        // call, so the selection is emitted here so that the badge is still cleared.
        if (viewPager != null && viewPager.getCurrentItem() == 1 && calendarDataStream != null) {
            calendarPageSelectStream.onNext(1);
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        changePageHelper.onActivityCreated(getActivity(), savedInstanceState);

        // The tabs live in the host activity's layout, so badge updates and the forced switch to
        // likes are wired only when the activity provides them.
        if (getActivity() instanceof TabLayoutManager) {
            tabLayoutManager = (TabLayoutManager) getActivity();

            // Claims the activity's tab area only if this page is currently on screen.
            if (isVisible()) {
                tabLayoutManager.onFragmentSupportTabs(getPageFragmentType());
            }

            tabStripLayout = (PagerSlidingTabStrip) tabLayoutManager.getCalendarTabs();

            // Each badge count, including the current one replayed on subscribe, refreshes the
            // number shown on the likes tab.
            badgeCountStream
                    .compose(bindToLifecycle())
                    .subscribe(this::notifyLikesChanged);

            // viewPager is already set here because onCreateView runs before onActivityCreated.
            badgeCalendarForceOpenFavorites
                    .filter(x -> x)
                    .compose(bindToLifecycle())
                    .subscribe(x -> viewPager.setCurrentItem(1));
        }

        // Runs after tabStripLayout has been read from the activity; without a TabLayoutManager
        // host the strip stays null and nothing is bound.
        setupTabLayoutWithViewPager();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Injection happens on attach, so every @Inject field is filled before onCreate and
        // onCreateView use it.
        getActivityComponent().inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_calendar, container, false);

        viewPager = (ViewPager) layout.findViewById(R.id.viewpager);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // Position 0 is the reminders page and 1 is the likes page; only the likes page
                // feeds calendarPageSelectStream.
                if (position == 0) {
                    GA.sendAction(Category.NOTIFICATION, Action.SHOW_NOTIFICATION);
                    GA.sendScreen(Screen.NOTIFICATION);
                } else if (position == 1) {
                    GA.sendAction(Category.FAVORITE, Action.SHOW_FAVORITE_FAVORITE);

                    calendarPageSelectStream.onNext(1);
                }

                if (tabLayoutManager != null) {
                    tabLayoutManager.onTabsChanged();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // viewPagerStateManager exists by now because onCreate runs before onCreateView.
                viewPagerStateManager.onPageScrollStateChanged(state);
            }
        });

        //Reload calendar data on start and on every alarms, likes or premiere subscriptions change
        Observable.merge(
                Observable.just(true),
                signalToReloadAlarms.skip(1),
                signalToReloadLikes.skip(1),
                signalToReloadPremiereSubs.skip(1)
        )
                .flatMap((Object o) -> calendarModel.getCalendarData())
                .compose(bindToLifecycle())
                .subscribe(calendarData -> {
                    // Observable.just(true) triggers the initial load, and skip(1) drops the value
                    // each BehaviorSubject replays on subscription, so opening the view loads once
                    // rather than up to four times. flatMap then runs getCalendarData for every
                    // later signal. A null result is still forwarded, so subscribers see it too.
                    if (calendarData != null) {
                        calendarData.logMyself();
                    }
                    calendarDataStream.onNext(calendarData);
                });


        // Only the first badge value is used, to build the adapter with the initial count; later
        // changes reach the tab through notifyLikesChanged.
        badgeCountStream
                .first()
                .compose(bindToLifecycle())
                .subscribe(badge -> {
                    // The tab order fixes the page positions that onPageSelected and
                    // notifyLikesChanged rely on; the reminders tab always starts with a count of
                    // 0.
                    ArrayList<ViewPagerTabEntry> tabsList = new ArrayList<>();
                    tabsList.add(new ViewPagerTabEntry(getString(R.string.reminders).toUpperCase(), 0));
                    tabsList.add(new ViewPagerTabEntry(getString(R.string.likes).toUpperCase(), badge));
                    viewPager.setAdapter(
                            new CalendarAdapter(
                                    getActivity(),
                                    getChildFragmentManager(),
                                    getResources(),
                                    tabsList));
                });

        // Pairs each likes-page selection with the newest badge count; withLatestFrom drops any
        // selection that arrives before a badge value is known. Example: with a badge of 3, likes
        // are cleared through calendarModel and the analytics label is "3".
        calendarPageSelectStream
                .withLatestFrom(badgeCountStream, (page, badge) -> badge)
                .compose(bindToLifecycle())
                .subscribe(badge -> {
                    if (badge > 0) {
                        calendarModel
                                .clearLikes()
                                .subscribe(
                                        success -> GA.sendAction(Category.FAVORITE, Action.RESET_BADGE_FAVORITE, "" + badge)
                                        );
                        // Emitting 0 reaches notifyLikesChanged, which hides the badge, and it
                        // becomes the latest value, so later selections do nothing until the count
                        // rises again.
                        badgeCountStream.onNext(0);
                    }
                });

        return layout;
    }

    @Override
    public Observable<CalendarData> getCalendarDataStream() {
        return calendarDataStream.asObservable();
    }

    private void setupTabLayoutWithViewPager() {
        if (tabStripLayout != null && viewPager != null) {
            tabStripLayout.setViewPager(viewPager);
        }
    }

    private void initActionBar() {
        if (getActivity() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            actionBar.setTitle(R.string.calendar);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed for onCreateOptionsMenu and onPrepareOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);

        // Created here, before onCreateView attaches the scroll listener that uses it.
        viewPagerStateManager = new ViewPagerStateManager();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_calendar, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Example: a stored id of 5 shows only the delete item, while -1 shows only the add item.
        boolean isExportOn = (autoExportToCalendar.get() >= 0);
        menu.findItem(R.id.calendar_add).setVisible(!isExportOn);
        menu.findItem(R.id.calendar_delete).setVisible(isExportOn);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == R.id.calendar_add) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                    AppTheme.getInstance().getCurrentDialogTheme());
            builder.setCustomTitle(DialogTitleProvider.get(getActivity(),
                    getString(R.string.calendar)))
                    .setMessage(R.string.popup_message_add_to_calendar)
                    .setPositiveButton(R.string.yes, new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Export setup starts only after the user confirms; the permission
                            // flow and the choice of calendar follow in tryAddToCalendar.
                            tryAddToCalendar();
                        }
                    })
                    .setNegativeButton(R.string.no, null).show();
            result = true;
        } else if (item.getItemId() == R.id.calendar_delete) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                    AppTheme.getInstance().getCurrentDialogTheme());
            builder.setCustomTitle(DialogTitleProvider.get(getActivity(),
                    getString(R.string.calendar)))
                    .setMessage(R.string.popup_message_cancel_to_calendar)
                    .setPositiveButton(R.string.yes, new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Disabling takes effect at once: -1 turns export off, and rebuilding
                            // the menu swaps delete back to add.
                            autoExportToCalendar.set(-1L);
                            ActivityCompat.invalidateOptionsMenu(getActivity());
                        }
                    })
                    .setNegativeButton(R.string.no, null).show();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Walks the tab strip's views: its first child holds the tab views, and the child at index 1
     * is the likes tab, whose badge TextView shows the count when it is positive and is hidden
     * otherwise. Each null check skips the update while the tabs are not yet built.
     */
    public void notifyLikesChanged(int count) {
        if (tabStripLayout != null) {
            LinearLayout tabHost = (LinearLayout) tabStripLayout.getChildAt(0);
            if (tabHost != null) {
                RelativeLayout tabLayout = (RelativeLayout) tabHost.getChildAt(1);
                if (tabLayout != null) {
                    TextView textView = (TextView) tabLayout.findViewById(R.id.badge);
                    if (count > 0) {
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(String.valueOf(count));
                    } else {
                        textView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public Observable<Integer> getPageSelecStream() {
        return calendarPageSelectStream.asObservable();
    }

    //calendar export
    private void tryAddToCalendar() {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            // When the stored state records that the user chose never to be asked again, a system
            // request would show no prompt, so a dialog offering the app settings is shown
            // instead.
            boolean shouldTellAboutZeroPermission = calendarPermissionState.get().neverShowClicked;

            if (shouldTellAboutZeroPermission) {
                PermissionDialog.Data permissionData = new PermissionDialog.Data()
                        .setTitle(getString(R.string.permission_calendar_dialog_title))
                        .setText(getString(R.string.permission_calendar_dialog_settings_text))
                        .setPositive(getString(R.string.permission_dialog_go_settings))
                        .setNegative(getString(R.string.permission_dialog_forbid));

                PermissionDialog.showPermissionDialog(this, permissionData, PERMISSION_DIALOG_CALENDAR_SETTINGS);
            } else {
                requestWriteCalendarPermission(REQUEST_WRITE_CALENDAR_PERMISSION);
            }
        } else {
            doHandleCalendarList();
        }
    }

    private void requestWriteCalendarPermission(int requestCode) {
        // The request goes through the activity, so the grant result is delivered to the
        // activity's onRequestPermissionsResult rather than to this fragment.
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_CALENDAR}, requestCode);
    }

    private void doHandleCalendarList() {
        GA.sendAction(Category.SETTINGS, Action.AUTO_CALENDAR_ON_SETTINGS);

        // observeOn(io) puts getUserCalendars and the subscriber on an IO thread, while
        // subscribeOn only affects where the single item is emitted; this is why chooseCalendar
        // switches back to the UI thread before updating the menu or showing the alert.
        Observable
                .just(1)
                .observeOn(Schedulers.io())
                .map(o -> UserCalendarHelper.getUserCalendars(getActivity()))
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(userCalendars -> chooseCalendar(userCalendars));
    }

    private void chooseCalendar(List<UserCalendar> userCalendars) {
        final int numUserCalendars = userCalendars.size();

        // A single calendar is chosen without asking. Several calendars open a picker whose answer
        // comes back through the dialog callbacks. With none, an alert is shown that only rebuilds
        // the menu on dismiss and leaves the stored setting as it was.
        if (numUserCalendars == 1) {
            getActivity().runOnUiThread(() -> setCalendarIdAndSwitch(userCalendars.get(0).id));
        } else if (numUserCalendars > 1) {
            UserCalendarsDialog.showUserCalendarsDialog(this, new UserCalendarsDialog.Data(userCalendars, 0));
        } else {
            getActivity().runOnUiThread(() -> new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.calendar_no_user_calendars_title)
                    .setMessage(R.string.calendar_no_user_calendars_message)
                    .setPositiveButton("OK", null)
                    .setOnDismissListener(x -> ActivityCompat.invalidateOptionsMenu(getActivity()))
                    .show());
        }
    }

    private void setCalendarIdAndSwitch(long id) {
        autoExportToCalendar.set(id);//setting has been changed
        // Rebuilding the menu makes onPrepareOptionsMenu swap the add and delete items to match
        // the new value.
        ActivityCompat.invalidateOptionsMenu(getActivity());
    }

    @Override
    public void onUserCalendarsDialogResult(long selectedCalendarId) {
        // Permission is checked again because it may have been revoked while the picker was open;
        // without it, export is switched off with -1.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            setCalendarIdAndSwitch(selectedCalendarId);
        } else {
            setCalendarIdAndSwitch(-1);
        }
    }

    @Override
    public void onUserCalendarsDialogDismiss() {
        // Closing the picker without a choice leaves export off.
        setCalendarIdAndSwitch(-1);
    }
}
