/*
 * Shows a user profile screen, either the signed-in user's own profile or another user's profile
 * fetched by id, with a header picture, a round avatar, counters and a pager of tabs. onResume
 * decides which profile to show and fetches it. It then builds the tablet or phone layout and sets
 * the header background. On phones, onScroll slides the header and fades the toolbar and title as
 * a tab's list scrolls. For the own profile, the options menu opens dialogs that send profile
 * updates through the shared social controller. Camera, gallery and social-network images return
 * through onActivityResult, where they are resized, cached as JPEG files and uploaded.
 */
package com.galvadex.telefm.profile;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.astuetz.PagerSlidingTabStrip;
import com.galvadex.telefm.BaseFragmentActivity;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TVHistoryLog;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.TeleFMInternetInteraction;
import com.galvadex.telefm.TeleFMLogDB;
import com.galvadex.telefm.TeleFMMainActivity;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.api.RequestCallback;
import com.galvadex.telefm.api.RequestError;
import com.galvadex.telefm.api.ResponceCallback;
import com.galvadex.telefm.api.SocialController;
import com.galvadex.telefm.api.SocialNet;
import com.galvadex.telefm.audiosync.AudioSyncHelper;
import com.galvadex.telefm.commons.NoInternetFragment;
import com.galvadex.telefm.customviews.SynkDialog;
import com.galvadex.telefm.json.ProgramInfo;
import com.galvadex.telefm.model.api.user.SignedUser;
import com.galvadex.telefm.model.api.user.UpdateUserData;
import com.galvadex.telefm.model.api.user.UserCredits;
import com.galvadex.telefm.program.ProgramInfoActivity;
import com.galvadex.telefm.social.ControllerCallback;
import com.galvadex.telefm.social.SocialHelper;
import com.galvadex.telefm.utils.BitmapUtils;
import com.galvadex.telefm.utils.DialogUtils;
import com.google.gson.Gson;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import ru.zaldavan.tvizlib.core.sync.AudioSyncResult;
import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class ProfileActivity extends BaseFragmentActivity implements ScrollTabHolder, ViewPager.OnPageChangeListener {

    /**
     * Name of the private preferences file used here. Its PREVIEW_BACKGROUND key holds the image
     * URL of the last audio-sync card; the exit dialog clears it to an empty string on logout.
     */
    public static String PROFILE_SHARED_PREFERENCES = "profile_shared_pref";

    public static String PREVIEW_BACKGROUND = "preview_background";
    /**
     * Int extra read in onResume. A missing extra reads as 0, which selects the signed-in user's
     * own profile, as does the user's own id.
     */
    public static String ID_FOREIGN_PROFILE = "id_foreign_profile";
    public static String IS_FOREIGN = "is_foreign";

    /**
     * One AQuery bound to the activity, used for most view lookups and image loading. The dialogs
     * build their own AQuery on their custom views instead.
     */
    private AQuery aq;

    /**
     * History tab fragment, looked up by its pager tag in initTabletView or initPhoneView. It
     * stays null until that page exists, so the sync listener checks it before refreshing.
     */
    private HistoryFragment historyFragment;

    private View mHeader;

    /**
     * Gate for the scroll-driven toolbar fade in onScroll. onSetAlphaActionBar clears it for a
     * while and setupActionBar sets it again.
     */
    private boolean isAlphaActionBarEnabled = true;

    /**
     * Static so the static getScrollY helpers can add the full header height once a list has
     * scrolled past its first row; set from R.dimen.header_height in initPhoneView.
     */
    public static int mHeaderHeight;

    /**
     * Most negative header translation on phones: the action bar height minus the minimum header
     * height. For example, a 200 px minimum header and a 112 px action bar give -88, so the header
     * slides up by at most 88 px.
     */
    private int mMinHeaderTranslation;

    private ProfilePagerAdapter mProfilePagerAdapter;

    private ViewPager mViewPager;
    private Drawable mActionBarBackgroundDrawable;

    private SpannableString mSpannableString;

    private TypedValue mTypedValue = new TypedValue();

    View view;

    /**
     * Cached result of getSupportActionBarHeight; 0 means it has not been computed yet.
     */
    private int mActionBarHeight;

    /**
     * Last toolbar background alpha applied by setActionBarAlpha, in the range 0 to 255. Tablets
     * start opaque at 255 and phones transparent at 0; onResume sets phones back to 0.
     */
    int oldAlpha = UtilsMethods.isTablet() ? 255 : 0;

    /**
     * Substrate JPEG waiting for upload. setSubstrate or setProfileBackground sets it, and
     * trySaveAgainBackground sends the same path again on retry.
     */
    private File backgroundCachePath;

    /**
     * A single span reused by setTitleAlpha to fade the action bar title; initPhoneView creates
     * it.
     */
    private AlphaForegroundColorSpan mAlphaForegroundColorSpan;

    /**
     * Fallback image URI for setAvatar and setSubstrate when the activity result arrives without
     * an Intent.
     */
    public Uri tmpUri = null;

    /**
     * Kept only for the own profile, so that onInternetStatusChange can hide and show every item.
     * It stays null while a foreign profile is shown.
     */
    private Menu optionsMenu;

    /**
     * True only when onResume found a non-zero id that differs from the signed-in user's id. It
     * switches the title, background, balance and history refresh behaviour.
     */
    public boolean isForeignProfile = false;

    /**
     * Foreign profile parsed by Gson from the JSON that the profile controller returns.
     */
    public SignedUser foreignUser;

    /**
     * Action bar title captured when the no-connection fragment is shown, and restored when the
     * connection returns.
     */
    private CharSequence savedTitle;

    /**
     * Handles an audio sync that produced a card. It shows the card dialog and stores the card
     * image URL as the header fallback. For the own profile it also refreshes the header
     * information and background. It is added in onResume and removed in onPause, so results reach
     * it only while the screen is resumed.
     */
    private AudioSyncHelper.Listener audioSyncListener = new AudioSyncHelper.Listener() {
        @Override
        public void onAudioSync(final AudioSyncResult result) {
            if (result != null && result.getCard() != null) {

                // runOnUiThread runs the block at once when already on the UI thread and queues it
                // otherwise.
                ProfileActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new SynkDialog(ProfileActivity.this,
                                ProfileActivity.this.findViewById(R.id.content_frame),
                                result.getCard(),
                                false);
                    }
                });

                // Stored before the refresh below, so that setProfileBackground, which reads this
                // key, can fall back to the new card image when the user has no background of
                // their own.
                SharedPreferences sharedPreferences = ProfileActivity.this.getSharedPreferences(PROFILE_SHARED_PREFERENCES, ProfileActivity.MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putString(PREVIEW_BACKGROUND, result.getCard().getImageUrl());
                edit.apply();

                // The refresh below reads the signed-in user, so it is skipped while a foreign
                // profile is shown.
                if (!isForeignProfile) {
                    setFragmentInformation(TeleFMApplication.socialController.getSignedUser());
                    setProfileBackground(TeleFMApplication.socialController.getSignedUser());

                    // History is refreshed 500 ms later if initTabletView or initPhoneView has set
                    // historyFragment by then.
                    Handler historyFragmentHandler = new Handler();
                    historyFragmentHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (historyFragment != null) {
                                historyFragment.onResume();
                            }

                        }
                    }, 500);
                }
            }

        }

        @Override
        public void onSyncDestroy() {

        }
    };

    /**
     * Phone only. It switches off the scroll-driven fade and reapplies oldAlpha at once. After
     * delayAlpha milliseconds it switches the fade back on and reapplies oldAlpha again. With a
     * delay of 0 or less, the fade stays off until setupActionBar runs. Tablets are left
     * untouched.
     */
    public void onSetAlphaActionBar(int delayAlpha) {
        if (!UtilsMethods.isTablet()) {
            isAlphaActionBarEnabled = false;
            setActionBarAlpha(oldAlpha);
            // обработчик, который снова включает изменение прозрачности
            if (delayAlpha > 0) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isAlphaActionBarEnabled = true;
                        setActionBarAlpha(oldAlpha);
                    }
                }, delayAlpha);
            }
        }
    }

    /**
     * Back gives the caller RESULT_OK with isLogout false, the same result the home item gives,
     * and then finishes.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, TeleFMMainActivity.class);
        intent.putExtra("isLogout", false);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Sets up the layout, the toolbar as support action bar, the toolbar drawable, the tablet
     * shadow and the header click. Profile data is loaded later, in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_profile);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        aq = new AQuery(this);
        view = aq.getView();

        // mutate() gives this drawable its own state, so setAlpha on it does not change other
        // drawables loaded from the same colour resource.
        mActionBarBackgroundDrawable = getResources().getDrawable(R.color.company_color).mutate();
        if (UtilsMethods.isTablet()) {
            aq.id(R.id.toolbar_shadow).visible();
        }


        // При нажатии на шапку без фона открываем последнюю программу из истории
        aq.id(R.id.header_picture).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when the signed-in user has no server background and no substrate file
                // is still waiting for upload. The background string is trimmed, so
                // getBackground() must not return null here.
                if (TextUtils.isEmpty(TeleFMApplication.socialController.getSignedUser().getBackground().trim())) {
                    // Если фоновое изображение пустое
                    // Проверяем, нет ли ещё не отправленного файла подложки

                    File file = new File(getExternalCacheDir().getAbsolutePath() + "/substrate_image.jpg");

                    if (!file.exists()) {
                        // Entry 0 of the log list is opened. A null or empty list leaves the click
                        // without effect.
                        ArrayList<TVHistoryLog> messagesLogs = TeleFMLogDB.getMessagesFromDB();
                        // Если история просмотров не пуста
                        if (messagesLogs != null && !messagesLogs.isEmpty()) {
                            // Открываем последнюю программу
                            TVHistoryLog classLog = messagesLogs.get(0);
                            Intent intent = new Intent(ProfileActivity.this, ProgramInfoActivity.class);
                            // These extras are passed under these exact key strings, spelling
                            // included, so they must match what ProgramInfoActivity reads.
                            intent.putExtra("com.galvadex.tviz.MainActivity.ARG_CHANNEL_ID", classLog.getmChanalId());
                            intent.putExtra("com.galvadex.tviz.MainActivtiy.ARG_PROGRAM_ID", Integer.valueOf(classLog.getmProgramID()));

                            intent.putExtra("com.galvadex.tviz.MainActivity.ARG_CHANAL_NAME", classLog.getMessage());
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        setupActionBar();
    }

    /**
     * Re-enables the fade gate and the up button. On phones it also installs
     * mActionBarBackgroundDrawable at alpha 0, so the toolbar starts fully transparent over the
     * header. onCreate calls it, and so does the connection-restore path.
     */
    private void setupActionBar() {
        isAlphaActionBarEnabled = true;

        if (getSupportActionBar() != null) {
            if (UtilsMethods.isTablet()) {
                // не изменяем с дефолтными настройками

                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setIcon(android.R.color.transparent);
            } else {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);

                mActionBarBackgroundDrawable.setAlpha(0); // полная прозрачность
                getSupportActionBar().setBackgroundDrawable(mActionBarBackgroundDrawable);

                getSupportActionBar().setIcon(android.R.color.transparent);
            }

        }
    }

    /**
     * Status 0 means no connection and any other value means connected. On loss, content_frame is
     * replaced by NoInternetFragment on the back stack, the toolbar turns opaque and the menu
     * items are hidden. On return, the fragment is popped, the action bar is reset, and the title
     * and items come back. The tag lookup stops repeated reports from stacking a second fragment.
     */
    @Override
    public void onInternetStatusChange(final int status) {
        //если нет инета
        if (status == 0) {
            // This runs on every 0 report before the tag check, so a repeated report takes the
            // title again.
            savedTitle = getSupportActionBar().getTitle();

            // заменяем контент на NoInternetFragment если его там еще нет
            if (getSupportFragmentManager().findFragmentByTag(NoInternetFragment.class.getName()) == null) {
                Fragment fragment = new NoInternetFragment();
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_frame, fragment, NoInternetFragment.class.getName())
                        .addToBackStack(NoInternetFragment.class.getName())
                        .commit();

                // A full-alpha drawable makes the bar opaque over the no-connection content;
                // setupActionBar later reinstalls the transparent phone drawable.
                Drawable drawable = getResources().getDrawable(R.color.company_color);
                drawable.setAlpha(255);
                getSupportActionBar().setBackgroundDrawable(drawable);

                // скрываем пункты меню
                if (optionsMenu != null) {
                    for (int i = 0; i < optionsMenu.size(); i++) {
                        optionsMenu.getItem(i).setVisible(false);
                    }
                }
            }

        } else { // есть инет
            // проверяем если фрагмент нет инета
            if (getSupportFragmentManager().findFragmentByTag(NoInternetFragment.class.getName()) != null) {
                // то возвращаем предыдущий фрагмент
                getSupportFragmentManager().popBackStackImmediate();

                // настраиваем action bar
                setupActionBar();
                // восстанавливаем заголовок
                getSupportActionBar().setTitle(savedTitle);

                // показываем пункты меню
                if (optionsMenu != null) {
                    for (int i = 0; i < optionsMenu.size(); i++) {
                        optionsMenu.getItem(i).setVisible(true);
                    }
                }
            }

        }
    }

    /**
     * Refetches the user data, then shows the credits total with the points suffix, or hides the
     * balance view when credits are null. Errors are ignored and leave the view as it was.
     */
    private void updateBalance() {
        TeleFMApplication.socialController.regetUserData(new RequestCallback() {
            @Override
            public void onSuccess(Object object, AjaxStatus status) {
                UserCredits userCredits = TeleFMApplication.socialController.getSignedUser().getUserCredits();
                if (userCredits != null) {
                    aq.id(R.id.balanceTextView).visible();
                    aq.id(R.id.balanceTextView).text(userCredits.getTotalSum() + " баллов");
                } else {
                    aq.id(R.id.balanceTextView).gone();
                }
            }

            @Override
            public void onError(RequestError object) {
            }
        });
    }

    /**
     * Runs on every resume. It registers the sync listener, chooses between own and foreign
     * profile, and starts the fetch, whose callback builds the layout and background. It then
     * reads the tab position, holds the fade off for 500 ms, applies the current connection state
     * and, for the own profile, refreshes the balance.
     */
    @Override
    public void onResume() {
        super.onResume();
        TeleFMApplication.audioSyncHelper.addListener(audioSyncListener);

        // на телефоне по умолчанию выставлена нулевая прозрачность
        if (!UtilsMethods.isTablet()) {
            oldAlpha = 0;
        }

        int id_foreign_profile = 0;
        if (getIntent().getExtras() != null) {
            id_foreign_profile = getIntent().getExtras().getInt(ID_FOREIGN_PROFILE);
        }

        // For example, an extra of 0 gives the own profile; an extra equal to the signed-in id
        // also gives the own profile; any other id gives a foreign profile.
        isForeignProfile = ((id_foreign_profile != 0)
                && !TeleFMApplication.socialController.getSignedUser().getId().equals(id_foreign_profile));

        if (isForeignProfile) {
            // On success the JSON becomes foreignUser, the device-specific layout is built for it,
            // and then its background is set. On failure an error dialog shows the server message.
            TeleFMApplication.profileController.getForeignProfile(id_foreign_profile, new ResponceCallback() {
                @Override
                public void onSuccess(String json) {
                    // Сохраняем данные и используем
                    foreignUser = new Gson().fromJson(json, SignedUser.class);

                    if (UtilsMethods.isTablet()) {
                        initTabletView(foreignUser);
                    } else {
                        initPhoneView(foreignUser);

                    }
                    setProfileBackground(foreignUser);
                }

                @Override
                public void onError(RequestError responce) {
                    DialogUtils.createErrorDialog(ProfileActivity.this, responce.getMessage());
                    Log.e(ProfileActivity.class.getName(), "Error: профиль не доступен");
                }
            });

        } else {
            // The own profile is refetched first, so the layout and background use the user data
            // as returned by the server.
            TeleFMApplication.socialController.regetUserData(new RequestCallback() {
                @Override
                public void onSuccess(Object object, AjaxStatus status) {
                    SignedUser signedUser = TeleFMApplication.socialController.getSignedUser();
                    if (UtilsMethods.isTablet()) {
                        initTabletView(signedUser);
                    } else {
                        initPhoneView(signedUser);

                    }
                    setProfileBackground(signedUser);
                }

                @Override
                public void onError(RequestError object) {
                    Log.e(ProfileActivity.class.getName(), "Error: профиль не доступен");
                }
            });
        }

        // положение закладок
        if (!UtilsMethods.isTablet()) {
            // Cached tab strip top for the fade arithmetic; onScroll reads it again on every
            // event.
            tabsTop = aq.id(R.id.tabs).getView().getTop();
        }

        onSetAlphaActionBar(500);
        onInternetStatusChange(TeleFMInternetInteraction.getInetStatus());
        // показать баланс
        if (!isForeignProfile) {
            updateBalance();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with addListener in onResume, so a paused screen gets no sync results.
        TeleFMApplication.audioSyncHelper.removeListener(audioSyncListener);

        if (!UtilsMethods.isTablet()) {
            // Records the toolbar view's own alpha. On phones, onResume sets oldAlpha back to 0
            // before it is used again.
            oldAlpha = (int) (aq.id(R.id.toolbar).getView().getAlpha());
        }
    }

    /**
     * The menu is inflated only for the own profile; a foreign profile gets an empty menu and
     * optionsMenu stays unset. Items are addressed by position, so indices 3, 4 and 5 depend on
     * the item order in R.menu.profile_menu. Item 3 shows only when at least one social network is
     * linked, item 4 only when the user has an email, and item 5 only when a password exists.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        if (!isForeignProfile) {
            optionsMenu = menu;

            getMenuInflater().inflate(R.menu.profile_menu, menu);
            menu.getItem(3).setVisible(((TeleFMApplication.socialController.hasSocial(SocialNet.FACEBOOK))
                    || (TeleFMApplication.socialController.hasSocial(SocialNet.VKONTAKTE))
                    || (TeleFMApplication.socialController.hasSocial(SocialNet.TWITTER))));
            menu.getItem(4).setVisible(!TextUtils.isEmpty(TeleFMApplication.socialController.getSignedUser().getEmail()));

            menu.getItem(5).setVisible(TeleFMApplication.socialController.getSignedUser().isPasswordExists());
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Home ends the screen like Back. The name dialog is prefilled from the name shown on
        // screen, and the email dialog from the stored email. The avatar and substrate choosers
        // return their images later through onActivityResult.
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent(this, TeleFMMainActivity.class);
                intent.putExtra("isLogout", false);
                setResult(Activity.RESULT_OK, intent);
                finish();
                return true;
            case R.id.change_name:
                createChangeNameDialog(aq.id(R.id.userNameTextView).getText().toString());
                return true;
            case R.id.change_avatar:
                ChooseAvatarFragmentDialog chooseAvatarFragment = new ChooseAvatarFragmentDialog();
                chooseAvatarFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogChooseAvatarStyle);
                chooseAvatarFragment.show(getSupportFragmentManager(), "");
                return true;
            case R.id.change_substrate:
                ChooseSubstrateFragmentDialog chooseSubstrateFragment = new ChooseSubstrateFragmentDialog();
                chooseSubstrateFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogChooseAvatarStyle);
                chooseSubstrateFragment.show(getSupportFragmentManager(), "");
                return true;
            case R.id.delete_social_network:
                createDeleteSocialDialog();
                return true;
            case R.id.change_email:
                createChangeEmailDialog(TeleFMApplication.socialController.getSignedUser().getEmail());
                return true;
            case R.id.change_password:
                createChangePasswordDialog();
                return true;
            case R.id.exit:
                createExitDialog();
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }

    /**
     * On confirmation it clears the stored sync preview URL, so a later sign-in starts without the
     * previous card image. It then logs out and reports isLogout true to the caller.
     */
    private void createExitDialog() {
        new MaterialDialog.Builder(this)
                .title("Подтвердите действие")
                .content("Вы действительно хотите выйти?")
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();

                        SharedPreferences sharedPreferences = getSharedPreferences(ProfileActivity.PROFILE_SHARED_PREFERENCES, ProfileActivity.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        edit.putString(ProfileActivity.PREVIEW_BACKGROUND, "");
                        edit.apply();

                        TeleFMApplication.socialController.logout();
                        Intent intent = new Intent(ProfileActivity.this, TeleFMMainActivity.class);
                        intent.putExtra("isLogout", true);
                        setResult(Activity.RESULT_OK, intent);
                        // The fresh controller replaces the shared one only after logout() has run
                        // on the old one. The result is set before finish(), so the caller
                        // receives isLogout true.
                        TeleFMApplication.socialController = new SocialController(ProfileActivity.this);
                        finish();
                    }
                }).show();

    }

    /**
     * autoDismiss(false) keeps the dialog open on Continue, so validation errors can be shown. The
     * isRegistrationInProcess flag ignores further presses while a request is pending. An empty
     * new password, or one that differs from the confirmation, puts an error on the new-password
     * field. Otherwise the old and new passwords are sent.
     */
    private void createChangePasswordDialog() {
        // An empty dialog is built first so that its builder can be reused for the shown dialog;
        // the callback reads the input fields through this first dialog's getCustomView().
        final MaterialDialog materialDialog = new MaterialDialog.Builder(this)
                .build();
        MaterialDialog dialog = materialDialog.getBuilder()
                .title("Изменение пароля")
                .customView(R.layout.change_password_layout, true)
                .negativeText("Отменить")
                .positiveText("Продолжить")
                .autoDismiss(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    public boolean isRegistrationInProcess;

                    @Override
                    public void onPositive(final MaterialDialog dialog) {
                        if (!isRegistrationInProcess) {
                            final AQuery regAQ = new AQuery(materialDialog.getCustomView());
                            String newPass = regAQ.id(R.id.newPasswordEditText).getText().toString();
                            if (newPass.equals("")) {
                                ((MaterialEditText) regAQ.id(R.id.newPasswordEditText).getView())
                                        .setError("Новый пароль не должен быть пустым");
                            } else {
                                //checking password confirm
                                String newPassConfirm = regAQ.id(R.id.confirmPasswordEditText).getText().toString();
                                if (!newPass.equals(newPassConfirm)) {
                                    MaterialEditText newPasswordEditText = (MaterialEditText) regAQ.id(R.id.newPasswordEditText).getView();
                                    newPasswordEditText.setError("Пароли не совпадают");
                                    newPasswordEditText.requestFocus();
                                } else {
                                    regAQ.id(R.id.progress).visible();
                                    isRegistrationInProcess = true;
                                    TeleFMApplication.socialController.changePassword(regAQ.id(R.id.oldPasswordEditText).getText().toString(),
                                            newPass,
                                            new ControllerCallback() {
                                                @Override
                                                public void onSuccess(String message) {
                                                    Toast.makeText(ProfileActivity.this, "Пароль изменен", Toast.LENGTH_SHORT).show();
                                                    GA.sendAction("Профиль пользователя ", UtilsMethods.getIdDevice(ProfileActivity.this), "Изменение пароля", 1);
                                                    dialog.dismiss();
                                                }

                                                // Only the error path clears the flag, which allows
                                                // a retry. The error dialog and the progress reset
                                                // are skipped if the user has already cancelled.
                                                @Override
                                                public void onError(String message) {
                                                    GA.sendAction("Профиль пользователя ", UtilsMethods.getIdDevice(ProfileActivity.this), "Изменение пароля", 2);
                                                    isRegistrationInProcess = false;
                                                    if (!dialog.isCancelled()) {
                                                        DialogUtils.createErrorDialog(ProfileActivity.this, message);
                                                        regAQ.id(R.id.progress).invisible();
                                                    }
                                                }
                                            });
                                }
                            }
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .build();
        dialog.show();
        // DialogUtils.correctDialogSize gives the dialog a fixed width of 450 on tablets and keeps
        // its content height.
        if (UtilsMethods.isTablet()) {
            DialogUtils.correctDialogSize(dialog, 450, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * The name is trimmed and must not be empty. The update sends it together with the signed-in
     * user's other fields, copied unchanged.
     */
    private void createChangeNameDialog(String currentName) {
        final MaterialDialog registerDialog = new MaterialDialog.Builder(this)
                .build();
        MaterialDialog dialog = registerDialog.getBuilder()
                .title("Изменить имя")
                .customView(R.layout.dialog_change_param, true)
                .negativeText("Отменить")
                .positiveText("Продолжить")
                .autoDismiss(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    public boolean isRegistrationInProcess;

                    @Override
                    public void onPositive(final MaterialDialog dialog) {
                        if (!isRegistrationInProcess) {
                            final AQuery regAQ = new AQuery(registerDialog.getCustomView());
                            final String name = regAQ.id(R.id.name).getEditText().getText().toString().trim();
                            if (TextUtils.isEmpty(name)) {
                                regAQ.id(R.id.name).getEditText()
                                        .setError("Введите имя");
                            } else {
                                regAQ.id(R.id.progress).visible();
                                isRegistrationInProcess = true;
                                // Sex is copied as an int: an empty value becomes "0" before
                                // parsing, and a non-numeric value would make Integer.parseInt
                                // throw NumberFormatException.
                                UpdateUserData updateUserData = new UpdateUserData()
                                        .setName(name)
                                        .setSurname(TeleFMApplication.socialController.getSignedUser().getSurname())
                                        .setSecondname(TeleFMApplication.socialController.getSignedUser().getSecondname())
                                        .setCountry(TeleFMApplication.socialController.getSignedUser().getCountry())
                                        .setCity(TeleFMApplication.socialController.getSignedUser().getCity())
                                        .setDate(TeleFMApplication.socialController.getSignedUser().getBdate())
                                        .setPhone(TeleFMApplication.socialController.getSignedUser().getPhone())
                                        .setSex(Integer.parseInt((TextUtils.isEmpty(TeleFMApplication.socialController.getSignedUser().getSex()) ? "0" : TeleFMApplication.socialController.getSignedUser().getSex())));
                                TeleFMApplication.socialController.update(updateUserData, new RequestCallback() {
                                    @Override
                                    public void onSuccess(Object object, AjaxStatus status) {
                                        // On success the on-screen name and title take the new
                                        // value directly, without refetching the user.
                                        aq.id(R.id.userNameTextView).text(name);
                                        if (getSupportActionBar() != null) {
                                            getSupportActionBar().setTitle(name);
                                        }
                                        isRegistrationInProcess = false;
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onError(RequestError object) {
                                        isRegistrationInProcess = false;
                                        // isCancelled() is checked so that no error dialog appears
                                        // over a dialog the user has already cancelled.
                                        if (!dialog.isCancelled()) {
                                            DialogUtils.createErrorDialog(ProfileActivity.this, object.getMessage());
                                            regAQ.id(R.id.progress).invisible();
                                        }
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .build();
        ((MaterialEditText) dialog.getCustomView().findViewById(R.id.name)).setText(currentName);
        dialog.show();
        if (UtilsMethods.isTablet()) {
            DialogUtils.correctDialogSize(dialog, 450, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Uses the same dialog_change_param layout and its R.id.name field as the name dialog; the
     * field is relabelled for email below. A trimmed, non-empty value is sent through setEmail. On
     * success the dialog closes unless it was cancelled.
     */
    private void createChangeEmailDialog(String currentEmail) {
        final MaterialDialog registerDialog = new MaterialDialog.Builder(this)
                .build();
        MaterialDialog dialog = registerDialog.getBuilder()
                .title("Изменить e-mail")
                .customView(R.layout.dialog_change_param, true)
                .negativeText("Отменить")
                .positiveText("Продолжить")
                .autoDismiss(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    public boolean isRegistrationInProcess;

                    @Override
                    public void onPositive(final MaterialDialog dialog) {
                        if (!isRegistrationInProcess) {
                            final AQuery regAQ = new AQuery(registerDialog.getCustomView());
                            final String email = regAQ.id(R.id.name).getEditText().getText().toString().trim();
                            if (TextUtils.isEmpty(email)) {
                                regAQ.id(R.id.name).getEditText()
                                        .setError("Введите e-mail");
                            } else {
                                regAQ.id(R.id.progress).visible();
                                isRegistrationInProcess = true;

                                TeleFMApplication.socialController.setEmail(email, new ControllerCallback() {
                                    @Override
                                    public void onSuccess(String message) {
                                        Toast.makeText(ProfileActivity.this, "E-mail успешно обновлён", Toast.LENGTH_SHORT).show();
                                        if (!dialog.isCancelled()) {
                                            dialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onError(String message) {
                                        isRegistrationInProcess = false;
                                        if (!dialog.isCancelled()) {
                                            DialogUtils.createErrorDialog(ProfileActivity.this, message);
                                            regAQ.id(R.id.progress).invisible();
                                        }
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .build();

        // The shared name field becomes an email field: floating label, email input type, hint and
        // the current address as initial text.
        MaterialEditText editText = ((MaterialEditText) dialog.getCustomView().findViewById(R.id.name));
        editText.setFloatingLabelText("E-mail");
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        editText.setHint("E-mail");
        editText.setText(currentEmail);

        dialog.show();
        if (UtilsMethods.isTablet()) {
            DialogUtils.correctDialogSize(dialog, 450, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Each checkbox row appears only for a network that is linked. Continue with nothing checked
     * just closes the dialog. Otherwise a confirmation lists the checked networks, and OK sends
     * one disconnect request per checked network.
     */
    private void createDeleteSocialDialog() {
        final MaterialDialog materialDialog = new MaterialDialog.Builder(this)
                .build();
        MaterialDialog dialog = materialDialog.getBuilder()
                .title("Удалить социальную сеть")
                .customView(R.layout.fragment_delete_social_network, true)
                .negativeText("Отменить")
                .positiveText("Продолжить")
                .autoDismiss(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    public boolean isRegistrationInProcess;

                    @Override
                    public void onPositive(final MaterialDialog dialog) {
                        if (!isRegistrationInProcess) {
                            AQuery regAQ = new AQuery(materialDialog.getCustomView());
                            final boolean isFBChecked = ((CheckedTextView) regAQ.id(R.id.facebookCheckBox).getView()).isChecked();
                            final boolean isVKChecked = ((CheckedTextView) regAQ.id(R.id.vkCheckBox).getView()).isChecked();
                            final boolean isTWChecked = ((CheckedTextView) regAQ.id(R.id.twCheckBox).getView()).isChecked();
                            if (isFBChecked || isTWChecked || isVKChecked) {
                                // Checked names are joined with " ," in a fixed order. For
                                // example, the first and third boxes give "Facebook ,Twitter".
                                String message = "";
                                if (isFBChecked) {
                                    message += "Facebook";
                                }
                                if (isVKChecked) {
                                    message += (message.length() > 0 ? " ," : "") + "Vkontakte";
                                }
                                if (isTWChecked) {
                                    message += (message.length() > 0 ? " ," : "") + "Twitter";
                                }
                                MaterialDialog builder = new MaterialDialog.Builder(ProfileActivity.this)
                                        .title("Внимание")
                                        .content("Вы действительно хотите отсоединить " + message + "?")
                                        .positiveText("OK")
                                        .negativeText("Отмена")
                                        .cancelable(true)
                                        .callback(new MaterialDialog.ButtonCallback() {
                                            @Override
                                            public void onPositive(MaterialDialog confirmDialog) {

                                                // One callback object is passed to every disconnect
                                                // request below. On success it rebuilds the options
                                                // menu, so item 3's visibility is worked out again,
                                                // and it dismisses the outer dialog. Errors also
                                                // dismiss the dialog and rebuild the menu.
                                                RequestCallback callback = new RequestCallback() {
                                                    @Override
                                                    public void onSuccess(Object object, AjaxStatus status) {
                                                        Toast.makeText(ProfileActivity.this, "Успешное удаление", Toast.LENGTH_SHORT).show();
                                                        supportInvalidateOptionsMenu();
                                                        if (isFBChecked) {
                                                            GA.sendAction("Профиль пользователя ", UtilsMethods.getIdDevice(ProfileActivity.this), "Удаление соцсети", 2);
                                                        }
                                                        if (isVKChecked) {
                                                            GA.sendAction("Профиль пользователя ", UtilsMethods.getIdDevice(ProfileActivity.this), "Удаление соцсети", 1);
                                                        }
                                                        if (isTWChecked) {
                                                            GA.sendAction("Профиль пользователя ", UtilsMethods.getIdDevice(ProfileActivity.this), "Удаление соцсети", 3);
                                                        }
                                                        dialog.dismiss();
                                                    }

                                                    @Override
                                                    public void onError(RequestError object) {
                                                        DialogUtils.createErrorDialog(ProfileActivity.this, object.getMessage());
                                                        dialog.dismiss();
                                                        supportInvalidateOptionsMenu();
                                                    }
                                                };

                                                // The flag is set once the confirmation is accepted,
                                                // so the outer Continue button is ignored from then
                                                // on.
                                                isRegistrationInProcess = true;
                                                if (isFBChecked) {
                                                    TeleFMApplication.socialController.disconnectSocial(ProfileActivity.this, SocialNet.FACEBOOK, callback);
                                                }
                                                if (isVKChecked) {
                                                    TeleFMApplication.socialController.disconnectSocial(ProfileActivity.this, SocialNet.VKONTAKTE, callback);
                                                }
                                                if (isTWChecked) {
                                                    TeleFMApplication.socialController.disconnectSocial(ProfileActivity.this, SocialNet.TWITTER, callback);
                                                }
                                            }

                                            @Override
                                            public void onNegative(MaterialDialog dialog) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                                if (UtilsMethods.isTablet()) {
                                    DialogUtils.correctDialogSize(builder, 500, ViewGroup.LayoutParams.WRAP_CONTENT);
                                }
                            } else {
                                dialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .build();

        // This local AQuery targets the dialog's custom view and hides the activity field of the
        // same name inside this method.
        AQuery aq = new AQuery(materialDialog.getCustomView());
        if (!TeleFMApplication.socialController.hasSocial(SocialNet.FACEBOOK)) {
            aq.id(R.id.facebookCheckBox).visibility(View.GONE);
        }
        if (!TeleFMApplication.socialController.hasSocial(SocialNet.VKONTAKTE)) {
            aq.id(R.id.vkCheckBox).visibility(View.GONE);
        }
        if (!TeleFMApplication.socialController.hasSocial(SocialNet.TWITTER)) {
            aq.id(R.id.twCheckBox).visibility(View.GONE);
        }

        // CheckedTextView does not toggle itself on click, so this listener flips its checked
        // state.
        View.OnClickListener checkListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CheckedTextView) v).setChecked(!((CheckedTextView) v).isChecked());
            }
        };
        aq.id(R.id.facebookCheckBox).clicked(checkListener);
        aq.id(R.id.vkCheckBox).clicked(checkListener);
        aq.id(R.id.twCheckBox).clicked(checkListener);
        dialog.show();
        if (UtilsMethods.isTablet()) {
            DialogUtils.correctDialogSize(dialog, 450, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * SocialHelper receives every result first. Then the avatar and substrate request codes go to
     * setAvatar or setSubstrate, which fall back to tmpUri when data is null. Social avatar
     * results carry the image as bytes in the "avatar_file" extra and are decoded before upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SocialHelper.onActivityResult(this, requestCode, resultCode, data);

        if (requestCode == ChooseAvatarFragmentDialog.CAPTURE_PHOTO_ACTIVITY_REQUEST_CODE || requestCode == ChooseAvatarFragmentDialog.CAPTURE_GALERY_ACTIVITY_REQUEST_CODE && data != null) { //Camera or Gallery
            setAvatar(data);
        }
        if (requestCode == ChooseSubstrateFragmentDialog.CAPTURE_PHOTO_ACTIVITY_REQUEST_CODE || requestCode == ChooseSubstrateFragmentDialog.CAPTURE_GALERY_ACTIVITY_REQUEST_CODE && data != null) {
            setSubstrate(data);
        }
        if ((requestCode == ChooseAvatarFragmentDialog.CHANGE_AVATAR_FROM_FACEBOOK || requestCode == ChooseAvatarFragmentDialog.CHANGE_AVATAR_FROM_VKONTAKTE || requestCode == ChooseAvatarFragmentDialog.CHANGE_AVATAR_FROM_TWITTER) && data != null) {
            byte[] byteArray = data.getByteArrayExtra("avatar_file");
            Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            setAvatar(bmp);
        }
    }

    /**
     * Hides the progress view and shows dataContainer. It finds the pager once and returns early
     * when the layout has no R.id.viewPager. The adapter is built with user only on the first
     * call; later calls reuse the existing adapter, so the pages keep the user they were built
     * with. The toolbar is made opaque.
     */
    void initTabletView(SignedUser user) {
        findViewById(R.id.progress).setVisibility(View.GONE);
        findViewById(R.id.dataContainer).setVisibility(View.VISIBLE);

        if (mViewPager == null) {
            mViewPager = (ViewPager) findViewById(R.id.viewPager);
            if (mViewPager == null) {
                return;
            }
            // Up to 6 pages on each side of the current one are kept alive.
            mViewPager.setOffscreenPageLimit(6);
        }

        if (mViewPager.getAdapter() == null) {
            mProfilePagerAdapter = new ProfilePagerAdapter(getSupportFragmentManager(),user);
            mProfilePagerAdapter.setTabHolderScrollingContent(this);
            mViewPager.setAdapter(mProfilePagerAdapter);
        } else {
            mProfilePagerAdapter = (ProfilePagerAdapter) mViewPager.getAdapter();
            mProfilePagerAdapter.setTabHolderScrollingContent(this);
        }

        mViewPager.setVisibility(View.VISIBLE);
        if (mViewPager.getAdapter() != mProfilePagerAdapter) {
            mViewPager.setAdapter(mProfilePagerAdapter);
        }

        // Pages are found by the "android:switcher:<pager id>:<position>" tag; on tablets history
        // is taken from position 1.
        historyFragment = (HistoryFragment) getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + mViewPager.getId() + ":1");

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            mActionBarBackgroundDrawable = getResources().getDrawable(R.color.company_color);
            mActionBarBackgroundDrawable.setAlpha(255);
            getSupportActionBar().setBackgroundDrawable(mActionBarBackgroundDrawable);
            getSupportActionBar().setIcon(android.R.color.transparent);
        }

    }

    /**
     * Fills the header, computes the header limits for onScroll and styles the tab strip. It
     * prepares the fading title text and builds or reuses the adapter. Finally it binds the strip
     * to the pager, with this activity listening for page changes.
     */
    void initPhoneView(SignedUser user) {


        setFragmentInformation(user);

        int mMinHeaderHeight = getResources().getDimensionPixelSize(R.dimen.min_header_height);
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.header_height);
        // For example, a 200 px minimum header and a 112 px action bar give -200 + 112 = -88.
        mMinHeaderTranslation = -mMinHeaderHeight + getSupportActionBarHeight();

        PagerSlidingTabStrip mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.pager);

        mViewPager.setVisibility(View.VISIBLE);
        findViewById(R.id.header).setVisibility(View.VISIBLE);
        findViewById(R.id.changeAvatarProgressBar).setVisibility(View.GONE);

        mPagerSlidingTabStrip.setBackgroundColor(getResources().getColor(R.color.pager_tab_background));
        mPagerSlidingTabStrip.setDividerColor(getResources().getColor(R.color.pager_tab_background));
        mPagerSlidingTabStrip.setIndicatorColorResource(R.color.pager_indicator_background);
        mPagerSlidingTabStrip.setTextColor(getResources().getColor(R.color.pager_text_color));

        // The title comes from the user status name, or a single space when that name is null. A
        // foreign profile always uses the fixed title set next.
        if (TeleFMApplication.socialController.getUserStatus().getName() != null) {
            mSpannableString = new SpannableString(TeleFMApplication.socialController.getUserStatus().getName());
        } else {
            mSpannableString = new SpannableString(" ");
        }
        if (isForeignProfile) {
            mSpannableString = new SpannableString("Профиль пользователя");
        }
        // 0xffffffff is opaque white; setTitleAlpha changes only the alpha of this span.
        mAlphaForegroundColorSpan = new AlphaForegroundColorSpan(0xffffffff);


        if (mViewPager.getAdapter() == null) {
            mProfilePagerAdapter = new ProfilePagerAdapter(getSupportFragmentManager(), user);
            mProfilePagerAdapter.setTabHolderScrollingContent(this);
            mViewPager.setAdapter(mProfilePagerAdapter);
        } else {
            mProfilePagerAdapter = (ProfilePagerAdapter) mViewPager.getAdapter();
            mProfilePagerAdapter.setTabHolderScrollingContent(this);
        }

        AboutMyselfFragment aboutMyselfFragment = (AboutMyselfFragment) getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + mViewPager.getId() + ":1");
        // On phones history is the page at position 0, unlike the tablet lookup.
        historyFragment = (HistoryFragment) getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + mViewPager.getId() + ":0");

        mPagerSlidingTabStrip.setViewPager(mViewPager);
        // The strip forwards page changes to this activity's onPageSelected, which realigns the
        // new page under the header.
        mPagerSlidingTabStrip.setOnPageChangeListener(this);
        // Кол-во страниц, которые держатся в памяти
        mViewPager.setOffscreenPageLimit(4);
    }

    /**
     * Writes the name, points, favourites and subscription lines, and loads the avatar. The avatar
     * is cached in memory and on file, falls back to the stub drawable and is cropped to a circle
     * in the callback. A missing photo URL shows the stub. It ends by reapplying oldAlpha so that
     * the toolbar keeps its current fade.
     */
    private void setFragmentInformation(SignedUser user) {

        aq.id(R.id.userNameTextView).text(user.getName());

        if (user.getCountPoints() != null) {
            aq.id(R.id.balanceTextView).visible();
            aq.id(R.id.balanceTextView).text(user.getCountPoints() + " баллов");
        } else {
            aq.id(R.id.balanceTextView).gone();
        }

        // For example, 3 favourites show the count text with 3; 0 or less shows the no-favourites
        // text.
        if (user.getCountFavourites() > 0) {
            aq.id(R.id.favoritesTextView).text("Избранных: " + user.getCountFavourites());
        } else {
            aq.id(R.id.favoritesTextView).text("Нет избранных");
        }

        // список подписок здесь всегда пуст
        ArrayList<ProgramInfo> programInfoArrayList = new ArrayList<>();
        if (programInfoArrayList != null && programInfoArrayList.size() > 0) {
            aq.id(R.id.alarmTextView).text("Подписок: " + programInfoArrayList.size());
        } else {
            aq.id(R.id.alarmTextView).text("Нет подписок");
        }
        // invisible rather than gone, so the subscriptions line keeps its space in the header.
        if (isForeignProfile) {
            aq.id(R.id.alarmTextView).invisible();
        }
        final ImageView mHeaderLogo = (ImageView) findViewById(R.id.header_avatar);
        mHeader = findViewById(R.id.header);


        String imageURL = user.getPhoto();
        if (TextUtils.isEmpty(imageURL)) {
            aq.id(R.id.header_avatar).image(R.drawable.ic_avatar_stub);
        } else {
            aq.id(R.id.header_avatar).image(imageURL, true, true, 0, R.drawable.ic_avatar_stub, new BitmapAjaxCallback() {
                @Override
                public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                    iv.setImageBitmap(BitmapUtils.getCircleAvatar(bm));
                }
            });
        }
        if (UtilsMethods.isTablet() && getSupportActionBar() != null) {
            getSupportActionBar().setTitle(user.getName());
        }
        mHeaderLogo.postInvalidate();
        setActionBarAlpha(oldAlpha);
    }


    /**
     * For the own profile, a local substrate file with no server background is uploaded. Otherwise
     * the server background is shown, then the last sync card image, then the default drawable,
     * and any leftover local file is deleted. A foreign profile shows its server background or the
     * default drawable.
     */
    private void setProfileBackground(SignedUser user) {
        File file = new File(getExternalCacheDir().getAbsolutePath() + "/substrate_image.jpg");
        final String background = user.getBackground();
        // Считываем сохраненный фон последней синхронизации
        SharedPreferences sharedPreferences = this.getSharedPreferences(ProfileActivity.PROFILE_SHARED_PREFERENCES, ProfileActivity.MODE_PRIVATE);
        final String lastSyncBackground = sharedPreferences.getString(ProfileActivity.PREVIEW_BACKGROUND, "");

        if (!isForeignProfile) {
            // This pairs with trySaveAgainBackground: a file left after a failed upload is sent
            // again on the next resume, as long as the server still has no background.
            if (file.exists() && TextUtils.isEmpty(background)) {
                backgroundCachePath = file;
                saveBackgroundToServer(backgroundCachePath);
            } else {
                if (!TextUtils.isEmpty(background)) {
                    aq.id(R.id.header_picture).image(background);
                } else if (!TextUtils.isEmpty(lastSyncBackground)) {
                    aq.id(R.id.header_picture).image(lastSyncBackground);
                } else {
                    aq.id(R.id.header_picture).image(R.drawable.tviz_cap);
                }
                // Reached when the server already has a background or no file was pending; in both
                // cases the cached file is removed.
                if (file.exists()) {
                    file.delete();
                }
            }
        } else {
            if (!TextUtils.isEmpty(background)) {
                aq.id(R.id.header_picture).image(background);
            } else {
                aq.id(R.id.header_picture).image(R.drawable.tviz_cap);
            }
        }
    }

    /**
     * Takes the image from the result URI or from tmpUri and rotates it. On devices whose model
     * name contains "Nexus" it also rotates by the EXIF orientation. Any exception leaves the
     * bitmap null, and then nothing is saved or sent. A decoded image is scaled, written as JPEG
     * and uploaded.
     */
    private void setSubstrate(Intent data) {
        Bitmap bitmap = null;
        Uri imageUri;
        // Cleared first, so it stays null when the image cannot be decoded.
        backgroundCachePath = null;

        if (data != null) {
            imageUri = data.getData();
        } else {
            imageUri = tmpUri;
        }

        try {
            bitmap = BitmapUtils.getRotatedBitmap(getContentResolver(), imageUri);

            if (android.os.Build.MODEL.contains("Nexus")) {
                ExifInterface exif = new ExifInterface(imageUri.toString());
                int orientation = exif.getAttributeInt("Orientation", 0);
                bitmap = BitmapUtils.rotateBitmapNexus(bitmap, orientation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bitmap != null) {
            File internal_Files = new File(getExternalCacheDir().getAbsolutePath());
            if (!internal_Files.exists()) {
                internal_Files.mkdirs();
            }
            // The same fixed file name is checked by the header click and by setProfileBackground;
            // each new choice overwrites the earlier file.
            backgroundCachePath = new File(internal_Files, "/substrate_image.jpg");
            try {
                backgroundCachePath.createNewFile();
                FileOutputStream ostream = new FileOutputStream(backgroundCachePath);
                Bitmap resizedBitmap;
                // Portrait images are scaled to 640 px wide and landscape images to 480 px high,
                // keeping the aspect ratio. For example, 1200x1600 gives newWidth 360, below 480,
                // so the result is 640x853. 1600x1200 gives 640x480.
                double newWidth = ((double) bitmap.getWidth() / (double) bitmap.getHeight()) * 480.0;
                double newHeight = ((double) bitmap.getHeight() / (double) bitmap.getWidth()) * 640.0;
                if (newWidth < 480.0) {
                    resizedBitmap = Bitmap.createScaledBitmap(bitmap, 640, (int) newHeight, false);
                } else {
                    resizedBitmap = Bitmap.createScaledBitmap(bitmap, (int) newWidth, 480, false);
                }

                // Quality 100 is the highest JPEG quality that compress accepts.
                resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
                saveBackgroundToServer(backgroundCachePath);
                ostream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Yes sends backgroundCachePath again. No leaves the cached file in place, so
     * setProfileBackground tries again on the next resume.
     */
    private void trySaveAgainBackground() {
        new MaterialDialog.Builder(this)
                .title("Не удалось сохранить данные")
                .content("Повторить отправку?")
                .positiveText("Да")
                .negativeText("Нет")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        saveBackgroundToServer(backgroundCachePath);
                    }
                }).show();
    }

    /**
     * Sends backgroundPath along with the current profile fields. On success the header shows the
     * background URL from the refreshed signed-in user and the cached file is deleted. On failure
     * the retry dialog appears.
     */
    public void saveBackgroundToServer(File backgroundPath) {
        SignedUser currentUser = TeleFMApplication.socialController.getSignedUser();
        // Null name fields are sent as a single space, other null fields as empty strings and a
        // null or empty sex as 0, so the update carries the current profile beside the new background.
        UpdateUserData updateUserData = new UpdateUserData()
                .setName((currentUser.getName() == null ? " " : currentUser.getName()))
                .setSurname((currentUser.getSurname() == null ? " " : currentUser.getSurname()))
                .setSecondname((currentUser.getSecondname() == null ? " " : currentUser.getSecondname()))
                .setCity((currentUser.getCity() == null ? "" : currentUser.getCity()))
                .setCountry((currentUser.getCountry() == null ? "" : currentUser.getCountry()))
                .setDate((currentUser.getBdate() == null ? "" : currentUser.getBdate()))
                .setPhone((currentUser.getPhone() == null ? "" : currentUser.getPhone()))
                .setSex((TextUtils.isEmpty(currentUser.getSex()) ? 0 : Integer.valueOf(currentUser.getSex())))
                .setFileBackground(backgroundPath);
        TeleFMApplication.socialController.update(updateUserData, new RequestCallback() {
            @Override
            public void onSuccess(Object object, AjaxStatus status) {
                // Update view after change
                aq.id(R.id.header_picture).image(TeleFMApplication.socialController.getSignedUser().getBackground());
                // This file name must stay in step with the path setSubstrate writes and the paths
                // that setProfileBackground and the header click check.
                File file = new File(getExternalCacheDir().getAbsolutePath() + "/substrate_image.jpg");
                if (file.exists()) {
                    file.delete();
                }
            }

            @Override
            public void onError(RequestError object) {
                trySaveAgainBackground();
            }
        });
    }

    /**
     * Follows the same decode, rotate and scale steps as setSubstrate, but at avatar size. It
     * writes avatar_image.jpg and shows a round preview at once. The file is then uploaded with
     * the profile fields, and on success the server photo replaces the preview.
     */
    private void setAvatar(Intent data) {
        Bitmap bitmap = null;
        Uri imageUri;
        if (data != null) {
            imageUri = data.getData();
        } else {
            imageUri = tmpUri;
        }
        try {
            bitmap = BitmapUtils.getRotatedBitmap(getContentResolver(), imageUri);

            if (android.os.Build.MODEL.contains("Nexus")) {
                ExifInterface exif = new ExifInterface(imageUri.toString());
                int orientation = exif.getAttributeInt("Orientation", 0);
                bitmap = BitmapUtils.rotateBitmapNexus(bitmap, orientation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bitmap != null) {
            File internal_Files = new File(getExternalCacheDir().getAbsolutePath());
            if (!internal_Files.exists()) {
                internal_Files.mkdirs();
            }
            File cachePath = new File(internal_Files, "/avatar_image.jpg");
            try {
                cachePath.createNewFile();
                FileOutputStream ostream = new FileOutputStream(cachePath);
                Bitmap resizedBitmap;
                // Square or portrait images become 320 px wide and wide images 240 px high. For
                // example, 1000x1000 gives newWidth 240, below 320, so 320x320. 1600x900 gives
                // 426x240.
                double newWidth = ((double) bitmap.getWidth() / (double) bitmap.getHeight()) * 240.0;
                double newHeight = ((double) bitmap.getHeight() / (double) bitmap.getWidth()) * 320.0;
                if (newWidth < 320) {
                    resizedBitmap = Bitmap.createScaledBitmap(bitmap, 320, (int) newHeight, false);
                } else {
                    resizedBitmap = Bitmap.createScaledBitmap(bitmap, (int) newWidth, 240, false);

                }

                resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
                // This local preview is replaced when the upload succeeds and the server photo
                // loads.
                aq.id(R.id.header_avatar).image(BitmapUtils.getCircleAvatar(resizedBitmap));
                ostream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            final SignedUser currentUser = TeleFMApplication.socialController.getSignedUser();
            UpdateUserData updateUserData = new UpdateUserData()
                    .setName((currentUser.getName() == null ? " " : currentUser.getName()))
                    .setSurname((currentUser.getSurname() == null ? " " : currentUser.getSurname()))
                    .setSecondname((currentUser.getSecondname() == null ? " " : currentUser.getSecondname()))
                    .setCity((currentUser.getCity() == null ? "" : currentUser.getCity()))
                    .setCountry((currentUser.getCountry() == null ? "" : currentUser.getCountry()))
                    .setDate((currentUser.getBdate() == null ? "" : currentUser.getBdate()))
                    .setPhone((currentUser.getPhone() == null ? "" : currentUser.getPhone()))
                    .setSex((TextUtils.isEmpty(currentUser.getSex()) ? 0 : Integer.valueOf(currentUser.getSex())))
                    .setFilePhoto(cachePath);
            TeleFMApplication.socialController.update(updateUserData, new RequestCallback() {
                @Override
                public void onSuccess(Object object, AjaxStatus status) {
                    Toast.makeText(ProfileActivity.this, "Аватар изменен", Toast.LENGTH_SHORT).show();
                    // The new photo URL is read from getUserStatus(), not from getSignedUser().
                    String imageURL = TeleFMApplication.socialController.getUserStatus().getPhoto();
                    aq.id(R.id.header_avatar).image(imageURL, true, true, 0, R.drawable.ic_avatar_stub, new BitmapAjaxCallback() {
                        @Override
                        public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                            iv.setImageBitmap(BitmapUtils.getCircleAvatar(bm));
                        }
                    });
                }

                @Override
                public void onError(RequestError object) {
                    DialogUtils.createErrorDialog(ProfileActivity.this, object.getMessage());
                }
            });
        }
    }

    /**
     * Handles avatars that arrive as bitmaps from a social network. The bitmap is scaled as in
     * setAvatar(Intent) and written to avatar_image.jpg, with no local preview. Only the three
     * name fields are copied into this update. A null bitmap leaves cachePath null, and the update
     * is still sent.
     */
    private void setAvatar(Bitmap bitmap) {
        File cachePath = null;
        if (bitmap != null) {
            File internal_Files = new File(getExternalCacheDir().getAbsolutePath());
            if (!internal_Files.exists()) {
                internal_Files.mkdirs();
            }
            cachePath = new File(internal_Files, "/avatar_image.jpg");
            try {
                cachePath.createNewFile();
                FileOutputStream ostream = new FileOutputStream(cachePath);
                Bitmap resizedBitmap;
                double newWidth = ((double) bitmap.getWidth() / (double) bitmap.getHeight()) * 240.0;
                double newHeight = ((double) bitmap.getHeight() / (double) bitmap.getWidth()) * 320.0;
                if (newWidth < 320) {
                    resizedBitmap = Bitmap.createScaledBitmap(bitmap, 320, (int) newHeight, false);
                } else {
                    resizedBitmap = Bitmap.createScaledBitmap(bitmap, (int) newWidth, 240, false);
                }
                resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
                ostream.close();
            } catch (IOException e) {
                e.printStackTrace();

            }
        }
        final SignedUser currentUser = TeleFMApplication.socialController.getSignedUser();
        UpdateUserData updateUserData = new UpdateUserData()
                .setName((currentUser.getName() == null ? " " : currentUser.getName()))
                .setSurname((currentUser.getSurname() == null ? " " : currentUser.getSurname()))
                .setSecondname((currentUser.getSecondname() == null ? " " : currentUser.getSecondname()))
                .setFilePhoto(cachePath);
        TeleFMApplication.socialController.update(updateUserData, new RequestCallback() {
            @Override
            public void onSuccess(Object object, AjaxStatus status) {
                Toast.makeText(ProfileActivity.this, "Аватар изменен", Toast.LENGTH_SHORT).show();
                GA.sendAction("Профиль пользователя ", UtilsMethods.getIdDevice(ProfileActivity.this), "Смена фотографии", 0);
                // Update view after avatar changed
                String imageURL = TeleFMApplication.socialController.getUserStatus().getPhoto();
                aq.id(R.id.header_avatar).image(imageURL, true, true, 0, R.drawable.ic_avatar_stub, new BitmapAjaxCallback() {
                    @Override
                    public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                        iv.setImageBitmap(BitmapUtils.getCircleAvatar(bm));
                    }
                });
            }

            @Override
            public void onError(RequestError object) {
                DialogUtils.createErrorDialog(ProfileActivity.this, object.getMessage());
            }
        });
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Scrolls the newly selected page so that its list lines up with the visible part of the
     * header. For example, a header 600 px high with translation -88 gives 512.
     */
    @Override
    public void onPageSelected(int position) {
        SparseArrayCompat<ScrollTabHolder> scrollTabHolders = mProfilePagerAdapter.getScrollTabHolders();
        ScrollTabHolder currentHolder = scrollTabHolders.valueAt(position);
        if (currentHolder != null) {
            currentHolder.adjustScroll((int) (mHeader.getHeight() + mHeader.getTranslationY()));
        }
    }

    /**
     * Top of the tab strip in pixels. The toolbar reaches full opacity when the scroll equals this
     * value minus 48 dp.
     */
    int tabsTop;

    /**
     * Phone only. Scroll events from the current page move the header and fade the title. Every
     * event, from any page, can also change the toolbar alpha while the fade gate is open.
     */
    @Override
    public void onScroll(int scrollY, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
        if (!UtilsMethods.isTablet()) {
            if (mViewPager.getCurrentItem() == pagePosition) {
                // For example, with a limit of -88, a scrollY of 50 gives -50 and a scrollY of 300
                // stops at -88.
                mHeader.setTranslationY(Math.max(-scrollY, mMinHeaderTranslation));
                // ratio runs from 0 at rest to 1 when the header is fully slid. 5r - 4 makes the
                // title appear only in the last fifth: r 0.8 gives 0, r 0.9 gives 0.5, r 1 gives
                // 1.
                float ratio = clamp(mHeader.getTranslationY() / mMinHeaderTranslation, 0.0f, 1.0f);
                setTitleAlpha(clamp(5.0F * ratio - 4.0F, 0.0F, 1.0F));
            }
            // 48 dp in pixels, for example 96 at density 2.
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
            // A negative scroll counts as 0 in the alpha arithmetic.
            if (scrollY < 0) {
                scrollY = 0;
            }
            tabsTop = aq.id(R.id.tabs).getView().getTop();

            // For example, tabsTop 400 and px 96 give a divisor of 304, so scrollY 152 gives alpha
            // 127 and scrollY 304 gives 255.
            int alpha = (((scrollY * 255) / (tabsTop - (int) px)));

            // Skipped while the fade gate is closed or tabsTop is 0 or less.
            if (isAlphaActionBarEnabled && tabsTop > 0 && scrollY >= 0) {
                if (alpha <= 255 && alpha >= 0) {
                    setActionBarAlpha(alpha);
                } else if (oldAlpha < 255 && alpha >= 255) {
                    alpha = 255;
                    setActionBarAlpha(alpha);
                }
            }
        }
    }


    /**
     * Phone only. Each call builds a fresh mutated drawable at the given alpha, records the alpha
     * in oldAlpha and sets the drawable as the toolbar view's background.
     */
    private void setActionBarAlpha(int alpha) {
        if (!UtilsMethods.isTablet()) {
            // новый обьект
            mActionBarBackgroundDrawable = getResources().getDrawable(R.color.company_color).mutate();

            if (!UtilsMethods.isTablet()) {
                mActionBarBackgroundDrawable.setAlpha(alpha);
            }
            oldAlpha = alpha;
            aq.id(R.id.toolbar).getView().setBackgroundDrawable(mActionBarBackgroundDrawable);
        }
    }

    @Override
    public void adjustScroll(int scrollHeight) {

    }


    /**
     * Estimates the pixel scroll offset by treating every row as the height of the first visible
     * child. From row 1 onward it adds mHeaderHeight. For example, first row 3, top -20, row
     * height 100 and header 300 give 20 + 300 + 300 = 620. It returns 0 when the list has no
     * children.
     */
    public static int getScrollY(AbsListView view) {
        View c = view.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = view.getFirstVisiblePosition();
        int top = c.getTop();
        int headerHeight = 0;
        if (firstVisiblePosition >= 1) {
            headerHeight = mHeaderHeight;
        }
        return -top + firstVisiblePosition * c.getHeight() + headerHeight;
    }

    /**
     * Same estimate as the AbsListView version. The layout manager must be a LinearLayoutManager,
     * because the cast below throws ClassCastException otherwise.
     */
    public static int getScrollY(RecyclerView view) {
        View c = view.getChildAt(0);
        if (c == null) {
            return 0;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int top = c.getTop();
        int headerHeight = 0;
        if (firstVisiblePosition >= 1) {
            headerHeight = mHeaderHeight;
        }
        return -top + firstVisiblePosition * c.getHeight() + headerHeight;
    }

    /**
     * The second argument acts as the lower bound and the third as the upper bound. For example,
     * clamp(1.3, 0, 1) gives 1 and clamp(-0.2, 0, 1) gives 0.
     */
    public static float clamp(float value, float max, float min) {
        return Math.max(Math.min(value, min), max);
    }

    /**
     * Resolves a theme attribute into mTypedValue and converts it to pixels. The result is cached
     * in mActionBarHeight, so only the first call resolves anything.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public int getSupportActionBarHeight() {

        if (mActionBarHeight != 0) {
            return mActionBarHeight;
        }

        // Above HONEYCOMB this uses the platform actionBarSize. In the other branch the second
        // resolveAttribute call overwrites mTypedValue, so R.attr.verticalSpacing is the value
        // that gets converted.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            getTheme().resolveAttribute(android.R.attr.actionBarSize, mTypedValue, true);
        } else {
            getTheme().resolveAttribute(getResources().getDimensionPixelSize(R.dimen.tab_height), mTypedValue, true);
            getTheme().resolveAttribute(R.attr.verticalSpacing, mTypedValue, true);
        }
        // Converts the complex dimension into pixels for the current display, for example 56 dp at
        // density 2 gives 112.
        mActionBarHeight = TypedValue.complexToDimensionPixelSize(mTypedValue.data, getResources().getDisplayMetrics());

        return mActionBarHeight;
    }

    // name alpha
    private void setTitleAlpha(float alpha) {
        // setSpan on a span that is already attached moves it to the new range rather than adding
        // a second span. Setting the title again then shows the new alpha.
        mAlphaForegroundColorSpan.setAlpha(alpha);
        mSpannableString.setSpan(mAlphaForegroundColorSpan, 0, mSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(mSpannableString);
        }
    }


}
