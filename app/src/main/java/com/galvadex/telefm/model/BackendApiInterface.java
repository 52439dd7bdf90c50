/*
 * Declares the synchronous Retrofit endpoints the app calls on one backend, plus the plain holder
 * classes that Gson fills from their JSON replies. Each method maps to a path under /tviz4. The
 * path's fixed query string is merged with the method's @Query arguments, while @FormUrlEncoded
 * methods put their @Field arguments in the request body. Every method except getUpdates takes
 * both did and gaid, and most also take city or device, so callers must have those values ready
 * for each request. Several methods share one path and differ only in a fixed query value or in
 * which optional keys they send.
 */
package com.galvadex.telefm.model;

import com.galvadex.telefm.model.request.dictionary.RawDictionaries;
import com.galvadex.telefm.pojo.Period;
import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.pojo.UpdateChannelData;
import com.galvadex.telefm.pojo.ad.AdEntry;
import com.galvadex.telefm.pojo.alarm.AlarmEventItem;
import com.galvadex.telefm.pojo.calendar.CalendarData;
import com.galvadex.telefm.pojo.parnters.Partner;
import com.galvadex.telefm.pojo.premiere.Premiere;
import com.galvadex.telefm.pojo.premiere.PremiereInfo;
import com.galvadex.telefm.pojo.preview.Preview;
import com.galvadex.telefm.pojo.providers.Provider;
import com.galvadex.telefm.pojo.recommendation.Tariff;
import com.galvadex.telefm.pojo.tvprogram.ChannelSchedule;
import com.galvadex.telefm.pojo.usersettings.UserChannel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;
import retrofit.http.QueryMap;

/**
 * Every request carries build=801&from=android in its annotation string, so changing either value
 * means editing each annotation separately.
 */
public interface BackendApiInterface {

  /**
   * Unlike the other endpoints, this one also fixes v=4.16 and device_os=android in the path. The
   * caller passes city and city_from as two separate ints.
   */
  @GET("/tviz4/dictionaries?v=4.16&device_os=android&build=801&from=android")
  RawDictionaries getDictionaries(@Query("did") String did,
                                  @Query("city") int city,
                                  @Query("city_from") int city_from,
                                  @Query("device") String device,
                                  @Query("delta") String delta,
                                  @Query("device_type") String device_type,
                                  @Query("gaid") String gaid);

  /**
   * Result size is fixed by limit=50 in the path. The reply's search key fills
   * RawSearchContainer.programs, and matching channels come back as bare ids.
   */
  @GET("/tviz4/search?limit=50&build=801&from=android")
  RawSearchContainer search(@Query("did") String did,
                            @Query("search") String search,
                            @Query("city") int city,
                            @Query("gaid") String gaid);

  @GET("/tviz4/premieres?build=801&from=android")
  RawPremieres getPremieres(@Query("did") String did,
                                       @Query("city") int city,
                                       @Query("device") String device,
                                       @Query("gaid") String gaid);

  @GET("/tviz4/popular?build=801&from=android")
  RawPeriodContainer getInteresting(@Query("did") String did,
                                    @Query("city") int city,
                                    @Query("device") String device,
                                    @Query("gaid") String gaid);

  /**
   * Two overloads hit the same path: this one bounds the request with time_start and time_finish,
   * while the next sends only the channels string.
   */
  @GET("/tviz4/time?build=801&from=android")
  RawScheduleContainer getTvProgram(@Query("did") String did,
                                    @Query("channels") String channels,
                                    @Query("time_start") long time_start,
                                    @Query("time_finish") long time_finish,
                                    @Query("gaid") String gaid);

  @GET("/tviz4/time?build=801&from=android")
  RawScheduleContainer getTvProgram(@Query("did") String did,
                                    @Query("channels") String channels,
                                    @Query("gaid") String gaid);

