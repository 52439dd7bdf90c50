/*
 * Builds a search URL, fetches it over HttpURLConnection and reads the JSON "items" array into
 * YoutubeVideoItem objects. A call returns either a full list or null, never part of one. Only the
 * video id, title, description, high thumbnail URL and publish time are kept from each item.
 */
package com.galvadex.telefm.second_screen.youtube;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.api.client.util.DateTime;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Finds videos through the YouTube Data API (search): by words, or the latest of a channel. Its
 * calls block, so they are made off the UI thread; a failed call gives null.
 */
public class YoutubeConnector {

    /**
     * Asks for at most 10 results, videos only, with their snippet. The key goes last, so each
     * caller appends further parameters with "&".
     */
    private static final String SEARCH_URL = "https://www.googleapis.com/youtube/v3/search?part=snippet&type=video&maxResults=10&key=";
    private static final String KEY = "YOUTUBE_API_KEY";

    private final Context mContext;

    public YoutubeConnector(Context context) {
        mContext = context;
    }

    /**
     * Videos matching the words ("word1||word2" finds either).
     */
    public ArrayList<YoutubeVideoItem> searchByKeywords(String keywords) {
        // "||" becomes "|", which the search reads as OR. For example, "news||sport" is sent as
        // q=news%7Csport.
        return search(SEARCH_URL + KEY + "&q=" + Uri.encode(keywords.replace("||", "|")));
    }

    /**
     * The latest videos of the channel with the given id.
     */
    public ArrayList<YoutubeVideoItem> searchByIdChanal(String channelId) {
        // order=date returns the newest videos first. The id is trimmed so stray spaces don't end
        // up in the query.
        return search(SEARCH_URL + KEY + "&order=date&channelId=" + Uri.encode(channelId.trim()));
    }

    private ArrayList<YoutubeVideoItem> search(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Sends the app's package name with the request, which a Google API key restricted to
            // Android apps is checked against.
            connection.setRequestProperty("X-Android-Package", mContext.getPackageName());
            // Any status other than 200 is logged and gives null without the body being read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e("YoutubeConnector", "search failed: " + connection.getResponseCode());
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the body in 4 KB chunks until read returns -1 at end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            // If "items" is missing, the loop below doesn't run and an empty list is returned
            // rather than null.
            JSONArray items = new JSONObject(out.toString("UTF-8")).optJSONArray("items");
            ArrayList<YoutubeVideoItem> videos = new ArrayList<YoutubeVideoItem>();
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                JSONObject snippet = item.getJSONObject("snippet");
                // The thumbnail URL is null when there is no "thumbnails" object or no "high"
                // entry in it.
                JSONObject thumbnail = snippet.optJSONObject("thumbnails") == null ? null
                        : snippet.getJSONObject("thumbnails").optJSONObject("high");
                videos.add(new YoutubeVideoItem(item.getJSONObject("id").getString("videoId"),
                        snippet.optString("title"),
                        snippet.optString("description"),
                        thumbnail == null ? null : thumbnail.optString("url"),
                        DateTime.parseRfc3339(snippet.getString("publishedAt")).getValue()));
            }
            return videos;
        } catch (Exception e) {
            Log.e("YoutubeConnector", "search failed", e);
            return null;
        } finally {
            // Runs on every path, including the early return for a bad status.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
