/*
 * Shows a TV program or premiere card as a web page inside ProgramWebView and turns the page's
 * clicks into native actions. onCreate registers exception handlers and sets up the toolbar, then
 * takes one of three entry paths: a program extra, a premiere extra, or a VIEW deep link with an
 * event_id query parameter. Each path ends by building an https URL with device, city, theme and
 * time-offset parameters and loading it only on a fresh start, because a recreated activity gets
 * its page back from the saved bundle. The ClickWebViewCallback routes page events to alarms,
 * playback, sharing, favorites and navigation, and the alarm dialogs report back through
 * timeSelected and timeSelectedMany. Many of these paths read the shared program field, which
 * stays null on premiere cards and until a deep-link fetch returns.
 */
package com.galvadex.telefm.ui.program;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.galvadex.SoundLib;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.appindex.AppIndexingHelper;
import com.galvadex.telefm.model.AlarmModel;
import com.galvadex.telefm.model.ChannelModel;
import com.galvadex.telefm.model.CityModel;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.NetworkModel;
import com.galvadex.telefm.model.SyncModel;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.model.analytic.Screen;
import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.pojo.alarm.AlarmWebObject;
import com.galvadex.telefm.pojo.alarm.ProgramsForAlarm;
import com.galvadex.telefm.pojo.dictionaries.Channel;
import com.galvadex.telefm.pojo.parcelable.ParcelablePremiere;
import com.galvadex.telefm.pojo.parcelable.ParcelableProgram;
import com.galvadex.telefm.pojo.premiere.Premiere;
import com.galvadex.telefm.socialnetworks.FacebookShareHelper;
import com.galvadex.telefm.socialnetworks.OdnoklassnikiShareHelper;
import com.galvadex.telefm.socialnetworks.SocialShareUIUpdater;
import com.galvadex.telefm.socialnetworks.TextConstructor;
import com.galvadex.telefm.socialnetworks.TwitterShareHelper;
import com.galvadex.telefm.socialnetworks.VKShareHelper;
import com.galvadex.telefm.ui.MainActivity;
import com.galvadex.telefm.ui.alarm.AlarmDialog;
import com.galvadex.telefm.ui.alarm.TimeSelectedCallback;
import com.galvadex.telefm.ui.alarm.TimeSelectedManyCallback;
import com.galvadex.telefm.ui.audiosync.AudioSyncHelper;
import com.galvadex.telefm.ui.audiosync.AudioSyncResult;
import com.galvadex.telefm.ui.base.ActivityModelBase;
import com.galvadex.telefm.ui.base.exception.DialogExceptionHandler;
import com.galvadex.telefm.ui.base.exception.DialogWithSettingsExceptionAutoHandler;
import com.galvadex.telefm.ui.base.exception.ExceptionLayout;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.ui.base.exception.LayoutMessageHandler;
import com.galvadex.telefm.ui.base.exception.WebViewExceptionHandler;
import com.galvadex.telefm.ui.chrome_tabs.ChromeCustomTab;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.common.ReferrerResolver;
import com.galvadex.telefm.util.date.DateUtils;
import com.galvadex.telefm.util.dialog.BlockActionDialog;
import com.galvadex.telefm.util.dialog.DialogAppCollection;
import com.galvadex.telefm.util.dialog.DisplayedDialogs;
import com.galvadex.telefm.util.dialog.PermissionDialog;
import com.galvadex.telefm.util.dialog.ratetheapp.RateAppUtils;
import com.galvadex.telefm.util.net.NetUtils;
import com.galvadex.telefm.util.prefs.BooleanPreference;
import com.galvadex.telefm.util.prefs.CacheIntPreference;
import com.galvadex.telefm.util.prefs.IntPreference;
import com.galvadex.telefm.util.prefs.LongPreference;
import com.galvadex.telefm.util.themes.AppTheme;
import com.galvadex.telefm.util.tutorial.TutorialManager;
import com.galvadex.telefm.util.tutorial.TutorualUtils;
import com.galvadex.telefm.util.view.SnackbarUtils;
import com.galvadex.telefm.util.view.ToolbarUtils;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

import timber.log.Timber;

import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseViewV2;

/**
 * Activity to show card.
 */
