/*
 * Runs a TV-program search screen. A search word, typed or picked from suggestions, is stored in a
 * StateHolder that is kept by TeleFMStateHolder, the cached result is cleared, and
 * getProgramSearch asks TeleFMReceiver for the list asynchronously. When the receiver calls back
 * onProgramSearchList, getProgramSearch runs again, finds the cached JSON, builds TVProgram rows
 * filtered by the chosen category and fills the list through TVProgramAdapter. Because the
 * StateHolder outlives the activity, a recreated screen shows the last search again from the
 * cached data instead of asking the user again. Tapping a row opens ScheduleDetailsActivity for
 * that program's channel, day and event.
 */
package com.galvadex.telefm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Works in two phases that share the fields below: a request phase that shows the progress bar and
 * blocks new searches, and a render phase that rebuilds rows and the category spinner from the
 * cached JSON.
 */
public class SearchProgramActivity extends BaseActivity {
 
  // state holder
  private StateHolder mStateHolder = null;
  
  // program adapter
  private ArrayList<TVProgram> mTVPrograms = null;
  /**
   * The adapter keeps the list passed at construction and fills it through add and clear, while
   * mTVPrograms is replaced by a new list on every render; both hold the same rows in the same
   * order, which onNewImageLoaded relies on when it indexes mTVPrograms by list position.
   */
  private TVProgramAdapter mProgramAdapter = null;
  
  // program category
  private Spinner mSearchProgramSpinner = null;
  
  // progress bar
  private View mProgressBar = null;
  
  // program section
  private View mProgramSection = null;
    
  // no data text
  private TextView mNoDataText = null;
  
  // click lock
  private boolean mAbleToClick = true;
  
  // GMT offset
  private long mOffsetGMT = 0;
  
  // default color
  private int mTexColorDefault = 0;
  
  // current program category
  ArrayList<Integer> mProgramCategory = new ArrayList<Integer>();
  /**
   * Holds the spinner labels, added in the same sorted order as mProgramCategory so a spinner
   * position maps straight to a category resource id.
   */
  ArrayAdapter<String> mProgramCategoryName = null;
  /**
   * Stores the chosen category as a string resource id; the "all" id lets every program through
   * checkProgramCategory.
   */
  private int mProgramCategoryChoosen = R.string.search_program_category_all; 
  
