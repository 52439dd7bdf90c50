/*
 * Decides which onboarding tooltip (a showcase overlay) to show on the main screen's pages, and
 * schedules it. The activity calls onCreate to resolve anchor views and create the Handler, then
 * calls onShowScreen on page changes, and onStop to drop pending work. For page type 0, a priority
 * chain tries the ACR, inline-notification, channels-page and settings-page tooltips and stops at
 * the first whose conditions hold; that one posts a delayed Runnable which rechecks its conditions
 * before showing. Showcase listener callbacks record fired status in TutorialManager, send
 * analytics, clear the held view reference and, on button click, re-run onShowScreen so the next
 * tooltip in the chain can follow.
 */
package com.galvadex.telefm.util.tutorial;

import android.content.res.Configuration;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.galvadex.telefm.R;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.ui.PageFragmentHelper;
import com.galvadex.telefm.util.date.DateUtils;
import com.galvadex.telefm.util.dialog.DialogAppCollection;
import com.galvadex.telefm.util.environment.EnvUtils;
import com.galvadex.telefm.util.net.NetUtils;
import com.galvadex.telefm.util.prefs.BooleanPreference;
import com.galvadex.telefm.util.prefs.IntPreference;
import com.galvadex.telefm.util.prefs.LongPreference;
import com.roughike.bottombar.BottomBar;

import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseViewV2;

public class MainActivityTutorialHelper {

    /**
     * Delays in milliseconds for Handler.postDelayed. The full delay is used for ACR, channels,
     * settings and the long-delay inline tooltip; the tiny delay is used for the inline tooltip
     * after returning from a card and for the settings-page tutorial. Both are non-final statics,
     * so a value is read at the moment a Runnable is posted.
     */
    public static int TUTORIAL_SHOW_FULL_DELAY = 5000;
    public static int TUTORIAL_SHOW_TINY_DELAY = 500;

    /**
     * Keeps per-id tutorial status; queried with isHasToBeShown and updated with tutorialWasFired,
     * noNeedToFire and resetTutorial under string ids such as "TUTORIAL_ACR".
     */
    TutorialManager tutorialManager;
    AppCompatActivity activity;

    /**
     * Non-null means the matching tooltip counts as showing for isAnyTutorialVisible, so together
     * these references act as a lock that lets at most one new tooltip start at a time. Four are
     * assigned from Builder.show(); the inline one arrives through setInlineTutorialView.
     */
    private View tutorialViewACR = null;
    private View tutorialViewNotificationInline = null;
    private View tutorialViewChannelPage = null;
    private View tutorialViewAddChannel = null;
    private View tutorialViewSettings = null;


    /**
     * May be null, in which case both tab anchors stay null for the channels and settings
     * tooltips.
     */
    BottomBar bottomBar;
    /**
     * Tab views resolved in onCreate and used as anchors by the channels-page and settings-page
     * tooltips.
     */
    private View tutorialBottomTabChannelsAnchor;
    private View tutorialBottomTabSettingsAnchor;

    /**
     * Anchor for the ACR tooltip, resolved in onCreate.
     */
    private View fabContainer;

    /**
     * Created in onCreate; every show path posts to it, so onCreate must run before onShowScreen
     * or those paths dereference null.
     */
    private Handler tutorialHandler;
    /**
     * Compared strictly against SESSION_NUMBER_LIMIT_FOR_INLINE_TUTORIAL on the long-delay inline
     * path.
     */
    private IntPreference sessionCounter;
    /**
     * Start point for the inline and channels-page time limits; while unset (isSet false) neither
     * of those time-based paths can pass.
     */
    private LongPreference installTimeStamp;
    /**
     * Written when the channels-page tooltip is displayed; the settings-page tooltip waits a set
     * time after this value.
     */
    private LongPreference channelsPageVisitTimestamp;

    /**
     * Once true, the matching page tooltip is marked fired in TutorialManager instead of being
     * shown.
     */
    private BooleanPreference everVisitChannelsPage;
    private BooleanPreference everVisitSettingsPage;
    /**
     * When true, the long-delay inline path is blocked; the return-from-card path ignores it.
     */
    private BooleanPreference futureCardWasVisited;

    // доп. флаг - была ли нажата кнопка в тултипе ACR
    private boolean tooltipACRHasBeenPressed = false;

    // служит каналом для сообщений от tutorial helper
    private TutorialPageChangingListener tutorialPageChangingListener;

    /**
     * Anchor for the add-channels tooltip, resolved in onCreate.
     */
    private View tutorialMenuViewAdd = null;

    /**
     * One-shot flag set from outside via setJustReturnFromCard and consumed by
     * needToShowInlineNotificationTutorial, where it selects the short delay.
     */
    private boolean justReturnFromCard = false;