  @GET("/tviz4/program?build=801&from=android")
  RawProgramContainer getProgramEvent(@Query("did") String did,
                                      @Query("city") int city,
                                      @Query("event_id") long event,
                                      @Query("gaid") String gaid);

  /**
   * Form-encoded, so device, payment_id, tariff_id and price go in the request body while did and
   * gaid stay in the URL query. The price is sent as a string, not a number.
   */
  @FormUrlEncoded
  @POST("/tviz4/mi_payment?build=801&from=android")
  RawStatusFeedback reserveMicroimpulsPaymentOnServer(@Query("did") String did,
                                                      @Field("device") String device,
                                                      @Field("payment_id") int paymentId,
                                                      @Field("tariff_id") int tariffId,
                                                      @Field("price") String price,
                                                      @Query("gaid") String gaid);

  /**
   * Same split as reserveMicroimpulsPaymentOnServer: code, amount and the ids travel in the body.
   * The amount is a string here as well.
   */
  @FormUrlEncoded
  @POST("/tviz4/date_mi?build=801&from=android")
  RawStatusFeedback saveMicroimpulsDate(@Query("did") String did,
                                        @Field("device") String device,
                                        @Field("code") String code,
                                        @Field("amount") String amount,
                                        @Field("payment_id") int payment_id,
                                        @Field("tariff_id") int tariffId,
                                        @Query("gaid") String gaid);

  /**
   * Shares the favorites path with getAlarms but also sends method, time_shift and event_id. The
   * reply is parsed into alarm items rather than a program list.
   */
  @GET("/tviz4/favorites?build=801&from=android")
  RawIdsAlarmContainer changeAlarm(@Query("did") String did,
                             @Query("device") String method,
                             @Query("method") String device,
                             @Query("city") int city,
                             @Query("time_shift") long time_shift,
                             @Query("event_id") long event_id,
                             @Query("gaid") String gaid);

 /**
  * Batch form of changeAlarm on favoritesall. All event ids travel as one events_id string, so the
  * caller must join them before the call.
  */
 @GET("/tviz4/favoritesall?build=801&from=android")
 RawIdsAlarmContainer changeAlarms(@Query("did") String did,
                                   @Query("city") int city,
                                   @Query("device") String method,
                                   @Query("method") String device,
                                   @Query("events_id") String events_id,
                                   @Query("time_shift") long time_shift,
                                   @Query("gaid") String gaid);

  /**
   * Same path as changeAlarm, but without method, time_shift or event_id, and the reply is read as
   * programs.
   */
  @GET("/tviz4/favorites?build=801&from=android")
  RawAlarmProgramContainer getAlarms(@Query("did") String did,
                               @Query("device") String device,
                               @Query("city") int city,
                               @Query("gaid") String gaid);

  /**
   * Identical to getAlarms except that favorites_period=all is added to the fixed query string.
   */
  @GET("/tviz4/favorites?favorites_period=all&build=801&from=android")
  RawAlarmProgramContainer getAlarmsForAppWidget(@Query("did") String did,
                                   @Query("device") String device,
                                   @Query("city") int city,
                                   @Query("gaid") String gaid);


  /**
   * Takes only did, with no gaid. The top-level JSON array maps straight onto
   * RawUpdatesChannelDataContainer.
   */
  @GET("/tviz4/updates?build=801&from=android")
  RawUpdatesChannelDataContainer getUpdates(@Query("did") String did);


  /**
   * Both like calls use the same path: this one identifies the item by event_id, and doLikeOffline
   * identifies it by program_id.
   */
  @GET("/tviz4/like?build=801&from=android")
  RawStatusFeedback doLikeOnline(@Query("did") String did,
                                 @Query("device") String device,
                                 @Query("event_id") long event_id,
                                 @Query("gaid") String gaid);

  @GET("/tviz4/like?build=801&from=android")
  RawStatusFeedback doLikeOffline(@Query("did") String did,
                                  @Query("device") String device,
                                  @Query("program_id") long program_id,
                                  @Query("gaid") String gaid);