public class CardActivity extends ActivityModelBase
        implements TimeSelectedCallback, TimeSelectedManyCallback, PermissionDialog.Callback {

	/**
	 * Card kinds stored in cardType. CARD_TYPE_PREMIERE is used only when the premiere extra is
	 * present, and clickFavorite picks its snackbar wording from this value.
	 */
	public static final int CARD_TYPE_CARD = 0;
	public static final int CARD_TYPE_PREMIERE = 1;

	public static final String TAG = "CardActivity";
	private ProgramWebView webView;
	/**
	 * Set from the program extra, by doForcePlay, or by the fetch in setupProgram. It is null on
	 * premiere cards and before a deep-link fetch completes, so several handlers check it before
	 * use.
	 */
	Program program;
	/**
	 * Assigned only by handlePremiereIntent; program cards leave it null.
	 */
	private Premiere currentPremiere;
	/**
	 * elapsedRealtime of the last accepted channel click. clickChannel ignores clicks that come
	 * within 2000 ms of it, and the starting value of 0 lets the first click through.
	 */
	long mLastClickTime = 0;
	/**
	 * Created only in doProgramDependentInitialization, so it stays null on premiere cards and
	 * when the program fetch fails. startAppIndexActivity and onStop both check it for null.
	 */
	private AppIndexingHelper appIndexingHelper;
	int cardType = CARD_TYPE_CARD;
	/**
	 * Set when the user taps inside the alarm showcase shape. clickAlarm then logs a tutorial-tap
	 * event for the alarm it opens.
	 */
	boolean tutorialTapThroughOnTablet = false;

	/**
	 * Intent extra keys. The program key must hold a ParcelableProgram and the premiere key a
	 * ParcelablePremiere. The program key is checked first, so it wins if both are present.
	 */
	public static final String PROGRAM_KEY = "program_key";
	public static final String PREMIERE_KEY = "premiere_key";

	@Inject
	ChromeCustomTab chromeTabsHelper;

	/**
	 * Kept as a field, unlike the other exception handlers, because onSaveInstanceState has to
	 * hand the outgoing bundle to it. It also reads the incoming bundle in its constructor.
	 */
	private DialogWithSettingsExceptionAutoHandler dialogWithSettingsExceptionHandler;

	/**
	 * Share helpers are created together in doProgramDependentInitialization and stay null until
	 * then. onActivityResult treats a non-null facebookShareHelper as proof that the others exist.
	 */
	private FacebookShareHelper facebookShareHelper;
	private VKShareHelper vkShareHelper;
	private TwitterShareHelper twitterShareHelper;
	private OdnoklassnikiShareHelper odnoklassnikiShareHelper;


	@Inject
	NavigationController navigationController;

	@Inject
	ExceptionManager exceptionManager;

	@Inject
	@Named("city_id")
	IntPreference cityId;

	@Inject
	DictionaryModel dictionaryModel;

	@Inject
	SyncModel syncModel;

	@Inject
	ChannelModel channelModel;

	@Inject
	AlarmModel alarmModel;

	@Inject
	NetworkModel networkModel;

	@Inject
	CityModel cityModel;

	@Inject
	TutorialManager tutorialManager;

	@Inject
	@Named("is_tablet")
	boolean isTablet;

	@Inject
	@Named("first_user")
	BooleanPreference firstUser;

	@Inject
	@Named("card_enter_counter")
	IntPreference cardEnterCounter;

	@Inject
	@Named("alarm_tutorial_tablet")
	BooleanPreference alarmTutorialTablet;

	/**
	 * Each signal receives onNext(true) after the user changes a like or a premiere subscription
	 * on this card, so subscribers elsewhere can reload their data.
	 */
	@Inject
	@Named("signal_to_reload_likes")
	BehaviorSubject<Boolean> signalToReloadLikes;

	@Inject
	@Named("signal_to_reload_premieres_subs")
	BehaviorSubject<Boolean> signalToReloadPremiereSubs;

	@Inject
	@Named("signal_to_reload_alarms")
	BehaviorSubject<Boolean> signalToReloadAlarms;

	/**
	 * Read by both URL builders to compute the delta query parameter.
	 */
	@Inject
	@Named("rounded_delta_time")
	LongPreference deltaTime;

	/**
	 * Set to true when a card opens for a program that starts later than the current time.
	 */
	@Inject
	@Named("future_card_was_visited")
	BooleanPreference futureCardWasVisited;

	/**
	 * Passed with cardEnterCounter to RateAppUtils.countForRateTheApp each time a program card
	 * completes full initialization.
	 */
	@Inject
	@Named("rate_the_app_state")
	CacheIntPreference rateTheAppState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection has to come first, because exceptionManager, the preferences and the models
		// are read just below.
		getActivityComponent().inject(this);

		setContentView(R.layout.activity_program_card);

		webView = (ProgramWebView) findViewById(R.id.webview);

		dialogWithSettingsExceptionHandler = new DialogWithSettingsExceptionAutoHandler(
				this,
				savedInstanceState,
				R.string.offline_dialog_text);
		// All four handlers are added before subscribe() so the manager starts with its full set.
		// onDestroy releases the manager and unsubscribes it.
		exceptionManager.addHandler(dialogWithSettingsExceptionHandler);
		exceptionManager.addHandler(new DialogExceptionHandler(this));
		exceptionManager.addHandler(new LayoutMessageHandler(findViewById(R.id.webview), (ExceptionLayout) findViewById(R.id.exception)));
		exceptionManager.addHandler(new WebViewExceptionHandler(webView));
		exceptionManager.subscribe();

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The empty title matters, because setToolbarTitle writes only when the current title is
		// null or empty. This lets the first computed date title take hold.
		getSupportActionBar().setTitle("");

		if (checkProgramKeyExist()) {
			cardType = CARD_TYPE_CARD;
			// Forced playback runs only on a fresh start. After recreation savedInstanceState is
			// non-null, so playback is not launched a second time. It runs before
			// handleProgramIntent, and doForcePlay reads the program from the extras itself.
			if (savedInstanceState == null && checkForcePlay()) {
				doForcePlay();
			}
			handleProgramIntent(savedInstanceState);
		} else if (checkPremiereKeyExist()) {
			cardType = CARD_TYPE_PREMIERE;
			handlePremiereIntent(savedInstanceState);
		} else {
            // With no event_id in the deep link, nothing is loaded and program stays null, so the
            // alarm menu item and program actions stay inactive.
            cardType = CARD_TYPE_CARD;// Default value
			//lets try to resolve possible deep link
			handleDeepLinkIntent(getIntent(), savedInstanceState);
		}
		ToolbarUtils.smoothShowToolbar((CoordinatorLayout) findViewById(R.id.main_content),
				(AppBarLayout) findViewById(R.id.appbar));
	}

	/**
	 * Both key checks test getExtras() for null first, since an intent with no extras returns null
	 * from it.
	 */
	private boolean checkProgramKeyExist() {
		return getIntent().getExtras() != null && getIntent().getExtras().containsKey(PROGRAM_KEY);
	}

	private boolean checkPremiereKeyExist() {
		return getIntent().getExtras() != null && getIntent().getExtras().containsKey(PREMIERE_KEY);
	}


	private void handleProgramIntent(Bundle savedInstanceState) {
		// The parceled program is stored first. setupProgram then uses it as is for offline
		// programs and otherwise fetches a fresh copy by id.
		ParcelableProgram parcelableProgram = getIntent().getExtras().getParcelable(PROGRAM_KEY);
		program = parcelableProgram.program;
		setupProgram(program.id, savedInstanceState);
	}

	private void handlePremiereIntent(Bundle savedInstanceState) {
		ParcelablePremiere parcelablePremiere = getIntent().getExtras().getParcelable(PREMIERE_KEY);
		currentPremiere = parcelablePremiere.premiere;
		doPremiereDependentInitialization(savedInstanceState, parcelablePremiere.premiere);
	}

	/**
	 * Needs a non-null program. The callback and custom-tab helper are set on every call because a
	 * recreated activity has a new web view. The URL is loaded only when savedInstanceState is
	 * null; otherwise onRestoreInstanceState restores the page.
	 */
	private void doWebViewInitialization(Bundle savedInstanceState) {
		setToolbarTitle(getCardTitle());
		webView.setChannelId(program.channelId);
		webView.setAlarmCallback(callback);
		webView.setChromeHelper(chromeTabsHelper);
		if (savedInstanceState == null) {
			String url = composeUrl();
			Timber.d("DBGNEWPEAK CardActivity, url: " + url);
			webView.loadUrl(url);
		}
	}

	/**
	 * Premiere version of doWebViewInitialization. It sets no channel id and loads the premiere
	 * URL, again only on a fresh start.
	 */
	private void doWebViewInitializationForPremiere(Bundle savedInstanceState, Premiere premiere) {
		setToolbarTitle(getPremiereTitle(premiere));
		webView.setAlarmCallback(callback);
		webView.setChromeHelper(chromeTabsHelper);
		if (savedInstanceState == null) {
			String url = composePremiereUrl(premiere);
			Timber.d("DBGNEWPEAK CardActivity, url: " + url);
			webView.loadUrl(url);
		}
	}

	/**
	 * Offline programs get the not-in-schedule string. Other programs get the start time formatted
	 * with "dd MMMM HH:mm - " followed by the finish time formatted with "HH:mm", which gives a
	 * single start–end range.
	 */
	private String getCardTitle() {
		return program.isOffline()
				? getString(R.string.not_in_schedule)
				: DateUtils.getCorrectedDate("dd MMMM HH:mm - ", program.getStartsAt())
						+ DateUtils.getCorrectedDate("HH:mm", program.getFinishesAt());
	}

	/**
	 * timeStart is multiplied by 1000 before formatting. A value of 0 is treated as unknown and
	 * returns an empty string, which leaves the toolbar title blank.
	 */
	private String getPremiereTitle(Premiere premiere) {
		return premiere.timeStart == 0
				? ""
				: DateUtils.getCorrectedDate("d MMMM yyyy", premiere.timeStart * 1000);
	}


	/**
	 * Full setup for a program card, which requires program to be non-null. It covers the web
	 * view, analytics, share helpers, the future-visit flag, the menu refresh, app indexing and
	 * the rate-the-app counter.
	 */
	private void doProgramDependentInitialization(Bundle savedInstanceState) {
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("from_notification_key")) {
			GA.sendAction(Category.NOTIFICATION, program.name, Action.PUSH_ENTER_NOTIFICATION);
		}

		doWebViewInitialization(savedInstanceState);
		// The show-card analytics event is sent only on a fresh start and for non-bot referrers,
		// so a rotation does not count a second view.
		if (savedInstanceState == null) {
			if (!ReferrerResolver.isBot(this)) {
				GA.sendAction(Category.CARD, program.name, Action.SHOW_CARD);
				GA.sendScreen(Screen.CARD);
			}
		}

		// The helpers capture the current program object, so they are created only after program
		// holds its final (possibly fetched) value.
		facebookShareHelper = new FacebookShareHelper(this, program);
		twitterShareHelper = new TwitterShareHelper(this, program, socialShareUIUpdater);
		odnoklassnikiShareHelper = new OdnoklassnikiShareHelper(this, program, socialShareUIUpdater);
		vkShareHelper = new VKShareHelper(this, program, socialShareUIUpdater);
		if (program.getStartsAt() > DateUtils.getCurrentTime()) {
			futureCardWasVisited.set(true);
		}

		// Rebuilds the menu now that program is set. The earlier menu was built while program
		// could still be null, which kept the alarm item hidden.
		invalidateOptionsMenu();

		// Only prepared here. startAppIndexActivity starts the helper and onStop stops it.
		appIndexingHelper = new AppIndexingHelper(this);
		appIndexingHelper.setAction(3)
				.setProgramId((int) program.id)
				.setProgramName(program.name)
				.setChannelName(program.channelTitle)
				.prepare();

		// Counts this card visit toward the rate-the-app prompt.
		RateAppUtils.countForRateTheApp(rateTheAppState, cardEnterCounter);
	}

	private void doPremiereDependentInitialization(Bundle savedInstanceState,
			Premiere premiere) {
		doWebViewInitializationForPremiere(savedInstanceState, premiere);

		invalidateOptionsMenu();
	}

	/**
	 * Starts app indexing at most once. It does nothing while no program card has been
	 * initialized.
	 */
	public void	startAppIndexActivity() {
		if (appIndexingHelper != null && !appIndexingHelper.isHasBeenStarted()) {
			appIndexingHelper.start();
		}
	}

	/**
	 * First title wins: later calls are ignored once a non-empty title is shown.
	 */
	public void setToolbarTitle(String title) {
		if (getSupportActionBar().getTitle() == null
				|| getSupportActionBar().getTitle().length() == 0) {
			getSupportActionBar().setTitle(title);
		}
	}

	private String composeUrl() {
		Uri.Builder uriBuilder = new Uri.Builder();
		// Device id is sent twice, as device and as did. The delta parameter divides the stored
		// delta by 1000, negates it and subtracts 10800. For example, a stored 5000 gives -5 -
		// 10800 = -10805, and a stored 0 gives -10800.
		uriBuilder
				.scheme("https")
				.authority("content.example")
				.appendPath("tviz4")
				.appendPath("card")
				.appendQueryParameter("device", SoundLib.getInstance().getDeviceId())
				.appendQueryParameter("did", SoundLib.getInstance().getDeviceId())
				.appendQueryParameter("device_os", "android")
				.appendQueryParameter("device_type", isTablet ? "tablet" : "phone")
				.appendQueryParameter("city", String.valueOf(cityId.get()))
				.appendQueryParameter("app_version", "4.16")
				.appendQueryParameter("build", String.valueOf(801))
				.appendQueryParameter("theme",
						AppTheme.getThemeString(
								AppTheme.getInstance().getCurrentTheme()
						)
				)
				.appendQueryParameter("delta", String.valueOf(-deltaTime.get()/1000 - 10800));

		// A blocked broadcast sends mvaccess=0 and takes precedence over a paid one, which sends
		// 1. If neither applies, the parameter is left out.
		if (program.hasBlockedBroadcast()) {
			uriBuilder.appendQueryParameter("mvaccess", "0");
		} else if (program.hasPaidMiBroadcast()) {
			uriBuilder.appendQueryParameter("mvaccess", "1");
		}

		// The offline value picks the id parameter. A value of 1 sends entity_id, 2 sends
		// program_id, and any other value, including 0, sends event_id with program.id.
		if (program.offline == 1) {
			uriBuilder.appendQueryParameter("entity_id", String.valueOf(program.entityId));
		} else if (program.offline == 2) {
			uriBuilder.appendQueryParameter("program_id", String.valueOf(program.programId));
		} else {
			uriBuilder.appendQueryParameter("event_id", String.valueOf(program.id));
		}
		// Each channel with a non-zero time shift adds a parameter such as user_delta_times[42]=3
		// for channel 42 shifted by 3. Uri.Builder encodes the brackets. Null or zero shifts, and
		// a null map, add nothing.
		Map<Long, Integer> channelsTimeShifts = networkModel.getChannelsTimeShifts();
		if (channelsTimeShifts != null) {
			for (Map.Entry<Long, Integer> entry : channelsTimeShifts.entrySet()) {
				Long channelId = entry.getKey();
				Integer timeShift = entry.getValue();
				if (timeShift!= null && timeShift != 0) {
					uriBuilder.appendQueryParameter("user_delta_times[" + channelId + "]", String.valueOf(timeShift));
				}
			}
		}
		return uriBuilder.toString();
	}

	/**
	 * Shares the device, city, version, theme and delta parameters with composeUrl. It adds the
	 * premiere id and from=android, and sends no access or channel time-shift parameters.
	 */
	private String composePremiereUrl(Premiere premiere) {
		Uri.Builder uriBuilder = new Uri.Builder();
		uriBuilder
				.scheme("https")
				.authority("content.example")
				.appendPath("tviz4")
				.appendPath("premiere")
				.appendQueryParameter("device", SoundLib.getInstance().getDeviceId())
				.appendQueryParameter("did", SoundLib.getInstance().getDeviceId())
				.appendQueryParameter("id", String.valueOf(premiere.premiereId))
				.appendQueryParameter("device_os", "android")
				.appendQueryParameter("from", "android")
				.appendQueryParameter("device_type", isTablet ? "tablet" : "phone")
				.appendQueryParameter("city", String.valueOf(cityId.get()))
				.appendQueryParameter("app_version", "4.16")
				.appendQueryParameter("build", String.valueOf(801))
				.appendQueryParameter("theme",
						AppTheme.getThemeString(
								AppTheme.getInstance().getCurrentTheme()
						)
				)
				.appendQueryParameter("delta", String.valueOf(-deltaTime.get()/1000 - 10800));
		return uriBuilder.toString();
	}


	/**
	 * Up (home) goes through the same performBackOperation as the back key. add_alarm calls the
	 * page's callCardAlarm function with the program id. That item is shown only once program is
	 * set.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
			case android.R.id.home:
				performBackOperation();
				result = true;
				break;
			case R.id.add_alarm:
				GA.sendAction(Category.NOTIFICATION, program.name, Action.SET_TOOlBAR_NOTIFICATION);
				webView.loadUrl("javascript:callCardAlarm(" + program.id + ")");
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	/**
	 * Sends the exit-card event for non-bot referrers when a program is known. Any path that ends
	 * in finish() passes through here.
	 */
	@Override
	public void finish() {
		if (!ReferrerResolver.isBot(this)) {
			if (program != null) {
				GA.sendAction(Category.CARD, program.name, Action.EXIT_CARD);
			}
		}
		super.finish();
	}

	/**
	 * Only the first back event (repeat count 0) is handled, so holding the key does not trigger
	 * navigation again. Repeats and other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			performBackOperation();
			result = true;
		}
		if (!result) {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * The audio sync listener is registered only while the activity is in the foreground. onPause
	 * removes it from the same shared helper.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
		TvizApp.audioSyncHelper.addListener(syncListener);
	}

	@Override
	protected void onPause() {
		super.onPause();
		webView.onPause();
		TvizApp.audioSyncHelper.removeListener(syncListener);
	}

	/**
	 * Saves the web view's page and history, which onRestoreInstanceState restores. It also saves
	 * the offline-dialog handler's state, which its constructor reads back in onCreate.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		webView.saveState(outState);
		dialogWithSettingsExceptionHandler.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		webView.restoreState(savedInstanceState);
	}

	/**
	 * Unbinds the custom tabs service and tears down the exception manager that onCreate
	 * subscribed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		chromeTabsHelper.unbindCustomTabsService();

		exceptionManager.release();
		exceptionManager.unsubscribe();
	}

	/**
	 * The alarm item starts hidden and stays hidden on premiere cards. For a program, the
	 * asynchronous alarm check shows the item only when the program has not started yet, and shows
	 * the active icon when an alarm already exists for program.id.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_card_program, menu);
		final MenuItem addAlarm = menu.findItem(R.id.add_alarm);
		addAlarm.setVisible(false);

		if (program != null) {
			alarmModel.checkAlarmId(program.id).subscribe(isContain -> {
				if (program.getStartsAt() < DateUtils.getCurrentTime()) {
					addAlarm.setVisible(false);
				} else {
					addAlarm.setVisible(true);
				}
				if (isContain) {
					addAlarm.setIcon(R.drawable.ic_alarm_active);
				}
				else {
					addAlarm.setIcon(R.drawable.ic_alarm_unactive);
				}
			});
		}
		super.onCreateOptionsMenu(menu);
		return true;
	}

	/**
	 * Shows the alarm showcase only when the device is online, the activity is not finishing, the
	 * program starts in the future, and the tutorial manager still wants it. If the old tutorial
	 * sequence has already fired, the manager is told it is no longer needed.
	 */
	public void showAlarmTutorial() {
		if (NetUtils.isOnline(this)
				&& !this.isFinishing()) {
			if (program != null) {
				if (program.getStartsAt() > DateUtils.getCurrentTime()) {
					if (tutorialManager.isHasToBeShown("TUTORIAL_ALARM")) {
						if (TutorualUtils.hasOldSequenceStatusFired(this, "showcase_id_alarm")) {
							tutorialManager.noNeedToFire("TUTORIAL_ALARM");
						} else {
							// Falls back to tutorial_menu_view when no view with the add_alarm id
							// is found. The shown showcase is kept in tutorialViewAlarm.
							View menuView = findViewById(R.id.add_alarm);
							if (menuView == null) {
								menuView = findViewById(R.id.tutorial_menu_view);
							}
							tutorialViewAlarm = getAlarmMaterialShowcaseViewBuilder(menuView).show();
						}
					}
				}
			}
		}
	}

	/**
	 * Builds the alarm showcase. Its listener logs analytics for display, button taps and taps
	 * into the shape.
	 */
	private MaterialShowcaseViewV2.Builder getAlarmMaterialShowcaseViewBuilder(View view) {
		return TutorualUtils.getMaterialShowcaseViewV2Builder(
				this,
				view,
				R.string.settings_tutorial_v2_alarm_title,
				R.string.settings_tutorial_v2_alarm_text,
				"OK",
				new IShowcaseListener() {
					@Override
					public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {
						// Closes other app dialogs so they do not cover the showcase, and records
						// with the tutorial manager that the alarm tutorial has fired.
						DialogAppCollection.getInstance().dismissAll();
						tutorialManager.tutorialWasFired("TUTORIAL_ALARM");
						GA.sendAction(Category.TUTORIAL, Action.SHOW_NOTIFICATION_TUTORIAL);
					}

					@Override
					public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {

					}

					@Override
					public void onShowcaseButtonClick(MaterialShowcaseView showcaseView) {
						GA.sendAction(Category.TUTORIAL, Action.TAP_OK_NOTIFICATION_TUTORIAL);
					}

					@Override
					public void onShowcaseTapIntoShape(MaterialShowcaseView showcaseView) {
						// Remembers the tap so the next clickAlarm can log it as a tutorial tap.
						tutorialTapThroughOnTablet = true;
						GA.sendAction(Category.TUTORIAL, Action.TAP_NOTIFICATION_TUTORIAL);
					}

					@Override
					public void onShowcaseDismissImplicitly(MaterialShowcaseView showcaseView) {

					}
				}
		).setConsumeOnTouch(3);
	}

	@Override
	public void onConfigurationChanged (Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}


	/**
	 * Page callbacks received in clickAlarm and clickAllAlarms. Each new click replaces the stored
	 * one, and the alarm dialog results from timeSelected and timeSelectedMany are forwarded to
	 * them.
	 */
	TimeSelectedCallback callbackTimeSelectedWebInterface;
	TimeSelectedManyCallback callbackTimeForAllSelectedWebInterface;
	/**
	 * Forwards the chosen alarm to the page first. It then rebuilds the menu only when the alarm
	 * is for this card's program, so the alarm icon updates.
	 */
	@Override
	public void timeSelected(AlarmWebObject alarm) {
		if (callbackTimeSelectedWebInterface != null) {
			callbackTimeSelectedWebInterface.timeSelected(alarm);
		}
		if (alarm.eventId == program.id) {
			invalidateOptionsMenu();
		}
	}

	@Override
	public void timeSelectedMany(ProgramsForAlarm alarms) {
		if (callbackTimeForAllSelectedWebInterface != null) {
			callbackTimeForAllSelectedWebInterface.timeSelectedMany(alarms);
		}
		invalidateOptionsMenu();
	}

	/**
	 * Passes results to three of the share helpers, but only once they have been created.
	 */
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode,  data);
		if (facebookShareHelper != null) {
			facebookShareHelper.onActivityResult(requestCode, resultCode,  data);
			vkShareHelper.onActivityResult(requestCode, resultCode,  data);
			twitterShareHelper.onActivityResult(requestCode, resultCode,  data);
		}
	}

	/**
	 * Runs on the calling thread. The other three share methods post their work with
	 * runOnUiThread.
	 */
	final void shareToFacebook(String uploadedPhoto) {
		facebookShareHelper.share(uploadedPhoto);
	}

	final void shareToVk(String uploadedPhoto) {
		runOnUiThread(() -> vkShareHelper.share(uploadedPhoto));
	}

	final void shareToTwitter(String uploadedPhoto) {
		runOnUiThread(() -> twitterShareHelper.share(uploadedPhoto));
	}

	final void shareToOK(String uploadedPhoto) {
		runOnUiThread(() -> odnoklassnikiShareHelper.share(uploadedPhoto));
	}

	/**
	 * Passed to three of the share helpers to show the progress view while a share runs. As a
	 * field initializer it already exists before onCreate creates those helpers.
	 */
	private SocialShareUIUpdater socialShareUIUpdater = new SocialShareUIUpdater() {
		@Override
		public void onSocialShareWorking() {
			setProgressUI(true);
		}

		@Override
		public void onSocialShareDone() {
			setProgressUI(false);
		}
	};

	private void setProgressUI(boolean visible) {
		findViewById(R.id.progress).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String permissions[],
										   @NonNull int[] grantResults) {
		// Twitter share permission request
		if (requestCode == 107) {
			twitterShareHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * MainActivity is the parent used to rebuild the back stack when the card was opened from a
	 * widget.
	 */
	private Intent getParentActivityIntentImpl() {
		return new Intent(this, MainActivity.class);
	}

	/**
	 * Action of the broadcast that clickShareOS attaches to the system chooser on newer API
	 * levels.
	 */
	public static final String ACTION_SHARELINK = "com.galvadex.telefm.ui.program.CardActivity.SHARE_LINK";

	/**
	 * Three cases, checked in order. A launch from the widget rebuilds the task with MainActivity
	 * under the card. A successful deep link navigates up within the same task. Any other case
	 * just finishes.
	 */
	private void performBackOperation() {
		Bundle extras = getIntent().getExtras();
		if(getIntent().getExtras() != null
				&& extras.containsKey(APPWIDGET_PARENT_ACTIVITY_KEY)) {
			TaskStackBuilder.create(this)
					.addNextIntentWithParentStack(getParentActivityIntentImpl())
					.startActivities();
		} else if (sucessFromDeepLink) {
			NavUtils.navigateUpFromSameTask(this);
		} else {
			finish();
		}
	}

	/**
	 * Only the alarm-settings permission dialog is handled. It logs the button label and opens the
	 * OS settings with REQUEST_SETTINGS_ACTIVITY as the request code.
	 */
	@Override
	public void onPermissionAllow(int key) {
		if (key == PERMISSION_DIALOG_ALARM_SETTINGS) {
			GA.sendAction(Category.ALERTS, Action.NOTIFICATION_SETTING_ALERT, "Перейти");
			navigationController.launchOSSettings(REQUEST_SETTINGS_ACTIVITY);
		}
	}

	@Override
	public void onPermissionCancel(int key) {
		// Logs the close-button label for the same dialog. Other keys are ignored.
		if (key == PERMISSION_DIALOG_ALARM_SETTINGS) {
			GA.sendAction(Category.ALERTS, Action.NOTIFICATION_SETTING_ALERT, "Закрыть");
		}
	}


	public static final int REQUEST_SETTINGS_ACTIVITY = 200;
	public static final int PERMISSION_DIALOG_ALARM_SETTINGS = 5;

	/**
	 * Set only when handleDeepLinkIntent finds an event_id, and read by performBackOperation to
	 * choose up navigation.
	 */
	private boolean sucessFromDeepLink = false;
	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Stops app indexing only if it was started.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (appIndexingHelper != null && appIndexingHelper.isHasBeenStarted()) {
			appIndexingHelper.stop();
		}
	}


	/**
	 * Extra keys set by the widget launch. The parent key changes back navigation, and the
	 * force-start keys drive doForcePlay.
	 */
	public static final String APPWIDGET_PARENT_ACTIVITY_KEY = "appwidget_parent_activity_key";
	public static final String APPWIDGET_FORCE_START_PLAY_KEY = "appwidget_force_start_play_key";
	public static final String APPWIDGET_FORCE_START_PLAY_HTML_KEY = "appwidget_force_start_play_html_key";
	public static final String APPWIDGET_FORCE_START_PLAY_CHANNELID_KEY = "appwidget_force_start_play_channelid_key";
	public static final String APPWIDGET_FORCE_START_TYPE_KEY = "appwidget_force_start_type_key";
	public static final String APPWIDGET_FORCE_START_MI_ID_KEY = "appwidget_force_start_mi_id_key";

	/**
	 * Only the presence of the play key matters here. The value is read later as the video URL.
	 */
	private boolean checkForcePlay() {
		boolean result = false;
		Bundle extras = getIntent().getExtras();
		if (extras != null
				&& extras.containsKey(APPWIDGET_FORCE_START_PLAY_KEY)) {
			result = true;
		}
		return result;
	}

	/**
	 * Values of APPWIDGET_FORCE_START_TYPE_KEY, selecting free playback, paid playback or the
	 * channel-package screen.
	 */
	public static final int APPWIDGET_FORCE_START_TYPE_FREE = 0;
	public static final int APPWIDGET_FORCE_START_TYPE_PAID = 1;
	public static final int APPWIDGET_FORCE_START_TYPE_BUY = 2;


	/**
	 * Does nothing unless the type key is present. It reads the program itself because onCreate
	 * calls it before handleProgramIntent. For free playback, a missing channel id defaults to -1.
	 */
	private void doForcePlay() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey(APPWIDGET_FORCE_START_TYPE_KEY)) {
				if(extras.containsKey(PROGRAM_KEY)) {
					ParcelableProgram parcelableProgram = extras.getParcelable(PROGRAM_KEY);
					program = parcelableProgram.program;
				}

				int type = extras.getInt(APPWIDGET_FORCE_START_TYPE_KEY, APPWIDGET_FORCE_START_TYPE_FREE);
				if (type == APPWIDGET_FORCE_START_TYPE_FREE) {
				if (program != null) {
					GA.sendAction(Category.CARD, Action.START_ONLINE_CHANNEL_CARD, program.channelTitle);
					GA.sendAction(Category.CARD, Action.START_ONLINE_PROGRAM_CARD, program.name);
				}
				String url = extras.getString(APPWIDGET_FORCE_START_PLAY_KEY);
				String html = extras.getString(APPWIDGET_FORCE_START_PLAY_HTML_KEY);
				int channel_id = extras.getInt(APPWIDGET_FORCE_START_PLAY_CHANNELID_KEY, -1);
				navigationController.playVideo(url, html, 5, channel_id, program.channelPackagePartnerType);
				} else if (type == APPWIDGET_FORCE_START_TYPE_PAID) {
					if (program != null) {
						GA.sendAction(Category.CARD, Action.START_ONLINE_CHANNEL_CARD, program.channelTitle);
						GA.sendAction(Category.CARD, Action.START_ONLINE_PROGRAM_CARD, program.name);
					}
					// The id is stored as a long and narrowed to int, so values outside the int
					// range wrap. A missing id becomes 0.
					int mi_id = (int) extras.getLong(APPWIDGET_FORCE_START_MI_ID_KEY, 0);
					navigationController.playPayVideo(5, mi_id);
				} else if (type == APPWIDGET_FORCE_START_TYPE_BUY) {
					GA.sendAction(Category.ONLINETV, Action.TAP_PLAY_SECTION_ONLINETV, "card");
					if (program != null) {
						GA.sendAction(Category.ONLINETV, Action.TAP_PLAY_CHANNEL_ONLINETV, program.channelTitle);
					}
					int channel_id = extras.getInt(APPWIDGET_FORCE_START_PLAY_CHANNELID_KEY, -1);
					navigationController.launchPackagesForChannel(channel_id);
				}
			}
		}
	}

	/**
	 * Only ACTION_VIEW intents with data are handled. The event_id parameter goes through
	 * Long.parseLong, which throws for a non-numeric value. An empty or absent id leaves the card
	 * unloaded and sucessFromDeepLink false.
	 */
	private void handleDeepLinkIntent(Intent intent, Bundle savedInstanceState) {
		String action = intent.getAction();
		String data = intent.getDataString();
		if (Intent.ACTION_VIEW.equals(action) && data != null) {
			Uri tvizMoreInfoUri = Uri.parse(data);

			String event_id = tvizMoreInfoUri.getQueryParameter("event_id");
			if (event_id != null && !event_id.isEmpty()) {
				setupProgram(Long.parseLong(event_id), savedInstanceState);
				sucessFromDeepLink = true;
			}
		}
	}

	/**
	 * Offline programs (offline 1 or 2) already carry what the page needs, so the intent's object
	 * is used as is. Any other id is fetched again. A network error becomes null through
	 * onErrorReturn, and then, if the intent carried a program, only the web view is set up,
	 * without sharing, analytics or app indexing.
	 */
	private void setupProgram(long id, Bundle savedInstanceState) {
		if (program != null
				&& (program.offline == 1 || program.offline == 2)) {
			doProgramDependentInitialization(savedInstanceState);
		} else {
			networkModel.getProgram(id)
					.onErrorReturn(throwable -> null)
					.subscribe(real_program -> {
						// On a deep link, program was null before the fetch. If the fetch then
						// fails, neither branch runs and no page is loaded.
						if (real_program != null) {
							program = real_program;
							doProgramDependentInitialization(savedInstanceState);
						} else if (program != null) {
							doWebViewInitialization(savedInstanceState);
						}
					});
		}
	}

	/**
	 * Non-null once the alarm showcase has been shown. clickAlarm treats that as a tutorial-driven
	 * tap.
	 */
	View tutorialViewAlarm = null;
	/**
	 * Bridge from the page to native code. Several actions are wrapped in
	 * NetUtils.callThroughOnLineCheck, so their lambdas run only when that check passes.
	 */
	private ClickWebViewCallback callback = new ClickWebViewCallback() {

		@Override
		public void clickChannel(int idChannel) {
			// Throttle example: a click accepted at 10000 ms blocks one at 11500 ms (1500 < 2000),
			// while one at 12100 ms is accepted and resets the timestamp.
			if (SystemClock.elapsedRealtime() - mLastClickTime >= 2000) {
				mLastClickTime = SystemClock.elapsedRealtime();
				dictionaryModel.getDictionaries_Schedule().subscribe(new Action1<DictionaryModel.Dictionaries>() {
					@Override
					public void call(DictionaryModel.Dictionaries dictionaries) {
						if (program != null) {
							GA.sendAction(Category.CARD, program.name, Action.TRANSIT_CARD);
						}
						// The channel comes from the cached schedule dictionaries by id and is
						// passed to launchScheduleForChannel as returned, even if the map has no
						// entry for it.
						Channel channel = dictionaries.channels.get(idChannel);
						navigationController.launchScheduleForChannel(channel);
					}
				});
			}
		}

		@Override
		public void clickTutorialTablet() {
			alarmTutorialTablet.set(true);
		}

		@Override
		public void clickAlarm(AlarmWebObject alarm, TimeSelectedCallback callback) {
			NetUtils.callThroughOnLineCheck(CardActivity.this, () -> {
				// Stored before the dialog opens so timeSelected can hand the chosen time back to
				// this page callback.
				callbackTimeSelectedWebInterface = callback;

				AlarmDialog.showAlarmDialog(CardActivity.this, alarm, program, AlarmDialog.DIALOG_CALL_SOURCE_CARD);
				// Logs a tutorial tap if the showcase was shown or tapped through earlier.
				if (tutorialTapThroughOnTablet || tutorialViewAlarm != null) {
					GA.sendAction(Category.TUTORIAL, Action.TAP_NOTIFICATION_TUTORIAL);
				}
			});
		}

		@Override
		public void clickAllAlarms(ProgramsForAlarm programsForAlarm, TimeSelectedManyCallback callback) {
			NetUtils.callThroughOnLineCheck(CardActivity.this, () -> {
				callbackTimeForAllSelectedWebInterface = callback;
				// Gives every entry the current program's name before the dialog shows them.
				programsForAlarm.setOneNameForAll(program);
				AlarmDialog.showAlarmDialog(CardActivity.this, programsForAlarm, program, AlarmDialog.DIALOG_CALL_SOURCE_CARD);
			});
		}

		@Override
		public void clickBroadcast(String url, String html, int channelId) {
			NetUtils.callThroughOnLineCheck(CardActivity.this, () -> {
				// The page sends "no_video" as its URL when there is no stream. That case opens
				// the request screen for the disabled channel instead of playback.
				if (url.equals("no_video")) {
					GA.sendAction(Category.ONLINETV, Action.TAP_UN_PLAY_SECTION_ONLINETV, "card");
					if (program != null) {
						GA.sendAction(Category.ONLINETV, Action.TAP_UN_PLAY_CHANNEL_ONLINETV, program.channelTitle);
					}
					navigationController.launchRequestDisabledChannel(channelId, 1);
				} else {
					String real_url = url;
					String real_html = html;
					// When a program is known, its own broadcast URL and HTML replace the values
					// sent by the page.
					if (program != null) {
						real_url = program.broadcast;
						real_html = program.broadcast_html;
					}
					// Without a program, the page's values are played directly with partner type
					// 0. Otherwise a blocked broadcast opens the channel packages, a paid one
					// plays through miChannelId, and any other plays the free stream.
					if (program == null) {
						navigationController.playVideo(real_url, real_html, 4, channelId, 0);
					} else if (program.hasBlockedBroadcast()) {
						GA.sendAction(Category.ONLINETV, Action.TAP_PLAY_SECTION_ONLINETV, "card");
						GA.sendAction(Category.ONLINETV, Action.TAP_PLAY_CHANNEL_ONLINETV, program.channelTitle);
						navigationController.launchPackagesForChannel(channelId);
					} else if (program.hasPaidMiBroadcast()) {
						GA.sendAction(Category.CARD, Action.START_ONLINE_CHANNEL_CARD, program.channelTitle);
						GA.sendAction(Category.CARD, Action.START_ONLINE_PROGRAM_CARD, program.name);
						navigationController.playPayVideo(6, program.miChannelId);
					} else {
						GA.sendAction(Category.CARD, Action.START_ONLINE_CHANNEL_CARD, program.channelTitle);
						GA.sendAction(Category.CARD, Action.START_ONLINE_PROGRAM_CARD, program.name);
						navigationController.playVideo(real_url, real_html, 4, channelId, program.channelPackagePartnerType);
					}
				}
			});
		}

		@Override
		public void clickShareSocialNetwork(String socialNetworkName, String uploadedPhoto) {
			NetUtils.callThroughOnLineCheck(CardActivity.this, () -> {
				// Network codes fb, vk, tw and ok each log the network's display name and call the
				// matching share method. Unknown codes are ignored.
				if (socialNetworkName.equals("fb")) {
					GA.sendAction(Category.CARD, program.name, "Facebook");
					shareToFacebook(uploadedPhoto);
				} else if (socialNetworkName.equals("vk")) {
					GA.sendAction(Category.CARD, program.name, "ВКонтакте");
					shareToVk(uploadedPhoto);
				} else if (socialNetworkName.equals("tw")) {
					GA.sendAction(Category.CARD, program.name, "Twitter");
					shareToTwitter(uploadedPhoto);
				} else if (socialNetworkName.equals("ok")) {
					GA.sendAction(Category.CARD, program.name, "Одноклассники");
					shareToOK(uploadedPhoto);
				}
			});
		}

		@Override
		public void clickShareOS(String condensedText, String uploadedPhoto) {
			NetUtils.callThroughOnLineCheck(CardActivity.this, () -> {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				// Text and title come from TextConstructor for the current program, and the same
				// title fills both EXTRA_TITLE and EXTRA_SUBJECT.
				sendIntent.putExtra(Intent.EXTRA_TEXT, TextConstructor.text(program, uploadedPhoto));
				sendIntent.putExtra(Intent.EXTRA_TITLE, TextConstructor.title(program));
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, TextConstructor.title(program));
				// From API 22, the chooser reports the picked target through a broadcast to
				// BroadcastChooser carrying the program name. FLAG_UPDATE_CURRENT with request
				// code 0 means the latest name replaces any earlier one. Older versions log the
				// share with an "unknown_" prefix, since no target is reported.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
					Intent intent = new Intent(CardActivity.this, BroadcastChooser.class);
					intent.setAction(ACTION_SHARELINK);
					intent.putExtra("program_name", program.name);
					PendingIntent pendingIntent = PendingIntent.getBroadcast(CardActivity.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.share), pendingIntent.getIntentSender()));
				} else {
					GA.sendAction(Category.CARD, Action.SHARE_LINK, "unknown_" + program.name);
					startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.share)));
				}
			});
		}

		@Override
		public void clickFavorite(boolean add) {
			// The four messages combine like or unlike with program or premiere, chosen by
			// cardType. The reload signal then fires in every case.
			if (add) {
				if (cardType == CARD_TYPE_CARD) {
					SnackbarUtils.show(findViewById(R.id.snackbar),
							R.string.favorites_message_program_has_been_liked);
				} else {
					SnackbarUtils.show(findViewById(R.id.snackbar),
							R.string.favorites_message_premiere_has_been_liked);
				}
			} else {
				if (cardType == CARD_TYPE_CARD) {
					SnackbarUtils.show(findViewById(R.id.snackbar),
							R.string.favorites_message_program_has_been_unliked);
				} else {
					SnackbarUtils.show(findViewById(R.id.snackbar),
							R.string.favorites_message_premiere_has_been_unliked);
				}
			}
			signalToReloadLikes.onNext(true);
		}

		@Override
		public void clickPremiereSubscribe(boolean add) {
			if (add) {
				SnackbarUtils.show(findViewById(R.id.snackbar),
						R.string.favorites_message_premiere_has_been_subscribed);
			} else {
				SnackbarUtils.show(findViewById(R.id.snackbar),
						R.string.favorites_message_premiere_has_been_unsubscribed);
			}
			// Clears the premieres cache as well, so the next premiere list is loaded fresh rather
			// than from the cache.
			signalToReloadPremiereSubs.onNext(true);
			networkModel.clearPremieresCache();
		}

		@Override
		public void noInternet() {
			// Shows the blocking no-internet dialog when the page reports it is offline.
			BlockActionDialog
					.newInstanceNoIntenret()
					.show(getSupportFragmentManager(), "BlockActionDialog");
		}

		@Override
		public void clickBannerGoToPremiere(int id) {
			// Banner clicks open another premiere card, another program card, or a sponsor URL, by
			// id or address from the page.
			navigationController.launchPremiereCard(id);
		}

		@Override
		public void clickBannerGoToProgram(int id) {
			navigationController.launchCard(id);
		}

		@Override
		public void clickBannerGoToURL(String url) {
			navigationController.launchUrlFromSponsorBanner(url);
		}
	};

	/**
	 * Registered in onResume and removed in onPause. When audio sync recognizes a card, the
	 * listener waits for getSyncProgram to emit before showing the sync dialog for result.card.
	 */
	private AudioSyncHelper.Listener syncListener = new AudioSyncHelper.Listener() {
		@Override
		public void onAudioSync(AudioSyncResult result) {
			syncModel.getSyncProgram(result.card).subscribe(new Action1<Program>() {
				@Override
				public void call(Program program) {
					DisplayedDialogs.createSyncDialog(CardActivity.this, result.card, firstUser);
				}
			});
		}

		@Override
		public void onSyncDestroy() {

		}

		@Override
		public void onManualSyncStop() {
			// A manual sync that stops without a match shows the program-not-found dialog.
			DisplayedDialogs.createProgramNotFoundDialog(CardActivity.this, syncModel);
		}

		@Override
		public void onServerNotResponse(boolean isManual) {
			// Server errors produce a dialog only for a manual sync; automatic syncs fail
			// silently.
			if (isManual) {
				DisplayedDialogs.createAcrErrorDialog(CardActivity.this);
			}
		}
	};

}
