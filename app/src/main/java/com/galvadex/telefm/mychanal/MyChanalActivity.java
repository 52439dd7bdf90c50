/*
 * Lists search results built from the user's "my channel" programs, in the mode chosen by a
 * spinner, through MyChannelGridAdapter. initIds reads the stored items into a comma-separated id
 * string. getData sends that string as the pid parameter. When TeleFMReceiver.getRequestResult
 * gives a non-null JSON object, getData parses it and builds the grid at once. Otherwise it shows
 * a progress bar and starts an async request tagged with ACTIVITY_ID and the spinner position, and
 * onRequestExecuted calls getData again when the matching result arrives. A broadcast receiver,
 * registered only between onResume and onPause, rebuilds the ids and the grid when user data
 * changes and keeps the list's scroll state.
 */
package com.galvadex.telefm.mychanal;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.androidquery.AQuery;
import com.galvadex.telefm.BaseFragmentActivity;
import com.galvadex.telefm.R;
import com.galvadex.telefm.RequestCategory;
import com.galvadex.telefm.TeleFMSettings;
import com.galvadex.telefm.analitycs.FlurryAnalytics;
import com.galvadex.telefm.analitycs.Screen;
import com.galvadex.telefm.database.UserDBManager;
import com.galvadex.telefm.json.JSONParser;
import com.galvadex.telefm.json.ProgramInfo;
import com.galvadex.telefm.loyality.LoyalityManager;
import com.galvadex.telefm.loyality.model.LoyalityData;
import com.galvadex.telefm.loyality.model.LoyalityScreens;
import com.galvadex.telefm.loyality.model.LoyalityType;
import com.galvadex.telefm.program.ProgramInfoActivity;
import com.galvadex.telefm.receiver.TeleFMReceiver;
import com.galvadex.telefm.search.SearchActivity;
import com.galvadex.telefm.util.date.DateUtils;
import com.galvadex.telefm.utils.WordUtils;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

import org.json.JSONObject;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

/**
 * Activity to display my channel programs
 *
 */
