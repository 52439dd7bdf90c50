/*
 * Activity where the user picks and orders the TV channels for the programme guide. A signed-in
 * user's server settings are fetched first: the ids are resolved into channels, the saved custom
 * titles are merged in, and the result is stored through SettingsHelper. Then one download of
 * categories and channels builds the UI. On phones this is a three-page ViewPager; on tablets it
 * is three frame layouts. Fragments report back through the OnArrayChannelsLoaded,
 * OnChannelClicked and SelectCategory methods, which keep every view's selection in step. Back and
 * Up save the list locally and then to the server, showing a dialog on a 409 conflict or on any
 * other error.
 */
package com.galvadex.telefm.settings.settings_chanals;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.astuetz.PagerSlidingTabStrip;
import com.galvadex.telefm.BaseFragmentActivity;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.TeleFMInternetInteraction;
import com.galvadex.telefm.TeleFMPreferences;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.api.RequestError;
import com.galvadex.telefm.api.TeleProgramController;
import com.galvadex.telefm.api.TeleProgramSettingsCallback;
import com.galvadex.telefm.commons.NoInternetFragment;
import com.galvadex.telefm.utils.DialogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.zaldavan.tvizlib.core.apiclasses.Category;
import ru.zaldavan.tvizlib.core.apiclasses.SavedChannels;
import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class SettingsMyChannalsActivity extends BaseFragmentActivity
        implements OnArrayChannelsLoaded, OnChannelClicked, SelectCategory {
   
   /**
    * Built when the instance's fields initialise, so it carries the city index selected at that
    * moment. The later settings calls read the city index again each time.
    */
   private String url = "http://channels.example/get_channel_info.php?i=-6&city="+TeleFMPreferences.getSelectedCityIndex();

   /**
    * Categories from the download's "cc" array, minus id 3. They are cleared and refilled on each
    * load and passed to the category fragments.
    */
   private ArrayList<Category> mCategories = new ArrayList<Category>();
   ChannelsPagerAdapter pagerAdapter;
   ArrayList<Fragment> fragments;
   ViewPager viewPager;
   PagerSlidingTabStrip pagerSlidingTabStrip;
   /**
    * Guards hideToolbar and showToolbar so that each animation starts only on a real change of
    * state.
    */
   private boolean isToolbarHided = false;
   /**
    * How far up the toolbar container is moved when hidden; measured once in onCreate.
    */
   private int mToolbarHeight = 0;
   /**
    * Set only after a load has built the UI. Back and Up check it to choose between saving and
    * leaving at once.
    */
   private SettingsMyChanalsListFragment myChanalsListFragment;
   private SettingsAllCategoriesPhoneFragment allCategoriesPhoneFragment;
   private AllChanalsFilterPhoneFragment allChanalsFilterPhoneFragment;
   private CategoriesChanalsTabletFragment categoriesFragmentForTablet;
   private ChanalsForOneCategoryTabletFragment chanalsFragmentForTablet;
   /**
    * The user's chosen channels in display order. They are handed to the list fragment and, on
    * tablets, to the per-category fragment as the checked set.
    */
   private ArrayList<DragChanal> chanals;
   private SearchView searchView;
   private MenuItem searchMenuItem;
   /**
    * Flattens every bucket into one list, bucket by bucket in ascending key order (SparseArray
    * keeps keys sorted), keeping each bucket's own order. For example, {2:[a,b], 5:[c]} gives
    * [a,b,c]. Returns null for null input; the initial capacity is the bucket count, and the list
    * grows past it.
    */
   public static ArrayList<DragChanal> asList(SparseArray<ArrayList<DragChanal>> sparseArray) {

      if (sparseArray == null) return null;
      ArrayList<DragChanal> arrayList = new ArrayList<DragChanal>(sparseArray.size());
      for (int i = 0; i < sparseArray.size(); i++)
         for (int j = 0; j < sparseArray.valueAt(i).size(); j++)
            arrayList.add(sparseArray.valueAt(i).get(j));
      return arrayList;
   }

   /**
    * Bound to this activity; toggles the R.id.progress view and runs the channel download.
    */
   AQuery aq;
   private MenuItem menuItem;
   /**
    * The payload of the latest save attempt. The override dialog resends this same object with the
    * override flag true.
    */
   private SavedChannels idsChanals;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_settings_my_channels);
      Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
      setSupportActionBar(toolbar);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeButtonEnabled(true);
      getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.company_color));
      getSupportActionBar().setTitle(getResources().getString(R.string.settings_teleprogram));
      UtilsMethods.colorizeToolbar(toolbar, getResources().getColor(R.color.bottom_field_background), this);
      mToolbarHeight = UtilsMethods.getToolbarHeight(this);

      aq = new AQuery(this);
      // Stays visible until a load or save path hides it; a failed server fetch hides it in its
      // onError.
      aq.id(R.id.progress).visible();

      // Without a signed-in user the server sync is skipped, and the UI is built from whatever
      // SettingsHelper already holds.
      if(TeleFMApplication.socialController.getSignedUser() == null) {
         if (!UtilsMethods.isTablet()) {
            initSettingsPhone();
         } else {
            initSettingsTablet();
         }

      } else {
         // Fetches the server's settings for the current city (second argument false) and resolves
         // them to channel objects before any UI is built.
         TeleProgramController.instance(getApplicationContext()).getProgramSettingsFromServer(TeleFMPreferences.getSelectedCityIndex(), false, new TeleProgramSettingsCallback() {
            @Override
            public void onSuccess(String jsonProgram) {
               SavedChannels idsChanals = null;
               // The body may be an object (SavedChannels, with titles) or a bare int array. Gson
               // throws JsonSyntaxException when an array meets an object type, so idsChanals
               // stays null and the list form is tried next. For example, "[4,7,9]" yields ids
               // [4,7,9] with no custom titles.
               try {
                  idsChanals = new Gson().fromJson(jsonProgram, SavedChannels.class);
               } catch (JsonSyntaxException e) {
                  e.printStackTrace();
               }

               ArrayList<Integer> ids = null;
               if (idsChanals != null)
                  ids = idsChanals.getIds();
               else
               {
                  ids = new Gson().fromJson(jsonProgram, new TypeToken<List<Integer>>(){}.getType());
               }

               // Gson returns null for an empty or "null" body. Then there is nothing to resolve,
               // and the UI is built straight from local state.
               if (ids != null) {
                  // A final copy so the nested callback can read the parsed object and its titles.
                  final SavedChannels finalIdsChanals = idsChanals;
                  TeleProgramController.instance(getApplicationContext()).getChanalsFromIDs(ids, new TeleProgramSettingsCallback() {
                     @Override
                     public void onSuccess(String jsonProgram) {
                        ArrayList<DragChanal> dragChanals = new Gson().fromJson(jsonProgram, new TypeToken<List<DragChanal>>() {
                        }.getType());
                        SettingsHelper.restoreSavedChanals(SettingsMyChannalsActivity.this);

                        // Copies custom titles onto channels with the same id; channels without a
                        // saved entry keep the userTitle they came with. For example, saved {id 7,
                        // "Mine"} and channels [5,7]: channel 7 gets "Mine". The inner break stops
                        // at the first match.
                        if (finalIdsChanals != null) {
                           for (SavedChannels.SavedCannel savedCannel : finalIdsChanals.channels) {
                              for (DragChanal dragChanal : dragChanals) {
                                 if (dragChanal.id == savedCannel.id) {
                                    dragChanal.userTitle = savedCannel.userTitle;
                                    break;
                                 }
                              }
                           }
                        }

                        // Stored before init runs, so the loaders find the list through
                        // getSavedDragChanals and use it instead of the category-based default.
                        SettingsHelper.saveChanals(SettingsMyChannalsActivity.this, dragChanals);

                        // Hidden here, but the init call's aq.progress shows it again while the
                        // channel download runs.
                        aq.id(R.id.progress).gone();
                        if (!UtilsMethods.isTablet()) {
                           initSettingsPhone();
                        } else {
                           initSettingsTablet();
                        }
                     }

                     @Override
                     public void onError(RequestError responce) {
                        // The UI is never built on this path, so myChanalsListFragment stays null
                        // and back leaves without saving.
                        aq.id(R.id.progress).gone();
                        DialogUtils.createErrorDialog(SettingsMyChannalsActivity.this, responce.message);
                     }
                  });
               } else {
                  if (!UtilsMethods.isTablet()) {
                     initSettingsPhone();
                  } else {
                     initSettingsTablet();
                  }
               }
            }

            @Override
            public void onError(RequestError responce) {
               aq.id(R.id.progress).gone();
               DialogUtils.createErrorDialog(SettingsMyChannalsActivity.this, responce.message);
            }

         });
      }
   }

   /**
    * Collapses the search field and clears its text without submitting. Clearing fires
    * onQueryTextChange with an empty string, which resets the current filter. searchMenuItem and
    * searchView exist only after onCreateOptionsMenu.
    */
   public void hideSearchKeyboard() {
      searchMenuItem.collapseActionView();
      searchView.setQuery("", false);
   }

   /**
    * Phones only: slides the toolbar container up by its measured height with accelerating motion.
    */
   public void hideToolbar() {
      if (!isToolbarHided && !UtilsMethods.isTablet()) {
         LinearLayout toolbarContainer = (LinearLayout)findViewById(R.id.toolbar_container);
         toolbarContainer.animate().translationY(-mToolbarHeight).setInterpolator(new AccelerateInterpolator(2)).start();
         isToolbarHided = true;
      }
   }

   /**
    * Phones only: slides the container back to offset 0 with decelerating motion.
    */
   public void showToolbar() {
      if (isToolbarHided && !UtilsMethods.isTablet()) {
         LinearLayout toolbarContainer = (LinearLayout)findViewById(R.id.toolbar_container);
         toolbarContainer.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
         isToolbarHided = false;
      }
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      // Inflate the menu; this adds items to the action bar if it is present.
      getMenuInflater().inflate(R.menu.search_program_menu, menu);
      // The same item is stored in menuItem below; both names refer to one search entry.
      searchMenuItem = menu.findItem(R.id.search_program);
      SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
      searchView = (SearchView) menu.findItem(R.id.search_program).getActionView();
      searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
      searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
         @Override
         public boolean onQueryTextSubmit(String newText) {
            // Returning false leaves submit to SearchView's default handling. The filtering
            // happens live on each text change instead.
            return false;
         }

         @Override
         public boolean onQueryTextChange(String newText) {
            // Phones send the text to the all-channels page, tablets to the per-category channel
            // fragment. Returning true marks the change as handled.
            if (!UtilsMethods.isTablet()) {

               allChanalsFilterPhoneFragment.onChangeFilter(newText);

            } else {

               chanalsFragmentForTablet.onChangeFilter(newText);

            }

            return true;
         }
      });

      searchView.setOnSearchClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Page index 2 is the all-channels filter page, added third in initSettingsPhone.
            // Tablets instead ask the categories fragment to select its all-channels entry.
            if (!UtilsMethods.isTablet()) {
               if (viewPager != null) {
                  viewPager.setCurrentItem(2, true);
               }
            } else {
               categoriesFragmentForTablet.clickCategoryAllSearch();
            }
         }
      });

      menuItem = menu.findItem(R.id.search_program);
      // Hidden until a load has built the UI; initSettingsPhone, initSettingsTablet and the
      // connectivity handler make it visible.
      menuItem.setVisible(false);
      return true;
   }


   /**
    * Any dismissal, including a touch outside, leaves the activity without running the save path
    * again.
    */
   private void showOverrideDialog(final Activity context) {


      final Dialog rateDialog = new Dialog(context);
      rateDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
      // Goes straight to the super handler and skips saveChanals, so every path that dismisses
      // this dialog closes the activity.
      rateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
         @Override
         public void onDismiss(DialogInterface dialog) {
            SettingsMyChannalsActivity.super.onBackPressed();
         }
      });
      View view = context.getLayoutInflater().inflate(R.layout.dialog_layout, null);
      ((ViewGroup)view.findViewById(R.id.content_frame)).addView(context.getLayoutInflater().inflate(R.layout.dialog_override_teleprogram, (ViewGroup)view, false));

      View.OnClickListener onClickListener = new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            switch (v.getId()) {
               // Resends the local payload from the last save with the override flag true. Success
               // and failure both dismiss, which closes the activity.
               case R.id.mySettingsTextView:
                  aq.id(R.id.progress).visible();
                  TeleProgramController.instance(getApplicationContext()).saveProgramSettings(idsChanals, true,  TeleFMPreferences.getSelectedCityIndex(), new TeleProgramSettingsCallback() {
                     @Override
                     public void onSuccess(String jsonProgram) {
                        aq.id(R.id.progress).gone();
                        rateDialog.dismiss();
                     }

                     @Override
                     public void onError(RequestError responce) {
                        aq.id(R.id.progress).gone();
                        DialogUtils.createErrorDialog(SettingsMyChannalsActivity.this, responce.message);
                        rateDialog.dismiss();
                     }
                  });
                  break;
               // Takes the server's settings instead. The same parse, resolve and title-merge as
               // in onCreate overwrites local storage, then the dialog is dismissed. If this first
               // fetch fails, only an error dialog appears and this dialog stays open.
               case R.id.serverSettingsTextView:
                  TeleProgramController.instance(getApplicationContext()).getProgramSettingsFromServer( TeleFMPreferences.getSelectedCityIndex(), false, new TeleProgramSettingsCallback() {
                     @Override
                     public void onSuccess(String jsonProgram) {
                        SavedChannels parsedChanals = null;
                        try {
                           parsedChanals = new Gson().fromJson(jsonProgram, SavedChannels.class);
                        } catch (JsonSyntaxException e) {
                           e.printStackTrace();
                        }
                        final SavedChannels idsChanals = parsedChanals;
                        ArrayList<Integer> ids = null;
                        if (idsChanals != null)
                           ids = idsChanals.getIds();
                        else
                           ids = new Gson().fromJson(jsonProgram, new TypeToken<List<Integer>>(){}.getType());
                        // No ids means nothing to apply, so the activity just closes through the
                        // dismiss listener.
                        if (ids == null) {
                           aq.id(R.id.progress).gone();
                           rateDialog.dismiss();
                           return;
                        }
                        TeleProgramController.instance(getApplicationContext()).getChanalsFromIDs(ids, new TeleProgramSettingsCallback() {
                           @Override
                           public void onSuccess(String jsonProgram) {
                              ArrayList<DragChanal> dragChanals = new Gson().fromJson(jsonProgram, new TypeToken<List<DragChanal>>() {
                              }.getType());
                              SettingsHelper.restoreSavedChanals(SettingsMyChannalsActivity.this);

                              if (idsChanals != null)
                              for (SavedChannels.SavedCannel savedCannel : idsChanals.channels) {
                                 for (DragChanal dragChanal : dragChanals) {
                                    if (dragChanal.id == savedCannel.id) {
                                       dragChanal.userTitle = savedCannel.userTitle;
                                       break;
                                    }
                                 }
                              }

                              SettingsHelper.saveChanals(SettingsMyChannalsActivity.this, dragChanals);
                              aq.id(R.id.progress).gone();
                              rateDialog.dismiss();
                           }

                           @Override
                           public void onError(RequestError responce) {
                              aq.id(R.id.progress).gone();
                              DialogUtils.createErrorDialog(SettingsMyChannalsActivity.this, responce.message);
                              rateDialog.dismiss();
                           }
                        });
                     }

                     @Override
                     public void onError(RequestError responce) {
                        aq.id(R.id.progress).gone();
                        DialogUtils.createErrorDialog(SettingsMyChannalsActivity.this, responce.message);
                     }
                  });
                  break;
            }
         }
      };

      view.findViewById(R.id.mySettingsTextView).setOnClickListener(onClickListener);
      view.findViewById(R.id.serverSettingsTextView).setOnClickListener(onClickListener);

      // On phones the dialog is stretched to the full display width; tablets keep the default
      // dialog width.
      Display display = context.getWindowManager().getDefaultDisplay();
      Point size = new Point();
      display.getSize(size);
      int width = size.x;
      WindowManager.LayoutParams params = rateDialog.getWindow().getAttributes();
      if (!UtilsMethods.isTablet()) {
         params.width = width;
         rateDialog.getWindow().setAttributes(params);
      }
      // requestWindowFeature must come before setContentView, or Android throws on the feature
      // request.
      rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      rateDialog.setContentView(view);
      // A touch outside dismisses, which runs the dismiss listener like a button choice would.
      rateDialog.setCanceledOnTouchOutside(true);

      rateDialog.show();
   }

   /**
    * Dismissal triggers the context's onBackPressed, which runs the save path again while the list
    * fragment exists. The cancel button leaves without it.
    */
   private void showTryAgainDialog(final Activity context) {


      final Dialog dialog = new Dialog(context);
      dialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
      dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
         @Override
         public void onDismiss(DialogInterface dialog) {
            context.onBackPressed();
         }
      });
      View view = context.getLayoutInflater().inflate(R.layout.dialog_layout, null);
      ((ViewGroup)view.findViewById(R.id.content_frame))
              .addView(context.getLayoutInflater()
                      .inflate(R.layout.dialog_try_again_teleprogram, (ViewGroup)view, false));

      View.OnClickListener onClickListener = new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            switch (v.getId()) {
               case R.id.cancelTextView:
                  // The listener is removed first so this dismissal doesn't run onBackPressed and
                  // start another save. The activity is then left directly through the super
                  // handler.
                  dialog.setOnDismissListener(null);
                  dialog.dismiss();
                  SettingsMyChannalsActivity.super.onBackPressed();
                  break;
               case R.id.okTextView:
                  // Shows progress and dismisses. The dismiss listener then calls onBackPressed,
                  // which retries saveChanals.
                  aq.id(R.id.progress).visible();
                  dialog.dismiss();
                  break;
            }
         }
      };

      view.findViewById(R.id.cancelTextView).setOnClickListener(onClickListener);
      view.findViewById(R.id.okTextView).setOnClickListener(onClickListener);

      Display display = context.getWindowManager().getDefaultDisplay();
      Point size = new Point();
      display.getSize(size);
      int width = size.x;
      WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
      if (!UtilsMethods.isTablet()) {
         params.width = width;
         dialog.getWindow().setAttributes(params);
      }
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setContentView(view);
      dialog.setCanceledOnTouchOutside(true);

      dialog.show();

   }


   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // Handle action bar item clicks here.
      switch (item.getItemId()) {
         // Respond to the action bar's Up/Home button
         case android.R.id.home:
            // Up acts like back: save when the list fragment exists, otherwise close. Returning
            // false leaves the event unconsumed.
            aq.id(R.id.progress).visible();
            if (myChanalsListFragment != null) {
               saveChanals();
            } else {
               super.onBackPressed();
            }
            return false;
      }
      return super.onOptionsItemSelected(item);
   }

   @Override
   public void onBackPressed() {
      // The progress shows while the save request runs; the save callbacks hide it.
      aq.id(R.id.progress).visible();
      if (myChanalsListFragment != null) {
         saveChanals();
      } else {
         super.onBackPressed();
      }
   }

   /**
    * Requires myChanalsListFragment to be non-null. The fragment's save() stores the list locally,
    * and it is then read back to build the ids sent to the server. When nothing is saved locally,
    * no request is made and the activity is left.
    */
   private void saveChanals() {
      myChanalsListFragment.save();

      ArrayList<DragChanal> dragChanals = SettingsHelper.getSavedDragChanals(SettingsMyChannalsActivity.this);
      // A fresh payload each time. Each stored channel becomes an (id, userTitle) pair in stored
      // order, so the server receives the user's ordering. For example, [7 "Mine", 5 null] becomes
      // [(7,"Mine"), (5,null)].
      idsChanals = new SavedChannels();
      if (dragChanals != null) {
         for (DragChanal chanal : dragChanals) {
            idsChanals.channels.add(new SavedChannels.SavedCannel(chanal.id, chanal.userTitle));
         }


         TeleProgramController.instance(getApplicationContext()).saveProgramSettings(idsChanals, false, TeleFMPreferences.getSelectedCityIndex(), new TeleProgramSettingsCallback() {
            @Override
            public void onSuccess(String jsonProgram) {
               // Leaves the activity first, then hides progress and logs a settings-saved
               // analytics action with the device id.
               SettingsMyChannalsActivity.super.onBackPressed();
               aq.id(R.id.progress).gone();
               GA.sendAction("Профиль пользователя ", UtilsMethods.getIdDevice(SettingsMyChannalsActivity.this), "Настройка телепрограммы", 0L);
            }

            @Override
            public void onError(RequestError responce) {
               aq.id(R.id.progress).gone();
               // HTTP 409 means the server already holds different settings, so the user chooses
               // which side wins. Any other error offers a retry.
               if (responce.code == 409)
                  showOverrideDialog(SettingsMyChannalsActivity.this);
               else
                  showTryAgainDialog(SettingsMyChannalsActivity.this);
            }
         });
      } else {
         super.onBackPressed();
      }
   }

   private void initSettingsTablet() {

      // aq.progress shows the progress view for the length of the request. On failure json is null
      // and the method returns without building any fragment.
      aq.progress(R.id.progress).ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
         @Override
         public void callback(String url, JSONObject json, AjaxStatus status) {
            super.callback(url, json, status);
            if (json == null) return;
            // The top-level keys mix the "cc" category array with one object per channel. The loop
            // below walks every key, so "cc" reaches getJSONObject, throws JSONException because
            // it is an array, and is skipped by the catch.
            Iterator<?> iterator = json.keys();
            JSONArray categoriesArray = json.optJSONArray("cc");
            int categoriesArrayLenght = categoriesArray.length();

            if (mCategories != null) {
               mCategories.clear();
            }

            for (int i = 0; i < categoriesArrayLenght; i++) {
               Category category = new Category(categoriesArray.optJSONObject(i));

               // category with id 3 is not shown
               if (category.id != 3)
                  mCategories.add(category);
            }


            // Read through binarySearch below, so a match is reliable only if this array is sorted
            // ascending.
            int[] selectedCategories = SettingsHelper.getChanalCategories(SettingsMyChannalsActivity.this);

            chanals = new ArrayList<DragChanal>();
            SparseArray<ArrayList<DragChanal>> sparseArray = new SparseArray<ArrayList<DragChanal>>();
            while (iterator.hasNext()) {
               String key = iterator.next().toString();
               try {
                  JSONObject channelJson = json.getJSONObject(key);

                  // Only entries whose "ctp" is 1 count as channels; a missing "ctp" reads as 0
                  // and is skipped.
                  if (channelJson.optInt("ctp") != 1)
                     continue;
                  // A channel is selected when its "cc" category is among the stored categories.
                  // For example, stored [1,4,6]: cc 4 gives index 1, so it is selected; cc 5 gives
                  // a negative insertion point, so it is not.
                  boolean selected = Arrays.binarySearch(selectedCategories, channelJson.optInt("cc")) >= 0;
                  DragChanal dragChanal = new DragChanal(channelJson);
                  // Buckets are keyed by idCategory and created on a category's first channel, so
                  // every bucket holds at least one channel.
                  ArrayList<DragChanal> dragChanalsCurrent = sparseArray.get(dragChanal.idCategory);
                  if (dragChanalsCurrent == null) {
                     dragChanalsCurrent = new ArrayList<DragChanal>();
                     sparseArray.put(dragChanal.idCategory, dragChanalsCurrent);
                  }
                  dragChanalsCurrent.add(dragChanal);

                  if (channelJson.optInt("ctp") == 1 && selected) {
                     // The selected entry is a second DragChanal built from the same JSON, so the
                     // checked-list object and the bucket object are distinct and change
                     // independently.
                     dragChanal = new DragChanal(channelJson);
                     dragChanal.isSelected = true;
                     chanals.add(dragChanal);
                     sparseArray.put(dragChanal.idCategory, dragChanalsCurrent);
                  }

               } catch (JSONException e) {
                  e.printStackTrace();
               }
            }

            // With no locally saved list, the default is the selected channels sorted by
            // DragChanalIdComparator. Every channel of the category whose "cn" matches the literal
            // below, ignoring case, is then appended after the sort. The appended ones are the
            // bucket objects themselves, in bucket order.
            if (SettingsHelper.getSavedDragChanals(SettingsMyChannalsActivity.this) == null) {
               Collections.sort(chanals, new DragChanalIdComparator());
               JSONObject regionalCategory = null;

               for (int i = 0; i < categoriesArray.length(); i++) {
                  try {
                     JSONObject category = categoriesArray.getJSONObject(i);
                     if ("региональные".equalsIgnoreCase(category.optString("cn"))) {
                        regionalCategory = category;
                        break;
                     }


                  } catch (Exception e) {
                     // Any failure while reading the array ends the search, and nothing is
                     // appended.
                     break;
                  }
               }
               if (regionalCategory != null && regionalCategory.has("cid")) {
                  try {
                     if (sparseArray.get(regionalCategory.getInt("cid")) != null)
                        chanals.addAll(sparseArray.get(regionalCategory.getInt("cid")));
                  } catch (JSONException e) {

                  }
               }
            } else {
               // A saved list replaces the default entirely, keeping the saved order and titles.
               // Images are refreshed by id from the download: for example, saved channel 12 takes
               // image and image_white from downloaded channel 12. Saved channels missing from the
               // download keep their stored images.
               chanals.clear();
               chanals.addAll(SettingsHelper.getSavedDragChanals(SettingsMyChannalsActivity.this));
               for (DragChanal itemSparseArray : SettingsMyChannalsActivity.asList(sparseArray)) {
                  for (DragChanal itemChanals : chanals) {
                     if (itemChanals.id == itemSparseArray.id) {
                        itemChanals.image = itemSparseArray.image;
                        itemChanals.image_white = itemSparseArray.image_white;
                        break;
                     }
                  }
               }
            }

            // The UI is built when there is at least one channel or category to show.
            if (chanals.size() > 0 || mCategories.size() > 0) {

               myChanalsListFragment = new SettingsMyChanalsListFragment();
               myChanalsListFragment.setChanals(chanals);
               // Key 0 holds every downloaded channel, flattened before the put so the list
               // doesn't contain itself. A real category keyed 0 would be replaced by this list.
               sparseArray.put(0, SettingsMyChannalsActivity.asList(sparseArray));

               categoriesFragmentForTablet = new CategoriesChanalsTabletFragment()
                       .setCategories(mCategories)
                       .setSparseArray(sparseArray);
               chanalsFragmentForTablet = new ChanalsForOneCategoryTabletFragment()
                       .setCheckedChanals(chanals)
                       .setDragChanalsCategory(sparseArray.get(0));


               // Each fragment goes into its own container in a separately committed transaction:
               // the list, the categories, and the channels of one category.
               getSupportFragmentManager().beginTransaction().detach(myChanalsListFragment).replace(R.id.myChannelsFrameLayout, myChanalsListFragment).attach(myChanalsListFragment).commit();

               getSupportFragmentManager().beginTransaction().detach(categoriesFragmentForTablet).replace(R.id.categoriesFrameLayout, categoriesFragmentForTablet).attach(categoriesFragmentForTablet).commit();

               getSupportFragmentManager().beginTransaction().detach(chanalsFragmentForTablet).replace(R.id.chanalsFrameLayout, chanalsFragmentForTablet).attach(chanalsFragmentForTablet).commit();

               menuItem.setVisible(true);
            }
         }
      });
   }

   @Override
   public void onInternetStatusChange(int status) {

      Fragment f = getSupportFragmentManager().findFragmentByTag(NoInternetFragment.class.getName());
      // Status 0 means offline. The NoInternetFragment is tagged with its class name so the lookup
      // above finds it and it is added only once; search is hidden while it shows.
      if (status == 0) {
         if (f == null) {

            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new NoInternetFragment(), NoInternetFragment.class.getName()).commit();
            if (menuItem != null) {
               menuItem.setVisible(false);
            }
         }
      } else {
         // Back online: the overlay is removed and the title, search item and transparent icon are
         // restored. When no overlay exists, nothing changes.
         if (f != null) {
            getSupportFragmentManager().beginTransaction().remove(f).commit();
            getSupportActionBar().setTitle(getResources().getString(R.string.settings_teleprogram));
            if (menuItem != null) {
               menuItem.setVisible(true);
            }
            getSupportActionBar().setIcon(android.R.color.transparent);
         }
      }

   }

   @Override
   protected void onResume() {
      super.onResume();
      // Re-checks connectivity each time the activity returns to the front, so the overlay matches
      // the current state.
      onInternetStatusChange(TeleFMInternetInteraction.getInetStatus());
   }

   /**
    * Parses like initSettingsTablet. With no saved list, the default is the sorted selected
    * channels only, without appended regional channels, and the UI is built only when at least one
    * category remains.
    */
   private void initSettingsPhone() {

      aq.progress(R.id.progress).ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
         @Override
         public void callback(String url, JSONObject json, AjaxStatus status) {
            super.callback(url, json, status);
            if (json == null) return;
            Iterator<?> iterator = json.keys();
            JSONArray categoriesArray = json.optJSONArray("cc");
            int categoriesArrayLenght = categoriesArray.length();

            if (mCategories != null) {
               mCategories.clear();
            }

            for (int i = 0; i < categoriesArrayLenght; i++) {
               Category category = new Category(categoriesArray.optJSONObject(i));

               // category with id 3 is not shown
               if (category.id != 3)
                  mCategories.add(category);
            }


            int[] selectedCategories = SettingsHelper.getChanalCategories(SettingsMyChannalsActivity.this);

            chanals = new ArrayList<DragChanal>();
            SparseArray<ArrayList<DragChanal>> sparseArray = new SparseArray<ArrayList<DragChanal>>();
            while (iterator.hasNext()) {
               String key = iterator.next().toString();
               try {
                  JSONObject channelJson = json.getJSONObject(key);

                  if (channelJson.optInt("ctp") != 1)
                     continue;
                  boolean selected = Arrays.binarySearch(selectedCategories, channelJson.optInt("cc")) >= 0;
                  DragChanal dragChanal = new DragChanal(channelJson);
                  ArrayList<DragChanal> dragChanalsCurrent = sparseArray.get(dragChanal.idCategory);
                  if (dragChanalsCurrent == null) {
                     dragChanalsCurrent = new ArrayList<DragChanal>();
                     sparseArray.put(dragChanal.idCategory, dragChanalsCurrent);
                  }
                  dragChanalsCurrent.add(dragChanal);

                  if (channelJson.optInt("ctp") == 1 && selected) {
                     dragChanal = new DragChanal(channelJson);
                     dragChanal.isSelected = true;
                     chanals.add(dragChanal);
                     sparseArray.put(dragChanal.idCategory, dragChanalsCurrent);
                  }

               } catch (JSONException e) {
                  e.printStackTrace();
               }
            }

            // A saved list replaces the selected-by-category default and gets fresh images from
            // the download by matching id, as on tablets.
            if (SettingsHelper.getSavedDragChanals(SettingsMyChannalsActivity.this) != null) {
               chanals.clear();
               chanals.addAll(SettingsHelper.getSavedDragChanals(SettingsMyChannalsActivity.this));
               for (DragChanal itemSparseArray : SettingsMyChannalsActivity.asList(sparseArray)) {

                  for (DragChanal itemChanals : chanals) {
                     if (itemChanals.id == itemSparseArray.id) {
                        itemChanals.image = itemSparseArray.image;
                        itemChanals.image_white = itemSparseArray.image_white;
                        break;
                     }
                  }

               }
            } else {
               Collections.sort(chanals, new DragChanalIdComparator());
            }

            if (mCategories.size() > 0) {

               myChanalsListFragment = new SettingsMyChanalsListFragment();
               myChanalsListFragment.setChanals(chanals);

               allCategoriesPhoneFragment = new SettingsAllCategoriesPhoneFragment()
                       .setSparseArray(sparseArray)
                       .setCategoryArrayList(mCategories);

               // The search page gets every downloaded channel. Phones never add a key 0 bucket,
               // so each channel appears once.
               allChanalsFilterPhoneFragment = new AllChanalsFilterPhoneFragment()
                       .setAllChanalsArrayList(SettingsMyChannalsActivity.asList(sparseArray));

               fragments = new ArrayList<Fragment>();
               fragments.add(myChanalsListFragment);
               fragments.add(allCategoriesPhoneFragment);
               fragments.add(allChanalsFilterPhoneFragment);

               viewPager = (ViewPager) findViewById(R.id.pager);
               // A limit of 3 keeps all three pages alive, so the fragment references held here
               // stay valid for search and click callbacks.
               viewPager.setOffscreenPageLimit(3);
               pagerAdapter = new ChannelsPagerAdapter(getSupportFragmentManager(), fragments);
               viewPager.setAdapter(pagerAdapter);
               pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
               pagerSlidingTabStrip.setBackgroundColor(getResources().getColor(R.color.pager_tab_background));
               pagerSlidingTabStrip.setDividerColor(getResources().getColor(R.color.pager_tab_background));
               pagerSlidingTabStrip.setIndicatorColorResource(R.color.pager_indicator_background);
               pagerSlidingTabStrip.setViewPager(viewPager);
               // Set on the tab strip, which forwards the pager's page events. Each page switch
               // collapses the search field and brings the toolbar back.
               pagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                  @Override
                  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                  }

                  @Override
                  public void onPageSelected(int position) {

                     MenuItemCompat.collapseActionView(menuItem);
                     showToolbar();

                  }

                  @Override
                  public void onPageScrollStateChanged(int state) {
                  }
               });

               menuItem.setVisible(true);
            }
         }
      });

   }

   @Override
   public void onArrayLoaded(ArrayList<DragChanal> checkedChanals) {

      // Phones only: the categories page receives the checked list so it can mark the channels
      // already chosen.
      if (!UtilsMethods.isTablet()) {

         allCategoriesPhoneFragment.setCheckedChanals(checkedChanals);

      }
   }

   @Override
   public void isChannelClicked(DragChanal dragChanal) {

      // The list fragment is updated on every device. On phones the update runs again below
      // together with both other pages; on tablets only the visible per-category fragment is
      // updated, by id and selected state.
      myChanalsListFragment.updateListViewAdapter(dragChanal);
      if (!UtilsMethods.isTablet()) {

         myChanalsListFragment.updateListViewAdapter(dragChanal);
         allCategoriesPhoneFragment.updateListViewAdapter(dragChanal);
         allChanalsFilterPhoneFragment.updateListViewAdapter(dragChanal);

      } else {

         chanalsFragmentForTablet.setSelected(dragChanal.id, dragChanal.isSelected);

      }
   }

   @Override
   public void categorySelected(ArrayList<DragChanal> dragChanalsCurrent) {

      // Tablets: choosing a category replaces the channel list shown in the per-category fragment;
      // key 0's list gives all channels.
      chanalsFragmentForTablet.setDragChanalsCategory(dragChanalsCurrent);

   }
}