    /**
     * Only stores collaborators; no views are resolved and no Handler exists until onCreate is
     * called.
     */
    public MainActivityTutorialHelper(AppCompatActivity activity,
                                      BottomBar bottomBar,
                                      TutorialManager tutorialManager,
                                      BooleanPreference futureCardWasVisited,
                                      IntPreference sessionCounter,
                                      LongPreference installTimeStamp,
                                      LongPreference channelsPageVisitTimestamp,
                                      BooleanPreference everVisitChannelsPage,
                                      BooleanPreference everVisitSettingsPage,
                                      TutorialPageChangingListener tutorialPageChangingListener) {
        this.tutorialManager = tutorialManager;
        this.activity = activity;
        this.futureCardWasVisited = futureCardWasVisited;
        this.tutorialPageChangingListener = tutorialPageChangingListener;
        this.bottomBar = bottomBar;
        this.sessionCounter = sessionCounter;
        this.installTimeStamp = installTimeStamp;
        this.channelsPageVisitTimestamp = channelsPageVisitTimestamp;
        this.everVisitChannelsPage = everVisitChannelsPage;
        this.everVisitSettingsPage = everVisitSettingsPage;
    }

    /**
     * Must run after the activity's content view is set, since findViewById returns null for views
     * not yet in the hierarchy.
     */
    public void onCreate() {

        // Узнаем якорные точки для tutorial
        if (bottomBar != null) {
            // Only reached when bottomBar is non-null; otherwise the anchors keep their null
            // defaults.
            tutorialBottomTabChannelsAnchor = bottomBar.getTabWithId(R.id.tab_channels);
            tutorialBottomTabSettingsAnchor = bottomBar.getTabWithId(R.id.tab_settings);
        }
        tutorialMenuViewAdd = activity.findViewById(R.id.tutorial_menu_view_add);
        fabContainer = activity.findViewById(R.id.fab_container);

        // A no-argument Handler binds to the calling thread's Looper, so calling onCreate on the
        // main thread makes every delayed Runnable here run on the UI thread.
        tutorialHandler = new Handler();
    }

    /**
     * Called from outside when the user comes back from a card; the next inline check then skips
     * its session, time and card-visited conditions.
     */
    public void setJustReturnFromCard(boolean value) {
        justReturnFromCard = value;
    }

    /**
     * Выбор и показ одной из подсказок главной вкладки
     */
    public void onShowScreen() {
        // With no listener the current page cannot be read, so nothing is scheduled.
        if (tutorialPageChangingListener != null) {
            onShowScreen(tutorialPageChangingListener.getCurrentPageFragmentType());
        }
    }

    /**
     * Выбор и показ одной из подсказок главной вкладки для определенной вкладки
     */
    public void onShowScreen(int pageType) {
        // Dispatches on literal page types: 0 runs the priority chain, 1 shows the add-channels
        // tooltip at once, 3 schedules the settings tutorial; any other value does nothing.
        if( pageType ==  0) {
            calculateTutorialConditionsForSchedule();
        } else if( pageType ==  1) {
            showTutorialForAddChannels();
        }  else if( pageType ==  3) {
            showTutorialForSettings();
        }
    }

