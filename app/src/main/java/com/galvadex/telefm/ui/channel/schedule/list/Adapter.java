/*
 * Feeds a channel's schedule into a RecyclerView, with one row kind each for the airing, past and
 * upcoming programs. Each kind has a light and a regular layout. The constructor turns every row
 * action into a callback stored in a field, and these callbacks are handed to the view holders.
 * Most callbacks first go through NetUtils.callThroughOnLineCheck. They read lightMode when they
 * run, not when they are built, so setLightMode changes their analytics and navigation arguments
 * at once. updateAlarms edits the program objects in place and leaves refreshing the rows to the
 * caller.
 */
package com.galvadex.telefm.ui.channel.schedule.list;

import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.galvadex.telefm.R;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.pojo.alarm.AlarmWebObject;
import com.galvadex.telefm.ui.alarm.AlarmDialog;
import com.galvadex.telefm.ui.base.list.AdapterBase2;
import com.galvadex.telefm.ui.channel.schedule.list.lighttype.LightTypeCurrentProgramViewHolder;
import com.galvadex.telefm.ui.channel.schedule.list.lighttype.LightTypeFutureProgramViewHolder;
import com.galvadex.telefm.ui.channel.schedule.list.lighttype.LightTypePreviousProgramViewHolder;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.date.DateUtils;
import com.galvadex.telefm.util.net.NetUtils;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;
import com.galvadex.telefm.util.view.recycler.OnClickBuyChannels;
import com.galvadex.telefm.util.view.recycler.OnClickForBroadcast;
import com.galvadex.telefm.util.view.recycler.OnClickForDisabledVideo;
import com.galvadex.telefm.util.view.recycler.OnClickForPayVideo;

import java.util.List;
import java.util.Map;

public class Adapter extends AdapterBase2<ChannelScheduleEntryViewHolder, ProgramEntry> {

	/**
	 * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
	 */
	public static final int NORMAL = 0;
	public static final int CURRENT = 1;
	public static final int PREVIOUS = 2;

	private OnChildClickListener onProgramClick;
	private NavigationController navigationController;
	private OnClickForBroadcast onPlayViewClickListener;
	private OnChildClickListener onProgramLongClick;
	private OnClickForPayVideo onClickForPayVideo;
	private OnClickBuyChannels onBuyChannelListener;
	private OnClickForDisabledVideo onClickForDisabledVideo;

	/**
	 * Picks the holder classes in onCreateViewHolder and the analytics and navigation arguments in
	 * every callback; it is true until setLightMode is called.
	 */
	private boolean lightMode = true;

	public Adapter(AppCompatActivity activity, List<ProgramEntry> entries, OnChildClickListener onProgramClick, NavigationController navigationController) {
		super(activity, entries);
		this.onProgramClick = onProgramClick;
		this.navigationController = navigationController;
		// Play action for free broadcasts: it logs channel and program, then opens the player with
		// run source 7 in light mode or 1 otherwise.
		this.onPlayViewClickListener = (url, html, channel, programm, channelId, partnerType) -> NetUtils.callThroughOnLineCheck(activity, ()->{
            if(lightMode) {
				GA.sendAction(Category.PROGRAM, Action.START_ONLINE_CHANNEL_CHAN_NEW_PROGRAM, channel);
				GA.sendAction(Category.PROGRAM, Action.START_ONLINE_PROG_CHAN_NEW_PROGRAM, programm);
			} else {
				GA.sendAction(Category.PROGRAM, Action.START_ONLINE_CHANNEL_CHANNEL, channel);
				GA.sendAction(Category.PROGRAM, Action.START_ONLINE_PROGRAM_CHANNEL, programm);
            }
            if (lightMode) {
                navigationController.playVideo(url, html, 7, channelId, partnerType);
            } else {
                navigationController.playVideo(url, html, 1, channelId, partnerType);
            }
        });
		// relativePos indexes the list passed to this constructor. A program that already has an
		// alarm yields a "del" request that carries its stored time shift, and any other program
		// yields a "put" request. The dialog's call source follows lightMode.
		this.onProgramLongClick = relativePos -> NetUtils.callThroughOnLineCheck(activity, ()->{
            Program program = entries.get(relativePos).program;
            AlarmWebObject alarmWebObject = new AlarmWebObject();
            alarmWebObject.setEventId((int)program.id)
                    .setTimeStart((int)program.startsAt)
                    .setTitle(program.name);
            if (program.setAlarm) {
                alarmWebObject.setTimeShift((int)program.alarmTimeShift);
                alarmWebObject.setMethod("del");
            } else {
                alarmWebObject.setMethod("put");
            }
            if (lightMode) {
                AlarmDialog.showAlarmDialog(activity, alarmWebObject, program, AlarmDialog.DIALOG_CALL_SOURCE_CHANNEL_LIGHT);
            } else {
                AlarmDialog.showAlarmDialog(activity, alarmWebObject, program, AlarmDialog.DIALOG_CALL_SOURCE_CHANNEL);
            }
        });

		// Same analytics as the free play action, but it always opens the paid player with 6 and
		// the channel's channelMi value.
		this.onClickForPayVideo = (channel, programm, channelId, channelMi) -> NetUtils.callThroughOnLineCheck(activity, ()->{
            if(lightMode) {
				GA.sendAction(Category.PROGRAM, Action.START_ONLINE_CHANNEL_CHAN_NEW_PROGRAM, channel);
				GA.sendAction(Category.PROGRAM, Action.START_ONLINE_PROG_CHAN_NEW_PROGRAM, programm);
			} else {
				GA.sendAction(Category.PROGRAM, Action.START_ONLINE_CHANNEL_CHANNEL, channel);
				GA.sendAction(Category.PROGRAM, Action.START_ONLINE_PROGRAM_CHANNEL, programm);
            }
            navigationController.playPayVideo(6, channelMi);
        });
		this.onBuyChannelListener = (channel, programm, channelId, channelMi) -> NetUtils.callThroughOnLineCheck(activity, ()->{
            if(lightMode) {
				GA.sendAction(Category.ONLINETV, Action.TAP_PLAY_SECTION_ONLINETV, "schedule");
			} else {
				GA.sendAction(Category.ONLINETV, Action.TAP_PLAY_SECTION_ONLINETV, "scheduleLight");
            }
            GA.sendAction(Category.ONLINETV, Action.TAP_PLAY_CHANNEL_ONLINETV, channel);
            navigationController.launchPackagesForChannel(channelId);
        });
		// runSource stays 2 in light mode and becomes 4 otherwise, and it is passed on to the
		// disabled-channel request screen.
		this.onClickForDisabledVideo = (channelName, channelId) -> {
            int runSource = 2;
            if (lightMode) {
				GA.sendAction(Category.ONLINETV, Action.TAP_UN_PLAY_SECTION_ONLINETV, "schedule");
			} else {
				runSource = 4;
				GA.sendAction(Category.ONLINETV, Action.TAP_UN_PLAY_SECTION_ONLINETV, "scheduleLight");
            }
            GA.sendAction(Category.ONLINETV, Action.TAP_UN_PLAY_CHANNEL_ONLINETV, channelName);
            navigationController.launchRequestDisabledChannel(channelId, runSource);
        };
	}

