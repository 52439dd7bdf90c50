/*
 * A sign-up dialog for the social account: the user fills in a form, can pick a photo, birth date,
 * sex and city, and must tick the agreement before the create button is enabled. On submit it
 * validates the fields, then registers and logs in with email and password. After login it
 * replaces the app's controllers, re-adds the favourites captured when the dialog opened, and
 * saves the channel layout. Only then does it send the remaining profile fields and photo in a
 * separate update request. Picking a photo goes through the host activity, which must pass the
 * result back to onActivityResult.
 */
package com.galvadex.telefm.social;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckedTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.TeleFMPreferences;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.api.FavoritesController;
import com.galvadex.telefm.api.RequestCallback;
import com.galvadex.telefm.api.RequestError;
import com.galvadex.telefm.api.ResponceCallback;
import com.galvadex.telefm.api.SocialController;
import com.galvadex.telefm.api.TeleProgramController;
import com.galvadex.telefm.json.FavoritesIdsGSON;
import com.galvadex.telefm.model.CityInfo;
import com.galvadex.telefm.model.api.user.UnsignedUser;
import com.galvadex.telefm.model.api.user.UpdateUserData;
import com.galvadex.telefm.receiver.TeleFMReceiver;
import com.galvadex.telefm.settings.settings_chanals.DragChanal;
import com.galvadex.telefm.settings.settings_chanals.SettingsHelper;
import com.galvadex.telefm.utils.DialogUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.zaldavan.tvizlib.core.apiclasses.SavedChannels;

public class RegisterDialog extends Dialog implements android.view.View.OnClickListener {
	View view;
	TextView changeImageTextView;
	LinearLayout talkAboutLinearLayout;
	CheckedTextView agreementCheckedTextView;
	/**
	 * Static, so it is shared by every instance and points at the date label of the most recently
	 * created dialog.
	 */
	public static TextView choosedDateBornTextView;
	TextView agreementTextView;
	private AQuery aq;
	private ControllerCallback callback;
	/**
	 * Temporary JPEG written from the picked photo just before submitting, then attached to the
	 * profile update.
	 */
	private File cachePath;
	ImageView imageView;
	
	private Bitmap bitmap;
	/**
	 * Set only by onActivityResult; a non-null value is what makes the create flow load and upload
	 * a photo.
	 */
	private Uri uri;
	
	/**
	 * Request code for the gallery pick; onActivityResult ignores results carrying any other code.
	 */
	int PICK_IMAGE = 2; // код запроса выбора картинки
	
	/**
	 * Assigned only by the Activity constructor; the photo picker starts through this activity, so
	 * its result arrives there rather than in the dialog.
	 */
	Activity mActivity; // активность
	
	private HashMap<Integer, CityInfo> cities;
	private RequestCallback requestCallback;
	private UnsignedUser unsignedUser;
	/**
	 * Favourites JSON fetched in onCreate before login, kept so it can be re-added to the account
	 * once registration succeeds.
	 */
	private String programIdList;

	public RegisterDialog(Activity context) {
		super(context);
		mActivity = context; 
	}
	
	public RegisterDialog(Context context, int theme) {
		super(context, theme);
	}
	