    /**
     * A null token makes removeCallbacksAndMessages drop every pending Runnable on this Handler,
     * so no tooltip appears after the activity stops; tooltips already displayed and their
     * references are left as they are.
     */
    public void onStop() {
        if (tutorialHandler != null) {
            tutorialHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Sends the analytics event only if the ACR tooltip's button was clicked earlier, and clears
     * the flag so one click is counted at most once.
     */
    public void onTryAudioRecognitionByButton() {
        if (tooltipACRHasBeenPressed) {
            tooltipACRHasBeenPressed = false;

            GA.sendAction(Category.TUTORIAL, Action.TAP_SYNC_TUTORIAL);
        }
    }

    /**
     * Расчет условий для показа разных гидов на странице расписания
     */
    public void calculateTutorialConditionsForSchedule() {
        //если нет сети - показать ничего нельзя
        if (!NetUtils.isOnline(activity)) {
            // Every tooltip below needs the network, so the chain is not evaluated offline; the
            // delayed Runnables check again when they fire.
            return;
        }

        //если ориентация неправильная - показать ничего нельзя
        if (!orientationIsCorrect()) {
            // Phones in landscape get no tooltip; see orientationIsCorrect.
            return;
        }

        //если наиболее приоритетное окошко - tryACR - показывается - то дальше искать ничего не нужно
        // 1 ПОДСКАЗКА-МОР
        if (calculateForACR()) {
            // Order sets priority: at most one tooltip is scheduled per call, and the next one is
            // reached only when the ones before it return false. Button-click callbacks re-run
            // this chain, so the tooltips come in turn.
            return;
        }

        // 2 ПОДСКАЗКА NOTIFICATION INLINE - СИНИЙ СПИСОК
        if (calculateForNotificationInline()) {
            return;
        }

        // 4 ПОДСКАЗКА - СТРАНИЦА КАНАЛОВ
        if (calculateForChannelsPage()) {
            return;
        }

        // 6 ПОДСКАЗКА - СТРАНИЦА НАСТРОек
        if (calculateForSettingsPage()) {
            return;
        }
    }

    /**
     * Расчет, показывать или нет ACR в зависимости от условий
     * @return
     */
    private boolean calculateForACR() {
        // Returns true once the show is scheduled, not once it is displayed; the delayed Runnable
        // can still decline, and the chain will not try lower-priority tooltips in this call.
        boolean visible = false;
        if (needToShowACRTutorial()) {
            showACRTutorial();

            visible = true;
        }
        return visible;
    }

    /**
     * Расчет, показывать или нет InLine Notification в зависимости от условий
     * @return
     */
    private boolean calculateForNotificationInline() {
        boolean visible = false;
        // Always returns a non-null result; longDelay matters only when result is true.
        InlineTutorialCheckResult res = needToShowInlineNotificationTutorial();
        if (res.result) {
            showInlineNotificationTutorial(res.longDelay);

            visible = true;
        }
        return visible;
    }

    /**
     * Расчет, показывать или нет уведомление на странице каналов
     * @return
     */
    private boolean calculateForChannelsPage() {
        // Like calculateForACR, true means a show was posted, which also stops the settings-page
        // check for this call.
        boolean visible = false;
        if (needToShowChannelsPageTutorial()) {
            showChannelsPageTutorial();

            visible = true;
        }
        return visible;
    }

    /**
     * Расчет, показывать или нет уведомление на странице настроек
     * @return
     */
    private boolean calculateForSettingsPage() {
        // Last step in the chain; a false result here means nothing is scheduled for page type 0.
        boolean visible = false;
        if (needToShowSettingsPageTutorial()) {
            showSettingsPageTutorial();

            visible = true;
        }
        return visible;
    }

    /**
     * Условия для показа ACR.
     * @return
     */
    private boolean needToShowACRTutorial() {
        boolean result = false;
        // isHasToBeShown is true while the id has not been marked fired or not needed.
        if (tutorialManager.isHasToBeShown("TUTORIAL_ACR")) {
            //проверяем, был ли уже показан старый гид по программе
            if (TutorualUtils.hasOldSequenceStatusFired(activity, "showcase_id_program")) {
                tutorialManager.noNeedToFire("TUTORIAL_ACR");
            } else {
                result = true;
            }

        }
        return result;
    }

    /**
     * Условия для показа Notification Inline  в Mini Schedule.
     * Используем статус - future card was visited
     * Если был посещен такой - то не показываем
     * @return
     */
    private InlineTutorialCheckResult needToShowInlineNotificationTutorial() {
        // Worked case: V2 still pending, all three old session ids pending, no return from card,
        // install time set, sessionCounter one above the limit, card not visited and now past
        // install time plus the limit; this gives result true and longDelay true, so the show is
        // posted after the full delay.
        InlineTutorialCheckResult res = new InlineTutorialCheckResult();

        if (tutorialManager.isHasToBeShown("TUTORIAL_NOTIFICATION_INLINE_SESSION_V2_VALUE")) {
            //если какой-либо из старых гидов уже показан - то этот не нужен
            if (!tutorialManager.isHasToBeShown("TUTORIAL_NOTIFICATION_INLINE_SESSION_1") ||
                !tutorialManager.isHasToBeShown("TUTORIAL_NOTIFICATION_INLINE_SESSION_2") ||
                !tutorialManager.isHasToBeShown("TUTORIAL_NOTIFICATION_INLINE_SESSION_3")) {

                tutorialManager.noNeedToFire("TUTORIAL_NOTIFICATION_INLINE_SESSION_V2_VALUE");

                res.result = false;
                return res;
            }
            // если флаг возврата отсюда из карточки установлен, то сразу показывать этот гид - задержка 500 мс
            if (justReturnFromCard) {
                justReturnFromCard = false;

                res.result = true;
                res.longDelay = false;
                return res;
            }
            //если есть таймстамп установки апликухи и сессий уже больше лимита - то идем дальше
            if (installTimeStamp.isSet() && sessionCounter.get() > TutorialManager.SESSION_NUMBER_LIMIT_FOR_INLINE_TUTORIAL) {
                // если карточку еще не посещали, то идем дальше
                if (!futureCardWasVisited.get()) {
                    // если после установки прошло достаточно времени, то идем дальше
                    if (DateUtils.getCurrentTimeWithoutDelta() > installTimeStamp.get() + TutorialManager.TIME_AFTER_INSTALL_LIMIT_FOR_INLINE) {
                        res.result = true;
                        res.longDelay = true;
                        return res;
                    }
                }
            }
        }

        res.result = false;
        return res;
    }
    /**
     * Условия для показа гида по страничке списка
     * @return
     */
    private boolean needToShowChannelsPageTutorial() {

        // Shown only while the channels page was never visited and enough time has passed since
        // install; an unset install time blocks it indefinitely.
        if (tutorialManager.isHasToBeShown("TUTORIAL_MENU_LIST")) {
            if (!everVisitChannelsPage.get()) {
                if (installTimeStamp.isSet()) {
                    // если время после установки прошло достаточно для показа тултипа
                    if (DateUtils.getCurrentTimeWithoutDelta() > installTimeStamp.get() + TutorialManager.TIME_AFTER_INSTALL_LIMIT_FOR_CHANNELS_PAGE) {
                        // показываем
                        return true;
                    }
                }
            } else {
                //если уже посещалась страница - то можно удалить тултип
                tutorialManager.tutorialWasFired("TUTORIAL_MENU_LIST");
            }
        }
        return false;
    }

    /**
     * Условия для показа гида по настройкам
     * @return
     */
    private boolean needToShowSettingsPageTutorial() {

        // Waits on channelsPageVisitTimestamp, which this class sets when the channels-page
        // tooltip is displayed, so in this class the settings tooltip can only follow that one;
        // the limit is measured from that timestamp, not from install time.
        if (tutorialManager.isHasToBeShown("TUTORIAL_SETTINGS_BUTTON")) {
            if (!everVisitSettingsPage.get()) {
                if (channelsPageVisitTimestamp.isSet()) {
                    // если время после показа гида по каналам прошло достаточно для показа тултипа
                    if (DateUtils.getCurrentTimeWithoutDelta() > channelsPageVisitTimestamp.get() + TutorialManager.TIME_AFTER_INSTALL_LIMIT_FOR_SETTINGS_PAGE) {
                        // показываем
                        return true;
                    }
                }
            } else {
                //если уже посещалась страница - то можно удалить тултип
                tutorialManager.tutorialWasFired("TUTORIAL_SETTINGS_BUTTON");
            }
        }
        return false;
    }

    /**
     * Отложенный показ подсказки ACR на главной вкладке
     */
    private void showACRTutorial() {
        // если флаг показа Гида - не был поставлен, то продолжаем
        // если мы не на первой левой вкладке, то тоже ничего не делаем
        Runnable showACRTutorialRunnable = () -> {
            // State may change during the delay, so network, page, orientation and other tooltips
            // are checked again when the Runnable fires.
            if (!NetUtils.isOnline(activity)) {
                return;
            }
            if (!(tutorialPageChangingListener.getCurrentPageFragmentType() == PageFragmentHelper.PAGE_FRAGMENT_SCHEDULE)) {
                return;
            }
            // A non-null reference means an ACR showcase was already shown, so a second copy is
            // not created.
            if (tutorialViewACR != null) {
                return;
            }
            if (!orientationIsCorrect()) {
                return;
            }
            if (isAnyTutorialVisible()) {
                return;
            }

            // Keeping the reference makes isAnyTutorialVisible block other tooltips until a
            // callback or a page switch nulls it.
            tutorialViewACR = getACRShowcaseBuilder(fabContainer).show();
        };
        // откладываем показ
        tutorialHandler.postDelayed(showACRTutorialRunnable, TUTORIAL_SHOW_FULL_DELAY);
    }

    /**
     * Устанавливаем попапную вьюшку при созд. view inline notification tab
     * @param showView
     */
    public void setInlineTutorialView(View showView) {
        // The inline tooltip is built here but displayed by the listener via
        // performInlineTutorial; its view reference comes back through this setter, and
        // isAnyTutorialVisible does not see it until then.
        tutorialViewNotificationInline = showView;
    }

    private void showInlineNotificationTutorial(boolean longDelay) {
        Runnable showInlineNotificationTutorialRunnable = () -> {
            // если флаг показа Гида - не был поставлен, то продолжаем
            // если мы не на первой левой вкладке, то тоже ничего не делаем
            if (!NetUtils.isOnline(activity)) {
                return;
            }
            if (!(tutorialPageChangingListener.getCurrentPageFragmentType() ==  PageFragmentHelper.PAGE_FRAGMENT_SCHEDULE)) {
                return;
            }
            if (tutorialViewNotificationInline != null) {
                return;
            }
            if (!orientationIsCorrect()) {
                return;
            }
            // Unlike the other tooltips, the inline one also needs the schedule to be in its
            // normal view.
            if (!tutorialPageChangingListener.isScheduleNormalView()) {
                return;
            }
            if (isAnyTutorialVisible()) {
                return;
            }

            // The same id is passed to the builder, whose listener uses it to mark the tutorial
            // fired or reset it.
            tutorialPageChangingListener.performInlineTutorial(getInlineShowcaseViewBuilder("TUTORIAL_NOTIFICATION_INLINE_SESSION_V2_VALUE"), "TUTORIAL_NOTIFICATION_INLINE_SESSION_V2_VALUE");
        };
        // задержка постинга в зависимости от флага longDelay
        if (longDelay) {
            tutorialHandler.postDelayed(showInlineNotificationTutorialRunnable, TUTORIAL_SHOW_FULL_DELAY);
        } else {
            tutorialHandler.postDelayed(showInlineNotificationTutorialRunnable, TUTORIAL_SHOW_TINY_DELAY);
        }
    }

    private void showChannelsPageTutorial() {
        Runnable showChannelsPageTutorialRunnable = () -> {
            // если флаг показа Гида - не был поставлен, то продолжаем
            // если мы не на первой левой вкладке, то тоже ничего не делаем
            if (!NetUtils.isOnline(activity)) {
                return;
            }
            if (!(tutorialPageChangingListener.getCurrentPageFragmentType() ==  PageFragmentHelper.PAGE_FRAGMENT_SCHEDULE)) {
                return;
            }
            if (!orientationIsCorrect()) {
                return;
            }
            if (isAnyTutorialVisible()) {
                return;
            }

            // No per-tooltip duplicate check is made; isAnyTutorialVisible already refuses while
            // this reference is set.
            tutorialViewChannelPage = getChannelPageShowcaseBuilder(tutorialBottomTabChannelsAnchor).show();
        };
        // откладываем показ
        tutorialHandler.postDelayed(showChannelsPageTutorialRunnable, TUTORIAL_SHOW_FULL_DELAY);
    }

    private void showSettingsPageTutorial() {
        Runnable showSettingsPageTutorialRunnable = () -> {
            // если флаг показа Гида - не был поставлен, то продолжаем
            // если мы не на первой левой вкладке, то тоже ничего не делаем
            if (!NetUtils.isOnline(activity)) {
                return;
            }
            if (!(tutorialPageChangingListener.getCurrentPageFragmentType() ==  PageFragmentHelper.PAGE_FRAGMENT_SCHEDULE)) {
                return;
            }
            if (!orientationIsCorrect()) {
                return;
            }
            if (isAnyTutorialVisible()) {
                return;
            }

            // Anchored to the settings tab; null if bottomBar was null in onCreate.
            tutorialViewSettings = getSettingsPageShowcaseBuilder(tutorialBottomTabSettingsAnchor).show();
        };
        // откладываем показ
        tutorialHandler.postDelayed(showSettingsPageTutorialRunnable, TUTORIAL_SHOW_FULL_DELAY);
    }

    /**
     * Builds the ACR showcase anchored to the given view; the listener below ties its lifecycle to
     * the fired status, analytics and the view reference.
     */
    private MaterialShowcaseViewV2.Builder getACRShowcaseBuilder(View anchor) {
        return TutorualUtils.getMaterialShowcaseViewV2Builder(activity,
                anchor,
                R.string.settings_tutorial_v2_acr_title,
                R.string.settings_tutorial_v2_acr_text,
                "OK",
                new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {
                        // при каждом onShowcaseDisplayed проверяем, видим ли мы еще главную вкладку - если нет, то закрываем нафиг подсказку
                        if( tutorialPageChangingListener.getCurrentPageFragmentType() !=  PageFragmentHelper.PAGE_FRAGMENT_SCHEDULE) {
                            MaterialShowcaseViewV2 view = (MaterialShowcaseViewV2)materialShowcaseView;
                            view.hide();
                            return;
                        }
                        // Open dialogs are dismissed so they do not cover the tooltip.
                        DialogAppCollection.getInstance().dismissAll();
                        // tutorial был показан - проставляем флаг
                        tutorialManager.tutorialWasFired("TUTORIAL_ACR");
                        GA.sendAction(Category.TUTORIAL, Action.SHOW_SYNC_TUTORIAL);
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
                    }

                    @Override
                    public void onShowcaseButtonClick(MaterialShowcaseView materialShowcaseView) {
                        // Records the click for onTryAudioRecognitionByButton, frees the lock,
                        // then re-runs onShowScreen so the next tooltip in the chain can be
                        // scheduled.
                        tooltipACRHasBeenPressed = true;
                        GA.sendAction(Category.TUTORIAL, Action.CLOSE_ACR_TUTORIAL);

                        tutorialViewACR = null;
                        onShowScreen();
                    }

                    @Override
                    public void onShowcaseTapIntoShape(MaterialShowcaseView materialShowcaseView) {
                        // Frees the lock but, unlike the button, does not re-run the chain.
                        tutorialViewACR = null;
                        GA.sendAction(Category.TUTORIAL, Action.TAP_SYNC_TUTORIAL);
                    }

                    @Override
                    public void onShowcaseDismissImplicitly(MaterialShowcaseView materialShowcaseView) {

                    }

                }).setConsumeOnTouch(3);
    }

    /**
     * Builds the square inline showcase for the given id; unlike the others it marks the id fired
     * on display and again on button or shape tap, and resets it on implicit dismiss.
     */
    private MaterialShowcaseViewV2.Builder getInlineShowcaseViewBuilder(String tutorialId) {
        return TutorualUtils.getMaterialShowcaseViewSquareV2Builder(activity,
                R.string.settings_tutorial_v2_inline_title,
                R.string.settings_tutorial_v2_inline_text,
                "OK",
                new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {
                        // при каждом onShowcaseDisplayed проверяем, видим ли мы еще страницу расписание каналов - если нет, то закрываем нафиг подсказку
                        if( tutorialPageChangingListener.getCurrentPageFragmentType() !=  PageFragmentHelper.PAGE_FRAGMENT_SCHEDULE) {
                            MaterialShowcaseViewV2 view = (MaterialShowcaseViewV2)materialShowcaseView;
                            view.hide();
                            return;
                        }
                        DialogAppCollection.getInstance().dismissAll();
                        // tutorial был показан - проставляем флаг
                        tutorialManager.tutorialWasFired("TUTORIAL_NOTIFICATION_INLINE_SESSION_V2_VALUE");

                        // сообщаем, что появился гид
                        if (tutorialPageChangingListener != null) {
                            // Lets the listener react to the inline tooltip now being on screen.
                            tutorialPageChangingListener.onInlineTutorialShow((MaterialShowcaseViewV2) materialShowcaseView);
                        }

                        GA.sendAction(Category.TUTORIAL, Action.SHOW_NOTIFICATION_TV_TUTORIAL);
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
                    }

                    /**
                     * В случае имплицитного дисмисса - не ставить статус просмотра гида,
                     * а сбросить его
                     * @param materialShowcaseView
                     */
                    @Override
                    public void onShowcaseDismissImplicitly(MaterialShowcaseView materialShowcaseView) {
                        // Resetting the id makes isHasToBeShown true again, so a later inline
                        // check can offer it once more.
                        tutorialManager.resetTutorial(tutorialId);
                    }

                    @Override
                    public void onShowcaseButtonClick(MaterialShowcaseView materialShowcaseView) {
                        GA.sendAction(Category.TUTORIAL, Action.CLOSE_NOTIFICATION_TV_TUTORIAL);
                        cancelShowcase();
                        if (tutorialPageChangingListener != null) {
                            // Asks the listener to refresh the current page rather than calling
                            // onShowScreen directly.
                            tutorialPageChangingListener.onShowPage(tutorialPageChangingListener.getCurrentPageFragmentType());
                        }
                        tutorialViewNotificationInline = null;
                    }

                    @Override
                    public void onShowcaseTapIntoShape(MaterialShowcaseView materialShowcaseView) {
                        cancelShowcase();

                        GA.sendAction(Category.TUTORIAL, Action.TAP_NOTIFICATION_TV_TUTORIAL);

                        // Clears both the channels-page and inline references, freeing the lock
                        // for either.
                        tutorialViewChannelPage = null;
                        tutorialViewNotificationInline = null;
                    }

                    // Shared by the button and shape-tap callbacks so both end with the id marked
                    // fired.
                    private void cancelShowcase() {
                        // всегда ставим статус в ФИРЕД
                        {
                            tutorialManager.tutorialWasFired(tutorialId);
                        }
                    }


                }).setConsumeOnTouch(3);
    }