  // date format
  DateFormatSymbols mDF = new DateFormatSymbols();
  
  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.searchprogrampage);
    
    // Stretches the window to fill the screen in both directions.
    getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
    
    // restore state. should be first
    mStateHolder = (StateHolder) TeleFMStateHolder.getStateHolder(TeleFMSettings.TELE_FM_ACTIVITY_LIST.ACTIVITY_SEARCH_PROGRAM.ordinal());
    // A null holder means no earlier instance stored one, so a fresh holder is registered and the
    // suggestion words are loaded once; later recreations reuse the stored holder and its last
    // search word.
    if (mStateHolder == null) {
      mStateHolder = new StateHolder();
      TeleFMStateHolder.setStateHolder(TeleFMSettings.TELE_FM_ACTIVITY_LIST.ACTIVITY_SEARCH_PROGRAM.ordinal(), mStateHolder);
      // update search program words
      TeleFMReceiver.updateSearchProgramWords();
    }

    // get search data auto complete text
    final AutoCompleteTextView searchData = (AutoCompleteTextView) findViewById(R.id.search_program_ac);

    // initialize program adapter
    mTVPrograms = new ArrayList<TVProgram>();
    mProgramAdapter = new TVProgramAdapter(this, R.layout.schedulerow, mTVPrograms);

    // program category
    mProgramCategoryName = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
    
    // no data
    mNoDataText = (TextView)findViewById(R.id.search_program_page_nodata_text);

    // list progress bar
    mProgressBar = findViewById(R.id.search_program_page_listview_progress_bar);
    
    // program section
    mProgramSection = findViewById(R.id.search_program_list_section);
    
    // Get list of TV programs
    final ListView listView = (ListView) findViewById(R.id.search_program_list);
    // Row clicks below read programs back from this adapter through the ListView.
    listView.setAdapter(mProgramAdapter);

    // set program click
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
          
          // Opening details needs a network status of 1; any other status only shows the
          // connection-error toast.
          if (TeleFMInternetInteraction.getInetStatus() == 1) {
            TVProgram prg = (TVProgram) listView.getItemAtPosition(position);
            if (prg.getProgramPath() != null) {
              // Opens details only when the whole program path is exactly eight digits, read as
              // four digits of year, two of month and two of day; any other path makes the click
              // do nothing.
              Pattern p = Pattern.compile("(\\d{4})(\\d{2})(\\d{2})");
              Matcher m = p.matcher(prg.getProgramPath());
              if (m.matches()) {
            
                Intent intent = new Intent(getApplicationContext(), ScheduleDetailsActivity.class);
                
                // send channel, date and event of the program
                intent.putExtra("TELE_FM_PROGRAM_DETAIL_CHANNEL_VALUE", prg.getProgramChannel());
                // extract date
                Calendar c = Calendar.getInstance(); c.clear();
                // Applies the server time-zone correction before the fields are set, so the fields
                // below are read in that zone and the resulting millis mark the start of that day
                // there.
                TeleFMReceiver.makeTimeZoneCorrectionLocaltoServer(c);
                // Calendar months start at zero, so the parsed month is reduced by one.
                c.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))-1, Integer.parseInt(m.group(3)));
                c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
                // Sends the millis of that day's midnight rather than the program's own start
                // time.
                intent.putExtra("TELE_FM_PROGRAM_DETAIL_DATE_VALUE", c.getTimeInMillis()); 
                intent.putExtra("TELE_FM_PROGRAM_DETAIL_EVENT_VALUE", prg.getProgramID());
                startActivity(intent);
              }
            }            
          } 
          else {
            TeleFMReceiver.customToast(getApplicationContext(), R.string.inet_connection_error, 0, TeleFMReceiver.TeleFMReceiverToastType.TOAST_ERROR);  
          }
        }
      }
    );
    
    // search button
    ImageButton searchButton = (ImageButton) findViewById(R.id.search_program_button);   
    searchButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          // Ignored while a request is pending. Otherwise the word is saved first so
          // onProgramSearchList can store it, and the cached list is cleared so getProgramSearch
          // finds no JSON and takes its request branch.
          if (mAbleToClick) {
            // get search value
            String ss = searchData.getText().toString();
            if (ss != null) ss = ss.trim();
          
            // check value
            if (ss != null && ss.length() > 0) {
              // set search data
              mStateHolder.setSearchData(ss);
            
              // clear program search
              TeleFMReceiver.clearProgramSearchList();
            
              // hide keyboard
              InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
              // Hides the keyboard so the progress bar and results are not covered.
              imm.hideSoftInputFromWindow(searchData.getWindowToken(), 0);
            
              // clear and start action
              getProgramSearch(ss);
            }
          }
        }  
      }
    );    
    
    // auto complete search list initialization
    ArrayAdapter<String> searchHelperAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, TeleFMReceiver.getSearchProgramWords());
    // Suggestions come from the saved search words; onProgramSearchList rebuilds this adapter
    // after each finished search so new words appear.
    searchData.setAdapter(searchHelperAdapter);
    
    // set search auto complete 
    searchData.setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
          // if able to click
          if (mAbleToClick) {
            // Same path as the search button, with the word taken from the chosen suggestion
            // instead of the text field.
            String ss = adapterView.getItemAtPosition(position).toString(); 
            if (ss != null) ss = ss.trim();
          
            // check value
            if (ss != null && ss.length() > 0) {
              // set search data
              mStateHolder.setSearchData(ss);
            
              // clear program search
              TeleFMReceiver.clearProgramSearchList();
            
              // hide keyboard
              InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
              imm.hideSoftInputFromWindow(searchData.getWindowToken(), 0);
            
              // clear and start action
              getProgramSearch(ss);
            } 
          }
        }
    });
    
    // get spinner
    mSearchProgramSpinner = (Spinner) findViewById(R.id.search_program_spinner);
    // Sets the spinner title; the spinner only gets items once a result covers enough categories.
    mSearchProgramSpinner.setPromptId(R.string.search_program_spinner_prompt);
    
    // set activity params
    BaseActivityParams params = new BaseActivityParams();
    params.enableImageLoadedReceiver = true;
    params.enableProgramSearchListReceiver = true;
    // Turns on the image-loaded and search-list callbacks that BaseActivity passes to
    // onNewImageLoaded and onProgramSearchList.
    setActivityParams(TeleFMSettings.TELE_FM_ACTIVITY_LIST.ACTIVITY_SEARCH_PROGRAM, params);
  
    // get default color
    TypedValue tv = new TypedValue();
    getTheme().resolveAttribute(android.R.attr.textColorPrimaryInverse, tv, true);
    // Resolves the theme's inverse primary text color to a resource id and then a color; rows for
    // programs that have not ended use it, ended ones use gray.
    mTexColorDefault = getResources().getColor(tv.resourceId);
    
    // restore previous search
    if (mStateHolder.getSearchData() != null) {
      // do not show it
      searchData.setThreshold(1000);
      
      // show it during touch
      searchData.setOnTouchListener(new View.OnTouchListener() {
        // The restored word is set with a threshold of 1000 so no suggestion list pops up; the
        // first touch lowers it to 2, and returning false lets the field still handle the touch.
        public boolean onTouch(View v, MotionEvent event) {
          searchData.setThreshold(2);
          return false;
        }
      });
      
      // set default value 
      searchData.setText(mStateHolder.getSearchData());
      
      // get program search
      getProgramSearch(null);
    }
    else {
      // show soft keyboard
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }
  }

  // show data
  @Override
  public void onProgramSearchList () {
    // Called when the async search finishes; the word is saved to the log database and the
    // suggestions reloaded before the results are drawn.
    super.onProgramSearchList();
    
    // if new data
    if (mStateHolder.getSearchData() != null) {
      // save search word
      TeleFMLogDB.insertMyWordInDB(mStateHolder.getSearchData());
      // update search program words
      TeleFMReceiver.updateSearchProgramWords();
      // set search list
      ArrayAdapter<String> searchHelperAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, TeleFMReceiver.getSearchProgramWords());
      // Looks the field up again because the one from onCreate is a local variable there.
      AutoCompleteTextView searchData = (AutoCompleteTextView) findViewById(R.id.search_program_ac);
      searchData.setAdapter(searchHelperAdapter);
    }
    
    // set program search
    getProgramSearch(null);
  }

  // get program search
  private void getProgramSearch(String searchString) {
    
    // A non-null cached result means render it; null means nothing is cached yet, so the screen
    // switches to loading and a request is started with searchString.
    JSONObject json = TeleFMReceiver.getProgramSearchList();
    // Render branch: the adapter is emptied and the list section shown before rows are rebuilt.
    if (json != null) { 
      mProgramAdapter.clear();
      mProgressBar.setVisibility(View.GONE);
      mNoDataText.setVisibility(View.GONE);
      mProgramSection.setVisibility(View.VISIBLE);
      
      // Unblocks searching now that a result has arrived.
      mAbleToClick = true;
      // Starts a fresh list, so rows from an earlier category filter do not remain.
      mTVPrograms = new ArrayList<TVProgram>();
    
      {
        // Entries sit under consecutive keys "0", "1", "2" and so on; a missing "0" is treated as
        // no results and shows the no-data text.
        if (json.has(String.valueOf(0))) {
          // get offset
          mOffsetGMT = TeleFMPreferences.getExactGMTTimeOffset();
          
          // get all programs
          int k = 0;
          
          // contains all
          if (!mProgramCategory.contains(R.string.search_program_category_all)) mProgramCategory.add(R.string.search_program_category_all);
          
          // Reading stops at the first missing index, so with keys 0, 1 and 3 only the first two
          // entries are read.
          while (json.has(String.valueOf(k))) {
            String ks = String.valueOf(k); k++;
            try {
  
            JSONObject v = json.getJSONObject(ks);
            // extract type
            TeleFMSettings.TELE_FM_TV_PROGRAM_TYPE type;
            boolean ableToAdd;
            // Maps the numeric flag to a program type and filter category; flags 3 and 30 both
            // fall in the sport category, and any unlisted flag becomes "others".
            // checkProgramCategory records each category it meets even when the entry is filtered
            // out, so the spinner lists every category in the result.
            switch(v.getInt("flag")) {
              case 1:
                type = TeleFMSettings.TELE_FM_TV_PROGRAM_TYPE.TV_FILM;
                ableToAdd = checkProgramCategory(R.string.search_program_category_films);
                break;
              
              case 2:
                type = TeleFMSettings.TELE_FM_TV_PROGRAM_TYPE.TV_SERIAL;
                ableToAdd = checkProgramCategory(R.string.search_program_category_serial);
                break;
          
              case 3:
                type = TeleFMSettings.TELE_FM_TV_PROGRAM_TYPE.TV_SPORT;
                ableToAdd = checkProgramCategory(R.string.search_program_category_sport);
                break;
              
              case 4:
                type = TeleFMSettings.TELE_FM_TV_PROGRAM_TYPE.TV_NEWS;
                ableToAdd = checkProgramCategory(R.string.search_program_category_news);
                break;
            
              case 5:
                type = TeleFMSettings.TELE_FM_TV_PROGRAM_TYPE.TV_CHILD;
                ableToAdd = checkProgramCategory(R.string.search_program_category_child);
                break;
            
              case 10:
                type = TeleFMSettings.TELE_FM_TV_PROGRAM_TYPE.TV_LEISURE;
                ableToAdd = checkProgramCategory(R.string.search_program_category_leisure);
                break;
          
              case 20:
                type = TeleFMSettings.TELE_FM_TV_PROGRAM_TYPE.TV_EDUCATIONAL;
                ableToAdd = checkProgramCategory(R.string.search_program_category_educational);
                break;
              
              case 30:  // championship
                type = TeleFMSettings.TELE_FM_TV_PROGRAM_TYPE.TV_CHAMPIONSHIP;
                ableToAdd = checkProgramCategory(R.string.search_program_category_sport);
                break;
              
              default:
                type = TeleFMSettings.TELE_FM_TV_PROGRAM_TYPE.TV_OTHER;
                ableToAdd = checkProgramCategory(R.string.search_program_category_others);
                break;
            }
            
            // Entries outside the chosen category still count toward the spinner but are not added
            // to the list.
            if (ableToAdd) {
              TVProgram o = new TVProgram();
              // getInt and getString throw on a missing key. Such an entry is skipped and the
              // remaining entries are still read.
              o.setProgramID(v.getInt("ev"));
              o.setProgramTitle(v.getString("title"));
              o.setProgramSubTitle(v.optString("subtitle"));
              o.setProgramChannel(v.getInt("ch"));
              o.setProgramPath(v.getString("path"));
              // The icon value is appended directly to a fixed 48x48 image base address.
              o.setImageURL("http://content.media.example:22222/searchcontent/gfx/48/48" + v.getString("icon"));
              o.setProgramType(type);
              o.setProgramStar(v.getInt("star"));
              
              // start time
              int timeStart = v.getInt("start_ts");
              // Start time arrives in seconds; the long multiplier keeps the conversion to millis
              // out of int range.
              o.setProgramDate(new Date(timeStart * 1000L)); // time in seconds
              // length
              int timeFinish = v.getInt("finish_ts") - timeStart;
              // A finish before the start gives a length of zero; for example start_ts 1000 and
              // finish_ts 4600 give 3600 seconds, shown later as 01:00.
              if (timeFinish < 0) timeFinish = 0;
              // The length is kept as a Date counted from the epoch so getView can read it back as
              // hours and minutes in GMT.
              o.setProgramLength(new Date(timeFinish * 1000)); // time in seconds
              // program info
              o.setProgramInfo(v.optString("info"));
          
              // add
              mTVPrograms.add(o);
            }
            } catch (JSONException e) {
              // skip this entry
              e.printStackTrace();
            }
          }
          
          // current programs
          if (mTVPrograms != null && mTVPrograms.size() > 0)
          {
            // if current program category > 2
            if (mProgramCategory != null && mProgramCategory.size() > 2) {
              // More than two categories means "all" plus at least two real ones. The labels are
              // only filled when empty, which happens after the request branch clears them, so a
              // re-render after a category change keeps the existing spinner.
              if (mProgramCategoryName.isEmpty()) {
                // sort 
                Collections.sort(mProgramCategory);
                // Sorting orders categories by resource id value, and the labels follow that order
                // so positions match mProgramCategory.
                for (Integer rid : mProgramCategory) {
                  mProgramCategoryName.add(getApplicationContext().getString(rid));
                }
                mProgramCategoryName.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mSearchProgramSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                  // Choosing a different category re-renders from the cached JSON, because the
                  // result is still cached and no new request is made.
                  public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
                    int curID = mProgramCategory.get(pos);
                    if (mProgramCategoryChoosen != curID) {
                      mProgramCategoryChoosen = curID;
                      // get program search
                      getProgramSearch(null);
                    }
                  }
                  public void onNothingSelected(AdapterView<?> parent) {
                  }
                });
                mSearchProgramSpinner.setAdapter(mProgramCategoryName);
                mSearchProgramSpinner.setVisibility(View.VISIBLE);
              }
            }
            else {
              // With one real category or fewer, filtering is pointless, so the spinner is hidden.
              mSearchProgramSpinner.setVisibility(View.GONE);
            }
            
            mProgramAdapter.notifyDataSetChanged();
            
            // Rows go into the adapter one by one, which adds them to the adapter's own list in
            // mTVPrograms order.
            for (int i = 0; i < mTVPrograms.size(); i++) {
              mProgramAdapter.add(mTVPrograms.get(i));
            }
          }
          
          // Refreshes the list even when no row passed the filter, so an emptied list is drawn.
          mProgramAdapter.notifyDataSetChanged();
      
        } // process json
        else {
          // no data
          mProgramSection.setVisibility(View.GONE);
          // The list section is hidden and the no-data text shown in its place.
          mNoDataText.setVisibility(View.VISIBLE);
        }
      }
    }
    else {
      // Request branch: clicks are blocked and only the progress bar is shown until the callback
      // arrives.
      mAbleToClick = false;
      
      mProgramSection.setVisibility(View.GONE);
      mNoDataText.setVisibility(View.GONE);
      mProgressBar.setVisibility(View.VISIBLE);
      mProgramAdapter.clear();

      // clear program category
      mProgramCategory.clear();
      // Categories and labels are reset so the next result rebuilds the spinner, and the filter
      // returns to "all".
      mProgramCategoryName.clear();
      mProgramCategoryChoosen = R.string.search_program_category_all;
      
      // request program search
      TeleFMReceiver.getProgramSearchListAsync(this, searchString);
    }
  }
    
  // check program category
  private boolean checkProgramCategory(int curCategory) {
    // add program category
    if (!mProgramCategory.contains(curCategory)) mProgramCategory.add(curCategory);
    
    // check
    return (mProgramCategoryChoosen == R.string.search_program_category_all || mProgramCategoryChoosen == curCategory);
  }
  
  // update new image
  @Override
  public void onNewImageLoaded(int categoryID, int uniqueID) {
    // Category 15 is the same id getView passes to ImageLoader.display, and uniqueID carries the
    // row position that was passed with it.
    if (categoryID == 15) {
      ListView lv = (ListView) findViewById(R.id.search_program_list);
      int curPos = uniqueID;
      int firstPos = lv.getFirstVisiblePosition();
      int lastPos = lv.getLastVisiblePosition();
      // Only rows on screen are redrawn; getChildAt needs the position relative to the first
      // visible row, so position 12 with the first visible at 10 uses child 2.
      if (curPos >= firstPos && curPos <= lastPos && curPos < mTVPrograms.size()) {
        TVProgram o = mTVPrograms.get(curPos);
        int relativePos = curPos - firstPos;
         
        // logo
        ImageView image = (ImageView) lv.getChildAt(relativePos).findViewById(R.id.schedule_row_channel_icon);
        if (image != null) {
          ImageLoader.display(o.getImageURL(), 15, curPos, image, R.drawable.channel_default, 48);
        }
      }
    }
  }
  