	protected RegisterDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
	/**
	 * Returns this for chaining; the registration and update callbacks call it without a null
	 * check, so it has to be set before the create button is pressed.
	 */
	public RegisterDialog setCallback(ControllerCallback callback){
		this.callback = callback;
		return this;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		GA.sendScreenName("Регистрация");
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// Starts loading the city list early so it is more likely ready when the city row is
		// tapped.
		Map<?, ?> cities = TeleFMReceiver.getCityFullList();
		if (cities==null || cities.isEmpty()){
			TeleFMReceiver.getCityFullListAsync();
		}
		
		// The register form is inflated into the content_frame of the shared social layout, and
		// AQuery is bound to that whole tree so every aq.id lookup searches it.
		view = this.getLayoutInflater().inflate(R.layout.activity_social_v2_layout, null);
		((ViewGroup) view.findViewById(R.id.content_frame))
				.addView(getLayoutInflater().inflate(
						R.layout.fragment_register_layout,
						(ViewGroup)view, false));
		aq = new AQuery(view);
		agreementCheckedTextView = (CheckedTextView) view.findViewById(R.id.agreementCheckedTextView);
		(aq.id(R.id.talkAboutTextView)).clicked(this);
		(aq.id(R.id.dateBornLinearLayout)).clicked(this);
		(aq.id(R.id.agreementTextView)).clicked(this);
		(aq.id(R.id.backImageButton)).clicked(this);
		(aq.id(R.id.createButton)).enabled(false);
		(aq.id(R.id.imageRelativeLayout)).clicked(this);
		(aq.id(R.id.sexLinearLayout)).clicked(this);
		(aq.id(R.id.cityLinearLayout)).clicked(this);
		(aq.id(R.id.agreementCheckedTextView)).clicked(this);
		(aq.id(R.id.backImageButton)).clicked(this);
		(aq.id(R.id.createButton)).clicked(this);
		(aq.id(R.id.createButton)).enabled(false);
		(aq.id(R.id.createButton)).getButton().setTextColor(getContext().getResources().getColor(R.color.text_color_gray));
		
		talkAboutLinearLayout = (LinearLayout)view.findViewById(R.id.talkAboutLinearLayout);
		choosedDateBornTextView = (TextView)view.findViewById(R.id.choosedDateBornTextView);
		agreementTextView = (TextView)view.findViewById(R.id.agreementTextView);
		imageView = (ImageView) view.findViewById(R.id.imageView);
		changeImageTextView = (TextView)view.findViewById(R.id.changeImageTextView);
		
		// Must run before setContentView, because Android rejects window features requested after
		// the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
		
		DialogUtils.checkDialogForTablet(getContext(), getWindow());
		
		
		// Snapshot of the current favourites; if the request has not finished when registration
		// succeeds, programIdList is still null and no favourites are re-added.
		TeleFMApplication.favoritesController.getFavoritesList(new ResponceCallback(){
			@Override
			public void onSuccess(String json) {
				programIdList = json;
			}
			@Override
			public void onError(RequestError responce) {}
		});
	}
	
	/**
	 * Checks the fields in a fixed order and stops at the first failure, putting the error and
	 * focus on that one field. For example, an empty email and an empty password report only the
	 * email. A password mismatch is flagged on the password field, not on the confirmation.
	 */
	public boolean checkAllFields(){
	  	boolean result = true;
	  	if(aq.id(R.id.emailEditText).getText().toString().trim().matches("")){
	  		result = false;
	  		
	  		EditText emailEditText = aq.id(R.id.emailEditText).getEditText();
	  		emailEditText.setError("Email не должен быть пустым");
	  		emailEditText.requestFocus();
	  	}else if(aq.id(R.id.nameEditText).getText().toString().matches("")){
	  		result = false;
	  		
	  		EditText nameEditText = aq.id(R.id.nameEditText).getEditText();
	  		nameEditText.setError("Имя не должно быть пустым");
	  		nameEditText.requestFocus();
	  	}else if(!isEmailValid(aq.id(R.id.emailEditText).getText().toString().trim())){
	  		result = false;
	  		EditText emailEditText = aq.id(R.id.emailEditText).getEditText();
	  		emailEditText.setError("Неверный формат email");
	  		emailEditText.requestFocus();
	  	}else if(aq.id(R.id.passwordEditText).getText().toString().matches("")){
	  		result = false;
	  		EditText passwordEditText = aq.id(R.id.passwordEditText).getEditText();
	  		passwordEditText.setError("Пароль не должен быть пустым");
	  		passwordEditText.requestFocus();
	  	}else if(aq.id(R.id.confirmPasswordEditText).getText().toString().matches("")){
	  		result = false;
	  		EditText confirmPasswordEditText = aq.id(R.id.confirmPasswordEditText).getEditText();
	  		confirmPasswordEditText.setError("Пароль не должен быть пустым");
	  		confirmPasswordEditText.requestFocus();
	  	}else if(!aq.id(R.id.passwordEditText).getText().toString().equals(aq.id(R.id.confirmPasswordEditText).getText().toString())){
	  		result = false;
	  		EditText passwordEditText = aq.id(R.id.passwordEditText).getEditText();
	  		passwordEditText.setError("Пароли не совпадают");
	  		passwordEditText.requestFocus();
	  	}
	  	return result;
	}
	
	public static boolean isEmailValid(String email) {
		    boolean isValid = false;

		    String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
		    CharSequence inputStr = email;

		    Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		    Matcher matcher = pattern.matcher(inputStr);
		    if (matcher.matches()) {
		        isValid = true;
		    }
		    return isValid;
	}