    /**
     * Builds the channels-page showcase anchored to the channels tab.
     */
    private MaterialShowcaseViewV2.Builder getChannelPageShowcaseBuilder(View anchor) {
        return TutorualUtils.getMaterialShowcaseViewV2Builder(activity,
                anchor,
                R.string.settings_tutorial_v2_channels_title,
                R.string.settings_tutorial_v2_channels_text,
                "OK",
                new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {
                        // при каждом onShowcaseDisplayed проверяем, видим ли мы еще страницу расписание каналов - если нет, то закрываем нафиг подсказку
                        if( tutorialPageChangingListener.getCurrentPageFragmentType() !=  PageFragmentHelper.PAGE_FRAGMENT_SCHEDULE) {
                            MaterialShowcaseViewV2 view = (MaterialShowcaseViewV2)materialShowcaseView;
                            view.hide();
                            return;
                        }
                        DialogAppCollection.getInstance().dismissAll();
                        // tutorial был показан - проставляем флаг
                        tutorialManager.tutorialWasFired("TUTORIAL_MENU_LIST");

                        // записываем также и таймстамп показа тутора
                        channelsPageVisitTimestamp.set(DateUtils.getCurrentTimeWithoutDelta());

                        GA.sendAction(Category.TUTORIAL, Action.SHOW_CHANNEL_TUTORIAL);
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
                    }

                    @Override
                    public void onShowcaseButtonClick(MaterialShowcaseView materialShowcaseView) {
                        GA.sendAction(Category.TUTORIAL, Action.CLOSE_CHANNELS_TUTORIAL);

                        tutorialViewChannelPage = null;
                        // Re-running the chain lets the settings-page check run, though it still
                        // needs its wait after the timestamp to pass.
                        onShowScreen();
                    }

                    @Override
                    public void onShowcaseTapIntoShape(MaterialShowcaseView materialShowcaseView) {
                        GA.sendAction(Category.TUTORIAL, Action.TAP_CHANNELS_TUTORIAL);

                        tutorialViewChannelPage = null;
                    }

                    @Override
                    public void onShowcaseDismissImplicitly(MaterialShowcaseView materialShowcaseView) {
                    }

                }).setConsumeOnTouch(3);
    }

    /**
     * Builds the settings-page showcase anchored to the settings tab; its callbacks mirror the
     * channels-page ones, without the timestamp.
     */
    private MaterialShowcaseViewV2.Builder getSettingsPageShowcaseBuilder(View anchor) {
        return TutorualUtils.getMaterialShowcaseViewV2Builder(activity,
                anchor,
                R.string.settings_tutorial_v2_settings_title,
                R.string.settings_tutorial_v2_settings_text,
                "OK",
                new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {
                        // при каждом onShowcaseDisplayed проверяем, видим ли мы еще страницу расписание каналов - если нет, то закрываем нафиг подсказку
                        if( tutorialPageChangingListener.getCurrentPageFragmentType() !=  PageFragmentHelper.PAGE_FRAGMENT_SCHEDULE) {
                            MaterialShowcaseViewV2 view = (MaterialShowcaseViewV2)materialShowcaseView;
                            view.hide();
                            return;
                        }
                        DialogAppCollection.getInstance().dismissAll();
                        // tutorial был показан - проставляем флаг
                        tutorialManager.tutorialWasFired("TUTORIAL_SETTINGS_BUTTON");

                        GA.sendAction(Category.TUTORIAL, Action.SHOW_SETTINGS_BUTTON_TUTORIAL);
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
                    }

                    @Override
                    public void onShowcaseButtonClick(MaterialShowcaseView materialShowcaseView) {
                        GA.sendAction(Category.TUTORIAL, Action.CLOSE_SETTINGS_BUTTON_TUTORIAL);

                        tutorialViewSettings = null;
                        // Frees the lock and re-evaluates the current page so another tooltip can
                        // be scheduled.
                        onShowScreen();
                    }

                    @Override
                    public void onShowcaseTapIntoShape(MaterialShowcaseView materialShowcaseView) {
                        GA.sendAction(Category.TUTORIAL, Action.TAP_SETTINGS_BUTTON_TUTORIAL);

                        tutorialViewSettings = null;
                    }

                    @Override
                    public void onShowcaseDismissImplicitly(MaterialShowcaseView materialShowcaseView) {
                    }

                }).setConsumeOnTouch(3);
    }

    /**
     * Hides and forgets every tooltip except add-channels before that one is shown. Only
     * MaterialShowcaseViewV2 instances can be hidden; any other view is just dropped from its
     * reference.
     */
    private void clearAllTutorialsExeptAddChannels() {
        if (tutorialViewChannelPage != null) {
            if (tutorialViewChannelPage instanceof MaterialShowcaseViewV2) {
                MaterialShowcaseViewV2 view = (MaterialShowcaseViewV2) tutorialViewChannelPage;
                view.hide();
            }
            tutorialViewChannelPage = null;
        }
        if (tutorialViewACR != null) {
            if (tutorialViewACR instanceof MaterialShowcaseViewV2) {
                MaterialShowcaseViewV2 view = (MaterialShowcaseViewV2) tutorialViewACR;
                view.hide();
            }
            tutorialViewACR = null;
        }
        if (tutorialViewNotificationInline != null) {
            if (tutorialViewNotificationInline instanceof MaterialShowcaseViewV2) {
                MaterialShowcaseViewV2 view = (MaterialShowcaseViewV2) tutorialViewNotificationInline;
                view.hide();
            }
            tutorialViewNotificationInline = null;
        }
        if (tutorialViewSettings != null) {
            if (tutorialViewSettings instanceof MaterialShowcaseViewV2) {
                MaterialShowcaseViewV2 view = (MaterialShowcaseViewV2) tutorialViewSettings;
                view.hide();
            }
            tutorialViewSettings = null;
        }
    }

    /**
     * Runs without delay. Clearing the others first means isAnyTutorialVisible can only refuse
     * because an add-channels tooltip is already held, so no duplicate is created. Returns true
     * whenever the tutorial is pending and the device is online, even if nothing new was shown.
     */
    private boolean showTutorialForAddChannels() {
        boolean visible = false;

        if (NetUtils.isOnline(activity)) {
            clearAllTutorialsExeptAddChannels();

            if (tutorialManager.isHasToBeShown("TUTORIAL_MENU_ADD")) {
                if (NetUtils.isOnline(activity)) {
                    if (!isAnyTutorialVisible()) {
                        tutorialViewAddChannel = getAddChannelsShowcaseBuilder(tutorialMenuViewAdd).show();
                    }
                    visible = true;
                }
            }
        }
        return visible;
    }

    /**
     * Uses the overload with one text resource and no title, anchored to the add menu view.
     */
    private MaterialShowcaseViewV2.Builder getAddChannelsShowcaseBuilder(View menuView) {
        return TutorualUtils.getMaterialShowcaseViewV2Builder(activity,
                menuView,
                R.string.settings_tutorial_add,
                "OK",
                new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {
                        // при каждом onShowcaseDisplayed проверяем, видим ли мы еще страницу добавления каналов - если нет, то закрываем нафиг подсказку
                        if( tutorialPageChangingListener.getCurrentPageFragmentType() !=  PageFragmentHelper.PAGE_FRAGMENT_CHANNELS) {
                            MaterialShowcaseViewV2 view = (MaterialShowcaseViewV2)materialShowcaseView;
                            view.hide();
                            return;
                        }
                        DialogAppCollection.getInstance().dismissAll();

                        // Marked fired on display, so showTutorialForAddChannels will not offer it
                        // again.
                        tutorialManager.tutorialWasFired("TUTORIAL_MENU_ADD");
                        GA.sendAction(Category.TUTORIAL, Action.SHOW_ADD_TUTORIAL);
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
                    }

                    @Override
                    public void onShowcaseButtonClick(MaterialShowcaseView materialShowcaseView) {
                        GA.sendAction(Category.TUTORIAL, Action.TAP_DONE_ADD_TUTORIAL);
                        tutorialViewAddChannel = null;

                        // Re-evaluates the current page after the tooltip is closed.
                        onShowScreen();
                    }

                    @Override
                    public void onShowcaseTapIntoShape(MaterialShowcaseView materialShowcaseView) {
                        tutorialViewAddChannel = null;
                        GA.sendAction(Category.TUTORIAL, Action.TAP_ADD_TUTORIAL);
                    }

                    @Override
                    public void onShowcaseDismissImplicitly(MaterialShowcaseView materialShowcaseView) {

                    }

                }).setConsumeOnTouch(3);
    }

    /**
     * Clears every held tooltip, then after the tiny delay hands off to the listener if the
     * settings page is still current and orientation allows. No TutorialManager check is made
     * here, and it always returns true.
     */
    private boolean showTutorialForSettings() {
        clearAllTutorialsExeptSettings();

        Runnable showSettingsTutorialRunnable = () -> {
            if( (tutorialPageChangingListener.getCurrentPageFragmentType() ==  PageFragmentHelper.PAGE_FRAGMENT_SETTINGS) && orientationIsCorrect()) {

                tutorialPageChangingListener.performSettingsTutorial();
            }
        };
        // откладываем показ
        tutorialHandler.postDelayed(showSettingsTutorialRunnable, TUTORIAL_SHOW_TINY_DELAY);

        return true;
    }

    /**
     * Unlike the add-channels variant, this also drops the settings and add-channels references,
     * so all five locks are freed.
     */
    private void clearAllTutorialsExeptSettings() {
        if (tutorialViewChannelPage != null) {
            if (tutorialViewChannelPage instanceof MaterialShowcaseViewV2) {
                MaterialShowcaseViewV2 view = (MaterialShowcaseViewV2) tutorialViewChannelPage;
                view.hide();
            }
            tutorialViewChannelPage = null;
        }

        if (tutorialViewAddChannel != null) {
            if (tutorialViewAddChannel instanceof MaterialShowcaseViewV2) {
                MaterialShowcaseViewV2 view = (MaterialShowcaseViewV2) tutorialViewAddChannel;
                view.hide();
            }
            tutorialViewAddChannel = null;
        }


        if (tutorialViewACR != null) {
            if (tutorialViewACR instanceof MaterialShowcaseViewV2) {
                MaterialShowcaseViewV2 view = (MaterialShowcaseViewV2) tutorialViewACR;
                view.hide();
            }
            tutorialViewACR = null;
        }

        if (tutorialViewNotificationInline != null) {
            if (tutorialViewNotificationInline instanceof MaterialShowcaseViewV2) {
                MaterialShowcaseViewV2 view = (MaterialShowcaseViewV2) tutorialViewNotificationInline;
                view.hide();
            }
            tutorialViewNotificationInline = null;
        }

        if (tutorialViewSettings != null) {
            if (tutorialViewSettings instanceof MaterialShowcaseViewV2) {
                MaterialShowcaseViewV2 view = (MaterialShowcaseViewV2) tutorialViewSettings;
                view.hide();
            }
            tutorialViewSettings = null;
        }
    }

    private boolean isAnyTutorialVisible() {
        // Visibility is judged only by these references, not by the views' real state. A reference
        // counts until a listener callback or a page switch sets it back to null.
        if( (tutorialViewChannelPage != null) ||
                (tutorialViewAddChannel != null) ||
                (tutorialViewACR != null) ||
                (tutorialViewNotificationInline != null) ||
                (tutorialViewSettings != null) ) {
            return true;
        }
        return false;
    }

    /**
     * Carries the inline check result and its delay choice; both fields default to false, meaning
     * no show.
     */
    public static class InlineTutorialCheckResult {
        boolean result;
        boolean longDelay;
    }

    /**
     * Tablets accept any orientation; other devices accept anything except landscape, including
     * portrait and undefined.
     */
    private boolean orientationIsCorrect() {
        return EnvUtils.isTablet() || (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE);
    }
}