	@Override
	public ChannelScheduleEntryViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
		final ChannelScheduleEntryViewHolder holder;
		switch (viewType) {
			// The default branch handles CURRENT and any unknown type, which always assigns
			// holder. It passes the server time delta read once at creation.
			default:
				if (lightMode) {
					holder = new LightTypeCurrentProgramViewHolder(activity, inflater.inflate(R.layout.lighttype_item_inchannel_current, parent, false), onProgramClick, onPlayViewClickListener, onBuyChannelListener, onClickForPayVideo, onClickForDisabledVideo, DateUtils.getServerDeltaTime());
				} else {
					holder = new CurrentProgramViewHolder(inflater.inflate(R.layout.item_channel_schedule_current_program, parent, false), onProgramClick, onPlayViewClickListener, onBuyChannelListener, onClickForPayVideo, onClickForDisabledVideo, DateUtils.getServerDeltaTime());
				}
				break;
			case PREVIOUS:
				if (lightMode) {
					holder = new LightTypePreviousProgramViewHolder(activity, inflater.inflate(R.layout.lighttype_item_inchannel_previous, parent, false), onProgramClick);
				} else {
					// Past rows get no long-click listener, so alarms cannot be set on programs
					// that have already aired.
					holder = new ProgramViewHolder(inflater.inflate(R.layout.item_previous_program, parent, false), onProgramClick, null);
				}
				break;
			case NORMAL:
				if (lightMode) {
					holder = new LightTypeFutureProgramViewHolder(activity, inflater.inflate(R.layout.lighttype_item_inchannel_future, parent, false), onProgramClick, onProgramLongClick);
				} else {
					holder = new ProgramViewHolder(inflater.inflate(R.layout.item_program, parent, false), onProgramClick, onProgramLongClick);
				}
				break;
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(final ChannelScheduleEntryViewHolder holder, final int position) {
		holder.setup(entries.get(position));
	}

	@Override
	public int getItemViewType(int position) {
		ProgramEntry item = entries.get(position);
		return item.isCurrent ? CURRENT : item.isPrevious ? PREVIOUS : NORMAL;
	}

	/**
	 * alarms maps program id to alarm time shift. Only upcoming entries are touched. For example,
	 * a map of {42 → 300} sets setAlarm and a shift of 300 on program 42 and clears setAlarm on
	 * every other upcoming program. The old shift value is left in place when the flag is cleared.
	 */
	public void updateAlarms(Map<Long, Long> alarms) {
		for (ProgramEntry e : entries) {
			if (!e.isCurrent && !e.isPrevious) {
				if (alarms.containsKey(e.program.id)) {
					e.program.setAlarm = true;
					e.program.alarmTimeShift = alarms.get(e.program.id);
				} else {
					e.program.setAlarm = false;
				}
			}
		}
	}

	/**
	 * This changes the callbacks' behaviour right away but not the holders that already exist.
	 */
	public void setLightMode(boolean lightMode) {
		this.lightMode = lightMode;
	}
}
