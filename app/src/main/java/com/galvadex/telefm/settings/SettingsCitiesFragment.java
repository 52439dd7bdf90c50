/*
 * Shows a city picker dialog with a search field, and on a tap downloads the new city's channel
 * line-up before it commits the choice. The list comes from the base class. Typing filters the
 * adapter, and the adapter's selectedId decides which row shows the check mark. A tap fetches the
 * city's program settings and parses them either as a saved-channels object or as a bare id list.
 * When neither gives ids, it asks for the current channels instead. It then turns the ids into
 * channels and saves them. onResume records the stored city, and onPause writes the selection back
 * and restores channel categories when the city changed.
 */
package com.galvadex.telefm.settings;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.galvadex.SoundLib;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMPreferences;
import com.galvadex.telefm.api.CurrentChanals;
import com.galvadex.telefm.api.RequestError;
import com.galvadex.telefm.api.TeleProgramController;
import com.galvadex.telefm.api.TeleProgramSettingsCallback;
import com.galvadex.telefm.model.CityInfo;
import com.galvadex.telefm.settings.settings_chanals.DragChanal;
import com.galvadex.telefm.settings.settings_chanals.SettingsHelper;
import com.galvadex.telefm.utils.DialogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import ru.zaldavan.tvizlib.core.apiclasses.SavedChannels;
import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class SettingsCitiesFragment extends SettingsBaseFragment implements
		AdapterView.OnItemClickListener, SearchView.OnQueryTextListener {


	private CitiesAdapter mAdapter;
	private SearchView mSearchView;

	/**
	 * ProgramScheduleUpdater declares a single callback, updateProgramSchedule.
	 */
	private ProgramScheduleUpdater mActivity;

	public interface ProgramScheduleUpdater {
		public void updateProgramSchedule();
	}

	private DialogInterface.OnDismissListener mOnDismissListener;
	private TextView mDialogTitle;
	private EditText mSearchEditText;

	private AQuery aq;

	/**
	 * ArrayAdapter shows toString on each row, so rows display the city name, and the adapter's
	 * filter matches against that same text. An id of -1 means no map key was assigned.
	 */
	public static class CityInfoExtended extends CityInfo {
		public int id = -1;

		@Override
		public String toString() {
			return this.cityName;
		}

	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// ArrayAdapter filters asynchronously; an empty string brings back the whole list.
		mAdapter.getFilter().filter(newText);
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
		// No title bar; the layout brings its own title view, which the search toggle swaps out.
		setStyle(STYLE_NO_TITLE, R.style.CityDialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Called for the city list load only; the returned view is discarded.
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.fragment_settings_city_layout,
				container, false);
		aq = new AQuery(v);
		ListView mListView = ((ListView) v.findViewById(R.id.dataListView));

		// This local shadows the field. Before the list is built it falls back to an empty list,
		// so the adapter always gets a non-null list.
		ArrayList<CityInfoExtended> mCities = getCities();
		int selectedCity = getSelectedCityId();
		String selectedName = getSelectedCityName();
		if (mCities == null) {
			mCities = new ArrayList<CityInfoExtended>();
		}
		mDialogTitle = (TextView) v.findViewById(R.id.mDialogTitle);
		mSearchEditText = (EditText) v.findViewById(R.id.searchEditText);
		// Every keystroke goes through onQueryTextChange and filters the list.
		mSearchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				onQueryTextChange(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				onQueryTextSubmit(s.toString());
			}
		});
		mSearchEditText
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// Runs on every focus change, whether focus is gained or lost. Posting
						// delays the keyboard request until the view has handled the focus change.
						mSearchEditText.post(new Runnable() {
							public void run() {
								InputMethodManager imm = (InputMethodManager) getActivity()
										.getSystemService(
												Context.INPUT_METHOD_SERVICE);
								imm.showSoftInput(mSearchEditText,
										InputMethodManager.SHOW_IMPLICIT);
							}
						});

					}
				});
	
		// Toggles between search and title. A visible field hides the title (GONE), a hidden field
		// brings the title back, and a newly shown field takes focus.
		v.findViewById(R.id.searchImageButton).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mSearchEditText
								.setVisibility(mSearchEditText.getVisibility() == View.INVISIBLE ? View.VISIBLE
										: View.INVISIBLE);
						mDialogTitle
								.setVisibility(mDialogTitle.getVisibility() == View.VISIBLE ? View.GONE
										: View.VISIBLE);
						if (mSearchEditText.getVisibility() == View.VISIBLE) {
							mSearchEditText.requestFocus();
						}
						
					}
				});

		v.findViewById(R.id.menuImageButton).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
		// Seeded with the stored id and name so the stored city shows its check mark when the
		// dialog opens.
		mAdapter = new CitiesAdapter(getActivity(), mCities);
		mAdapter.setSelectedId(selectedCity);
		mAdapter.setSelectedName(selectedName);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		return v;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// A tap on the city already stored does nothing.
		if (TeleFMPreferences.getSelectedCityIndex() != mAdapter
				.getItem(position).id) {
			// Stores the adapter's current selection, which is still the previous city. The tapped
			// city is written only in the success paths.
			TeleFMPreferences.setSelectedCityIndex(mAdapter.getSelectedId());
			TeleFMPreferences.setSelectedCityName(mAdapter.getSelectedName());
			final CityInfoExtended tappedCity = mAdapter.getItem(position);

			// Progress stays visible until a callback hides it, on success or on error.
			aq.id(R.id.progress).visible();
			TeleProgramController.instance(getActivity().getApplicationContext()).getProgramSettingsFromServer(mAdapter.getItem(position).id, false,  new TeleProgramSettingsCallback() {

				@Override
				public void onSuccess(String jsonProgram) {
					// Callbacks may arrive after the fragment has detached, so each one returns
					// early when getActivity() is null.
					if (getActivity() == null)
						return;
					SavedChannels idsChanals = null;
					ArrayList<Integer> ids;
					// Tries the object form first. A JsonSyntaxException leaves idsChanals null,
					// and the same JSON is then read as a plain integer array.
					try {
						idsChanals = new Gson().fromJson(jsonProgram, SavedChannels.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
					if (idsChanals != null)
						ids = idsChanals.getIds();
					else
						ids = new Gson().fromJson(jsonProgram, new TypeToken<List<Integer>>() {}.getType());
					// With null ids, the else branch asks for the tapped city's current channels
					// instead.
					if (ids != null) {
						final SavedChannels finalIdsChanals = idsChanals;
							TeleProgramController.instance(getActivity().getApplicationContext()).getChanalsFromIDs(ids, new TeleProgramSettingsCallback() {
							@Override
							public void onSuccess(String jsonProgram) {
								if (getActivity() == null)
									return;
								ArrayList<DragChanal> dragChanals = new Gson().fromJson(jsonProgram, new TypeToken<List<DragChanal>>() {}.getType());
								SettingsHelper.restoreSavedChanals(getActivity());
								
								// Only the object form carries user titles. Each saved channel
								// copies its userTitle onto the first downloaded channel with the
								// same id. For example, saved ids 5 and 9 against downloaded
								// channels 9 and 5 give both channels their custom titles.
								if (finalIdsChanals != null) {
									for (final SavedChannels.SavedCannel savedCannel : finalIdsChanals.channels) {
										for (DragChanal dragChanal : dragChanals) {	
											if (dragChanal.id == savedCannel.id) {
												dragChanal.userTitle = savedCannel.userTitle;
												break;
											}
										}
									}
								}
								SettingsHelper.saveChanals(getActivity(), dragChanals);
								aq.id(R.id.progress).gone();
								// The selection moves to the tapped city only here. After a
								// failure, the previous city stays checked and stored.
								mAdapter.setSelectedId(tappedCity.id);
								mAdapter.setSelectedName(tappedCity.cityName);
								TeleFMPreferences.setSelectedCityIndex(mAdapter
										.getSelectedId());
								TeleFMPreferences.setSelectedCityName(mAdapter
										.getSelectedName());
							}

							@Override
							public void onError(RequestError responce) {
								if (getActivity() == null)
									return;
								aq.id(R.id.progress).gone();
								DialogUtils.createErrorDialog(getActivity(), responce.message);
							}
						});
					} else {
						// CurrentChanals reads the tapped city directly. The id and name are set
						// after the channels load.
						CurrentChanals.getCurrentChanals(getActivity(), tappedCity.id, new TeleProgramSettingsCallback() {
							
							@Override
							public void onSuccess(String jsonProgram) {
								if (getActivity() == null)
									return;
								// The ids here come from the current-channels response and feed
								// the same id-to-channel lookup; this path keeps no user titles.
								ArrayList<Integer> idsChanals = new Gson().fromJson(jsonProgram, new TypeToken<List<Integer>>() {}.getType());
								TeleProgramController.instance(getActivity().getApplicationContext()).getChanalsFromIDs(idsChanals, new TeleProgramSettingsCallback() {
									@Override
									public void onSuccess(String jsonProgram) {
										if (getActivity() == null)
											return;
										ArrayList<DragChanal> dragChanals = new Gson().fromJson(jsonProgram, new TypeToken<List<DragChanal>>() {}.getType());
										SettingsHelper.restoreSavedChanals(getActivity());
										SettingsHelper.saveChanals(getActivity(), dragChanals);
										aq.id(R.id.progress).gone();
										mAdapter.setSelectedId(tappedCity.id);
										mAdapter.setSelectedName(tappedCity.cityName);
										TeleFMPreferences.setSelectedCityIndex(mAdapter.getSelectedId());
										TeleFMPreferences.setSelectedCityName(mAdapter.getSelectedName());
									}
									
									@Override
									public void onError(RequestError responce) {
										if (getActivity() == null)
											return;
										aq.id(R.id.progress).gone();
										DialogUtils.createErrorDialog(getActivity(), responce.message);
										
									}
								});
							}
							
							@Override
							public void onError(RequestError responce) {
								if (getActivity() == null)
									return;
								aq.id(R.id.progress).gone();
								DialogUtils.createErrorDialog(getActivity(), responce.message);
							}
						});
					}
				}
				
				// Failure of the first settings request: the progress indicator is hidden and an
				// error dialog shows the server message.
				@Override
				public void onError(RequestError responce) {
					if (getActivity() == null)
						return;
					aq.id(R.id.progress).gone();
					DialogUtils.createErrorDialog(getActivity(), responce.message);
				}
			});
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Writes the adapter's selection to both preference stores. Comparing it with the index
		// taken in onResume decides whether channel categories are restored. For example, resuming
		// on city 3 and switching to city 7 gives 7 != 3, so restoreChanalCategories runs.
		TeleFMPreferences.setSelectedCityIndex(mAdapter.getSelectedId());
		SoundLib.getInstance().getPreferences().setCityId(mAdapter.getSelectedId()); 
		TeleFMPreferences.setSelectedCityName(mAdapter.getSelectedName());

		if (TeleFMPreferences.getSelectedCityIndex() != mPrevSelectedCityIndex)
			SettingsHelper.restoreChanalCategories(getActivity());
		
	}

	/**
	 * Set in onResume; it holds 0 until the first resume.
	 */
	private int mPrevSelectedCityIndex;

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// setOnDismissListener must be called before the dialog is dismissed, because the listener
		// is called without a null check.
		mOnDismissListener.onDismiss(dialog);
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		mOnDismissListener = listener;
	}

	@Override
	public void onResume() {
		super.onResume();
		mPrevSelectedCityIndex = TeleFMPreferences.getSelectedCityIndex();
	}

	@Override
	public void onStart() {
		// Window attributes change before super.onStart, which shows the dialog.
		getDialog().setCanceledOnTouchOutside(true);
		final WindowManager.LayoutParams l = getDialog().getWindow()
				.getAttributes();
		// Stretches the dialog to the full screen height.
		l.gravity = Gravity.FILL_VERTICAL;
		if (UtilsMethods.isTablet()) {
			getDialog()
					.getWindow()
					.setBackgroundDrawable(
							getResources().getDrawable(
									R.color.color_gray_gradient_first));
			// On tablets the dialog takes half the screen width and gets a solid background.
			l.width = getResources().getDisplayMetrics().widthPixels / 2;
		}
		getDialog().getWindow().setAttributes(l);
		super.onStart();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	private void setupSearchView(MenuItem searchItem) {
        searchItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM |
                MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        mSearchView.setQueryHint(getString(R.string.settings_city_search_title));
        mSearchView.setOnQueryTextListener(this);
    }
	
    protected boolean isAlwaysExpanded() {
        return false;
    }

	/**
	 * Keeps the selection apart from the list. setSelectedId redraws rows so the check mark moves.
	 * setSelectedName does not redraw, because no row shows it.
	 */
	private class CitiesAdapter extends ArrayAdapter<CityInfoExtended> {

		private int selectedId = -1;
		private String selectedName;

		public CitiesAdapter(Context context, List<CityInfoExtended> objects) {
			super(context, R.layout.settings_categories_item_layout,
					R.id.titleTextView, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = super.getView(position, convertView, parent);
			ImageView checked = (ImageView) v
					.findViewById(R.id.checkedChannelCheckBox);
			// Only the row whose id equals selectedId shows the check mark. INVISIBLE keeps the
			// icon's space, so rows stay aligned.
			if (getItem(position).id == selectedId) {
				checked.setVisibility(View.VISIBLE);
			} else {
				checked.setVisibility(View.INVISIBLE);
			}
			return v;
		}

		/** Return the selected id */
		public int getSelectedId() {
			return selectedId;
		}

		/** Return the selected name */
		public String getSelectedName() {
			return selectedName;
		}

		/** Set the selected id */
		public void setSelectedId(int selectedId) {
			this.selectedId = selectedId;
			notifyDataSetChanged();
		}

		/** Set the selected name */
		public void setSelectedName(String selectedName) {
			this.selectedName = selectedName;
		}
	}
}
