/*
 * Loads images into an ImageView through AQuery and picks a channel logo URL from a channel JSON
 * object. A non-empty logo_black or logo_white value is preferred. Otherwise a URL is built on the
 * content host from the cl field, with .jpg changed to .png.
 */
package com.galvadex.telefm.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.androidquery.AQuery;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Утилиты для работы с изображениями
 *
 */
public class ImageUtils {

  /**
   * Does nothing for a null view or an empty URL. The two true flags turn on AQuery's memory cache
   * and file cache.
   */
  public static void loadImage(final ImageView img, final String imgURL) {
    if (img != null && !TextUtils.isEmpty(imgURL)) {
      AQuery aq = new AQuery(img);
      aq.id(img).image(imgURL, true, true);
    }
  }

  // Иконка канала
  public static String getImageUrlJSON(final JSONObject channelJSON) {
    // logo_black is checked before logo_white, and only the presence of a key picks the branch, so
    // a present but empty logo_black falls back to cl without trying logo_white. For example, cl
    // of abc.jpg gives a path ending in abc.png. If cl is missing, the trace is printed and an
    // empty string is returned.
    String logo = "";
    try {
      if (channelJSON.has("logo_black")) {
        if (!channelJSON.getString("logo_black").equals("")) {
          logo = channelJSON.getString("logo_black");
        } else
          logo = "http://content.service.example/gfx/logos/" + channelJSON.getString("cl").replace(".jpg", ".png");
      } else if (channelJSON.has("logo_white")) {
        if (!channelJSON.getString("logo_white").equals("")) {
          logo = channelJSON.getString("logo_white");
        } else
          logo = "http://content.service.example/gfx/logos/" + channelJSON.getString("cl").replace(".jpg", ".png");
      } else {
        logo = "http://content.service.example/gfx/logos/" + channelJSON.getString("cl").replace(".jpg", ".png");
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return logo;
  }

  // Иконка канала
  public static String getImageUrlBlackJSON(final JSONObject channelJSON) {
    // Same fallback as getImageUrlJSON, but only logo_black is consulted.
    String logo = "";
    try {
      if (channelJSON.has("logo_black")) {
        if (!channelJSON.getString("logo_black").equals("")) {
          logo = channelJSON.getString("logo_black");
        } else
          logo = "http://content.service.example/gfx/logos/" + channelJSON.getString("cl").replace(".jpg", ".png");
      } else {
        logo = "http://content.service.example/gfx/logos/" + channelJSON.getString("cl").replace(".jpg", ".png");
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return logo;
  }

  // Иконка канала
  public static String getImageUrlWhiteJSON(final JSONObject channelJSON) {
    // Mirror of the black variant that consults only logo_white.
    String logo = "";
    try {
      if (channelJSON.has("logo_white")) {
        if (!channelJSON.getString("logo_white").equals("")) {
          logo = channelJSON.getString("logo_white");
        } else
          logo = "http://content.service.example/gfx/logos/" + channelJSON.getString("cl").replace(".jpg", ".png");
      } else {
        logo = "http://content.service.example/gfx/logos/" + channelJSON.getString("cl").replace(".jpg", ".png");
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return logo;
  }

}