// custom adapter
 private class TVProgramAdapter extends ArrayAdapter<TVProgram> {
    /**
     * Refers to the list given to the constructor, which is the same list the ArrayAdapter changes
     * through add and clear.
     */
    private ArrayList<TVProgram> items;

    public TVProgramAdapter(Context context, int textViewResourceId, ArrayList<TVProgram> items) {
      super(context, textViewResourceId, items);
      this.items = items;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

      View v = convertView;
      // Reuses a recycled row view when one is given and inflates a schedule row only when none
      // is.
      if (v == null) {
        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // need schedule row
        v = vi.inflate(R.layout.schedulerow, null);
      }
      
      // Guards against a position beyond the current items, in which case the row is returned
      // unchanged.
      if (v != null && position < items.size()) {
        // get item
        TVProgram o = items.get(position);

        if (o != null) {
          TextView tt = (TextView) v.findViewById(R.id.schedule_row_title);
          TextView it = (TextView) v.findViewById(R.id.schedule_row_info);
          TextView dr = (TextView) v.findViewById(R.id.schedule_row_date);
          TextView dt = (TextView) v.findViewById(R.id.schedule_row_time);
          TextView lt = (TextView) v.findViewById(R.id.schedule_row_length);
          
          // star images
          ImageView imc = (ImageView) v.findViewById(R.id.shedule_row_star_icon);
          // Star values 1 and 2 get their own icons; any other value shows the default icon.
          switch (o.getProgramStar()) {
            case 1:
              imc.setImageResource(R.drawable.tv_type_015);
              break;
              
            case 2:
              imc.setImageResource(R.drawable.tv_type_016);
              break;
            
            default:
              imc.setImageResource(R.drawable.channel_default);
              break;
          }
          
          // stub images
          ImageView it_stub = (ImageView) v.findViewById(R.id.schedule_row_type_icon);
          // The type icon used by the schedule row is always hidden on this screen.
          it_stub.setVisibility(View.GONE);          

          // logo
          ImageView image = (ImageView)v.findViewById(R.id.schedule_row_channel_icon);
          if (image != null) {
            image.setVisibility(View.VISIBLE);
            String imageURL = o.getImageURL();
            if (imageURL != null) {
              // Loads the icon under category 15 with the row position, so onNewImageLoaded can
              // find this row when the image arrives.
              ImageLoader.display(imageURL, 15, position, image, R.drawable.channel_default, 48);
            }
          }
          
          // previous event color
          Date pd = o.getProgramDate();
          Date pl = o.getProgramLength();
          // The end time is start millis plus length millis; it is compared with the current time
          // shifted by the stored GMT offset, and programs already over are drawn in gray.
          long tf = pd.getTime() + pl.getTime();
          boolean oldProgram = false;
          if (tf < (System.currentTimeMillis() + mOffsetGMT)) {
            oldProgram = true;
          }
          
          // name
          if (tt != null) {
            // color
            if (oldProgram) tt.setTextColor(Color.GRAY);
            else tt.setTextColor(mTexColorDefault);
            
            // subtitle
            String subTitle = o.getProgramSubTitle();
            if (subTitle != null && subTitle.length() > 0) {
              // With a subtitle the title reads "Title. (Subtitle)"; an empty subtitle shows the
              // title alone.
              tt.setText(o.getProgramTitle() + ". (" + subTitle + ")");
            }
            else {
              tt.setText(o.getProgramTitle());
            }
          }
          
          // info
          if (it != null) {
            // color
            if (oldProgram) it.setTextColor(Color.GRAY);
            else it.setTextColor(mTexColorDefault);
            
            // text
            String info = o.getProgramInfo();
            if (info != null) { 
              it.setText(info);
            }
          }
          
          Calendar c = Calendar.getInstance();

          // extract date and time
          if (dr != null || dt != null) {
            // The calendar is cleared and corrected from GMT to local time before the start time
            // is set, so date and time fields are read in the local zone; both labels share this
            // calendar.
            c.clear(); TeleFMReceiver.makeTimeZoneCorrectionGMTtoLocal(c);
            c.setTime(pd);
          }
          
          // date
          if (dr != null) {
            Calendar ct = Calendar.getInstance(); ct.clear();
            ct.setTimeInMillis(System.currentTimeMillis());
            
            // color
            if (oldProgram) dr.setTextColor(Color.GRAY);
            else dr.setTextColor(mTexColorDefault);
            
            // Shows "today" when era, year and day of year match the current moment.
            if (c.get(Calendar.ERA) == ct.get(Calendar.ERA) &&
                c.get(Calendar.YEAR) == ct.get(Calendar.YEAR) &&
                c.get(Calendar.DAY_OF_YEAR) == ct.get(Calendar.DAY_OF_YEAR)) {
              dr.setText(R.string.search_program_date_today);
            }
            else {
              // Tomorrow is taken as the current moment plus 24 hours, compared the same way.
              ct.setTimeInMillis(System.currentTimeMillis() + 1000 * 60 * 60 * 24);
              if (c.get(Calendar.ERA) == ct.get(Calendar.ERA) &&
                  c.get(Calendar.YEAR) == ct.get(Calendar.YEAR) &&
                  c.get(Calendar.DAY_OF_YEAR) == ct.get(Calendar.DAY_OF_YEAR)) {
                dr.setText(R.string.search_program_date_tomorrow);
              }
              else {
                String formatDate = "%02d %s";
                
                // month
                String month = mDF.getMonths()[c.get(Calendar.MONTH)];
                // sub string
                month = month.substring(0, 3);
                
                // Other days show a zero-padded day and the first three letters of the month name,
                // for example day 5 of a month gives "05" followed by its abbreviation.
                dr.setText(String.format(formatDate, c.get(Calendar.DAY_OF_MONTH), month));
              }
            }
          
            dr.setVisibility(View.VISIBLE);
          }
          
          // time
          if (dt != null) {
            String formatDate = "%02d:%02d";
            
            // color
            if (oldProgram) dt.setTextColor(Color.GRAY);
            else dt.setTextColor(mTexColorDefault);
            
            // Shows the local start time as two-digit hours and minutes.
            dt.setText(String.format(formatDate, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)));
          }
          
          // time length
          if (lt != null) {
            c.clear();
            TimeZone tz = TimeZone.getTimeZone("GMT+00:00");
            c.setTimeZone(tz);
            c.setTime(pl);
            
            // color
            if (oldProgram) lt.setTextColor(Color.GRAY);
            else lt.setTextColor(mTexColorDefault);
            
            // The length is read in a GMT calendar so its millis turn into plain hours and
            // minutes; 5,400,000 ms shows as 01:30.
            lt.setText(String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)));
          }
        }
      }

      return v;
    }
  }
  
  // state holder 
  private class StateHolder {
    // search result
    private String mSearchData = null;
    
    // constructor
    public StateHolder() {
    }

    // search data
    public String getSearchData() {
      // Returns the last search word, or null when no search has been made; onCreate and
      // onProgramSearchList branch on that null.
      return mSearchData;
    }

    /**
     * Set before each new request so the word survives the activity being recreated.
     */
    public void setSearchData(String SearchData) {
      this.mSearchData = SearchData;
    }
  }  
}