public class MyChanalActivity extends BaseFragmentActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Class name plus nanoTime makes the tag distinct for each instance, so onRequestExecuted
     * ignores search results requested by any other instance of this screen.
     */
    private final String ACTIVITY_ID = MyChanalActivity.class.getName()
            + System.nanoTime();

    private AQuery aq;
    private String mTitle;

    /**
     * Bundle key for the spinner position sent with an async request; onRequestExecuted reads it
     * back to match the result against the current selection.
     */
    private static final String MY_CHANNEL_TYPE = "com.galvadex.tviz.MY_CHANNEL_TYPE";
    private AbsListView mListView;
    /**
     * Comma-separated program ids of the user's my-channel items, for example "12,34". It stays
     * empty until initIds finds items, and getData puts it into the request URL as pid.
     */
    private String mIdsString = "";

    /**
     * Parsed search result; setupGrid turns each key and each program in that key's list into one
     * DataPair row. It stays null until a response has been parsed.
     */
    private SparseArray<ArrayList<ProgramInfo>> mPrograms = null;
    /**
     * Kept so onResume can re-bind rows, since getView reads alarm and favourite state each time a
     * row is bound.
     */
    private MyChannelGridAdapter mPopularGridAdapter = null;

    @Override
    public void onStart() {
        super.onStart();
        // The Flurry session started here is ended in onStop. The same EventTimer event for
        // MyChanal is logged in both callbacks.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        LoyalityManager
                .logEvent(new LoyalityData(LoyalityType.EventTimer,
                        LoyalityScreens.MyChanal));
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
        LoyalityManager
                .logEvent(new LoyalityData(LoyalityType.EventTimer,
                        LoyalityScreens.MyChanal));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tablets use the notifications layout and phones the popular layout. Both must contain
        // popularSpinner, popularListView, the noItems views and the action bar ids used below.
        setContentView(UtilsMethods.isTablet() ? R.layout.activity_notifications_layout
                : R.layout.activity_popular_layout);

        // Index 4 of menu_titles, fully capitalised, serves as both the action bar title and the
        // empty-state title.
        mTitle = WordUtils.capitalizeFully(getResources().getStringArray(
                R.array.menu_titles)[4]);

        //Send Analytics
        FlurryAnalytics.from(this).sendOpenScreen(Screen.my_channel);

        aq = new AQuery(this);
        Spinner spinner = aq.id(R.id.popularSpinner).getSpinner();
        mListView = (AbsListView) aq.id(R.id.popularListView).getView();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.my_chanal_spinner_titles));
        // Runs before the spinner is configured, so mIdsString is already filled when selection
        // triggers getData.
        initIds();
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Position 1 is the default, which getData maps to sm=n with limit 7.
        spinner.setSelection(1);
        spinner.setOnItemSelectedListener(this);
        mListView.setOnItemClickListener(this);

        initActionBar();

        initActivityParams();

        // No adapter is set yet, so this shows the empty-state layout until data arrives.
        initNoItems();
    }

    private void initNoItems() {

        // The empty state shows when there is no adapter or it holds zero rows. getData calls this
        // right after clearing the adapter, and setupGrid calls it after setting a new one.
        if (mListView.getAdapter() == null
                || mListView.getAdapter().getCount() < 1) {

            aq.id(R.id.noItemsLogoImageView).image(R.drawable.my_channel_bg_symbol);
            aq.id(R.id.noItemsTitleTextView).text(mTitle);
            aq.id(R.id.noItemsDescriptionTextView).text(
                    R.string.no_items_my_profile_description);

            aq.id(R.id.noItemsLayout).visibility(View.VISIBLE);
        } else {

            aq.id(R.id.noItemsLayout).visibility(View.GONE);
        }

    }

    /**
     * Get manually selected programs ids
     */
    private void initIds() {
        // When the database returns null, mIdsString keeps its previous value. Otherwise it is
        // rebuilt from scratch.
        ArrayList<ProgramInfo> items = UserDBManager
                .getAllMyChannelItems(this);

        if (items != null) {
            mIdsString = "";
            for (ProgramInfo item : items) {
                mIdsString += String.valueOf(item.getProgramId()) + ",";
            }
            // Drops the trailing comma: ids 12 and 34 first give "12,34," and then "12,34". An
            // empty list leaves "".
            if (mIdsString.length() > 0) {
                mIdsString = mIdsString.substring(0, mIdsString.length() - 1);
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // Each selection, including the initial one, reloads the list for the new mode.
        getData(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    private void initActivityParams() {
        // Passes a separate id, built the same way as ACTIVITY_ID but at a later nanoTime, so it
        // differs from ACTIVITY_ID.
        setActivityParams(this.getClass().getName() + System.nanoTime(), this);
    }

    @SuppressLint("DefaultLocale")
    private void initActionBar() {
        aq.id(R.id.titleTextView).text(mTitle);
        aq.id(R.id.menuImageButton).clicked(this);
        // When opened from the profile, the menu button shows a back icon, and onClick finishes
        // the activity instead of opening the side menu.
        if (getIntent().getBooleanExtra("fromProfile", false)) {
            aq.id(R.id.menuImageButton).image(R.drawable.action_bar_icon_back);
        }
        aq.id(R.id.searchImageButton).clicked(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Paired with the registration in onResume, so USER_DATA_CHANGED broadcasts are received
        // only while the activity is resumed.
        unregisterReceiver(userDataChangedReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        registerReceiver(userDataChangedReceiver, new IntentFilter("com.galvadex.tviz.intent.action.USER_DATA_CHANGED"));

        // Re-binds every row so toggles changed on other screens show their current alarm and
        // favourite state.
        if (mPopularGridAdapter != null) {
            mPopularGridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menuImageButton:
                if (getIntent().getBooleanExtra("fromProfile", false)) {
                    finish();
                } else {
                    sideMenu();
                }
                break;
            case R.id.searchImageButton:
                startActivity(new Intent(getApplicationContext(), SearchActivity.class));
                break;
            default:
                break;
        }
    }


    @Override
    public void onRequestExecuted(RequestCategory categoryID, Bundle data) {
        // Only search results tagged with this instance's ACTIVITY_ID and the current spinner
        // position are handled. getData is then re-run for the stored position.
        if (categoryID == RequestCategory.SEARCH_PROGRAM && data != null) {
            String caller = data.getString("TELE_FM_CALLER_ID");
            // The position check drops a result for a mode the user has since switched away from.
            if (null != caller && caller.equals(ACTIVITY_ID)
                    && data.getInt(MY_CHANNEL_TYPE) == aq.id(R.id.popularSpinner).getSpinner().getSelectedItemPosition()) {
                // getData clears the list again first, then expects getRequestResult to return the
                // delivered JSON this time.
                getData(data.getInt(MY_CHANNEL_TYPE));
            }
        }
    }

    /**
     * Get data for spinner item
     *
     * @param position position of selected spinner item
     */
    private void getData(int position) {
        // Clearing the adapter first makes initIds' empty-state view appear while a request is
        // pending.
        mListView.setAdapter(null);

        initNoItems();

        // search for new favorite content
        String sm = "&sm=";
        String limit = "&limit=";
        // Position 0 gives sm=p and limit=1, position 1 gives sm=n and limit=7, and position 2
        // gives sm=f and limit=1. Any other position leaves "&sm=" and "&limit=" without values.
        switch (position) {
            case 0:
                sm = sm + "p";
                limit = limit + "1";
                break;
            case 1:
                sm = sm + "n";
                limit = limit + "7";
                break;
            case 2:
                sm = sm + "f";
                limit = limit + "1";
                break;
            default:
                break;
        }
        JSONObject json;
        // For ids "12,34" at position 1, the URL ends in
        // "get_search_program.php?pid=12,34&sm=n&limit=7&s=12". The async branch below builds the
        // same URL.
        json = TeleFMReceiver.getRequestResult(
                RequestCategory.SEARCH_PROGRAM,
                TeleFMSettings.getBaseRequestUrl()
                        + "get_search_program.php" + "?pid=" + mIdsString
                        + sm + limit + "&s=12");
        // On a non-null result the grid is built and the progress bar hidden. On null the bar is
        // shown and a tagged async request is sent; its reply comes back through
        // onRequestExecuted.
        if (null != json) {
            mPrograms = JSONParser.parseSearchSimilar(json);
            setupGrid();
            aq.id(R.id.downloadingProgressBar).visibility(View.GONE);
        } else {
            aq.id(R.id.downloadingProgressBar).visibility(View.VISIBLE);
            Bundle data = new Bundle();
            data.putString("TELE_FM_CALLER_ID", ACTIVITY_ID);
            data.putInt(MY_CHANNEL_TYPE, position);
            TeleFMReceiver.executeRequestAsync(
                    RequestCategory.SEARCH_PROGRAM,
                    TeleFMSettings.getBaseRequestUrl()
                            + "get_search_program.php" + "?pid="
                            + mIdsString + sm + limit + "&s=12", data);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The list adapter is the MyChannelGridAdapter set in setupGrid, which holds DataPair
        // rows. The adapter's clickImageView forwards here with a null view, so only the position
        // is used.
        DataPair item = ((ArrayAdapter<DataPair>) parent.getAdapter())
                .getItem(position);
        Intent intent = new Intent(getApplicationContext(),
                ProgramInfoActivity.class);
        intent.putExtra("com.galvadex.tviz.MainActivity.ARG_CHANNEL_ID", item.info.getChannelId());
        intent.putExtra("com.galvadex.tviz.MainActivtiy.ARG_PROGRAM_ID", item.info.getProgramId());
        // The server day is derived by DateUtils from the program's date string and passed as
        // milliseconds.
        intent.putExtra("com.galvadex.tviz.MainActivity.ARG_SERVER_DAY", DateUtils.getProgramDateMillisFromString(item.info.getDateString()));
        intent.putExtra("com.galvadex.tviz.MainActivity.ARG_CHANAL_NAME",
                item.info.getTitle());
        startActivity(intent);
    }

    /**
     * Map SparseArray<ArrayList<ProgramInfo>> with Channel ID key and
     * ArrayList<ProgramInfo> of programs for list to ArrayList<DataPair> for
     * adapter
     */
    private void setupGrid() {
        // A null mPrograms, meaning nothing parsed yet, leaves the list as it is.
        if (mPrograms != null) {
            ArrayList<DataPair> dataArray = new ArrayList<>();

            // SparseArray index order is ascending key order. For example, key 5 with two programs
            // and key 9 with one program give three rows, both key-5 rows first.
            for (int i = 0; i < mPrograms.size(); i++) {
                ArrayList<ProgramInfo> programs = mPrograms.valueAt(i);
                for (ProgramInfo pi : programs) {
                    dataArray.add(new DataPair(mPrograms.keyAt(i), pi));
                }
            }
            // A new adapter is created each time, so every flipped card state the old adapter held
            // is dropped. The -1 resource id is unused because getView inflates its own layout.
            mPopularGridAdapter = new MyChannelGridAdapter(this, -1, dataArray);
            mListView.setAdapter(mPopularGridAdapter);
            initNoItems();
        }
    }

    /**
     * Listener for user data changed
     */
    private BroadcastReceiver userDataChangedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only mIdsString is refreshed here; setupGrid rebuilds rows from the mPrograms
            // already parsed, without sending a new request.
            if (intent.getAction().equals("com.galvadex.tviz.intent.action.USER_DATA_CHANGED")) {

                initIds();

                // setAdapter inside setupGrid would reset the scroll position, so the list state
                // is saved before the swap and restored after it.
                Parcelable state = mListView.onSaveInstanceState();

                setupGrid();

                mListView.onRestoreInstanceState(state);

            }
        }
    };

}
