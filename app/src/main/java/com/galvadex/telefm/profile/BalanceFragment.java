/*
 * Profile tab that loads a user's point groups and shows them in a floating-group expandable list.
 * onCreate reads the tab position and onCreateView builds the list and its header layout. Every
 * onResume then requests the groups from TvizPointsApi for the user set by setUser, parses the
 * JSON with Gson and installs a fresh adapter. When the loaded list is empty, a no-items panel is
 * shown with text chosen by whether that user is the signed-in one. Scroll events go to
 * mScrollTabHolder with the tab position, and adjustScroll moves the list to a given offset.
 */
package com.galvadex.telefm.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.api.RequestError;
import com.galvadex.telefm.api.ResponceCallback;
import com.galvadex.telefm.api.TvizPointsApi;
import com.galvadex.telefm.model.api.user.SignedUser;
import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class BalanceFragment extends ScrollTabHolderFragment implements AbsListView.OnScrollListener {

    private static final String ARG_POSITION = "position";
    AQuery aq;
    private BalanceAdapter balanceAdapter;
    private int mPosition;
    private View view;
    private SignedUser user;
    public FloatingGroupExpandableListView itemsListView;
    private TvizPointsApi pointsApi;
    private int lastExpandedPosition = -1;

    /**
     * Replaced wholesale by each load; the new adapter gets the new list rather than an update of
     * the old one.
     */
    private ArrayList<BalanceGroupItem> balanceGroupItems = new ArrayList<>();

    /**
     * Must be called before onResume runs; with no user the list gets an empty adapter and no
     * no-items panel.
     */
    public void setUser(SignedUser user) {
        this.user = user;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning to the tab issues a new request and rebuilds the
        // adapter.
        setBalance();
    }

    private void setBalance() {
        if (user != null) {
            pointsApi = new TvizPointsApi(getActivity());
            pointsApi.getGroupsPoints(user.getId(), new ResponceCallback() {
                @Override
                public void onSuccess(String json) {
                    // Gson fills BalanceGroupItem fields directly by name, since the class has no
                    // setters; "[]" yields an empty list.
                    balanceGroupItems = new Gson().fromJson(json, new TypeToken<List<BalanceGroupItem>>() {}.getType());

                    balanceAdapter = new BalanceAdapter(getActivity(), balanceGroupItems);
                    // Right after setting, all groups are collapsed, so getAdapter's count is
                    // header rows plus one row per group; e.g. a phone with two groups gives 3 and
                    // no panel.
                    itemsListView.setAdapter(new WrapperExpandableListAdapter(balanceAdapter));
                    // on phones the header placeholder counts as one item
                    if (itemsListView.getAdapter().getCount() == ((UtilsMethods.isTablet()) ? 0 : 1)) {
                        // Picks the owner's or a visitor's text by comparing the shown user's id
                        // with the signed-in user's; socialController must have a signed user
                        // here.
                        if (TeleFMApplication.socialController.getSignedUser().getId().equals(user.getId())) {
                            initNoItems("Мои баллы", "Участвуйте в конкурсах от tviz, зарабатывайте баллы и обменивайте их на призы!");
                        } else {
                            initNoItems("Баллы", "Пользователь не участвовал в конкурсах");
                        }
                    }
                }

                @Override
                public void onError(RequestError responce) {
                    // After a failed reload the list keeps whatever adapter it already had; a
                    // failed first load shows an empty list with its no-items text.
                    balanceGroupItems = new ArrayList<>();
                    if (balanceAdapter == null) {
                        onSuccess("[]");
                    }
                }
            });
        } else {
            // With no user no request is made; an empty adapter is installed and the progress view
            // is left as it is.
            balanceGroupItems = new ArrayList<>();
            balanceAdapter = new BalanceAdapter(getActivity(), balanceGroupItems);
            itemsListView.setAdapter(new WrapperExpandableListAdapter(balanceAdapter));
        }
    }

    /**
     * The position goes through the arguments bundle so it survives the fragment being recreated;
     * onCreate reads it back.
     */
    public static Fragment newInstance(int position) {
        BalanceFragment f = new BalanceFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    private void initNoItems(String title, String subtitle) {
        aq.id(R.id.noItemsLogoImageView).image(R.drawable.my_balance_no_items);
        aq.id(R.id.noItemsTitleTextView).text(title);
        aq.id(R.id.noItemsDescriptionTextView).text(subtitle);
        aq.id(R.id.noItemsLayout).visibility(View.VISIBLE);
        aq.id(R.id.progress).visibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPosition = getArguments().getInt(ARG_POSITION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_balance, container, false);
        aq = new AQuery(view);
        itemsListView = (FloatingGroupExpandableListView) aq.id(R.id.balanceListView).getView();
        // On phones a header placeholder row sits above the list and the no-items panel is padded
        // by the header height to stay below it; tablets get no placeholder and a top margin
        // instead.
        if (!UtilsMethods.isTablet()) {
            View placeHolderView = inflater.inflate(R.layout.view_header_placeholder, itemsListView, false);
            itemsListView.addHeaderView(placeHolderView);
            view.findViewById(R.id.noItemsLayout).setPadding(0, (int) getResources().getDimension(R.dimen.header_height), 0, 0);
            aq.id(R.id.fragment_balance_title).gone();
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemsListView.getLayoutParams();
            params.setMargins(0, (int) getActivity().getResources().getDimension(R.dimen.button_size), 0, 0);
        }
        itemsListView.setOnScrollListener(this);
        // Expansion is toggled here and true is returned, so this listener consumes group clicks.
        itemsListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                if (expandableListView.isGroupExpanded(i)) {
                    expandableListView.collapseGroup(i);
                } else {
                    expandableListView.expandGroup(i);
                }
                return true;
            }
        });
        return view;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // mScrollTabHolder comes from the base class and may be unset; the position tells the
        // receiver which tab scrolled.
        if (mScrollTabHolder != null)
            mScrollTabHolder.onScroll(ProfileActivity.getScrollY(view), firstVisibleItem, visibleItemCount, totalItemCount, mPosition);
    }

    @Override
    public void adjustScroll(int scrollHeight) {
        // On phones row 1 is the first row after the header placeholder. A non-zero height puts it
        // that many pixels from the top, e.g. 120 gives top 120; with 0 the list only moves when
        // row 0 is still the first visible, so an already scrolled list is left alone.
        if (scrollHeight != 0 || itemsListView.getFirstVisiblePosition() < 1) {
            itemsListView.setSelectionFromTop(1, scrollHeight);
        }
    }

}