	/**
	 * Dispatches every clickable row and button registered in onCreate by view id.
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
        case R.id.imageRelativeLayout:		
        	// запускаем выбор из галереи
    		Uri selectedImage = MediaStore.Images.Media.INTERNAL_CONTENT_URI; 
    		// The picker is started with PICK_IMAGE through mActivity, so the chosen image only
    		// reaches this dialog if that activity forwards the result.
    		Intent i =new Intent(Intent.ACTION_PICK, selectedImage);
    		i.setType("image/*");
    		mActivity.startActivityForResult(i, PICK_IMAGE);
        	break;
		case R.id.talkAboutTextView:
			// Toggles the optional "about" block. Expanding clears any animator listener so a
			// pending collapse listener cannot set the block to GONE after it fades back in.
			if (talkAboutLinearLayout.getVisibility() != View.VISIBLE)
			{
				talkAboutLinearLayout.setVisibility(View.VISIBLE);
				// Анимируем
				talkAboutLinearLayout.animate()
					.alpha(1f)
					.setListener(null);

				// Ждем окончание
				talkAboutLinearLayout.postDelayed(
					new Runnable() {
						public void run() {
							// Прокручиваем до раскрытого блока
							ScrollView sv = (ScrollView) aq.id(R.id.scrollView).getView();
							// Runs 300 ms later, after the fade, and scrolls only if the block
							// sits below the visible area. For example, scrollY 0, height 800,
							// block top 750 and row height 100 give 800 < 850, so it scrolls to
							// the clicked row.
							if (sv.getScrollY() + sv.getHeight() < talkAboutLinearLayout.getTop() + v.getHeight())
							{
								sv.scrollTo(0, v.getTop());
							}
						}
					},
					300
					);
			}
			else
			{
				// Collapsing fades to transparent first and removes the block from layout only
				// when the fade ends, posting that change to the view's queue.
				talkAboutLinearLayout.animate()
					.alpha(0f)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							
							talkAboutLinearLayout.post(new Runnable() {
									public void run() {
										talkAboutLinearLayout.setVisibility(View.GONE);
									}
								}
							);

						}
				});
			}
			break;
		case R.id.dateBornLinearLayout:
			// The picker opens on today's date. The result is written as day-month-year with the
			// zero-based month shifted, so 5 March 1990 (monthOfYear 2) becomes "5-3-1990", with
			// no zero padding; this text is sent as the birth date.
			final Calendar c = Calendar.getInstance();
		    final int mYear = c.get(Calendar.YEAR);
		    int mMonth = c.get(Calendar.MONTH);
		    int mDay = c.get(Calendar.DAY_OF_MONTH);
			final DatePickerDialog dpd = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
				
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					(aq.id(R.id.choosedDateBornTextView)).getTextView().setText(""+dayOfMonth+"-"+(monthOfYear+1)+"-"+year);
				}
			}, mYear, mMonth, mDay);
			// прячем календарь, оставляем только выбор даты
			dpd.getDatePicker().setCalendarViewShown(false);
		    dpd.show();
			break;
		case R.id.sexLinearLayout:
			// These exact strings are what the create flow compares against to set sex 1 or 0, so
			// they must stay identical in both places.
			final String[] sex = new String[]{"Мужской","Женский"};
			AlertDialog.Builder builder1 = new AlertDialog.Builder(getContext());
			builder1.setTitle("Выберите пол")
				    .setItems(sex, new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int which) {
				          
				        	   (aq.id(R.id.choosedSexTextView)).getTextView().setText(sex[which]);

				           }
				});
			builder1.create().show();
			break;
		case R.id.cityLinearLayout:
			// Requests a fresh load, then uses whatever list is already cached. If nothing is
			// cached yet, no dialog appears and the user has to tap again.
			TeleFMReceiver.getCityFullListAsync();
			HashMap<Integer, CityInfo> cities = TeleFMReceiver.getCityFullList();
			// список городов может быть ещё не загружен
			if (cities == null) {
				break;
			}
			// Only the names are copied, in the map's iteration order, which HashMap does not fix;
			// the chosen name is what gets sent as the city, and ids are not used.
			String[] cityNames = new String[cities.size()];
			
			int index = 0;
			Iterator<Map.Entry<Integer, CityInfo>> iterator = cities.entrySet().iterator(); 
			for (; iterator.hasNext(); ) { 
				Map.Entry<Integer, CityInfo> e= iterator.next(); 
				cityNames[index] = e.getValue().cityName;
				index ++;
			}
			
			AlertDialog.Builder builder_city = new AlertDialog.Builder(getContext());
			builder_city.setTitle("Выберите город")
				    .setItems(cityNames, new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int which) {
				        	   (aq.id(R.id.choosedCityTextView)).getTextView().setText(cityNames[which]);			        	   
				           }
				});
			builder_city.create().show();
			break;
		case R.id.agreementCheckedTextView:
			// Flips the check mark and keeps the create button's enabled state and colour in step
			// with it.
			if(agreementCheckedTextView.isChecked()){
				agreementCheckedTextView.setChecked(false);
				(aq.id(R.id.createButton)).getButton().setEnabled(false);
				(aq.id(R.id.createButton)).getButton().setTextColor(getContext().getResources().getColor(R.color.text_color_gray));
			}else{
				agreementCheckedTextView.setChecked(true);
				(aq.id(R.id.createButton)).getButton().setEnabled(true);
				(aq.id(R.id.createButton)).getButton().setTextColor(getContext().getResources().getColor(R.color.text_color_white));
			}
			break;
		case R.id.backImageButton:
			dismiss();
			break;
		case R.id.agreementTextView:
			// скрываем клавиатуру, чтоб не ушло назад нажатие в диалог
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			new AgreementDialog(getContext()).setCallback(callback).show();
			break;
		case R.id.createButton:
			// Submission needs valid fields and a ticked agreement; otherwise nothing is sent, and
			// only field errors appear.
			if(checkAllFields()){
				if(agreementCheckedTextView.isChecked()){
					
					final UpdateUserData updateUserData = new UpdateUserData()
					.setName((aq.id(R.id.nameEditText)).getEditText().getText().toString())
					.setSurname((aq.id(R.id.surnameEditText)).getEditText().getText().toString())
					.setSecondname((aq.id(R.id.patronymicEdiText)).getEditText().getText().toString())
					.setCountry((aq.id(R.id.countryEditText)).getEditText().getText().toString())
					.setCity((aq.id(R.id.choosedCityTextView)).getTextView().getText().toString())
					.setDate((aq.id(R.id.choosedDateBornTextView)).getTextView().getText().toString())
					.setPhone((aq.id(R.id.telnumberEdiText)).getEditText().getText().toString());
					
					// If neither option was chosen, sex is left unset on the update.
					if((aq.id(R.id.choosedSexTextView)).getTextView().getText().toString().equals("Мужской")){
						updateUserData.setSex(1); // мужчина
					}
					if((aq.id(R.id.choosedSexTextView)).getTextView().getText().toString().equals("Женский")){
						updateUserData.setSex(0); // женщина
					}
					
					// проверяем существует ли картинка
					if (uri != null) {
						bitmap = null;
						try {
							bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), uri);
						} catch (IOException e1) {
							e1.printStackTrace();
					    }
						
						// если картинка есть, то записываем её сначала
						if (bitmap != null) {
							cachePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/temp_image.jpg");
							try {
								cachePath.createNewFile();
							
								FileOutputStream ostream = new FileOutputStream(cachePath);
								boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
								ostream.close();
								// и  добавляем к UpdateUserData
								if (written) {
									updateUserData.setFilePhoto(cachePath);
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					
					(aq.id(R.id.createButton)).getButton().setTextColor(getContext().getResources().getColor(R.color.text_color_gray));
					(aq.id(R.id.createButton)).getButton().setEnabled(false);
					(aq.id(R.id.registerProgressBar)).getProgressBar().setVisibility(View.VISIBLE);
					
					// отправляем запрос на регистрацию
					unsignedUser = new UnsignedUser((aq.id(R.id.emailEditText)).getText().toString().trim(), (aq.id(R.id.passwordEditText)).getText().toString());
					unsignedUser.setName((aq.id(R.id.nameEditText)).getEditText().getText().toString());
					unsignedUser.setPatronymic((aq.id(R.id.patronymicEdiText)).getEditText().getText().toString());
					unsignedUser.setSurname((aq.id(R.id.surnameEditText)).getEditText().getText().toString());
					
					// The button stays disabled with the progress bar shown until a callback in
					// this chain re-enables it or dismisses the dialog.
					TeleFMApplication.socialController.getApi().registerAndLogin(unsignedUser, new RequestCallback() {
						
						@Override
						public void onSuccess(Object object, AjaxStatus status) {
							
							// After a successful login the app-wide social and favourites
							// controllers are replaced with fresh instances built here.
							TeleFMApplication.socialController = new SocialController(getContext());
							TeleFMApplication.favoritesController = new FavoritesController(getContext());
							// Whatever the server returns, the snapshot taken in onCreate is
							// parsed and added. When the server gives a non-null answer, the
							// stored favourites are cleared first; if the snapshot is null or
							// unparsable, nothing is added.
							TeleFMApplication.favoritesController.getFavoritesListFromServer(new ResponceCallback(){
								@Override
								public void onSuccess(String json) {
									if(json!=null){
										TeleFMApplication.favoritesController.clearFavoritesSharedPreferences();
										FavoritesIdsGSON favoritesIdsGSON = new Gson().fromJson(programIdList, FavoritesIdsGSON.class);
										if (favoritesIdsGSON != null) {
											ArrayList<Integer> arrayPrograId = favoritesIdsGSON.getFavourite();
											TeleFMApplication.favoritesController.addFavoritesList(arrayPrograId, null);
										}
									}else{
										FavoritesIdsGSON favoritesIdsGSON = new Gson().fromJson(programIdList, FavoritesIdsGSON.class);
										if (favoritesIdsGSON != null) {
											ArrayList<Integer> arrayPrograId = favoritesIdsGSON.getFavourite();
											TeleFMApplication.favoritesController.addFavoritesList(arrayPrograId, null);
										}
									}
								}
								@Override
								public void onError(RequestError responce) {}
							});
							
							TeleFMApplication.programController = TeleProgramController.instance(getContext());
							// Copies the saved channel order with each id and user title, then
							// saves it with the currently selected city index.
							ArrayList<DragChanal> dragChanals = SettingsHelper.getSavedDragChanals(getContext());
							SavedChannels idsArrayList = new SavedChannels();
							if(dragChanals != null){
								for(DragChanal item:dragChanals){
									idsArrayList.channels.add(new SavedChannels.SavedCannel(item.id, item.userTitle));
								}
							}
							TeleFMApplication.programController.saveProgramSettings(idsArrayList, true, TeleFMPreferences.getSelectedCityIndex(), null);
							
							// присылаем запрос для обновления информации по пользователю
							TeleFMApplication.socialController.getApi()
							.update(updateUserData,new RequestCallback() {
								
								@Override
								public void onSuccess(Object object, AjaxStatus status) {
									// Success reports to the callback, restores the button and
									// closes the dialog.
									callback.onSuccess("Успешное обновление данных в Tviz");
									(aq.id(R.id.registerProgressBar)).getProgressBar().setVisibility(View.INVISIBLE);
									(aq.id(R.id.createButton)).getButton().setEnabled(true);
									(aq.id(R.id.createButton)).getButton().setTextColor(getContext().getResources().getColor(R.color.text_color_white));
									dismiss();
								}
								
								@Override
								public void onError(RequestError object) {
									callback.onError(object.getMessage());
									AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
						        	   builder.setTitle("Ошибка")
						        	   		.setMessage(object.getMessage())
						        	   		.setCancelable(true)
						        	   		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						                   public void onClick(DialogInterface dialog, int id) {
						                        dialog.dismiss();
						                        }
						               });
						        	   AlertDialog dialog = builder.create();
						        	   (aq.id(R.id.registerProgressBar)).getProgressBar().setVisibility(View.INVISIBLE);
									   (aq.id(R.id.createButton)).getButton().setEnabled(true);
									   (aq.id(R.id.createButton)).getButton().setTextColor(getContext().getResources().getColor(R.color.text_color_white));
						        	   dialog.show();
								}
							});
							
						}
						
						@Override
						public void onError(RequestError object) {
							// A failed registration is handled the same way as a failed update:
							// callback, re-enabled button and an error alert, with no profile
							// update sent.
							callback.onError(object.getMessage());
							AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				        	   builder.setTitle("Ошибка")
				        	   		.setMessage(object.getMessage())
				        	   		.setCancelable(true)
				        	   		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				                   public void onClick(DialogInterface dialog, int id) {
				                        dialog.dismiss();
				                        }
				               });
				        	   AlertDialog dialog = builder.create();
				        	   (aq.id(R.id.registerProgressBar)).getProgressBar().setVisibility(View.INVISIBLE);
							   (aq.id(R.id.createButton)).getButton().setEnabled(true);
							   (aq.id(R.id.createButton)).getButton().setTextColor(getContext().getResources().getColor(R.color.text_color_white));
				        	   dialog.show();
						}
					});
				}
			}
			break;
		}
		
	}
	
	/**
	 * A Dialog receives no activity results itself, so the host activity must call this. Only a
	 * PICK_IMAGE result with RESULT_OK stores the uri and shows the preview.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
	    if (requestCode == PICK_IMAGE) {    	
	        if (resultCode == Activity.RESULT_OK) {
	            uri = data.getData(); 
	            imageView.setImageURI(uri);   
	        } 
	    } 
    }
}
