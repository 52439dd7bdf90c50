/*
 * Connects JavaScript on a program page shown in a WebView to a ClickWebViewCallback and to GA
 * analytics. The page sends either plain keywords or JSON events, which Gson parses into
 * EventProgram and which are dispatched by category. Favourite and alarm requests are wrapped as
 * ProgramsForAlarm and handed to callback.clickAllAlarms. Its confirmation is reported back to the
 * page by calling the page's setAlarm JavaScript function once per alarm. The channelId given at
 * construction is passed along with broadcast clicks.
 */
package com.galvadex.telefm.ui.program;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.pojo.alarm.AlarmWebObject;
import com.galvadex.telefm.pojo.alarm.ProgramsForAlarm;
import com.galvadex.telefm.ui.alarm.TimeSelectedManyCallback;
import com.galvadex.telefm.ui.video.VideoPlayerActivity;
import com.google.gson.Gson;

import timber.log.Timber;

public class WebProgramInterface {
	WebView webView;
	ClickWebViewCallback callback;
	/**
	 * These become the second argument of the page's setAlarm call: 1 when the confirmed method is
	 * "put", 0 otherwise.
	 */
	private static int PUT_STATUS_INT = 1;
	private static int DEL_STATUS_INT = 0;

	private static final String CATEGORY_ALARM_TUTORIAL_TABLET  = "tutorial";
	private static final String CATEGORY_BROADCAST = "broadcast";
	private static final String CATEGORY_SHARING = "sharing";
	private static final String CATEGORY_BANNER = "banner";
	private static final String ACTION_SHARING = "share";
	private static final String ACTION_SHARING_OS = "share2";

	private static final String EVENT_LIKE = "like";
	private static final String EVENT_UNLIKE = "unlike";

	private static final String EVENT_PREMIERE_NOTIFICATION_ON = "premiere_notification_on";
	private static final String EVENT_PREMIERE_NOTIFICATION_OFF = "premiere_notification_off";

	/**
	 * Stays -1 unless the constructor sets it, and is passed unchanged to clickBroadcast.
	 */
	private int channelId = -1;

	public WebProgramInterface(WebView webView, ClickWebViewCallback clickWebViewCallback, int channelId){
		this.webView = webView;
		callback = clickWebViewCallback;
		this.channelId = channelId;
	}

	/**
	 * Methods marked JavascriptInterface are called from page script on a WebView background
	 * thread, not the main thread.
	 */
	@JavascriptInterface
	public void showChannel(int idChannel){
		if(callback!=null)
			callback.clickChannel(idChannel);
	}

	@JavascriptInterface
	public void send(String eventString) {
		// The fixed keywords are checked first, and any other string is parsed as JSON. A null
		// eventString, a null callback, malformed JSON or a null category or action throws and
		// ends in the catch below.
		try{
			if(eventString.equals(EVENT_LIKE)){
				callback.clickFavorite(true);
			}
			else if(eventString.equals(EVENT_UNLIKE)){
				callback.clickFavorite(false);
			}
			else if (eventString.equals(EVENT_PREMIERE_NOTIFICATION_ON)) {
				callback.clickPremiereSubscribe(true);
			} else if(eventString.equals(EVENT_PREMIERE_NOTIFICATION_OFF)){
				callback.clickPremiereSubscribe(false);
			}
			else{
				EventProgram event = new Gson().fromJson(eventString, EventProgram.class);
				switch (event.eventCategory){
					case CATEGORY_ALARM_TUTORIAL_TABLET:
						callback.clickTutorialTablet();
						break;
					case CATEGORY_BROADCAST:
						callback.clickBroadcast(event.url, null, channelId);
						break;
					case CATEGORY_SHARING:
						// Any eventAction other than "share" or "share2" is ignored.
						if (event.eventAction.equals(ACTION_SHARING)){
                            callback.clickShareSocialNetwork(event.name, event.url);
						}else if(event.eventAction.equals(ACTION_SHARING_OS)){
                            callback.clickShareOS(event.title, event.url);
                        }
						break;
					case CATEGORY_BANNER:
						// Checks premiere, then event, then url, and only the first non-empty one
						// is used. For example, premiere "abc" throws NumberFormatException and is
						// logged, and event and url are not tried.
						if(event.premiere!=null && !event.premiere.isEmpty()){
							try {
								int premiereId = Integer.valueOf(event.premiere);
								callback.clickBannerGoToPremiere(premiereId);
							}catch (NumberFormatException e){
								Timber.e("CATEGORY_BANNER event.premiere = "+event.premiere);
							}
						}
						else if(event.event!=null && !event.event.isEmpty()){
							try {
								int eventId = Integer.valueOf(event.event);
								callback.clickBannerGoToProgram(eventId);
							}catch (NumberFormatException e){
								Timber.e("CATEGORY_BANNER event.event = "+event.event);
							}
						}
						else if(event.url!=null && !event.url.isEmpty()){
							callback.clickBannerGoToURL(event.url);
						}
					default:
						break;
				}
			}

		}
		catch (Exception e){
			// malformed or unknown events from the page are ignored
		}
	}

