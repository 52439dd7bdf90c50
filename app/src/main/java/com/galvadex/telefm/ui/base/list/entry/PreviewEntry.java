/*
 * Adapts a UserPreview to the list Entry interface, exposing its fields through getters that the
 * view holder reads when it binds a row.
 */
package com.galvadex.telefm.ui.base.list.entry;

import com.galvadex.telefm.pojo.preview.UserPreview;
import com.galvadex.telefm.util.date.DateUtils;

public class PreviewEntry implements Entry {

    private UserPreview userPreview;

    public PreviewEntry(UserPreview userPreview) {
        this.userPreview = userPreview;
    }

    public int getId() {
        return userPreview.preview.id;
    }

    public String getImage() {
        return userPreview.preview.image4x3;
    }

    public String getTitle() {
        return userPreview.preview.type;
    }

    public String getName() {
        return userPreview.preview.name;
    }

    /**
     * A date_day of 0 gives a month-and-year string, and any other day gives a full date. The
     * month is passed reduced by one, so month 3 goes in as 2.
     */
    public String getDate() {
        return userPreview.preview.date_day == 0 ?
                DateUtils.getDateString(userPreview.preview.date_month - 1, userPreview.preview.date_year) :
                DateUtils.getDateString(userPreview.preview.date_day,userPreview.preview.date_month - 1,userPreview.preview.date_year);
    }

    public String getChannelTitle() {
        return userPreview.channelTitle;
    }

    public boolean isSubscribed() {
        return userPreview.preview.is_subscribed == 1;
    }

    /**
     * Writes through to the shared Preview, so the new 1 or 0 is seen by anything else holding
     * that object.
     */
    public void setIsSubscribed(boolean isSubscribed) {
        userPreview.preview.is_subscribed = isSubscribed ? 1 : 0;
    }

    public Integer getEntityId() {
        return userPreview.preview.entity_id;
    }

    @Override
    public int getEntryType() {
        return 0;
    }
}
