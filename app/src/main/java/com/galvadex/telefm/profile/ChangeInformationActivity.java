/*
 * Lets the signed-in user edit profile fields (name, surname, patronymic, country, city, birth
 * date, phone, sex). onCreate fills the views from the SignedUser and snapshots them into
 * oldUserData. The date, sex and city dialogs opened from onClick write their choices back into
 * text views. When the action-bar home item is pressed, the same views are read into a new
 * UpdateUserData and compared with the snapshot. If nothing changed the screen just closes;
 * otherwise socialController.update is sent, closing on success or after the error dialog's OK.
 */
package com.galvadex.telefm.profile;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.galvadex.telefm.BaseFragmentActivity;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.api.RequestCallback;
import com.galvadex.telefm.api.RequestError;
import com.galvadex.telefm.model.CityInfo;
import com.galvadex.telefm.model.api.user.SignedUser;
import com.galvadex.telefm.model.api.user.UpdateUserData;
import com.galvadex.telefm.receiver.TeleFMReceiver;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ChangeInformationActivity  extends BaseFragmentActivity implements View.OnClickListener {


	AQuery aq;
	String oldInformation="";
	SignedUser signedUser;
	/**
	 * Snapshot of the values shown at startup, used to detect edits on exit; it is only assigned
	 * when a signed user exists.
	 */
	private UpdateUserData oldUserData;
	public void setOldInformation(String s) {
		this.oldInformation=s;
	}
	/**
	 * Static, so it is shared by every instance of this activity; onDestroy clears it only when it
	 * still belongs to the instance being destroyed.
	 */
	public static TextView choosedDateBornTextView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_information);
		// Keeps the keyboard hidden on entry even though the first field is an editable text box.
		this.getWindow().setSoftInputMode(
			      WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		//ActionBar
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setIcon(R.drawable.ic_navigation_back);
		getSupportActionBar().setTitle(R.string.editing_information);

		aq = new AQuery(this);
		aq.id(R.id.changeInformationLinearLayout).clicked(null);
		aq.id(R.id.dateBornLinearLayout).clicked(this);
		aq.id(R.id.backImageButton).clicked(this);
		aq.id(R.id.sexLinearLayout).clicked(this);
		aq.id(R.id.cityLinearLayout).clicked(this);
		aq.id(R.id.userName).visibility(View.GONE);
		aq.id(R.id.menuImageButton).image(R.drawable.action_bar_icon_back).clicked(this);		
		aq.id(R.id.save).visibility(View.INVISIBLE);
		aq.id(R.id.sectionTitle).visibility(View.VISIBLE);
		aq.id(R.id.sectionTitle).text("ИЗМЕНЕНИЕ ИНФОРМАЦИИ");


		choosedDateBornTextView = (TextView) findViewById(R.id.choosedDateBornTextView);

		signedUser = TeleFMApplication.socialController.getSignedUser();
		
		if(signedUser!=null) {
			aq.id(R.id.nameEditText).getEditText().setText(signedUser.getName());
			aq.id(R.id.surnameEditText).getEditText().setText(signedUser.getSurname());
			aq.id(R.id.patronymicEdiText).getEditText().setText(signedUser.getSecondname());
			aq.id(R.id.countryEditText).getEditText().setText(signedUser.getCountry());
			aq.id(R.id.choosedCityTextView).getTextView().setText(signedUser.getCity());
			aq.id(R.id.choosedDateBornTextView).getTextView().setText(signedUser.getBdate());
			aq.id(R.id.telnumberEdiText).getEditText().setText(signedUser.getPhone());
			// Maps the stored code to a label: "1" gives Мужской, "0" gives Женский, "" clears it,
			// and any other value keeps the layout's default text.
			if (signedUser.getSex() != null) {
				if (signedUser.getSex().equals("")){
					aq.id(R.id.choosedSexTextView).getTextView().setText("");
				}
				if (signedUser.getSex() == null) {
					aq.id(R.id.choosedSexTextView).getTextView().setText("Мужской");
				}
				if (signedUser.getSex().equals("1")) {
					aq.id(R.id.choosedSexTextView).getTextView().setText("Мужской");
				}
				if (signedUser.getSex().equals("0")) {
					aq.id(R.id.choosedSexTextView).getTextView().setText("Женский");
				}
			}
			//Формируем объект на основе старых данных, чтобы проверить поля на изменения при выходе с экрана
			oldUserData = new UpdateUserData()
			.setName(aq.id(R.id.nameEditText).getEditText().getText().toString())
			.setSurname(aq.id(R.id.surnameEditText).getEditText().getText().toString())
			.setSecondname(aq.id(R.id.patronymicEdiText).getEditText().getText().toString())
			.setCountry(aq.id(R.id.countryEditText).getEditText().getText().toString())
			.setCity(aq.id(R.id.choosedCityTextView).getTextView().getText().toString())
			.setDate(aq.id(R.id.choosedDateBornTextView).getTextView().getText().toString())
			.setPhone(aq.id(R.id.telnumberEdiText).getEditText().getText().toString());
			
			// Sex is set only when the label is one of the two picker strings, otherwise
			// UpdateUserData keeps its own default; onOptionsItemSelected uses the same rule, so
			// both snapshots are built identically from the views.
			if (aq.id(R.id.choosedSexTextView).getTextView().getText().toString().equals("Мужской")){
				oldUserData.setSex(1);
			}
			if (aq.id(R.id.choosedSexTextView).getTextView().getText().toString().equals("Женский")){
				oldUserData.setSex(0);
			}			
		}

		// Starts loading the city list early so the city picker usually has data by the time it is
		// tapped.
		Map<Integer, CityInfo> mCityFullMap = TeleFMReceiver.getCityFullList();
		if (mCityFullMap == null || mCityFullMap.isEmpty()) {
			TeleFMReceiver.getCityFullListAsync();
		}						

	}



	@Override
	public void onDestroy() {
		// A newer instance may already have replaced the static field, so only this activity's own
		// view is released.
		if (choosedDateBornTextView == findViewById(R.id.choosedDateBornTextView)) {
			choosedDateBornTextView = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch(id) {
		// The home item acts as save-and-back; any other item is ignored but still reported as
		// handled.
		case android.R.id.home:
			this.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			// Reads the views exactly as onCreate did, so an untouched screen produces an equal
			// object.
			UpdateUserData updateUserData = new UpdateUserData()
			.setName(aq.id(R.id.nameEditText).getEditText().getText().toString())
			.setSurname(aq.id(R.id.surnameEditText).getEditText().getText().toString())
			.setSecondname(aq.id(R.id.patronymicEdiText).getEditText().getText().toString())
			.setCountry(aq.id(R.id.countryEditText).getEditText().getText().toString())
			.setCity(aq.id(R.id.choosedCityTextView).getTextView().getText().toString())
			.setDate(aq.id(R.id.choosedDateBornTextView).getTextView().getText().toString())
			.setPhone(aq.id(R.id.telnumberEdiText).getEditText().getText().toString());
			
			if (aq.id(R.id.choosedSexTextView).getTextView().getText().toString().equals("Мужской")){
				updateUserData.setSex(1);
			}
			if (aq.id(R.id.choosedSexTextView).getTextView().getText().toString().equals("Женский")){
				updateUserData.setSex(0);
			}
			
			// When every field matches, no request is sent and the screen simply closes.
			boolean dataIsEquals = equalsUpdateData(oldUserData,updateUserData);
			if(dataIsEquals) {
				//Данные обновлять не надо
				this.getWindow().setSoftInputMode(
			      WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				finish();
			}else {
				// The progress bar is hidden again in both callbacks.
				aq.id(R.id.updateProgressBar).getProgressBar().setVisibility(View.VISIBLE);
				TeleFMApplication.socialController.update(updateUserData, new RequestCallback(){
	
					@Override
					public void onSuccess(Object object, AjaxStatus status) {
						aq.id(R.id.updateProgressBar).getProgressBar().setVisibility(View.INVISIBLE);
						Toast.makeText(ChangeInformationActivity.this,"Профиль обновлен", Toast.LENGTH_SHORT).show();
						ChangeInformationActivity.this.finish();
					}
	
					@SuppressWarnings("deprecation")
					@Override
					public void onError(RequestError object) {
						// After a failed update the activity only closes when OK is pressed.
						// Because the dialog is cancelable, dismissing it with Back leaves the
						// user on the screen with their edits intact.
						AlertDialog.Builder builder = new AlertDialog.Builder(ChangeInformationActivity.this);
						builder.setTitle("Ошибка")
						.setMessage(object.getMessage())
						.setCancelable(true)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								ChangeInformationActivity.this.getWindow().setSoftInputMode(
								          WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
								ChangeInformationActivity.this.finish();
							}
						});
						AlertDialog dialog = builder.create();
					    // While the dialog is showing, the volume keys adjust the music stream
					    // instead of the ringer.
					    dialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
					    aq.id(R.id.updateProgressBar).getProgressBar().setVisibility(View.INVISIBLE);
						dialog.show();
					}
				});
			}
			break;	
		}
		return true;
	}

	/**
	 * Compares field by field and stops at the first difference: strings with equals, sex as a
	 * primitive with ==.
	 */
	private boolean equalsUpdateData(UpdateUserData firstData, UpdateUserData secondData) {
		return firstData.getName().equals(secondData.getName())&& 
			firstData.getSurname().equals(secondData.getSurname())&&
			firstData.getSecondname().equals(secondData.getSecondname())&&
			firstData.getCountry().equals(secondData.getCountry())&&
			firstData.getCity().equals(secondData.getCity())&&
			firstData.getDate().equals(secondData.getDate())&&
			firstData.getPhone().equals(secondData.getPhone())&&
			firstData.getSex() == secondData.getSex();
				
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The picker opens on today's date rather than the stored birth date.
		case R.id.dateBornLinearLayout:
			// Get Current Date
			final Calendar c = Calendar.getInstance();
			int mYear = c.get(Calendar.YEAR);
			int mMonth = c.get(Calendar.MONTH);
			int mDay = c.get(Calendar.DAY_OF_MONTH);


			DatePickerDialog dpd = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					// DatePicker months are zero-based, hence the +1. For example, picking 5 March
					// 2000 gives monthOfYear 2 and the text "5-3-2000", with no zero padding.
					aq.id(R.id.choosedDateBornTextView).getTextView().setText(dayOfMonth + "-" + (monthOfYear+1) + "-" + year);
				}
			}, mYear, mMonth, mDay);
			// Shows only the spinner fields, not the calendar grid.
			dpd.getDatePicker().setCalendarViewShown(false);
			dpd.show();
			break;
		case R.id.sexLinearLayout:
			final String[] sex = {"Мужской", "Женский"};
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setTitle("Выберите пол")
			.setItems(sex, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which is the tapped row's position, so it indexes straight into sex.
					aq.id(R.id.choosedSexTextView).getTextView().setText(sex[which]);
					
				}
			});
			AlertDialog sexDialog = builder1.create();
			sexDialog.show();							
			break;
		case R.id.cityLinearLayout:
			// A reload is requested on every tap, but the list is read at once. If it is still
			// null, this tap shows nothing and a later tap can succeed.
			TeleFMReceiver.getCityFullListAsync();
			HashMap<Integer,CityInfo> cities = TeleFMReceiver.getCityFullList();
			// Список городов ещё не загружен
			if (cities == null) {
				break;
			}
			int index = 0;
			// The array is sized to the map and filled in the map's iteration order. That is the
			// order the dialog lists the cities, so which indexes back into cityNames.
			final String[] cityNames = new String[cities.size()]; 
			for (Map.Entry<Integer, CityInfo> mapEntry : (cities).entrySet()) {			
				cityNames[index] = mapEntry.getValue().cityName;
				index++;
			}		
			AlertDialog.Builder builder_city = new AlertDialog.Builder(this);
			builder_city.setTitle("Выберите город")
			.setItems(cityNames, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Only the city name is kept; the map key is not stored, and the name is what
					// the save comparison reads.
					aq.id(R.id.choosedCityTextView).getTextView().setText(cityNames[which]);
				}
			});
			AlertDialog cityDialog = builder_city.create();
			cityDialog.show();				
			break;
		}		
	}
}