	@JavascriptInterface
	public void showVOD(String url){
		// The WebView's own context starts VideoPlayerActivity, with the page-supplied URL under
		// the "extras_url" extra.
		Intent intent = new Intent(webView.getContext(), VideoPlayerActivity.class);
		intent.putExtra("extras_url", url);
		webView.getContext().startActivity(intent);
	}

	@JavascriptInterface
	public void sendStats(String category, String action, String label){
        // A null or empty label sends the two-argument action with no label.
        if(!TextUtils.isEmpty(label)){
            GA.sendAction(category, action, label);
        }
        else
		    GA.sendAction(category, action);
	}

	@JavascriptInterface
	public void setFavoties(int id, String method, int start, int shift, String title){
		Timber.d("Favorites " + method + " " + id);
		// Packs the page's arguments into a single AlarmWebObject, then follows the same
		// confirmation path as setAlarm.
		AlarmWebObject alarmWebObject = new AlarmWebObject();
		alarmWebObject.setEventId(id).setMethod(method).setTimeShift(shift).setTimeStart(start).setTitle(title);
		setAlarm(alarmWebObject);
	}

	@JavascriptInterface
	public void setAllFavoties(String objects){
		Timber.d("setAllFavoties");
		ProgramsForAlarm programsForAlarm = ProgramsForAlarm.create(objects);
		// If ProgramsForAlarm.create returns null or has no objects list, the request is dropped
		// silently.
		if(programsForAlarm!=null && programsForAlarm.objects!=null)
			setAllAlarm(programsForAlarm);
	}

	@JavascriptInterface
	public void noInternet(){
		callback.noInternet();
	}

	public void setAlarm(AlarmWebObject alarmWebObject){
		if(callback!=null){
			ProgramsForAlarm programsForAlarm = alarmWebObject.toProgramsForAlarm();
			// loadUrl is posted so it runs on the WebView's UI thread. For example, method "put"
			// with eventId 42 and timeShift 300 loads javascript:setAlarm(42,1,300). Null entries
			// in the list are skipped.
			callback.clickAllAlarms(programsForAlarm, (TimeSelectedManyCallback) confirmedAlarms -> webView.post(() -> {
				int isNeedAlarm = DEL_STATUS_INT;
				if(confirmedAlarms.method.equals("put")){
					isNeedAlarm = PUT_STATUS_INT;
				}
				for(AlarmWebObject alarm: confirmedAlarms.objects){
					if(alarm!=null){
						webView.loadUrl("javascript:setAlarm("+ alarm.eventId +","+isNeedAlarm+","+ alarm.timeShift +")");
					}
				}
			}));
		}
	}

	/**
	 * Works like setAlarm, but passes the given list through without converting a single object.
	 */
	public void setAllAlarm(ProgramsForAlarm programsForAlarm){
		if(callback!=null){
			callback.clickAllAlarms(programsForAlarm, (TimeSelectedManyCallback) confirmedAlarms -> webView.post(() -> {
				int isNeedAlarm = DEL_STATUS_INT;
				if(confirmedAlarms.method.equals("put")){
					isNeedAlarm = PUT_STATUS_INT;
				}
				for(AlarmWebObject alarm: confirmedAlarms.objects){
					if(alarm!=null){
						webView.loadUrl("javascript:setAlarm("+ alarm.eventId +","+isNeedAlarm+","+ alarm.timeShift +")");
					}
				}
			}));
		}
	}


}
