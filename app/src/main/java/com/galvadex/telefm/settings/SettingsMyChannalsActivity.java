/*
 * Loads the channel list for the selected city from a remote JSON service and builds a
 * channel-settings screen. At creation it picks a phone layout (three swipeable tabs) or a tablet
 * layout (three side-by-side panes). The response callback groups channels of type 1 by category
 * in a SparseArray and builds the user's selected list, either from saved channels or from saved
 * category ids, then hands both to fragments. Fragments report back through the implemented
 * listener interfaces: a clicked channel is pushed to the selected list and to the category views,
 * and a chosen tablet category replaces the channels pane's list. The search item starts hidden
 * and appears only once the fragments exist; its text drives the filter fragment of whichever
 * layout is active.
 */
package com.galvadex.telefm.settings;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.astuetz.PagerSlidingTabStrip;
import com.galvadex.telefm.BaseFragmentActivity;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.zaldavan.tvizlib.core.apiclasses.Category;
import ru.zaldavan.tvizlib.utils.UtilsMethods;

/**
 * Acts as the hub between its fragments: it receives their callbacks and forwards each change to
 * the others, so it keeps a reference to every fragment it creates.
 */
public class SettingsMyChannalsActivity extends BaseFragmentActivity
        implements SettingsMyChanalsListFragment.OnArrayChannelsLoaded, OnChannelClicked,
        CategoriesChanalsTabletFragment.SelectCategory {

    private SearchView searchView;
    /**
     * Selected channels for the "my channels" list, rebuilt on each response; the same list object
     * goes to the list fragment and, on tablets, to the channels pane as its checked set.
     */
    private ArrayList<DragChanal> chanals;
    private CategoriesChanalsTabletFragment categoriesFragmentForTablet;
    private ChanalsForOneCategoryTabletFragment chanalsFragmentForTablet;
    private SettingsMyChanalsListFragment myChanalsListFragment;
    private MenuItem searchMenuItem;

    public ArrayList<Integer> newCategoryIds = new ArrayList<Integer>();

    /**
     * The field initializer reads the city index once, when the activity instance is constructed,
     * so a later city change only affects a new instance of this screen.
     */
    private String url = "http://api.example:80/searchcontent/get_channel_info.php?i=-6&city=" +
            TeleFMPreferences.getSelectedCityIndex();

    /**
     * Categories from the response's "cc" array except the one with id 3; cleared and refilled on
     * each response.
     */
    private ArrayList<Category> mCategories = new ArrayList<Category>();

    private MenuItem menuItem;
    AQuery aq;

    // Фрагменты для телефона
    private SettingsAllCategoriesPhoneFragment allCategoriesPhoneFragment;
    /**
     * Third phone tab; search text reaches it through onQueryTextChange.
     */
    private AllChanalsFilterPhoneFragment allChanalsFilterPhoneFragment;
    ViewPager viewPager;
    ChannelsPagerAdapter pagerAdapter;
    PagerSlidingTabStrip pagerSlidingTabStrip;
    /**
     * Phone tab order is my channels, all categories, filter; the search menu item relies on the
     * filter being at index 2.
     */
    ArrayList<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_my_channels);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.company_color));
        getActionBar().setIcon(R.drawable.ic_launcher);
        // This call replaces the launcher icon set just before, so the bar shows a transparent
        // icon.
        getActionBar().setIcon(android.R.color.transparent);
        getActionBar().setTitle(getResources().getString(R.string.settings_teleprogram));

        // Runs the channel request; its progress call shows R.id.progressBar while the request is
        // in flight.
        aq = new AQuery(this);

        // Both branches send the same request and parse it the same way; they differ only in which
        // fragments the callback builds.
        if (!UtilsMethods.isTablet())
            initSettingsPhone();
        else
            initSettingsTablet();

    }

    //Скрытие поиска и очистка поискового запроса
    public void hideSearchKeyboard() {
        searchMenuItem.collapseActionView();
        // Clearing with submit set to false only changes the text, and the query text listener
        // then passes an empty filter to the active filter fragment.
        searchView.setQuery("", false);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_program_menu, menu);

        // searchMenuItem and menuItem (set below) refer to the same menu item.
        searchMenuItem = menu.findItem(R.id.search_program);

        // Поиск программ
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.search_program).getActionView();
        // Binds the view to this activity's searchable configuration, which the default submit
        // handling uses.
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit handling to the SearchView's default behaviour.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Both target fields are assigned only in the response callback, and the search
                // item stays hidden until then, so filtering only happens after loading.
                if (!UtilsMethods.isTablet())
                    allChanalsFilterPhoneFragment.onChangeFilter(newText);
                else
                    chanalsFragmentForTablet.onChangeFilter(newText);

                return true;
            }
        });

        menuItem = menu.findItem(R.id.search_program);
        // Hidden until a response has produced fragments; each init callback makes it visible.
        menuItem.setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.search_program:

                if (!UtilsMethods.isTablet()) {
                    if (viewPager != null) {
                        // Index 2 is the filter fragment, the third page added to the pager; the
                        // pager stays null until the response callback creates it.
                        viewPager.setCurrentItem(2, true);
                    }
                } else {
                    // On tablets the categories pane handles the search click instead of switching
                    // pages.
                    categoriesFragmentForTablet.clickCategoryAllSearch();
                }

                break;

            case android.R.id.home:
                onBackPressed();
                break;

            default:
                return super.onOptionsItemSelected(item);

        }
        // Handled items end here and return false; only unhandled ids go to the superclass.
        return false;
    }

    private void initSettingsTablet() {
        aq.progress(R.id.progressBar).ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                super.callback(url, json, status);

                // A failed request gives null, so the screen keeps no fragments and the search
                // item stays hidden.
                if (json == null)
                    return;

                // The iterator covers every top-level key, including "cc"; for that key
                // getJSONObject throws JSONException because its value is an array, and the catch
                // below skips it.
                Iterator<?> keys = json.keys();

                JSONArray categoriesArray = json.optJSONArray("cc");
                int categoriesArrayLenght = categoriesArray.length();

                if (mCategories != null)
                    mCategories.clear();
                for (int i = 0; i < categoriesArrayLenght; i++) {
                    Category parseCategory = new Category(categoriesArray.optJSONObject(i));
                    // The empty if branch leaves category id 3 out of mCategories.
                    if (parseCategory.id == 3) ;
                    else
                        mCategories.add(parseCategory);
                }

                // binarySearch below assumes this array is sorted ascending: for {1,4,7} a channel
                // with cc 4 gets index 1 and counts as selected, while cc 5 gets a negative
                // result.
                int[] selectedCategories = SettingsHelper.getChanalCategories(SettingsMyChannalsActivity.this);

                chanals = new ArrayList<DragChanal>();
                SparseArray<ArrayList<DragChanal>> sparseArray = new SparseArray<ArrayList<DragChanal>>();
                while (keys.hasNext()) {
                    String key = keys.next().toString();
                    JSONObject chanalJSON;
                    try {
                        chanalJSON = json.getJSONObject(key);

                        // Only entries whose ctp is 1 are grouped or selected; all others are
                        // skipped.
                        if (chanalJSON.optInt("ctp") != 1) {
                            continue;
                        }

                        boolean selected = Arrays.binarySearch(selectedCategories, chanalJSON.optInt("cc")) >= 0 ? true : false;

                        // Each type-1 channel is grouped by idCategory, and a list is created the
                        // first time a category appears: channels X and Y in category 2 plus Z in
                        // category 5 give {2:[X,Y], 5:[Z]}.
                        DragChanal failChanal = new DragChanal(chanalJSON);
                        ArrayList<DragChanal> sparseFailArray
                                = sparseArray.get(failChanal.idCategory);
                        if (sparseFailArray == null) {
                            sparseFailArray = new ArrayList<DragChanal>();
                            sparseArray.put(failChanal.idCategory, sparseFailArray);
                        }
                        sparseFailArray.add(failChanal);

                        if ((chanalJSON.optInt("ctp")) == 1) {
                            if (selected) {
                                // A separate instance goes into the selected list, so setting its
                                // isSelected does not touch the instance held in the category
                                // groups.
                                DragChanal chanal = new DragChanal(chanalJSON);
                                chanal.isSelected = true;

                                chanals.add(chanal);
                                sparseArray.put(failChanal.idCategory, sparseFailArray);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // A non-empty saved list replaces the category-based selection and keeps its saved
                // order; only a computed selection is sorted with the comparator.
                if (SettingsHelper.getSavedDragChanals(SettingsMyChannalsActivity.this).size() > 0) {
                    chanals.clear();
                    chanals.addAll(SettingsHelper.getSavedDragChanals(SettingsMyChannalsActivity.this));
                } else
                    Collections.sort(chanals, new DragChanal.DragChanalIdComparator());

                // Fragments are built when at least one channel or category exists; otherwise the
                // screen stays empty.
                if (chanals.size() > 0 || mCategories.size() > 0) {

                    myChanalsListFragment = new SettingsMyChanalsListFragment();
                    myChanalsListFragment.setChanals(chanals);

                    // Key 0 gets a flat list of every grouped channel, built from the lists
                    // present before this put, and it replaces any list already stored under key
                    // 0.
                    sparseArray.put(0, asList(sparseArray));
                    categoriesFragmentForTablet = new CategoriesChanalsTabletFragment()
                            .setCategories(mCategories).setSparseArray(sparseArray);

                    // The channels pane starts with the group stored under category key 1 and
                    // shares the chanals list as its checked set.
                    chanalsFragmentForTablet = new ChanalsForOneCategoryTabletFragment().
                            setCheckedChanals(chanals).setDragChanalsCategory(sparseArray.get(1));

                    // Each pane gets its own transaction that places the fragment into its frame
                    // layout.
                    getSupportFragmentManager().beginTransaction().detach(myChanalsListFragment).replace
                            (R.id.myChannelsFrameLayout, myChanalsListFragment).attach(myChanalsListFragment).commit();

                    getSupportFragmentManager().beginTransaction().detach(categoriesFragmentForTablet).replace
                            (R.id.categoriesFrameLayout, categoriesFragmentForTablet).attach(categoriesFragmentForTablet).commit();

                    getSupportFragmentManager().beginTransaction().detach(chanalsFragmentForTablet).replace
                            (R.id.chanalsFrameLayout, chanalsFragmentForTablet).attach(chanalsFragmentForTablet).commit();

                    //Показываем иконку поиска только в случае, если это планшет и прошли условия, что есть каналы и категории
                    menuItem.setVisible(true);
                }
            }
        });
    }

    /**
     * Same request and parsing as the tablet variant, but the results feed three pager tabs
     * instead of three panes.
     */
    private void initSettingsPhone() {

        aq.progress(R.id.progressBar).ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                super.callback(url, json, status);

                if (json == null)
                    return;

                Iterator<?> keys = json.keys();

                JSONArray categoriesArray = json.optJSONArray("cc");
                int categoriesArrayLenght = categoriesArray.length();

                if (mCategories != null)
                    mCategories.clear();
                for (int i = 0; i < categoriesArrayLenght; i++) {
                    Category parseCategory = new Category(categoriesArray.optJSONObject(i));
                    if (parseCategory.id == 3) ;
                    else
                        mCategories.add(parseCategory);
                }

                int[] selectedCategories = SettingsHelper.getChanalCategories(SettingsMyChannalsActivity.this);

                chanals = new ArrayList<DragChanal>();
                SparseArray<ArrayList<DragChanal>> sparseArray = new SparseArray<ArrayList<DragChanal>>();
                while (keys.hasNext()) {
                    String key = keys.next().toString();
                    JSONObject chanalJSON;
                    try {
                        chanalJSON = json.getJSONObject(key);

                        if (chanalJSON.optInt("ctp") != 1) {
                            continue;
                        }

                        // Same sorted-array assumption for selectedCategories as in the tablet
                        // callback.
                        boolean selected = Arrays.binarySearch(selectedCategories, chanalJSON.optInt("cc")) >= 0 ? true : false;

                        DragChanal failChanal = new DragChanal(chanalJSON);
                        ArrayList<DragChanal> sparseFailArray
                                = sparseArray.get(failChanal.idCategory);
                        if (sparseFailArray == null) {
                            sparseFailArray = new ArrayList<DragChanal>();
                            sparseArray.put(failChanal.idCategory, sparseFailArray);
                        }
                        sparseFailArray.add(failChanal);

                        if ((chanalJSON.optInt("ctp")) == 1) {
                            if (selected) {
                                DragChanal chanal = new DragChanal(chanalJSON);
                                chanal.isSelected = true;

                                chanals.add(chanal);
                                sparseArray.put(failChanal.idCategory, sparseFailArray);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (SettingsHelper.getSavedDragChanals(SettingsMyChannalsActivity.this).size() > 0) {
                    chanals.clear();
                    chanals.addAll(SettingsHelper.getSavedDragChanals(SettingsMyChannalsActivity.this));
                } else
                    Collections.sort(chanals, new DragChanal.DragChanalIdComparator());

                if (chanals.size() > 0 || mCategories.size() > 0) {

                    myChanalsListFragment = new SettingsMyChanalsListFragment();
                    myChanalsListFragment.setChanals(chanals);

                    // The categories tab gets the per-category groups without the key-0 flat list
                    // that the tablet variant adds.
                    allCategoriesPhoneFragment = new SettingsAllCategoriesPhoneFragment()
                            .setSparseArray(sparseArray).setCategoryArrayList(mCategories);

                    // The filter tab searches a single flat list of all grouped channels.
                    allChanalsFilterPhoneFragment = new AllChanalsFilterPhoneFragment()
                            .setAllChanalsArrayList(asList(sparseArray));

                    fragments = new ArrayList<Fragment>();
                    fragments.add(myChanalsListFragment);
                    fragments.add(allCategoriesPhoneFragment);
                    fragments.add(allChanalsFilterPhoneFragment);

                    viewPager = (ViewPager) findViewById(R.id.pager);
                    // With three pages, a limit of 3 keeps every page alive, so the filter and
                    // categories tabs exist whenever search text or channel clicks are forwarded
                    // to them.
                    viewPager.setOffscreenPageLimit(3);
                    pagerAdapter = new ChannelsPagerAdapter(getSupportFragmentManager(), fragments);
                    viewPager.setAdapter(pagerAdapter);

                    //Собственный фон для вкладок
                    pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
                    pagerSlidingTabStrip.setBackgroundColor(getResources().getColor(R.color.pager_tab_background));
                    pagerSlidingTabStrip.setDividerColor(getResources().getColor(R.color.pager_tab_background));
                    pagerSlidingTabStrip.setIndicatorColorResource(R.color.pager_indicator_background);
                    pagerSlidingTabStrip.setTextColor(getResources().getColor(R.color.pager_text_color));
                    pagerSlidingTabStrip.setViewPager(viewPager);
                    pagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(int position) {
                            // Switching tabs collapses the search field.
                            MenuItemCompat.collapseActionView(menuItem);
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    });

                    //Показываем иконку поиска
                    menuItem.setVisible(true);
                }
            }
        });
    }

    //Объединяем все каналы из sparseArray в один формат List,
    //чтобы использовать этот массив при поиске по всем каналам
    public static ArrayList<DragChanal> asList(SparseArray<ArrayList<DragChanal>> sparseArray) {
        // Null input gives null; an empty SparseArray gives an empty list.
        if (sparseArray == null) return null;
        // The initial capacity is the number of categories, not channels; the list grows as
        // needed.
        ArrayList<DragChanal> arrayList = new ArrayList<DragChanal>(sparseArray.size());
        // valueAt walks keys in ascending order, so {5:[Z], 2:[X,Y]} flattens to [X,Y,Z].
        for (int i = 0; i < sparseArray.size(); i++)
            for (int j = 0; j < sparseArray.valueAt(i).size(); j++) {
                arrayList.add(sparseArray.valueAt(i).get(j));
            }
        return arrayList;
    }

    @Override
    public void onArrayLoaded(ArrayList<DragChanal> arrayList) {
        // Only phones forward the loaded list; on tablets this callback does nothing.
        if (!UtilsMethods.isTablet())
            allCategoriesPhoneFragment.setCheckedChanals(arrayList);
    }

    /**
     * The clicked channel is sent to the selected list first, then to the active layout's category
     * view; the tablet pane is updated by channel id and selection flag.
     */
    @Override
    public void isChannelClicked(DragChanal dragChanal) {
        //Отправили измененный элемент
        myChanalsListFragment.updateListViewAdapter(dragChanal);

        //Отправили измененный элемент
        if (!UtilsMethods.isTablet()) {
            allCategoriesPhoneFragment.updateListViewAdapter(dragChanal);
        } else {
            //Отправили измененный элемент
            chanalsFragmentForTablet.setSelected(dragChanal.id, dragChanal.isSelected);
        }
    }

    @Override
    public void categorySelected(ArrayList<DragChanal> dragChanals) {
        // Replaces the channel list shown in the tablet pane with the chosen category's channels.
        chanalsFragmentForTablet.setDragChanalsCategory(dragChanals);
    }

}
