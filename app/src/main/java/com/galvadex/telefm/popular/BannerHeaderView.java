/*
 * Builds the header of a popular-programs list. It merges promotional banners and program cards
 * into one ordered list, then inflates views for that list: a row of four slots on tablets, or one
 * view for the first item on phones. getMixedProgramBanners must run first, because it stores the
 * activity, the screen width and the merged list in static fields that getFullHeader and every
 * view builder read. getFullHeader refreshes reminder and favorite state before building. Cards
 * keep their flipped state in a static set keyed by program id, and their click handlers change
 * favorites and reminders or open other screens.
 */
package com.galvadex.telefm.popular;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.galvadex.telefm.LocalBrowserActivity;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.TeleFMPreferences;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.api.RequestError;
import com.galvadex.telefm.api.ResponceCallback;
import com.galvadex.telefm.api.favorites.FavoritesIds;
import com.galvadex.telefm.json.ProgramInfo;
import com.galvadex.telefm.loyality.LoyalityManager;
import com.galvadex.telefm.loyality.model.LoyalityData;
import com.galvadex.telefm.loyality.model.LoyalityDataV2;
import com.galvadex.telefm.loyality.model.LoyalityScreens;
import com.galvadex.telefm.loyality.model.LoyalityType;
import com.galvadex.telefm.loyality.model.LoyalityTypeV2;
import com.galvadex.telefm.model.Banner;
import com.galvadex.telefm.model.PopularItems;
import com.galvadex.telefm.mychanal.DataPair;
import com.galvadex.telefm.profile.HistoryStructure;
import com.galvadex.telefm.program.ProgramInfoActivity;
import com.galvadex.telefm.social.ControllerCallback;
import com.galvadex.telefm.utils.AppDataUtils;
import com.galvadex.telefm.util.date.DateUtils;
import com.google.gson.Gson;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.TreeSet;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class BannerHeaderView
{
	/**
	 * Activity stored by getMixedProgramBanners; the view builders and click handlers use it to
	 * create views, read resources, send broadcasts and start activities.
	 */
	private static Activity mContext;
	/**
	 * Program ids that have a reminder set. fillIsAlarmSet rebuilds it, and the reminder click
	 * callbacks add or remove single ids.
	 */
	private static TreeSet<Integer> isAlarmSet = new TreeSet<>();
	/**
	 * Favorites from the last successful favorites response, replaced whole on each success; card
	 * code checks it for null before use.
	 */
	private static FavoritesIds favoritesIds = new FavoritesIds();
	/**
	 * Program ids whose card currently shows its info (back) side. It outlives the views, so a
	 * rebuilt card is drawn on the same side it was flipped to.
	 */
	private static TreeSet<Integer> bottomPositions = new TreeSet<>();

	/**
	 * Merged list filled by getMixedProgramBanners and returned as this same object; view builders
	 * index into it by position, and each new merge clears it.
	 */
	public static ArrayList<DataPair> mItems = new ArrayList<>();
	static DisplayMetrics displaymetrics =  new DisplayMetrics();
	static LinearLayout.LayoutParams lp;
	/**
	 * Screen width in pixels; the phone banner height and the card image heights are derived from
	 * it.
	 */
	private static int width;

	/**
	 * Prunes the banners in place in two passes, lays them into an array at their slot index and
	 * fills the gaps with cards in order. Example on a tablet: three cards and one banner at index
	 * 1 of size 2 give bannerSize 2 and an array of 5, laid out as [null, B, B, null, null] and
	 * filled as [c0, B, B, c1, c2].
	 */
	public static ArrayList<DataPair> getMixedProgramBanners(Activity context, PopularItems popularItems, ArrayList<DataPair> vizitkas)
	{
		mContext = context;
		mContext.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		width = displaymetrics.widthPixels;
		lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		lp.setMargins(4, 4, 4, 4);
		int bannerSize = 0;

		//коррекция размера баннера
		for(Banner banner : new ArrayList<Banner>(popularItems.getBanner()))
		{
			ProgramInfo programInfo = ProgramInfo.fromBanner(banner);

			if(isBannerValid(programInfo))
			{
				bannerSize += programInfo.getItemSize();

				if(bannerSize > 4)
				{
					bannerSize -= programInfo.getItemSize();
					popularItems.getBanner().remove(banner);
				}
			}
		}

		//удаление неправильно размещенных баннеров
		boolean [] headerBanner = new boolean[4]; headerBanner[3] = false;
														headerBanner[2] = false;
																headerBanner[1] = false;
																		headerBanner[0] = false;

		for (Banner banner : new ArrayList<Banner>(popularItems.getBanner()))
		{
			ProgramInfo programInfo = ProgramInfo.fromBanner(banner);
			if (!isBannerValid(programInfo)) continue;
			boolean isSpaceAvailable = true;
			// A banner claims slots index to index+size-1. isBannerValid keeps index+size at or
			// below 4, so i stays within the four flags.
			for (int i = programInfo.getIndex(); i  <= programInfo.getItemSize()  + programInfo.getIndex()-1; i++)
			{
				if (headerBanner[i])
				{
					isSpaceAvailable = false;
					break;
				}
			}

			if(isSpaceAvailable)
			{
				for (int i = programInfo.getIndex(); i  <= programInfo.getItemSize()  + programInfo.getIndex()-1; i++)
				{
					headerBanner[i] = true;
				}
			}
			else
			{
				// An overlapping banner is removed. Example: after a banner at index 1 of size 2
				// claims slots 1 and 2, a later banner at index 2 is dropped. bannerSize is not
				// reduced here, so the array can end up longer than needed; the leftover nulls are
				// stripped below.
				popularItems.getBanner().remove(banner);
			}
		}

		DataPair[] arrItems = new DataPair[vizitkas.size() + bannerSize];

		//заполняем первый заголовок баннерами с учетом индекса и progrSize
		for (int i = 0; i < popularItems.getBanner().size(); i++)
		{
			ProgramInfo info = ProgramInfo.fromBanner(popularItems.getBanner().get(i));

			if(isBannerValid(info))
			{
				// The same pair object goes into every slot the banner spans. getViewItem relies
				// on this when it skips the spanned slots.
				DataPair pair = new DataPair(-1, info);
				for(int j = 0; j < info.getItemSize(); j++)
					if(info.getIndex() + j < arrItems.length && arrItems[info.getIndex() + j] == null) arrItems[info.getIndex() + j] = pair;
			}
		}

		//заполняем свободные места карточками передач
		for (int i = 0, j = 0; i < arrItems.length && j < vizitkas.size(); i++)
		{
			if(arrItems[i] == null)
			{
				arrItems[i] = vizitkas.get(j);
				if(++j >= vizitkas.size()) break;
			}
		}

		mItems.clear();

		Collections.addAll(mItems, arrItems);

		// Removes every null, not only the trailing ones. Walking backwards keeps the indices of
		// the entries not yet visited from shifting.
		for(int i = mItems.size() - 1; i >= 0; i--) if(mItems.get(i) == null) mItems.remove(i);

		return mItems;
	}


	/**
	 * Uses AbsListView layout params so the row can sit in a list, for example as its header.
	 */
	private static View createLinearLayout()
	{
		final AbsListView.LayoutParams lp =
				new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, //width
						AbsListView.LayoutParams.WRAP_CONTENT //height
				);

		LinearLayout view = new LinearLayout(mContext);
		view.setLayoutParams(lp);

		return view;
	}

	/**
	 * The parameter hides the static list, and only its first item picks the phone layout; the
	 * builders read the static list. On phones the list must be non-empty. Items whose program
	 * type is -1 are drawn as banners, and all others as cards.
	 */
	public static View getFullHeader(ArrayList<DataPair> mItems)
	{
		fillIsAlarmSet();
		fillIsFaveSet();

		return (UtilsMethods.isTablet()) ? getViewItem() : ((mItems.get(0).info.getProgramType() != -1) ? getVizitkaHeader(0) : getBannerHeader(0));
	}

	/**
	 * On tablets the banner's weight equals its item size, so it spans that many of the row's
	 * equal columns. On phones it is square, with its height set to the screen width. A "show"
	 * event is sent to analytics each time the view is built.
	 */
	private static View getBannerHeader(final int position)
	{
		final ViewGroup bannerView = (ViewGroup) createLinearLayout();
		bannerView.setTag(R.id.tag_action, mItems.get(position).info);

		ImageView banner = new ImageView(mContext);
		banner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		if(UtilsMethods.isTablet()) bannerView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, mItems.get(position).info.getItemSize()));
		else bannerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, width));

		banner.setScaleType(ImageView.ScaleType.CENTER_CROP);
		bannerView.addView(banner);

		final String title = mItems.get(position).info.getSubtitle();

		GA.sendAction("Реклама",
		                 title,
		                 "Показ",
		                 0L);

		AQuery aq = new AQuery(banner);
		aq.id(banner).image(mItems.get(position).info.getImageUrl(), true, true, 0, 0, null, -1);
		int padding = (int)mContext.getResources().getDimension(R.dimen.layout_padding_half);
		bannerView.setPadding(padding, padding, padding, padding);

		bannerView.setTag(R.id.tag_position, position);
		bannerView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The banner is read back from the view tag rather than from the list, so the
				// handler keeps the item bound when the view was built.
				ProgramInfo bannerInfo = (ProgramInfo)v.getTag(R.id.tag_action);
				String title = bannerInfo.getSubtitle();

				GA.sendAction("Реклама",
												 title,
												 "Переход",
												 0L);

				// Link type 0 opens the extra content URL in the in-app browser, and types 1 and 2
				// open the program screen; any other value makes the click do nothing beyond the
				// analytics event.
				if(bannerInfo.getmLinkType() == 0) //in App browser view
				{
					Intent intentBrowser = new Intent(mContext, LocalBrowserActivity.class);
					intentBrowser.putExtra("TELE_FM_LOCAL_PAGE_URL", bannerInfo.getExtraContentUrl());
					intentBrowser.putExtra("TELE_FM_LOCAL_PAGE_URL_ACTION", 2);
					LoyalityManager.logEvent(new LoyalityData(LoyalityType.BannerClick, LoyalityScreens.Popular).setUrl(bannerInfo.getExtraContentUrl()));
					mContext.startActivity(intentBrowser);
				}
				else if(bannerInfo.getmLinkType() == 1 || bannerInfo.getmLinkType() == 2) //Program info view
				{
					final Intent infoIntent = new Intent(mContext.getApplicationContext(), ProgramInfoActivity.class);
					infoIntent.putExtra("com.galvadex.tviz.MainActivity.ARG_CHANNEL_ID", bannerInfo.getChannelId());
					infoIntent.putExtra("com.galvadex.tviz.MainActivtiy.ARG_PROGRAM_ID", bannerInfo.getProgramId());
					infoIntent.putExtra("com.galvadex.tviz.MainActivtiy.ARG_E_ID", bannerInfo.offlineId);
					infoIntent.putExtra("com.galvadex.tviz.MainActivity.ARG_CHANAL_NAME", bannerInfo.getTitle());

					mContext.startActivity(infoIntent);
				}
			}
		});

		return bannerView;
	}

	/**
	 * Fills a free slot; on tablets it has weight 1, so the row keeps its equal columns.
	 */
	private static View getEmptyView()
	{
		View v = new View(mContext);
		if(UtilsMethods.isTablet()) v.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		else v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

		return v;
	}

	/**
	 * Reads every entry of the static list, so it expects getMixedProgramBanners to have removed
	 * the nulls.
	 */
	private static void fillIsAlarmSet()
	{
		isAlarmSet.clear();

		for (DataPair item : mItems)
		{
			boolean isAlarm = TeleFMApplication.notificationAlarmManager.isAlarmSet(item.info.getProgramId());

			if (isAlarm) isAlarmSet.add(item.info.getProgramId());
		}
	}

	private static void fillIsFaveSet()
	{
		// The list arrives through a callback. If that runs later, cards built right after still
		// read the previous favoritesIds. On error the old value is kept.
		TeleFMApplication.favoritesController.getFavoritesList(new ResponceCallback()
		{
			public void onSuccess(String json) {
				favoritesIds = new Gson().fromJson(json, FavoritesIds.class);
			}

			public void onError(RequestError responce) {}
		});
	}

	private static View getViewItem()
	{
		View convertView = createLinearLayout();

		// Walks exactly four slots. Positions past the end of the list get empty views.
		for(int i = 0; i < 4; i++)
		{
			View v;

			if(i < mItems.size())
			{
				DataPair item = mItems.get(i);
				if(item == null)
				{
					v = getEmptyView();
				}
				else if(item.info.getProgramType() != -1) v = getVizitkaHeader(i);
				else
				{
					v = getBannerHeader(i);
					// Skips the slots this banner spans. Example: a banner at i = 1 of size 2 sets
					// i to 2, and the loop step moves on to slot 3.
					i += item.info.getItemSize() - 1;
				}
			}
			else
			{
				v = getEmptyView();
			}

			((LinearLayout)convertView).addView(v);
		}

		convertView.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));

		return convertView;
	}

	//проверка корректности баннера и его позиции в заголовке
	public static boolean isBannerValid(ProgramInfo banner)
	{
		int size = banner.getItemSize();

		if(size < 1 || banner.getIndex() < 0 || banner.getIndex() > 3 || (banner.getIndex() > 0 && !UtilsMethods.isTablet())
																				|| size > 3 || size + banner.getIndex() > 5) return false;

		int columns = (UtilsMethods.isTablet()) ? 4 : 1;

		return size + banner.getIndex() <= (banner.getIndex() / columns + 1) * columns;
	}

	/**
	 * Start and end times are in seconds and are turned into milliseconds. The English locale
	 * keeps the "HH:mm - HH:mm" digits ASCII.
	 */
	private static String getProgramTime(ProgramInfo item)
	{
		Calendar tmpCal = Calendar.getInstance();
		tmpCal.clear();

		tmpCal = Calendar.getInstance();
		tmpCal.clear();

		DateUtils.makeTimeZoneCorrectionGMTtoLocal(tmpCal);
		// Start and end times are in seconds. They are long, so the product does not overflow
		// int.
		tmpCal.setTimeInMillis(item.getTimeStart() * 1000);
		String startTime = String.format(Locale.ENGLISH, "%02d:%02d", tmpCal.get(Calendar.HOUR_OF_DAY), tmpCal.get(Calendar.MINUTE));

		tmpCal = Calendar.getInstance();
		DateUtils.makeTimeZoneCorrectionGMTtoLocal(tmpCal);
		tmpCal.setTimeInMillis(item.getTimeEnd() * 1000);
		return (startTime + " - " + String.format(Locale.ENGLISH, "%02d:%02d", tmpCal.get(Calendar.HOUR_OF_DAY), tmpCal.get(Calendar.MINUTE)));
	}


	/**
	 * Inflates a new card on each call and fills it from the item at this position in the static
	 * list. It wires the favorite, reminder, flip and open handlers to that card's own views.
	 */
	public static View getVizitkaHeader(int position)
	{
			final ProgramInfo item = mItems.get(position).info;

			View convertView;
			PopularViewHolder holder;
			AnimatorSet endAnimationSet = null;
			AnimatorSet startAnimationSet = null;

			final LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.card_item, null, true);

			holder = new PopularViewHolder(convertView, mContext);
			convertView.setTag(R.id.tag_holder, holder);

			holder = (PopularViewHolder) convertView.getTag(R.id.tag_holder);

			//ставим тип передачи
			holder.promoTextView.setText(mContext.getResources().getString(AppDataUtils.getProgramTypeStringId(item.getProgramType())).toUpperCase(Locale.getDefault()));

			// The current time is shifted by the stored server offset before it is compared with
			// the start time. A programme that has already started gets no reminder icon.
			long now = System.currentTimeMillis() + TeleFMPreferences.getExactGMTTimeOffset();
			if(item.getTimeStart() * 1000L <= now) {
				holder.alarmImageView.setVisibility(View.GONE);
			} else {
				//ставим состояние для напоминания
				holder.alarmImageView.setTag(R.id.tag_position, item);
				boolean isAlarm = isAlarmSet.contains(item.getProgramId());
				holder.alarmImageView.setImageResource(isAlarm ? R.drawable.ic_device_access_alarms_yellow : R.drawable.ic_device_access_alarms);
				holder.alarmImageView.setTag(R.id.tag_boolean, isAlarm);
			}

			//передача в избранном или нет
			holder.faveImageView.setTag(R.id.tag_position, item);
			boolean isFave = false;

			// Favorites are matched by the parent program id, not by the program id itself.
			if(favoritesIds != null) isFave = favoritesIds.isInFavorite(item.getParentProgramId(), -1);

			holder.faveImageView.setImageResource(isFave ? R.drawable.ic_rating_important_yellow : R.drawable.ic_rating_not_important);
			holder.infoImageView.setTag(R.id.tag_position, position);

			if(!TextUtils.isEmpty(item.getImageUrl()))
			{
				holder.aq.id(R.id.pictureImageView).clickable(false).image(item.getImageUrl(), true, true, 0, R.drawable.tviz_cap, new BitmapAjaxCallback() {
					@Override
					public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status)
					{
						iv.setImageBitmap(bm);
					}
				});
			}
			else holder.aq.id(R.id.pictureImageView).image(R.drawable.tviz_cap);

			//hide tviz cards
			holder.aq.id(R.id.tviz_label).visibility(TextUtils.isEmpty(item.idPlaylist) ? View.GONE : View.VISIBLE);

			holder.aq.id(R.id.vod_label).visibility((item.getVodId() == -1) ? View.GONE : View.VISIBLE);

			//channel image
			holder.aq.id(R.id.channelImageView).image(item.getChannelIconUrl(), true, true, 0, R.drawable.i022_2_circle, new BitmapAjaxCallback()
				{
					@Override
					public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status)
					{
						iv.setImageBitmap(bm);
					}
				});

			Calendar tmpCal = Calendar.getInstance();
			DateUtils.makeTimeZoneCorrectionGMTtoLocal(tmpCal);
			// The shown date comes from the end time, as the day of the month plus the full month
			// name.
			tmpCal.setTimeInMillis(item.getTimeEnd() * 1000);

			DateFormatSymbols df = new DateFormatSymbols();
			String dateStr = tmpCal.get(Calendar.DAY_OF_MONTH) + " " + df.getMonths()[tmpCal.get(Calendar.MONTH)] + " ";
			Time nowt = new Time();
			nowt.setToNow();
			// Year, 1-based month and day are joined without zero padding. For example, the
			// seventh day of the third month gives the year digits followed by "37". The programme
			// is labelled "today" only when its date string equals this text exactly.
			String nowDate = String.valueOf(nowt.year) + String.valueOf(nowt.month + 1) + String.valueOf(nowt.monthDay);
			if (item.getDateString().equals(nowDate))
				holder.dayTextView.setText(mContext.getResources().getString(R.string.time_today));
			else
				holder.dayTextView.setText(dateStr);

			holder.titleTextView.setText(item.getTitle());
			holder.timeTextView.setText(getProgramTime(item));
			holder.promoTitleTextView.setText(item.getTitle());
			holder.promoDescriptionTextView.setText(item.getShortInfo());

			holder.view.setTag(R.id.tag_position, item);

			final PopularViewHolder finalHolder = holder;
			// Restores the side the card was flipped to. The front shows the picture at rotation 0
			// and hides the info at 90 degrees; the back does the reverse.
			if(!bottomPositions.contains(item.getProgramId())) //front side
			{
				if (endAnimationSet != null) endAnimationSet.end();

				if (startAnimationSet != null) startAnimationSet.end();

				holder.infoImageView.setImageResource(R.drawable.ic_info_card_gray);
				holder.pictureRelativeLayout.setVisibility(View.VISIBLE);
				holder.infoLinearLayout.setVisibility(View.GONE);
				holder.pictureRelativeLayout.setRotationY(0.0f);
				holder.infoLinearLayout.setRotationY(90.0f);
			}
			else //backside
			{
				if (endAnimationSet != null) endAnimationSet.end();

				if (startAnimationSet != null) startAnimationSet.end();

				holder.infoImageView.setImageResource(R.drawable.ic_info_card_yellow);
				holder.pictureRelativeLayout.setVisibility(View.GONE);
				holder.infoLinearLayout.setVisibility(View.VISIBLE);
				holder.pictureRelativeLayout.setRotationY(-90.0f);
				holder.infoLinearLayout.setRotationY(0.0f);
			}

			RelativeLayout.LayoutParams layoutParams;
			LinearLayout.LayoutParams linearLayoutParams;
			LinearLayout.LayoutParams mainLinearLayoutParams;

			if(UtilsMethods.isTablet())
			{
				// The image keeps a 16:9 shape from a quarter of the screen width, using integer
				// division: a width of 1200 gives 1200/4 = 300, 300/16 = 18, and 18*9 = 162
				// pixels.
				layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, width / 4 / 16 * 9);
				linearLayoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, width / 4 / 16 * 9);
				mainLinearLayoutParams = new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			}
			else
			{
				// On phones the full width is used, so a width of 1080 gives 1080/16 = 67 and 67*9
				// = 603 pixels.
				layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, width / 16 * 9);
				linearLayoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, width / 16 * 9);
				mainLinearLayoutParams = new LinearLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
			}

			int margin = (int)mContext.getResources().getDimension(R.dimen.activity_horizontal_margin);
			linearLayoutParams.setMargins(margin, 0, margin, 0);
			AQuery aq = new AQuery(convertView);
			aq.id(R.id.pictureImageView).getImageView().setLayoutParams(layoutParams);
			aq.id(R.id.imageRelativeLayout).getView().setLayoutParams(linearLayoutParams);
			aq.id(R.id.mainLinearLayout).getView().setLayoutParams(mainLinearLayoutParams);

			holder.faveImageView.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(final View v)
				{
					//если передача в избранном, то её из него убираем и ставим иконку "не в избранном"
					//иначе в избранное
					final ProgramInfo item = (ProgramInfo) v.getTag(R.id.tag_position);

					// The choice between adding and removing is made from favoritesIds, which may
					// lag behind the server if the last refresh has not returned yet.
					if (favoritesIds == null || !favoritesIds.isInFavorite(item.getParentProgramId(), -1))
					{
						TeleFMApplication.favoritesController.addFavorites(item.getParentProgramId(), new ResponceCallback()
						{
							public void onSuccess(String json) {
								// Refetches the favorites, so later cards and clicks see the
								// change.
								fillIsFaveSet();

								((ImageView) v).setImageResource(R.drawable.ic_rating_important_yellow);

								GA.sendAction("Карточка передачи",
												 item.getTitle(),
												 "Добавление в избранное",
												 0L);

								LoyalityManager.logEventV2(new LoyalityDataV2(LoyalityTypeV2.CardFavoriteAdd, LoyalityScreens.Popular).setProgram(item));

								TeleFMApplication.profileController.addEventToHistory(new HistoryStructure(HistoryStructure.ADD_MY_CHANEL, item.getProgramId()));

								mContext.sendBroadcast(new Intent("com.galvadex.tviz.intent.action.FAVE_CLICK"));
							}

							public void onError(RequestError responce) {}
						});
					}
					else
					{
						TeleFMApplication.favoritesController.deleteFavorites(item.getParentProgramId(), new ResponceCallback()
						{
							public void onSuccess(String json)
							{
								fillIsFaveSet();

								((ImageView) v).setImageResource(R.drawable.ic_rating_not_important);

								GA.sendAction("Карточка передачи",
																 item.getTitle(),
																 "Удаление избранного",
																 0L);

								mContext.sendBroadcast(new Intent("com.galvadex.tviz.intent.action.FAVE_CLICK"));

								TeleFMApplication.profileController.addEventToHistory(new HistoryStructure(HistoryStructure.DELETE_MY_CHANEL, item.getProgramId()));
							}

							public void onError(RequestError responce) {}
						});
					}

					// This runs right after the request is started, before its callback, so
					// receivers can get it before the favorites have changed.
					mContext.sendBroadcast(new Intent("com.galvadex.tviz.intent.action.USER_DATA_CHANGED"));
				}
			});

			//add alarm
			holder.alarmImageView.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(final View v)
				{
					final ProgramInfo item = (ProgramInfo) v.getTag(R.id.tag_position);
					// Asks the alarm manager directly instead of isAlarmSet, so the choice
					// reflects the current reminder state.
					if (!TeleFMApplication.notificationAlarmManager.isAlarmSet(item.getProgramId()))
					{
						TeleFMApplication.socialController.subscribe(mContext,item, new ControllerCallback()
						{
							@Override
							public void onSuccess(String responce)
							{
								((ImageView) v).setImageResource(R.drawable.ic_device_access_alarms_yellow);
								isAlarmSet.add(item.getProgramId());
							}

							@Override
							public void onError(String responce)
							{
								((ImageView) v).setImageResource(R.drawable.ic_device_access_alarms);
							}
						});
					} else
					{

						AppDataUtils.clearAlarm(mContext, item, new ControllerCallback() {
							@Override
							public void onSuccess(String responce) {
								((ImageView) v).setImageResource(R.drawable.ic_device_access_alarms);
								isAlarmSet.remove(item.getProgramId());
							}

							@Override
							public void onError(String responce) {
								((ImageView) v).setImageResource(R.drawable.ic_device_access_alarms_yellow);
							}
						});

					}
				}
			});

			//add info
			holder.infoImageView.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(final View v)
				{
					//flip the card to its other side
					final AnimatorSet[] animStartSet = {null};
					final AnimatorSet[] animEndSet = {null};
					final boolean isContain = bottomPositions.contains(item.getProgramId());

					if(isContain)
					{
						((ImageView)v).setImageResource(R.drawable.ic_info_card_gray);
						// The side is recorded before the animation runs, so a card rebuilt during
						// the flip is drawn on its new side.
						bottomPositions.remove(item.getProgramId());
						animStartSet[0]=(AnimatorSet) AnimatorInflater.loadAnimator(v.getContext(), R.animator.card_flip_left_out);
						animEndSet[0]=(AnimatorSet) AnimatorInflater.loadAnimator(v.getContext(), R.animator.card_flip_left_in);
						animStartSet[0].setTarget(finalHolder.infoLinearLayout);
						animEndSet[0].setTarget(finalHolder.pictureRelativeLayout);
					}
					else
					{
						((ImageView)v).setImageResource(R.drawable.ic_info_card_yellow);
						bottomPositions.add(item.getProgramId());
						animStartSet[0] = (AnimatorSet) AnimatorInflater.loadAnimator(v.getContext(), R.animator.card_flip_right_out);
						animEndSet[0] = (AnimatorSet) AnimatorInflater.loadAnimator(v.getContext(), R.animator.card_flip_right_in);
						animStartSet[0].setTarget(finalHolder.pictureRelativeLayout);
						animEndSet[0].setTarget(finalHolder.infoLinearLayout);
					}

					final AnimatorSet finalEndAnimationSet = animEndSet[0];
					// The flip runs in two phases. The first set turns the outgoing side away;
					// when it ends, visibility is swapped and the second set turns the incoming
					// side in. Starting both sets together would show both sides at once.
					animStartSet[0].addListener(new Animator.AnimatorListener()
					{
						@Override
						public void onAnimationStart(Animator animation)
						{

						}

						@Override
						public void onAnimationRepeat(Animator animation)
						{

						}

						@Override
						public void onAnimationEnd(Animator animation)
						{
							if (isContain)
							{
								finalHolder.pictureRelativeLayout.setVisibility(View.VISIBLE);
								finalHolder.infoLinearLayout.setVisibility(View.GONE);
							}
							else
							{
								finalHolder.pictureRelativeLayout.setVisibility(View.GONE);
								finalHolder.infoLinearLayout.setVisibility(View.VISIBLE);
							}

							finalEndAnimationSet.start();
						}

						@Override
						public void onAnimationCancel(Animator animation)
						{

						}
					});

					animStartSet[0].start();
				}
			});

			holder.view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					// Opens the program screen with channel id, program id and title. Unlike the
					// banner path, this one passes no offline id.
					final Intent infoIntent = new Intent(mContext.getApplicationContext(), ProgramInfoActivity.class);
					ProgramInfo programInfo = (ProgramInfo)v.getTag(R.id.tag_position);
					infoIntent.putExtra("com.galvadex.tviz.MainActivity.ARG_CHANNEL_ID", programInfo.getChannelId());
					infoIntent.putExtra("com.galvadex.tviz.MainActivtiy.ARG_PROGRAM_ID", programInfo.getProgramId());
					infoIntent.putExtra("com.galvadex.tviz.MainActivity.ARG_CHANAL_NAME", programInfo.getTitle());

					mContext.startActivity(infoIntent);
				}
			});


			return convertView;
	}
}