  /**
   * The reply carries the broadcast both as plain text and as HTML; see RawBroadcastFeedback.
   */
  @GET("/tviz4/broadcast?build=801&from=android")
  RawBroadcastFeedback getBroadcast(@Query("did") String did,
                                        @Query("city") int city,
                                        @Query("channel") int channel,
                                        @Query("gaid") String gaid);

  /**
   * Each map entry becomes its own query parameter next to device and gaid, so the caller's key
   * names are sent exactly as given.
   */
  @GET("/tviz4/statchannels?build=801&from=android")
  RawStatusFeedback sendChannelsStat(@Query("did") String did,
                          @Query("device") String device,
                          @QueryMap Map<String, String> channels,
                          @Query("gaid") String gaid);

  @GET("/tviz4/providers?build=801&from=android")
  RawProvidersContainer getProviders(@Query("did") String did,
                                     @Query("city") int city,
                                     @Query("gaid") String gaid);

  /**
   * The packages value is a single string and is_no_base an int, both passed through unchanged.
   * The reply is a bare JSON array of channel ids.
   */
  @GET("/tviz4/providerschannels?build=801&from=android")
  RawChannelIdsContainer getProviderChannels(@Query("did") String did,
                                    @Query("city") int city,
                                    @Query("packages") String packages,
                                    @Query("is_no_base") int is_no_base,
                                    @Query("gaid") String gaid);


  /**
   * updateChannels and setTheme post identical arguments to the same settings path and differ only
   * in reply type. encodeValue = true makes Retrofit URL-encode the data value inside the form
   * body.
   */
  @FormUrlEncoded
  @POST("/tviz4/settings?build=801&from=android")
  RawChannelUpdateContainer updateChannels(@Query("did") String did,
                                         @Field("city") int city,
                                         @Field("device") String device,
                                         @Field(value = "data", encodeValue = true) String data,
                                         @Query("gaid") String gaid);
  @FormUrlEncoded
  @POST("/tviz4/settings?build=801&from=android")
  RawThemeUpdateContainer setTheme(@Query("did") String did,
                              @Field("city") int city,
                              @Field("device") String device,
                              @Field(value = "data", encodeValue = true) String data,
                              @Query("gaid") String gaid);

  /**
   * The login is typed long but sent as a form field; it and the password travel in the body, not
   * the URL.
   */
  @FormUrlEncoded
  @POST("/tviz4/user_mi?build=801&from=android")
  RawStatusFeedback saveMicroimpulsUser(@Query("did") String did,
                                        @Field("login") long user_id,
                                        @Field("device") String device,
                                        @Field("password") String password,
                                        @Query("gaid") String gaid);

  /**
   * The action string is passed straight through, so the caller decides which subscription change
   * the request asks for.
   */
  @GET("/tviz4/premierenotify?build=801&from=android")
  RawStatusFeedback setPremieresSubscription(@Query("did") String did,
                                             @Query("device") String device,
                                             @Query("id") int premiere_id,
                                             @Query("action") String action,
                                             @Query("gaid") String gaid);

  /**
   * store=STORE_GOOGLE_PLAY is fixed in the path. The check, sku and rn values come from the
   * caller, and the reply reports a result plus an error_text.
   */
  @GET("/tviz4/purchase?store=STORE_GOOGLE_PLAY&build=801&from=android")
  RawPurchaseFeedback getPurchaseVerificationInfo(@Query("did") String did,
                                                  @Query("device") String device,
                                                  @Query("check") String check,
                                                  @Query("sku") int sku,
                                                  @Query("rn") String rn,
                                                  @Query("gaid") String gaid);

