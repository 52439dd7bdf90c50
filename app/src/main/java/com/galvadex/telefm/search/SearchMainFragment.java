/*
 * Shows one search answer as up to three grid lists: channels, programs and, only when both of
 * those are empty, popular items. setSearchResult stores the answer and query and redraws, while
 * onResume redraws from the stored answer, such as after returning from the full list. Channels
 * and programs are cut to a short preview with a total count and a show-all link, and a click on
 * that link opens SearchSecondFragment with the whole list on the back stack. Each RecyclerView
 * gets an explicit height computed from a measured item height and a row count.
 */
package com.galvadex.telefm.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.galvadex.telefm.R;
import com.galvadex.telefm.program.SupportBaseFragment;
import com.galvadex.telefm.search.adapters.SearchAdapter;
import com.galvadex.telefm.search.model.SearchChannel;
import com.galvadex.telefm.search.model.SearchProgram;
import com.galvadex.telefm.search.model.SearchResultAnswer;

import java.util.ArrayList;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class SearchMainFragment extends SupportBaseFragment implements View.OnClickListener {

    private AQuery aq;

    /**
     * Last answer received; drawn by initViews and handed to the full-list screen.
     */
    private SearchResultAnswer searchResultAnswer;
    //выдача
    private RecyclerView chanalsRecyclerView;
    private RecyclerView programsRecyclerView;
    private RecyclerView popularRecyclerView;

    private LinearLayout searchResults;
    private View noItemsStub;

    /**
     * Measured height in px of one search_result_item_layout row, multiplied by row counts to size
     * each list.
     */
    private int itemHeight;
    /**
     * Query of the last answer; an empty one keeps the popular title shown and the no-data stub
     * hidden.
     */
    private String searchQuery = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_all_results, container, false);
        aq = new AQuery(rootView);
        // Tablets get 3 columns; 7-inch tablets and phones get 1.
        int columnCount;
        if (UtilsMethods.isTablet()) {
            columnCount = 3;
        } else if (UtilsMethods.is7inchTablet()) {
            columnCount = 1;
        } else {
            columnCount = 1;
        }
        chanalsRecyclerView = (RecyclerView) aq.id(R.id.chanalsRecyclerView).getView();
        programsRecyclerView = (RecyclerView) aq.id(R.id.programsRecyclerView).getView();
        popularRecyclerView = (RecyclerView) aq.id(R.id.popularRecyclerView).getView();
        searchResults = (LinearLayout) aq.id(R.id.searchResultContainer).getView();
        noItemsStub = aq.id(R.id.noDataStub).getView();

        chanalsRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), columnCount));
        // Listener that never intercepts touches and leaves them to the items.
        chanalsRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        programsRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), columnCount));
        popularRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), columnCount));
        // An unattached item view is inflated only to measure its height.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.search_result_item_layout, null, false);
        itemHeight = UtilsMethods.getViewHeight(v);


        return rootView;
    }

    /**
     * Must come after onCreateView, since initViews uses the views found there; firstStart is true
     * for the initial empty-query answer.
     */
    public void setSearchResult(SearchResultAnswer searchResult, boolean firstStart, String query) {
        this.searchQuery = query;
        this.searchResultAnswer = searchResult;
        initViews(firstStart);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws with firstStart false; for a stored empty query the TextUtils.isEmpty check
        // still hides the no-data stub, so the first-start look survives.
        if (null != searchResultAnswer) initViews(false);
    }

    private void initViews(boolean firstStart) {
        // Preview length: 5 items on tablets, 3 elsewhere.
        int showedItemssize;
        if (UtilsMethods.isTablet()) {
            showedItemssize = 5;
        } else {
            showedItemssize = 3;
        }
        if (null != searchResultAnswer && !searchResultAnswer.isEmpty()) {
            noItemsStub.setVisibility(View.GONE);
            searchResults.setVisibility(View.VISIBLE);
            //каналы
            if (null != searchResultAnswer.channels && searchResultAnswer.channels.size() > 0) {
                aq.id(R.id.chanalsContainer).visibility(View.VISIBLE);
                ArrayList<SearchChannel> searchChannels = new ArrayList<>();
                //в поиске показываем только первые showedItemssize каналов
                if (searchResultAnswer.channels.size() > showedItemssize)
                    for (int i = 0; i < showedItemssize; i++)
                        searchChannels.add(searchResultAnswer.channels.get(i));
                else
                    //иначе показываем все каналы
                    searchChannels.addAll(searchResultAnswer.channels);

                SearchAdapter adapter = new SearchAdapter(getActivity(), searchChannels, 1);
                chanalsRecyclerView.setAdapter(adapter);
                ViewGroup.LayoutParams params = chanalsRecyclerView.getLayoutParams();
                // Height is (item height plus half padding, truncated to int) times the row count;
                // e.g. 3 channels on a phone give 3 rows, 5 on a tablet give 2.
                params.height = (int) (itemHeight + getResources().getDimension(R.dimen.layout_padding_half)) * getItemHeight(searchChannels.size());
                chanalsRecyclerView.setLayoutParams(params);
                // Count label and show-all link appear only when the preview is cut, e.g. 7
                // channels on a phone show 3 items and "Всего найдено 7".
                if (searchResultAnswer.channels.size() > showedItemssize) {
                    aq.id(R.id.all_channelsTextView).text("Всего найдено " + searchResultAnswer.channels.size()).visible();
                    aq.id(R.id.show_all_channelsTextView).clicked(this).visible();
                    aq.id(R.id.channels_CardView).visible();
                } else {
                    aq.id(R.id.all_channelsTextView).gone();
                    aq.id(R.id.show_all_channelsTextView).gone();
                    aq.id(R.id.channels_CardView).gone();
                }
            } else {
                aq.id(R.id.chanalsContainer).visibility(View.GONE);
                // Clearing the adapter removes rows left from the previous answer.
                chanalsRecyclerView.setAdapter(null);
            }
            //программы
            if (null != searchResultAnswer.programs && searchResultAnswer.programs.size() > 0) {
                aq.id(R.id.programsContainer).visibility(View.VISIBLE);
                ArrayList<SearchProgram> searchPrograms = new ArrayList<>();
                if (searchResultAnswer.programs.size() > showedItemssize)
                    for (int i = 0; i < showedItemssize; i++) searchPrograms.add(searchResultAnswer.programs.get(i));
                else
                    searchPrograms.addAll(searchResultAnswer.programs);
                SearchAdapter adapter1 = new SearchAdapter(getActivity(), searchPrograms, 1);
                programsRecyclerView.setAdapter(adapter1);
                ViewGroup.LayoutParams params = programsRecyclerView.getLayoutParams();
                params.height = (int) (itemHeight + getResources().getDimension(R.dimen.layout_padding_half)) * getItemHeight(searchPrograms.size());
                programsRecyclerView.setLayoutParams(params);
                if (searchResultAnswer.programs.size() > showedItemssize) {
                    aq.id(R.id.all_programsTextView).text("Всего найдено " + searchResultAnswer.programs.size()).clicked(this).visible();
                    aq.id(R.id.show_all_programsTextView).clicked(this).visible();
                    aq.id(R.id.program_CardView).visible();
                } else {
                    aq.id(R.id.all_programsTextView).gone();
                    aq.id(R.id.show_all_programsTextView).gone();
                    aq.id(R.id.program_CardView).gone();
                }
            } else {
                aq.id(R.id.programsContainer).visibility(View.GONE);
                programsRecyclerView.setAdapter(null);
            }

            // Popular items stand in for the results only when neither channels nor programs were
            // found.
            if ((null != searchResultAnswer.programs && searchResultAnswer.programs.size() > 0) ||
                    null != searchResultAnswer.channels && searchResultAnswer.channels.size() > 0) {
                aq.id(R.id.popularContainer).visibility(View.GONE);
            } else {
                //популярное
                if (null != searchResultAnswer.popular && searchResultAnswer.popular.size() > 0) {
                    aq.id(R.id.popularContainer).visibility(View.VISIBLE);
                    ArrayList<SearchProgram> searchPopular = new ArrayList<>();
                    // Popular items are not cut to a preview; all of them are shown.
                    searchPopular.addAll(searchResultAnswer.popular);
                    SearchAdapter adapter2 = new SearchAdapter(getActivity(), searchPopular, 1);
                    popularRecyclerView.setAdapter(adapter2);
                    ViewGroup.LayoutParams params = popularRecyclerView.getLayoutParams();
                    params.height = (int) (itemHeight + getResources().getDimension(R.dimen.layout_padding_half)) * getItemPopularHeight(searchPopular.size());
                    popularRecyclerView.setLayoutParams(params);
                    // Popular has no count label or show-all link in this view.
                    aq.id(R.id.all_popularTextView).gone();
                    aq.id(R.id.show_all_popularTextView).gone();
                    aq.id(R.id.popular_CardView).gone();
                } else {
                    aq.id(R.id.popularContainer).visibility(View.GONE);
                    popularRecyclerView.setAdapter(null);
                }

                // For a real query with no channels or programs, the no-data stub is shown above
                // any popular items and their title is hidden.
                if (!firstStart && (null == searchResultAnswer.programs || searchResultAnswer.programs.size() == 0)
                        && (null == searchResultAnswer.channels || searchResultAnswer.channels.size() == 0)) {
                    aq.id(R.id.noDataStub).visible();
                    aq.id(R.id.popular_title_TextView).gone();
                }
                // The initial listing or an empty query hides the stub and shows the popular
                // title; this check runs after the previous one, so it wins when both apply.
                if (firstStart || TextUtils.isEmpty(searchQuery)) {
                    aq.id(R.id.noDataStub).gone();
                    aq.id(R.id.popular_title_TextView).visible();

                }
            }
        } else {
            // A null answer, or one that isEmpty reports as empty, shows only the stub.
            noItemsStub.setVisibility(View.VISIBLE);
            searchResults.setVisibility(View.GONE);
        }
    }

    /**
     * Returns a row count, not a height: on tablets with 3 columns and at most 5 previewed items,
     * more than 3 items need 2 rows and 1 to 3 need 1; elsewhere each item is a row, e.g. tablet 4
     * gives 2, phone 3 gives 3.
     */
    private int getItemHeight(int arrayListSize) {

        if (UtilsMethods.isTablet()) {
            if (arrayListSize > 3) arrayListSize = 2;
            else arrayListSize = 1;
        }
        return arrayListSize;
    }

    /**
     * Rounds the item count up to whole rows of 3 on tablets: 7 gives (7+2)/3 = 3, 8 gives (8+1)/3
     * = 3, 9 gives 3; elsewhere each item is its own row.
     */
    private int getItemPopularHeight(int arrayListSize) {
        if (UtilsMethods.isTablet()) {
            if ((arrayListSize % 3) == 1) arrayListSize = (arrayListSize + 2) / 3;
            else if ((arrayListSize % 3) == 2) arrayListSize = (arrayListSize + 1) / 3;
            else arrayListSize = arrayListSize / 3;
        }
        return arrayListSize;
    }

    /**
     * Each show-all link opens the full list of its category; clicks on other views do nothing
     * here.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.show_all_channelsTextView:
                setSecondFragment(searchResultAnswer, v.getId());
                break;
            case R.id.show_all_programsTextView:
                setSecondFragment(searchResultAnswer, v.getId());
                break;
            case R.id.show_all_popularTextView:
                setSecondFragment(searchResultAnswer, v.getId());
                break;
            default:
                break;

        }
    }

    /**
     * Copies the chosen category's complete list into an untyped list for SearchSecondFragment and
     * swaps it into the activity's content frame with a fade. Adding it to the back stack lets
     * back return here, and SearchActivity pops it when a new answer arrives.
     */
    private void setSecondFragment(SearchResultAnswer searchResultAnswer, int id) {

        FragmentTransaction ft = (getActivity()).getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        SearchSecondFragment secondFragment = new SearchSecondFragment();
        ArrayList<Object> items = new ArrayList<>();
        switch (id) {
            case R.id.show_all_channelsTextView:
                items.addAll(searchResultAnswer.channels);
                break;
            case R.id.show_all_programsTextView:
                items.addAll(searchResultAnswer.programs);
                break;
            case R.id.show_all_popularTextView:
                items.addAll(searchResultAnswer.popular);
                break;
        }
        secondFragment.setData(items);
        ft.replace(R.id.content_frame, secondFragment, SearchSecondFragment.class.getName());
        ft.addToBackStack(SearchSecondFragment.class.getName());
        ft.commit();
    }
}
