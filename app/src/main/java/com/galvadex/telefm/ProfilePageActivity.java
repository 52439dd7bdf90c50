/*
 * Displays the Twitter profile for the screen name passed in the
 * TELE_FM_CHAT_FROMUSER_SCREEN_NAME_VALUE extra, along with that user's in-app last-use date and
 * game badge, and offers follow, unfollow or invite actions. All screen state is redrawn by
 * updateUserInfo(). It reads cached data from TeleFMReceiver and, when nothing is cached and
 * Twitter authentication is complete, starts an asynchronous fetch. The callbacks for user info,
 * friendship changes and auth state changes each call updateUserInfo() again. Images are requested
 * from ImageLoader under category 1, and onNewImageLoaded uses each request's unique ID to tell
 * the avatar apart from the six badge parts.
 */
package com.galvadex.telefm;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import twitter4j.User;

import com.galvadex.telefm.TVGameBadge.TVBadgeImageType;
import com.galvadex.telefm.TeleFMTwitterInteraction.TWITTER_AUTH_STATE;

public class ProfilePageActivity extends BaseActivity {
	/**
	 * Every badge request ORs 0x1000 into its ID, so a badge load can never arrive with this value
	 * of 1 and be mistaken for the avatar.
	 */
	private final int mProfileUniqueID = 1; //Уникальная ИД запроса в ImageLoader для аватара пользователя
	private User mTwitterUser = null;
	private String mScreenUserName = null;
	/**
	 * Tri-state: null means the follow state is unknown, which hides the friendship button
	 * entirely.
	 */
	private Boolean mIsFriend = null;
	/**
	 * A value of 0 counts as no recorded use. Only a positive value is formatted as a date.
	 */
	private long mLastUse = 0;
	private TVGameBadge mBadgeInfo = null;
	/**
	 * URLs of badge images that have been requested but not yet reported as loaded.
	 * setBadgeImagePart and onNewImageLoaded share this list so the same URL is not requested
	 * twice while a download is pending.
	 */
	private ArrayList <String> mImageURLListToLoad = new ArrayList <String> ();
	/**
	 * Kept in a field so that onPause can dismiss a dialog that is still open.
	 */
	private AlertDialog mDialogUnfollow = null;
	/**
	 * Stays null when no local user info is available. In that case the own-profile check never
	 * matches, and the friendship button depends only on mIsFriend.
	 */
	private String mLocalScreenUserName = null;
	
	/**
	 * Used for plain web links. It keeps URLSpan's default click handling and only turns off the
	 * underline.
	 */
	private class URLSpanNoUnderline extends URLSpan {      
		public URLSpanNoUnderline(String url) {
			super(url);
		}           
		
