/*
 * Gathers the inputs for building schedule list entries from a page of channel schedules, the
 * dictionaries and the paging params. The constructor copies user channel titles onto the channels
 * and works out whether more channels remain, whether the day is today and whether premieres are
 * shown. For non-premium users it also picks banners from the shared SponsorBanners singleton.
 * Recommendations, filter state, span count and the Yandex ad are public fields that the caller
 * sets afterwards.
 */
package com.galvadex.telefm.ui.schedule.entry;

import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.ScheduleModel;
import com.galvadex.telefm.model.SponsorBanners;
import com.galvadex.telefm.pojo.dictionaries.Banner;
import com.galvadex.telefm.pojo.recommendation.Recommendations;
import com.galvadex.telefm.pojo.tvprogram.ChannelSchedule;
import com.galvadex.telefm.pojo.usersettings.UserChannel;
import com.galvadex.telefm.util.date.DateUtils;
import com.yandex.mobile.ads.nativeads.NativeGenericAd;

import java.util.List;

public class EntryFactoryParams {
    public Recommendations recommendations;
    public List<ChannelSchedule> channelSchedule;
    public boolean isToday;
    public boolean filtersApplied;
    public boolean hasMore;
    public boolean needToShowPremiere;
    public List<Banner> sponsorBanners;
    public Banner nativeBanner;
    public int spanCount;

    public NativeGenericAd yaAd;

    public EntryFactoryParams(List<ChannelSchedule> channelSchedule, DictionaryModel.Dictionaries dictionaries, long day, ScheduleModel.Params params) {
        needToShowPremiere = dictionaries.hasPremiere();
        updateChannelsInfo(channelSchedule, dictionaries);
        this.channelSchedule = channelSchedule;
        // Asks about the next page (page + 1) with the same limit, so hasMore means another page
        // of channels exists.
        this.hasMore = DictionaryModel.hasMoreChannelsInDictionaries(dictionaries, params.page + 1, params.limit);
        this.isToday = DateUtils.isToday(day);
        this.nativeBanner = null;
        // For premium users no banners are set: nativeBanner stays null and sponsorBanners keeps
        // its default null.
        if (!dictionaries.isPremium()) {
            // Only the first native banner is used; a null or empty list gives null.
            this.nativeBanner = (SponsorBanners.getInstance().nativeBanners != null && !SponsorBanners.getInstance().nativeBanners.isEmpty() ? SponsorBanners.getInstance().nativeBanners.get(0) : null);
            this.sponsorBanners = SponsorBanners.getInstance().getSponsorBannersCopyFilteredByWeights();
        }

    }

    /**
     * Writes each user's custom title onto the matching channel objects in the list, in place,
     * looked up by channel id; channels with no user entry keep their current userTitle.
     */
    private void updateChannelsInfo(List<ChannelSchedule> channelSchedule, DictionaryModel.Dictionaries dictionaries) {
        if (channelSchedule != null && dictionaries != null && dictionaries.userChannelsMap != null) {
            for (ChannelSchedule ch : channelSchedule) {
                if (ch.channel != null) {
                    UserChannel userChannel = dictionaries.userChannelsMap.get(ch.channel.id);
                    if (userChannel != null) {
                        ch.channel.userTitle = userChannel.userTitle;
                    }
                }
            }
        }
    }
}