  /**
   * Shares the partners path with getAllPartners; adding channel narrows the request. Both parse a
   * top-level array into RawPartnersContainer.
   */
  @GET("/tviz4/partners?os=2&build=801&from=android")
  RawPartnersContainer getPartnerPackagesForChannel(@Query("did") String did,
                                          @Query("channel") int channel,
                                          @Query("gaid") String gaid);

  @GET("/tviz4/partners?os=2&build=801&from=android")
  RawPartnersContainer getAllPartners(@Query("did") String did,
                                      @Query("gaid") String gaid);

  /**
   * Same recommendations path as deleteRecommendations, with method=get fixed. It additionally
   * sends device_os and device_type.
   */
  @GET("/tviz4/recommendations?method=get&build=801&from=android")
  RawRecommendationData getRecommendations(@Query("did") String did,
                                           @Query("city") int city,
                                           @Query("device") String device,
                                           @Query("device_os") String device_os,
                                           @Query("device_type") String device_type,
                                           @Query("gaid") String gaid);

  /**
   * method=delete is fixed in the path, and event_id selects the entry to remove; only a status
   * string comes back.
   */
  @GET("/tviz4/recommendations?method=delete&build=801&from=android")
  RawStatusFeedback deleteRecommendations(@Query("did") String did,
                                          @Query("city") int city,
                                          @Query("device") String device,
                                          @Query("event_id") int event_id,
                                          @Query("gaid") String gaid);

  /**
   * The ad configuration arrives as a list under the adv key of RawAdSettingsFeedback.
   */
  @GET("/tviz4/peakmediation?os=2&build=801&from=android")
  RawAdSettingsFeedback getAdSettings(@Query("did") String did,
                                      @Query("gaid") String gaid);

  /**
   * Same calendar path as getCalendar, with badge=0 fixed in the query. Both calls return full
   * CalendarData.
   */
  @GET("/tviz4/calendar?badge=0&build=801&from=android")
  CalendarData clearCalendarBadge(@Query("did") String did,
                              @Query("device") String device,
                              @Query("city") int city,
                              @Query("gaid") String gaid);

  @GET("/tviz4/calendar?build=801&from=android")
  CalendarData getCalendar(@Query("did") String did,
                           @Query("device") String device,
                           @Query("city") int city,
                           @Query("gaid") String gaid);

  /**
   * Both source_device and target_device are sent. The reply holds a status string and a city_id.
   */
  @GET("/tviz4/synchronize?build=801&from=android")
  RawSynchronizedData getSynchronizedData(@Query("did") String did,
                                           @Query("source_device") String source_device,
                                           @Query("target_device") String target_device,
                                           @Query("gaid") String gaid);

  /**
   * Here city is a String, not an int. Every value, including the free-text message, goes in the
   * URL query, so a longer message makes the URL longer.
   */
  @GET("/tviz4/feedback?build=801&from=android")
  RawFeedbackContainer sendFeedback(@Query("did") String did,
                                                  @Query("type_id") int type_id,
                                                  @Query("os_name_id") int os_name_id,
                                                  @Query("os_version") String os_version,
                                                  @Query("app_version") String app_version,
                                                  @Query("message") String message,
                                                  @Query("model") String model,
                                                  @Query("dt_create") String dt_create,
                                                  @Query("city") String city,
                                                  @Query("device_id") String device_id,
                                                  @Query("gaid") String gaid);


  /**
   * method=get is fixed here, while setUserPreview takes method as an argument on the same path
   * along with a preview_id.
   */
  @GET("/tviz4/preview?method=get&build=801&from=android")
  RawPreviewContainer getUserPreview(@Query("did") String did,
                                     @Query("city") int city,
                                     @Query("device") String device,
                                     @Query("gaid") String gaid);

  @GET("/tviz4/preview?build=801&from=android")
  RawStatusFeedback setUserPreview(@Query("did") String did,
                                   @Query("city") int city,
                                   @Query("device") String device,
                                   @Query("method") String method,
                                   @Query("preview_id") String preview_id,
                                   @Query("gaid") String gaid);

