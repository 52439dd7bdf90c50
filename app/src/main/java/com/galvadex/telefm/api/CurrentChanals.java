/*
 * Requests channel info for a city with AQuery, which shows R.id.progressBar while the request
 * runs, and turns the JSON reply into a list of channel ids. The ids are passed to the
 * TeleProgramSettingsCallback as a JSON string. Channels whose category is among the user's saved
 * categories come first, sorted by DragChanalIdComparator. They are followed by the kept channels
 * filed under category 13, in the order the JSON keys were iterated.
 */
package com.galvadex.telefm.api;

import android.content.Context;
import android.util.SparseArray;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galvadex.telefm.R;
import com.galvadex.telefm.settings.settings_chanals.DragChanal;
import com.galvadex.telefm.settings.settings_chanals.DragChanalIdComparator;
import com.galvadex.telefm.settings.settings_chanals.SettingsHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.zaldavan.tvizlib.core.apiclasses.Category;
import ru.zaldavan.tvizlib.core.apiclasses.Chanal;

public class CurrentChanals {

    public static void getCurrentChanals(final Context context, int cityId, final TeleProgramSettingsCallback callback) {
        AQuery aq = new AQuery(context);
        String requestUrl = "http://content.tvguide.example/get_channel_info.php?i=-6" + "&city=" + cityId;
        aq.progress(R.id.progressBar).ajax(requestUrl, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                super.callback(url, json, status);
                // A null reply ends here without calling the callback, so the caller gets no
                // notice.
                if (json == null)
                    return;
                ArrayList<Category> mCategories = new ArrayList <> ();
                Iterator keys = json.keys();
                // The "cc" key holds the category array; every top-level key is then walked below
                // as a possible channel object.
                JSONArray categoryJsonArray = json.optJSONArray("cc");
                int length = categoryJsonArray.length();
                if (mCategories != null)
                    mCategories.clear();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = categoryJsonArray.optJSONObject(i);
                    Category category = new Category(jsonObject);
                    if (category.id != 3) {
                        mCategories.add(category);
                    }
                }
                // Arrays.binarySearch below finds entries reliably only if this array is sorted in
                // ascending order.
                int[] selectedCategories = SettingsHelper.getChanalCategories(context);

                ArrayList<Integer> ids = new ArrayList <Integer>();
                ArrayList<DragChanal> chanals = new ArrayList <DragChanal> ();
                SparseArray < ArrayList < DragChanal >> list = new SparseArray < ArrayList < DragChanal >> ();
                ArrayList<DragChanal> channelsList = null;
                while (keys.hasNext()) {
                    String key = keys.next().toString();
                    try {
                        JSONObject channels = json.getJSONObject(key);
                        // Only objects whose "ctp" is 1 are kept. Keys whose value is not a JSON
                        // object, such as the "cc" array, throw JSONException, which is caught and
                        // logged.
                        if (channels.optInt("ctp") == 1) {
                            // A non-negative index means the channel's "cc" category is selected.
                            // For example, selected {2,5,9} with cc 5 gives index 1.
                            int yes=Arrays.binarySearch(selectedCategories,channels.optInt("cc"));
                            boolean selectedChanal = yes >= 0;
                            // Every kept channel is filed by idCategory, selected or not; only
                            // selected ones also get a separate copy marked isSelected in chanals.
                            DragChanal chanal = new DragChanal(channels);
                            channelsList = list.get(chanal.idCategory);
                            if (channelsList == null) {
                                channelsList = new ArrayList <DragChanal>();
                                list.put(chanal.idCategory, channelsList);

                            }
                            channelsList.add(chanal);
                            if (channels.optInt("ctp") == 1 && selectedChanal) {
                                DragChanal chan = new DragChanal(channels);
                                chan.isSelected = true;
                                chanals.add(chan);
                                list.put(chanal.idCategory, channelsList);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // Selected channels are sorted before their ids are collected, so those ids lead
                // the list.
                Collections.sort(chanals, new DragChanalIdComparator());
                for (Chanal item : chanals) {
                    ids.add(item.id);
                }
                if (list.get(13) != null) {
                    for (DragChanal chanal : list.get(13)) {
                        ids.add(chanal.id);
                    }
                }
                // When a reply is parsed, the callback receives a JSON array string, for example
                // "[5,12,40]". A failed request is not reported here.
                callback.onSuccess(new Gson().toJson(ids));
            }

        });
    }
}
