/*
 * Keeps the user's favorite program ids as one JSON string of the form {"favourite":[ids]} in
 * SharedPreferences, and syncs them with a FavoritesApi when a user is signed in. Nearly every
 * operation branches on socialController.getSignedUser(). When signed in, it calls the server,
 * stores the response string as it is, and passes it to the callback. Otherwise it parses the
 * stored JSON, edits the id list and writes it back. getArrayProgramFavorites turns any stored or
 * returned string into a list, and showMyChannelChangedToast shows an added or removed image after
 * changes.
 */
package com.galvadex.telefm.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.json.FavoritesIdsGSON;
import com.google.gson.Gson;

import java.util.ArrayList;

public class FavoritesController {
	
	private Context mContext;
	/**
	 * Both constants hold the same string, used as the preferences file name and as the key inside
	 * that file.
	 */
	public final static String SHARED_PREFERENCES_FAVORITES =		"shared_preferences_favorites"; 
	public final static String SHARED_PREFERENCES_LIST =		    "shared_preferences_favorites";
	/**
	 * A TvizFavoritesApi created in the constructor with the same context.
	 */
	private FavoritesApi api;
	
	public FavoritesController(Context context){
		mContext = context;
		api = new TvizFavoritesApi(mContext);
		
	}
	
	/**
	 * When signed in, it fetches from the server and replaces the stored string. When not, it
	 * returns the stored string, or the empty-list JSON if nothing is stored.
	 */
	public void getFavoritesListFromServer(final ResponceCallback callback){
		
    	// сначала определяем, нужно ли брать данные с сервера (вошёл в аккаунт), или уже сохраненные в приложении
    	SharedPreferences   sharedPreferences;
    	sharedPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_FAVORITES, Context.MODE_PRIVATE);
    	String shared_preferences_favorites = sharedPreferences.getString(SHARED_PREFERENCES_LIST, "{\"favourite\":[]}");
    	if (TeleFMApplication.socialController.getSignedUser() != null) {
			//  если вошёл в аккаунт - надо получить избранные с сервера
    		api.getFavoritesList(	new ResponceCallback() {
				public void onSuccess(String result_favorite) {
			    	SharedPreferences   sharedPreferences;
			    	sharedPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_FAVORITES, Context.MODE_PRIVATE);
			    	SharedPreferences.Editor editor = sharedPreferences.edit();
			    	// Gson returns null for a null or empty response, so myFav and then ids become
			    	// null.
			    	FavoritesIdsGSON myFav = new Gson().fromJson(result_favorite, FavoritesIdsGSON.class);
			    	ArrayList<Integer> ids = myFav != null ? myFav.getFavourite() : null;
			    	// An unparsable or empty list resets storage to the empty-list JSON and
			    	// reports null.
			    	if (ids == null) {
			    		callback.onSuccess(null);
			    		editor.putString(SHARED_PREFERENCES_LIST, "{\"favourite\":[]}");
			    		editor.apply();
			    	} else {
			    		// The raw response is stored, not a re-serialized form.
			    		editor.putString(SHARED_PREFERENCES_LIST, result_favorite);
			    		editor.apply();
				    	if (result_favorite == null && callback != null) {
				    		callback.onSuccess(null);
				    	}else if ( callback != null){
				    		callback.onSuccess(result_favorite);
				    	} 
			    	}
				}
				
				@Override
				public void onError(RequestError responce) {
					if (callback != null){
			    		callback.onError(responce);
			    	}
					
				}
			});
		}
		else if (callback != null) { // если не вошёл в аккаунт - из настроек нужно вытащить избранные и выдать наружу
			callback.onSuccess(shared_preferences_favorites);
		}
	}
	
	
	/**
	 * Uses the server only when the stored value is empty and a user is signed in. Otherwise it
	 * answers from storage without updating it.
	 */
	public void getFavoritesList(ResponceCallback callback){
		
    	// сначала определяем, нужно ли брать данные с сервера (вошёл в аккаунт), или уже сохраненные в приложении
    	SharedPreferences   sharedPreferences;
    	sharedPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_FAVORITES, Context.MODE_PRIVATE);
    	String shared_preferences_favorites = sharedPreferences.getString(SHARED_PREFERENCES_LIST, "{\"favourite\":[]}");
    	if (shared_preferences_favorites == null && TeleFMApplication.socialController.getSignedUser() != null && callback != null){
    		api.getFavoritesList(	callback);
    	} else if (shared_preferences_favorites.equals("") && TeleFMApplication.socialController.getSignedUser() != null && callback != null ) {
    			api.getFavoritesList(callback);
    	} else if ( !shared_preferences_favorites.equals("") && (!shared_preferences_favorites.equals("null") || callback == null )){
    		if (callback != null) {
    			callback.onSuccess(shared_preferences_favorites);
    		}
    		
    	}else {
    		// Reached when the stored value is "" and no user is signed in, or when it is the text
    		// "null" and a callback is given; the callback then receives "".
    		callback.onSuccess("");
    	}
	}
	
	/**
	 * Writes the empty-list JSON instead of removing the key, so later reads parse to an empty
	 * list.
	 */
	public void clearFavoritesSharedPreferences(){
		SharedPreferences   sharedPreferences;
		sharedPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_FAVORITES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(SHARED_PREFERENCES_LIST,  "{\"favourite\":[]}");
		editor.apply();
		
	}
	

	/**
	 * Ids are joined with commas for the server: [5, 7] becomes "5,7".
	 */
	public void addFavoritesList(ArrayList<Integer> idProgramList,  final ResponceCallback callback){
		String idsProgram = "";
		for (int id : idProgramList){
			idsProgram += String.valueOf(id) + ",";
		}
		if (idsProgram.length() > 0) {
			idsProgram = idsProgram.substring(0, idsProgram.length() - 1);
		}
		if (TeleFMApplication.socialController.getSignedUser() != null) {
    		api.addFavorites(idsProgram, new ResponceCallback() {
				public void onSuccess(String result_favorite) {
					SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_FAVORITES,
							Context.MODE_PRIVATE);

					SharedPreferences.Editor editor = sharedPreferences.edit();

					editor.putString(SHARED_PREFERENCES_LIST, result_favorite);
					editor.apply();

					if (callback != null) {
						callback.onSuccess(result_favorite);
					}
				}

				@Override
				public void onError(RequestError responce) {
					if (callback != null) {
						callback.onError(responce);
					}

				}
			});
		} else {

		SharedPreferences   sharedPreferences;
		sharedPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_FAVORITES, Context.MODE_PRIVATE);
		String shared_preferences_favorites = sharedPreferences.getString(SHARED_PREFERENCES_LIST, "{\"favourite\":[]}");
		// A stored "" or bare "[]" would not parse into the wrapper object, so it is replaced with
		// the empty-list JSON first.
		if(shared_preferences_favorites.equals("") || shared_preferences_favorites.equals("[]")){
			shared_preferences_favorites =  "{\"favourite\":[]}";
		}
		FavoritesIdsGSON myFav = new Gson().fromJson(shared_preferences_favorites, FavoritesIdsGSON.class);
		ArrayList<Integer> arrayPrograId = myFav.getFavourite();
		if( arrayPrograId == null ) arrayPrograId = new ArrayList<Integer>();
		// Adds only ids not already present and keeps the existing order: stored [3] plus new [3,
		// 8] gives [3, 8].
		for (Integer id : idProgramList) if (!arrayPrograId.contains(id)) arrayPrograId.add(id);

		SharedPreferences.Editor editor = sharedPreferences.edit();

		String arrayListInt = new Gson().toJson(arrayPrograId);
		// Storage keeps the wrapped form, but the callback gets the bare array, "[3,8]" in the
		// example above.
		editor.putString(SHARED_PREFERENCES_LIST, "{\"favourite\":"+arrayListInt+"}");
		editor.apply();

		if (callback != null) {
			callback.onSuccess(arrayListInt);
		}
		}
	}
	
	public void addFavorites(final int idProgram, final ResponceCallback callback){
		if (TeleFMApplication.socialController.getSignedUser() != null) {
			api.addFavorites(String.valueOf(idProgram), new ResponceCallback() {
				@Override
				public void onSuccess(String result_favorite) {
					SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_FAVORITES,
							Context.MODE_PRIVATE);

					SharedPreferences.Editor editor = sharedPreferences.edit();

					editor.putString(SHARED_PREFERENCES_LIST, result_favorite);
					editor.apply();

					// On the server path the toast appears only when a callback is given; the
					// local path below shows it in every case.
					if (callback != null) {
						showMyChannelChangedToast(mContext, true);
						callback.onSuccess(result_favorite);
					}
				}

				@Override
				public void onError(RequestError responce) {
					if (callback != null) {
						callback.onError(responce);
					}

				}
			});
		} else {
			SharedPreferences   sharedPreferences;
			sharedPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_FAVORITES, Context.MODE_PRIVATE);
			String shared_preferences_favorites;

			shared_preferences_favorites = sharedPreferences.getString(SHARED_PREFERENCES_LIST, "{\"favourite\":[]}");
			if(shared_preferences_favorites.equals("") || shared_preferences_favorites.equals("[]")){
				shared_preferences_favorites =  "{\"favourite\":[]}";
			}

			FavoritesIdsGSON myFav = new Gson().fromJson(shared_preferences_favorites, FavoritesIdsGSON.class);
			ArrayList<Integer> arrayPrograId = myFav.getFavourite();
			if( arrayPrograId == null ) arrayPrograId = new ArrayList<Integer>();
			// Adding an id that is already present changes nothing but still shows the toast and
			// reports success.
			if (!arrayPrograId.contains(idProgram)) arrayPrograId.add(Integer.valueOf(idProgram));
			SharedPreferences.Editor editor = sharedPreferences.edit();

			String arrayListInt = new Gson().toJson(arrayPrograId);

			editor.putString(SHARED_PREFERENCES_LIST, "{\"favourite\":"+arrayListInt+"}");
			editor.apply();
			showMyChannelChangedToast(mContext, true);
			if (callback != null) {
				callback.onSuccess(arrayListInt);
			}
		}
	}
	

	/**
	 * Always returns a list, never null: a null, "" or "[]" input, a null favourite field, or a
	 * failed parse all give an empty list.
	 */
	public ArrayList<Integer> getArrayProgramFavorites(String shared_preferences_favorites){
		ArrayList<Integer> result;
		if (shared_preferences_favorites != null && !shared_preferences_favorites.equals("") && !shared_preferences_favorites.equals ("[]")){
			// A string containing a null favourite list is treated as empty without being parsed.
			if ( shared_preferences_favorites.contains("{\"favourite\":null}") ){
				result = new ArrayList<Integer>();
			} else {
				FavoritesIdsGSON myFav = new Gson().fromJson(shared_preferences_favorites, FavoritesIdsGSON.class);
				if (myFav != null) {
					result = myFav.getFavourite() != null ? myFav.getFavourite() : new ArrayList<Integer>();
				} else {
					result = new ArrayList<Integer>();
				}
			}
		} else {
			result = new ArrayList<Integer>();
		}
		return  result;
	}
	
	public void deleteFavorites(final int idProgram,final ResponceCallback callback){
		if (TeleFMApplication.socialController.getSignedUser() != null) {
			api.deleteFavorites(idProgram, new ResponceCallback() {
				@Override
				public void onSuccess(String result_favorite) {
					SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_FAVORITES,
							Context.MODE_PRIVATE);

					SharedPreferences.Editor editor = sharedPreferences.edit();

					editor.putString(SHARED_PREFERENCES_LIST, result_favorite);
					editor.apply();

					if (callback != null) {

						showMyChannelChangedToast(mContext, false);
						callback.onSuccess(result_favorite);
					}
				}

				@Override
				public void onError(RequestError responce) {
					if (callback != null) {
						callback.onError(responce);
					}

				}
			});
		}
		else {
            SharedPreferences sharedPreferences;
            sharedPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_FAVORITES, Context.MODE_PRIVATE);
            String shared_preferences_favorites;

            shared_preferences_favorites = sharedPreferences.getString(SHARED_PREFERENCES_LIST, "{\"favourite\":[]}");
            if(shared_preferences_favorites.equals("") || shared_preferences_favorites.equals("[]")){
                shared_preferences_favorites =  "{\"favourite\":[]}";
            }
            FavoritesIdsGSON myFav = new Gson().fromJson(shared_preferences_favorites, FavoritesIdsGSON.class);
            ArrayList<Integer> arrayPrograId = myFav.getFavourite();
            if( arrayPrograId == null ) arrayPrograId = new ArrayList<Integer>();

            // Integer.valueOf makes this remove(Object), which removes the value. With
            // remove(int), removing 3 from [5, 3] would look up index 3, which is out of range.
            arrayPrograId.remove(Integer.valueOf(idProgram));

			SharedPreferences.Editor editor = sharedPreferences.edit();

            // The whole parsed object is serialized, so storage and the callback both get the
            // wrapped {"favourite":[...]} form. The add paths, by contrast, pass the bare array to
            // the callback.
            String arrayListInt = new Gson().toJson(myFav);
            editor.putString(SHARED_PREFERENCES_LIST, arrayListInt);
            editor.apply();
            showMyChannelChangedToast(mContext, false);
            if (callback != null) {
                callback.onSuccess(arrayListInt);
            }
        }

	}

	/**
	 * Builds a centered short toast from the informer layout, with the added image when
	 * addMyChannel is true and the removed image otherwise.
	 */
	public static void showMyChannelChangedToast(Context context, boolean addMyChannel) {
		Toast toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_SHORT);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(
				R.layout.informer_toast, null, false);
		ImageView iv = (ImageView) layout.findViewById(R.id.image);
		if (addMyChannel) {
			iv.setImageResource(R.drawable.my_channel_added);
		} else {
			iv.setImageResource(R.drawable.my_channel_removed);
		}
		toast.setView(layout);

		toast.setGravity(Gravity.CENTER, 0, 0);

		toast.show();

	}

	/**
	 * Passes the comma-separated ids straight to the API and leaves storage unchanged.
	 */
	public void getPpidsFromIds(String idsProgram, ResponceCallback callback){
		api.getPpidsFromIds(idsProgram, callback);
	}
}