  /**
   * The ok field is a boxed Integer, so it stays null when the reply lacks the key instead of
   * defaulting to 0.
   */
  class RawFeedbackContainer {
    public Integer ok;
  }

  class SettingsSaveContainer {
    @Expose
    public ArrayList<UserChannel> channels;
    @Expose
    public String theme;
    @Expose
    public String off_recomendations;

    public SettingsSaveContainer(List<UserChannel> channels, String theme, String off_recomendations) {
      // Copies the list, so later changes to the caller's list do not alter this container.
      // Passing null throws NullPointerException from the ArrayList constructor.
      this.channels = new ArrayList<UserChannel>(channels);
      this.theme = theme;
      this.off_recomendations = off_recomendations;
    }
  }

  /**
   * The hash field is package-private; Gson sets it by reflection regardless of access.
   */
  class RawThemeUpdateContainer {
    long hash;
  }


  class RawChannelUpdateContainer {
    long hash;
  }

  class RawSearchContainer {
    /**
     * Only the id is read from each channel entry in a search reply.
     */
    public static class Channel {
      public int id;
    }

    /**
     * Maps the JSON key search onto this field, since the Java name differs from the key.
     */
    @SerializedName("search")
    List<Program> programs;
    List<Channel> channels;
  }

  class RawScheduleContainer {
    /**
     * Holds one ChannelSchedule per channel returned by either getTvProgram overload.
     */
    List<ChannelSchedule> channels;
  }


  class RawIdsAlarmContainer {
    public List<AlarmEventItem> favorites;
  }
  
  class RawAlarmProgramContainer {
    public List<Program> programs;
  }

  class RawAppWidgetData {
    public List<Program> programs;
    public List<Program> favorites;
  }

  /**
   * Extending ArrayList with a concrete element type lets Gson read that type from the generic
   * superclass, so a top-level JSON array parses without a TypeToken. The following list holders
   * rely on the same mechanism.
   */
  class RawProgramContainer extends ArrayList<Program> {
  }

  class RawProvidersContainer extends ArrayList<Provider> {
  }

  class RawPartnersContainer extends ArrayList<Partner> {
  }

  /**
   * Boxed Integer elements are required because generic lists cannot hold primitive ints.
   */
  class RawChannelIdsContainer extends ArrayList<Integer> {
  }

  class RawUpdatesChannelDataContainer extends ArrayList<UpdateChannelData> {
  }

  /**
   * Filled by getInteresting from the periods key of the reply.
   */
  class RawPeriodContainer {
    List<Period> periods;
  }

  /**
   * Only the cinema key of the premieres reply is read; other keys are ignored.
   */
  class RawPremieres {
    public List<PremiereInfo> cinema;
  }


  /**
   * Shared reply for every call that returns nothing but a status string.
   */
  class RawStatusFeedback {
    public String status;
  }

  class RawPreviewContainer {
    public List<Preview> previews;
  }

  /**
   * The city_id field is a primitive int, so it reads 0 when the reply omits it.
   */
  class RawSynchronizedData {
    public String status;
    public int city_id;
  }

  /**
   * The same broadcast comes back in two forms: plain text in broadcast and markup in
   * broadcast_html.
   */
  class RawBroadcastFeedback {
    public String broadcast;
    public String broadcast_html;
  }


  /**
   * The result and error_text strings are left null by Gson when the reply lacks those keys.
   */
  class RawPurchaseFeedback {
    public String result;
    public String error_text;
  }

  /**
   * A single reply bundles a tariff, a premiere list and a program list, each keyed by its field
   * name.
   */
  class RawRecommendationData {
    public Tariff tariff;
    public List<Premiere> premieres;
    public List<Program> recommendations;
  }

  /**
   * The adv key holds the list of ad entries returned by getAdSettings.
   */
  class RawAdSettingsFeedback {
    public List<AdEntry> adv;
  }
}