		@Override 
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
		}
	}
	
	private class ClickableURLSpanNoUnderline extends URLSpan {
		public ClickableURLSpanNoUnderline(String url) {
			super(url);
		}
		@Override
		public void onClick(View view) {
			//Открыть новое окно просмотра
			Intent intent = new Intent(ProfilePageActivity.this, ProfilePageActivity.class);
			intent.putExtra("TELE_FM_CHAT_FROMUSER_SCREEN_NAME_VALUE", this.getURL().substring("twit://".length()));
			ProfilePageActivity.this.startActivity(intent);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
		}        
	} 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profilepage);
		// Forces the window to full width and height regardless of the theme's default size.
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		BaseActivityParams params = new BaseActivityParams();
		params.enableTwitterAuthReceiver = true;
		params.enableImageLoadedReceiver = true;
		params.enableTwitterUserInfoReceiver = true;
		params.enableTwitterChangeFriendship = true;
		// Enables the auth, image-loaded, user-info and friendship receivers in the base class
		// before any data is requested.
		setActivityParams(TeleFMSettings.TELE_FM_ACTIVITY_LIST.ACTIVITY_PROFILE, params);
		//Получим данные о пользователе, которые нужно отобразить (UserID)
		Intent inputIntent = this.getIntent();
		// Without this extra, mScreenUserName stays null: no request is made, mTwitterUser stays
		// null, and updateUserInfo hides every section.
		if (inputIntent.hasExtra("TELE_FM_CHAT_FROMUSER_SCREEN_NAME_VALUE"))
			mScreenUserName = inputIntent.getStringExtra("TELE_FM_CHAT_FROMUSER_SCREEN_NAME_VALUE");
		
		//Скрыть кнопку указательного пальца
		View profileClickHand  = findViewById(R.id.profile_click_hand);
		profileClickHand.setVisibility(View.GONE);
		
		User localUserInfo = TeleFMTwitterInteraction.getLocalUserInfo();
		// Must be read before updateUserInfo runs, because the friendship check compares against
		// it to hide the button on the user's own profile.
		if (localUserInfo != null) mLocalScreenUserName = localUserInfo.getScreenName();
		
		//Проинициализировать объект для запросов к Твиттеру
		TeleFMTwitterInteraction.onStartActivity(this);

		// Runs after the Twitter helper has been started, because updateUserInfo may query the
		// auth status and start a request through it.
		updateUserInfo();

	}

	@Override
	public void onPause() {
		//Убрать запущенные диалоги, если существуют
		if (null != mDialogUnfollow) {
			// Dismissing the dialog and clearing the field keeps a stale dialog from outliving the
			// paused screen and from being dismissed twice.
			mDialogUnfollow.dismiss();
			mDialogUnfollow = null;
		}
		//Освободить все ресурсы по работе с Твиттером
		TeleFMTwitterInteraction.onStopActivity();
		// Releases the Twitter helper before the base class pauses, which pairs with
		// onStartActivity in onCreate.
		super.onPause();
	}

	/**
	 * Idempotent redraw called from onCreate and from every callback. It first tries to refresh
	 * the cached fields, then shows or hides each section based on mTwitterUser, mIsFriend,
	 * mLastUse and mBadgeInfo.
	 */
	private void updateUserInfo() {
		View profileView = findViewById(R.id.profile_view);
		if (mScreenUserName != null) {
			//Выполняем Twitter запросы ...
			View profileProgressBar = findViewById(R.id.profile_page_progress_bar);
			// Cache lookup. A null result does not clear fields set by an earlier call, so a
			// screen that was already filled keeps its last data.
			TeleFMReceiver.TwitterUserInfo userInfo = TeleFMReceiver.getTwitterUserInfo(mScreenUserName);
			if (userInfo != null) {
				//Информация о пользователе получена
				profileView.setVisibility(View.VISIBLE);
				profileProgressBar.setVisibility(View.GONE);
				mTwitterUser = userInfo.mUser;
				mIsFriend = userInfo.mIsFriend;
				mLastUse = userInfo.mLastUse;
				mBadgeInfo = userInfo.mBadgeInfo;
			} else {
				//Информация о пользователе не получена
				if (TeleFMTwitterInteraction.twitterGetStatus() == TWITTER_AUTH_STATE.TWITTER_AUTH_COMPLETE) {
					//Можно выполнять запрос информации по пользователю. Аутентификация завершена.
					profileProgressBar.setVisibility(View.VISIBLE);
					profileView.setVisibility(View.GONE);
					// The result arrives later through onTwitterGotUserInfo, which calls this
					// method again. If auth is not yet complete, nothing is requested here, and
					// onTwitterStatusChange triggers the retry.
					TeleFMReceiver.getTwitterUserInfoAsync(this, mScreenUserName);
				}
			}
		}
			
		View twitterTableStats = findViewById(R.id.profile_twitter_stats);
		View teleFMTableStats = findViewById(R.id.profile_telefm_stats);
		View twitterDescriptionTable = findViewById(R.id.profile_twitter_desc);
		View twitterPlaceRow = findViewById(R.id.profile_param_place_row);
		Button twitterCreateFriendshipButton = (Button) findViewById(R.id.profile_create_friendship);
		View twitterCreateFriendshipDelimiter = findViewById(R.id.profile_create_friendship_delimiter);
		View teleFMInviteLayout = findViewById(R.id.profile_invite_telefm_layout);
		
		if (mTwitterUser != null) {
			//Можно отобразить контент
			//Загрузить аватар пользователя
			ImageView view = (ImageView) findViewById(R.id.profile_image);
			// Swaps the size suffix in the avatar URL, so "name_normal.png" becomes
			// "name_bigger.png".
			String imageURL = mTwitterUser.getProfileImageURL().toString().replace("_normal.", "_bigger.");
			// Uses category 1 and ID 1. If the image is not cached yet, onNewImageLoaded repeats
			// this same call once it arrives.
			ImageLoader.display(imageURL, 1, mProfileUniqueID, view, R.drawable.profile_default, 96);
			//Заполняем все ячейки информаией об этом пользователе
			
			TextView text;
			text = (TextView) findViewById(R.id.profile_param_screen_name);
			text.setText("@" + mTwitterUser.getScreenName());
			text = (TextView) findViewById(R.id.profile_param_user_name);
			text.setText(mTwitterUser.getName());
			text = (TextView) findViewById(R.id.profile_friends_count);
			text.setText(String.valueOf(mTwitterUser.getFriendsCount()));
			text = (TextView) findViewById(R.id.profile_followers_count);
			text.setText(String.valueOf(mTwitterUser.getFollowersCount()));
			text = (TextView) findViewById(R.id.profile_statuses_count);
			text.setText(String.valueOf(mTwitterUser.getStatusesCount()));
			twitterTableStats.setVisibility(View.VISIBLE);
			
			String place = mTwitterUser.getLocation();
			// Both a null and an empty location hide the whole row rather than showing a blank
			// value.
			if (place == null || place.length() == 0) {
				twitterPlaceRow.setVisibility(View.GONE);
			} else {
				text = (TextView) findViewById(R.id.profile_param_place);
				text.setText(String.valueOf(place));
				twitterPlaceRow.setVisibility(View.VISIBLE);
			}
			String desc = mTwitterUser.getDescription();
			
			if (desc == null || desc.length() == 0) {
				twitterDescriptionTable.setVisibility(View.GONE);
			} else {
				text = (TextView) findViewById(R.id.profile_user_description);
				// Wraps the bio in « » quotes before linkifying, so link offsets are computed on
				// the final text.
				text.setText(Character.toString('«') + String.valueOf(desc) + Character.toString('»') + " ");
				//Извлечем все адреса
				Linkify.addLinks(text, Linkify.WEB_URLS);
				//Замена в найденных адресах, чтобы не показывалось далее @
				Linkify.TransformFilter mentionFilter = new Linkify.TransformFilter() {                        
					public String transformUrl(final Matcher match, String url) {                               
						return match.group(1);                          
					}            
				};
				//Извлечь все @ и добавить их в список "адресов"
				Pattern atWordMatcher = Pattern.compile("@([A-Za-z0-9_]+)");
				String atViewURL = "twit://";              
				// Mentions are linked after web URLs on the same text. stripUnderlines must run
				// after both passes so that it sees and replaces every span.
				Linkify.addLinks(text, atWordMatcher, atViewURL, null, mentionFilter);        
				//Модификация URL-адресов, чтобы не подчеркивались
				stripUnderlines(text);
				twitterDescriptionTable.setVisibility(View.VISIBLE);
			}

			// The button is hidden when the follow state is unknown, when there is no screen name,
			// or when the profile belongs to the signed-in account (an exact, case-sensitive
			// match).
			if (mIsFriend == null || mScreenUserName == null || (mLocalScreenUserName != null && mScreenUserName.contentEquals(mLocalScreenUserName))) {
				//Информация о полученности подписки неизвестна либо наш профиль
				twitterCreateFriendshipDelimiter.setVisibility(View.GONE);
				twitterCreateFriendshipButton.setVisibility(View.GONE);
			} else {
				//Информация по полученности подписке известна. Выводим нужные кнопки
				if (!mIsFriend) {
					//Пользователь не зафоловлен. Предлагаем создать дружбу
					twitterCreateFriendshipButton.setText(R.string.profile_create_friendship);
					twitterCreateFriendshipButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							TWITTER_AUTH_STATE status = TeleFMTwitterInteraction.twitterGetStatus();
							if (status == TWITTER_AUTH_STATE.TWITTER_AUTH_COMPLETE) {
								// The last argument selects the action: true here to follow, false
								// in the unfollow dialog. Clicks are ignored unless authentication
								// is complete.
								TeleFMTwitterInteraction.checkAndCreateOrDestroyFriendship(ProfilePageActivity.this, mScreenUserName, true, true);
							}
						}
					});
					twitterCreateFriendshipDelimiter.setVisibility(View.VISIBLE);
					twitterCreateFriendshipButton.setVisibility(View.VISIBLE);
				} else {
					//Пользователь зафоловлен. Предлагаем удалить дружбу
					twitterCreateFriendshipButton.setText(R.string.profile_friendship_exists);
					twitterCreateFriendshipButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AlertDialog.Builder builder = new AlertDialog.Builder(ProfilePageActivity.this);
							// Confirmation is asked only for unfollowing. The question is
							// formatted with the target's screen name, and the dialog cannot be
							// cancelled by tapping outside it.
							builder.setMessage(getResources().getString(R.string.profile_unfollow_question, mScreenUserName))
							.setCancelable(false)
							.setPositiveButton(R.string.profile_yes, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									TWITTER_AUTH_STATE status = TeleFMTwitterInteraction.twitterGetStatus();
									if (status == TWITTER_AUTH_STATE.TWITTER_AUTH_COMPLETE) {
										TeleFMTwitterInteraction.checkAndCreateOrDestroyFriendship(ProfilePageActivity.this, mScreenUserName, true, false);
									}
								}
							})
							.setNegativeButton(R.string.profile_no, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
							// Stored before showing so that onPause can dismiss it.
							mDialogUnfollow = builder.create();
							mDialogUnfollow.show();
						}
					});
					twitterCreateFriendshipDelimiter.setVisibility(View.VISIBLE);
					twitterCreateFriendshipButton.setVisibility(View.VISIBLE);
				}
			}
            // With no last-use time and no badge, the app statistics table is replaced by the
            // invite section.
            if (mLastUse == 0 && mBadgeInfo == null) {
            	teleFMTableStats.setVisibility(View.GONE);
            	if (mScreenUserName != null) {
                	teleFMInviteLayout.setVisibility(View.VISIBLE);
                	Button teleFMInviteButton = (Button) findViewById(R.id.profile_invite_telefm);
                	teleFMInviteButton.setOnClickListener(new View.OnClickListener() {
    					@Override
    					public void onClick(View v) {
    				        Intent intent = new Intent("com.galvadex.telefm.intent.action.NEW_CHAT_MESSAGE");
    				        Bundle b = new Bundle();
    				        
    				        String textMessage = getResources().getString(R.string.profile_invite_message);
    				        
    				        // The default message is a fixed prefix, then the screen name, ": ",
    				        // and the localized invite text.
    				        b.putCharSequence("TELE_FM_CHAT_DEFAULT_MESSAGE_VALUE", "R$%~T@" +
    				        		mScreenUserName + ": " + textMessage);
    				        b.putInt("TELE_FM_ADD_INFO_VALUE", 256);
    				        intent.putExtras(b);
    				        // Sent through the application context, so the broadcast does not
    				        // depend on this activity's lifetime.
    				        ProfilePageActivity.this.getApplicationContext().sendBroadcast(intent);
    					}
                	});
            	} else {
            		teleFMInviteLayout.setVisibility(View.GONE);
            	}
            } else {
        		teleFMInviteLayout.setVisibility(View.GONE);
            	if (mLastUse > 0) {
            		TextView holder = (TextView) findViewById(R.id.profile_telefm_last_use);
            		DateFormatSymbols dFS = new DateFormatSymbols();
            		Calendar c = Calendar.getInstance();
            		//Очитстим время, иначе выдаст локаьтное время вместо GMT
            		c.clear();
            		//Вычисляем разницу между GMT и локальным временем
            		TeleFMReceiver.makeTimeZoneCorrectionGMTtoLocal(c);
            		//Выставляем время в GMT
            		c.setTimeInMillis(mLastUse);
            		
            		// Calendar.DAY_OF_WEEK runs from 1 to 7, which matches getWeekdays(), whose
            		// slot 0 is unused. Calendar.MONTH is 0-based, which matches getMonths()
            		// below.
            		String dow = dFS.getWeekdays() [c.get(Calendar.DAY_OF_WEEK)];
            		String firstLetter = dow.substring(0, 1);
            		String remainder = dow.substring(1);
            		// Normalises case whatever the locale returns, so "monday" or "MONDAY" both
            		// become "Monday".
            		dow = firstLetter.toUpperCase() + remainder.toLowerCase();
           			// The day is space-padded to two characters (5 becomes " 5") and the year is
           			// zero-padded to four digits. The weekday goes on its own line.
           			holder.setText(String.format("%s\n%2d %s %04d", dow, c.get(Calendar.DAY_OF_MONTH), dFS.getMonths() [c.get(Calendar.MONTH)], c.get(Calendar.YEAR)));
            	}

            	if (mBadgeInfo != null) {
            		View v = profileView;
            		String ln = mBadgeInfo.getLevelName();
                	TextView levelName = (TextView) v.findViewById(R.id.game_badge_item_text);
                	// The generic badge caption is always hidden here. Instead, the rank is shown
                	// in the profile-specific field below, and only when the level name is
                	// non-empty.
                	if (levelName != null) levelName.setVisibility(View.GONE);
            			
                	levelName = (TextView) v.findViewById(R.id.profile_telefm_level);
                	if (levelName != null && ln != null && ln.length() > 0) {
                		levelName.setText(getResources().getString(R.string.profile_telefm_rank) + ": " + Character.toString('«') + ln + Character.toString('»'));
                		levelName.setVisibility(View.VISIBLE);
                	}
        			// Each unique ID is the part's ordinal with 0x1000 set. For example, ordinal 2
        			// gives 0x1002, and onNewImageLoaded masks with 0xFFF to recover 2 and pick
        			// the matching part.
        			setBadgeImagePart(mBadgeInfo, v, R.id.game_badge_item_back, R.drawable.tv_game_back_default, 64,
        						      TVBadgeImageType.BADGE_TYPE_BACK.ordinal() | 0x1000, TVBadgeImageType.BADGE_TYPE_BACK);
        			setBadgeImagePart(mBadgeInfo, v, R.id.game_badge_item_content, R.drawable.tv_game_content_default, 36,
					  		  		  TVBadgeImageType.BADGE_TYPE_CONTENT.ordinal() | 0x1000, TVBadgeImageType.BADGE_TYPE_CONTENT);
        			setBadgeImagePart(mBadgeInfo, v, R.id.game_badge_item_star_1, R.drawable.tv_game_star_default, 17,
					  		  		  TVBadgeImageType.BADGE_TYPE_STAR_1.ordinal() | 0x1000, TVBadgeImageType.BADGE_TYPE_STAR_1);
        			setBadgeImagePart(mBadgeInfo, v, R.id.game_badge_item_star_2, R.drawable.tv_game_star_default, 17,
					  		  		  TVBadgeImageType.BADGE_TYPE_STAR_2.ordinal() | 0x1000, TVBadgeImageType.BADGE_TYPE_STAR_2);
        			setBadgeImagePart(mBadgeInfo, v, R.id.game_badge_item_star_3, R.drawable.tv_game_star_default, 17,
					  		  		  TVBadgeImageType.BADGE_TYPE_STAR_3.ordinal() | 0x1000, TVBadgeImageType.BADGE_TYPE_STAR_3);
        			setBadgeImagePart(mBadgeInfo, v, R.id.game_badge_item_progress_bar, R.drawable.tv_game_progress_bar_default, 40,
					  		  		  TVBadgeImageType.BADGE_TYPE_PROGRESS_BAR.ordinal() | 0x1000, TVBadgeImageType.BADGE_TYPE_PROGRESS_BAR);

            		View lvf = v.findViewById(R.id.game_badge_frame);
            		View lvp = v.findViewById(R.id.game_badge_progress);
        			// The finished badge frame is shown only when checkBadgeImage() returns true.
        			// Until then a progress view stands in, and onNewImageLoaded re-runs this
        			// check after each part loads.
        			if (mBadgeInfo.checkBadgeImage()) {
        				lvp.setVisibility(View.GONE);
        				lvf.setVisibility(View.VISIBLE);
        			} else {
        				lvf.setVisibility(View.INVISIBLE);
        				lvp.setVisibility(View.VISIBLE);
        			}            		
            	}
            	teleFMTableStats.setVisibility(View.VISIBLE);
            }
		} else {
			//Контент отображаться не может
			twitterDescriptionTable.setVisibility(View.GONE);
			twitterPlaceRow.setVisibility(View.GONE);
			twitterCreateFriendshipButton.setVisibility(View.GONE);
			twitterCreateFriendshipDelimiter.setVisibility(View.GONE);
			twitterTableStats.setVisibility(View.GONE);
			teleFMTableStats.setVisibility(View.GONE);
			teleFMInviteLayout.setVisibility(View.GONE);
		}
	}
	
    private void stripUnderlines(TextView textView) {
        Spannable s = (Spannable)textView.getText();
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span: spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            String url = span.getURL();
            if (url.startsWith("twit://")) {
                span = new ClickableURLSpanNoUnderline(url);
                // Flag 0 applies the default span flags to the replacement.
                s.setSpan(span, start, end, 0);
            } else {
	            span = new URLSpanNoUnderline(url);
	            s.setSpan(span, start, end, 0);
            }
        }
        // Sets the text again so the view redraws with the replaced spans.
        textView.setText(s);
    }
    
    /**
     * Starts loading one badge part into its ImageView. A part is made invisible when the badge
     * has no URL for it, or when that URL is already pending for another request.
     */
    private void setBadgeImagePart(TVGameBadge tvbadge, View v, int imagePartID, int imagePartDefaultID, int imageSize, int uniqueID, TVBadgeImageType imageType) {
		ImageView line = (ImageView) v.findViewById(imagePartID);
		if (line != null) {
			//начнем закачку иконки ранга
			uniqueID |= imageType.ordinal();
			String imageURL = tvbadge.getImage(imageType);
			if (imageURL != null) {
				//Изображение назначено
				if (!mImageURLListToLoad.contains(imageURL)) {
					//Закачка не назначена. Начнем закачку
					mImageURLListToLoad.add(imageURL);
    				line.setVisibility(View.VISIBLE);
    				int status = ImageLoader.display(imageURL, 1, uniqueID, line, imagePartDefaultID, imageSize);
    				// Any other status leaves the URL in the pending list until onNewImageLoaded
    				// removes it.
    				if (status == 1) {
    					//Изображения уже загружено в кеш и спроецировано на экран
    					mImageURLListToLoad.remove(imageURL);
    					setImageAsLoaded(imageType, imageURL);
    				}
				} else {
					//Закачка уже назначена
					line.setVisibility(View.INVISIBLE);
				}
			} else {
				//Изображение не назначено
				line.setVisibility(View.INVISIBLE);
			}
		}
    }
    
    /**
     * Marks a part as loaded only if its URL still matches the current badge. This keeps a late
     * load for an earlier badge from marking the wrong image.
     */
    private void setImageAsLoaded(TVBadgeImageType imageType, String imageURL) {
		if (mBadgeInfo != null) {
			String im = mBadgeInfo.getImage(imageType);
			if ((im != null) && (im.contentEquals(imageURL))) mBadgeInfo.setAsLoaded(imageType);
		}
    }
    
    /**
     * Redisplays a badge part after its download finishes. It skips the pending-list check used by
     * setBadgeImagePart and only acts when the loaded URL still matches the badge's current URL
     * for that part.
     */
    private void setBadgeImagePartOnLoad(TVGameBadge tvbadge, View v, int imagePartID, int imagePartDefaultID, int imageSize, int uniqueID, TVBadgeImageType imageType, String imageRequestURL) {
		ImageView line = (ImageView) v.findViewById(imagePartID);
		if (line != null) {
			String imageURL = tvbadge.getImage(imageType);
			if (imageURL != null && imageRequestURL != null && imageURL.contentEquals(imageRequestURL)) {
				line.setVisibility(View.VISIBLE);
				ImageLoader.display(imageURL, 1, uniqueID, line, imagePartDefaultID, imageSize);
			}
		}
    }
	
	@Override
	public void onTwitterGotUserInfo(String userScreenName) {
		// Ignores updates for other users, since the receiver may report info fetched for any
		// screen name.
		if (mScreenUserName != null && mScreenUserName.contentEquals(userScreenName)) updateUserInfo();
	}

	@Override
	public void onTwitterChangeFriendship(String userScreenName) {
		// A follow or unfollow for this profile redraws the screen so the button switches between
		// its two states.
		if (mScreenUserName != null && mScreenUserName.contentEquals(userScreenName)) updateUserInfo();
	}

	@Override
	public void onNewImageLoaded(int categoryID, int uniqueID) {
		// Only category 1 is handled, which is the category every request in this class uses.
		if (1 == categoryID) {
			if (mProfileUniqueID == uniqueID) {
				//Загрузку запрашивали
		    	//Загрузить аватар пользователя
				ImageView view = (ImageView) findViewById(R.id.profile_image);
				// mTwitterUser is non-null here, because the avatar is only requested after it is
				// set and it is never cleared.
				String imageURL = mTwitterUser.getProfileImageURL().toString().replace("_normal.", "_bigger.");
				ImageLoader.display(imageURL, 1, uniqueID, view, R.drawable.profile_default, 96);
			} else {
				// Drops the 0x1000 flag to get back the ordinal of the badge part.
				int type = uniqueID & 0xFFF;
				//Это может быть картинка для значка
				if (mBadgeInfo != null) {
					// The masked value must be a valid ordinal. Badge requests from this class
					// always encode one.
					TVBadgeImageType imageType = TVBadgeImageType.values()[type];
					setImageAsLoaded(imageType, mBadgeInfo.getImage(imageType));
					// Removes the URL from the pending list so a later redraw can request it again
					// if needed.
					if (mImageURLListToLoad.contains(mBadgeInfo.getImage(imageType))) {
						mImageURLListToLoad.remove(mBadgeInfo.getImage(imageType));
					}
					
					String imageRequestURL = mBadgeInfo.getImage(imageType);
					View v = findViewById(R.id.profile_view);
					if (v != null) {
						switch (imageType) {
							case BADGE_TYPE_BACK:
		        				setBadgeImagePartOnLoad(mBadgeInfo, v, R.id.game_badge_item_back, R.drawable.tv_game_back_default, 64, uniqueID, imageType, imageRequestURL);
		        				break;
		        			case BADGE_TYPE_CONTENT:
		        				setBadgeImagePartOnLoad(mBadgeInfo, v, R.id.game_badge_item_content, R.drawable.tv_game_content_default, 36, uniqueID, imageType, imageRequestURL);
		        				break;
		        			case BADGE_TYPE_STAR_1:
		        				setBadgeImagePartOnLoad(mBadgeInfo, v, R.id.game_badge_item_star_1, R.drawable.tv_game_star_default, 17, uniqueID, imageType, imageRequestURL);
		        				break;
		        			case BADGE_TYPE_STAR_2:
		        				setBadgeImagePartOnLoad(mBadgeInfo, v, R.id.game_badge_item_star_2, R.drawable.tv_game_star_default, 17, uniqueID, imageType, imageRequestURL);
		        				break;
		        			case BADGE_TYPE_STAR_3:
		        				setBadgeImagePartOnLoad(mBadgeInfo, v, R.id.game_badge_item_star_3, R.drawable.tv_game_star_default, 17, uniqueID, imageType, imageRequestURL);
		        				break;
		        			case BADGE_TYPE_PROGRESS_BAR:
		        				setBadgeImagePartOnLoad(mBadgeInfo, v, R.id.game_badge_item_progress_bar, R.drawable.tv_game_progress_bar_default, 40, uniqueID, imageType, imageRequestURL);
		        				break;
		        			default:
		        				break;
						}
						// Same frame-or-progress choice as in updateUserInfo, re-evaluated now
						// that one more part has loaded.
						View lvf = v.findViewById(R.id.game_badge_frame);
						View lvp = v.findViewById(R.id.game_badge_progress);
	        			if (mBadgeInfo.checkBadgeImage()) {
	        				lvp.setVisibility(View.GONE);
	        				lvf.setVisibility(View.VISIBLE);
	        			} else {
	        				lvf.setVisibility(View.INVISIBLE);
	        				lvp.setVisibility(View.VISIBLE);
	        			}            		
					}
				}
			}
		}
	}

	@Override
	public void onTwitterStatusChange(TWITTER_AUTH_STATE state) {
		// The base class handles the state change first. The redraw then lets a screen that was
		// waiting for authentication start its user-info request.
		super.onTwitterStatusChange(state);
		//Перезагрузка информации по пользователю
		updateUserInfo();
	}
}
