/*
 * Shows the signed-in user's profile: a header with a background picture, a round avatar, the
 * name, a points balance and counts of favourites and subscriptions, plus history, about-myself
 * and points pages. onCreateView asks the social controller to refetch user data. On success it
 * builds a tablet layout with three fixed child fragments or a phone layout with a ViewPager and
 * tab strip. On phones the pages report list scrolls back through ScrollTabHolder, so the header
 * slides up, the action-bar title fades in and the action bar turns opaque. Menu dialogs change
 * avatar, background, name, e-mail, password or linked networks; picked images come back through
 * onActivityResult, are rotated, scaled and cached as JPEGs in the external cache, and the avatar
 * is uploaded. The host activity must implement DrawerUpdater, which is refreshed after name or
 * avatar changes.
 */
package com.galvadex.telefm.profileactionbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.astuetz.PagerSlidingTabStrip;
import com.galvadex.telefm.R;
import com.galvadex.telefm.profile.AlphaForegroundColorSpan;
import com.galvadex.telefm.profile.ChangePasswordDialog;
import com.galvadex.telefm.profile.ChooseAvatarFragmentDialog;
import com.galvadex.telefm.profile.ChooseSubstrateFragmentDialog;
import com.galvadex.telefm.profile.ScrollTabHolderFragment;
import com.galvadex.telefm.TVHistoryLog;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.TeleFMLogDB;
import com.galvadex.telefm.TeleFMMainActivity;
import com.galvadex.telefm.analitycs.TeleFMGoogleAnalytics;
import com.galvadex.telefm.api.RequestCallback;
import com.galvadex.telefm.api.RequestError;
import com.galvadex.telefm.api.SocialNet;
import com.galvadex.telefm.database.UserDBManager;
import com.galvadex.telefm.json.ProgramInfo;
import com.galvadex.telefm.model.api.user.SignedUser;
import com.galvadex.telefm.model.api.user.UpdateUserData;
import com.galvadex.telefm.model.api.user.UserCredits;
import com.galvadex.telefm.notification.AlarmFullInfo;
import com.galvadex.telefm.notification.ProgramNotification;
import com.galvadex.telefm.program.SupportBaseFragment;
import com.galvadex.telefm.social.ControllerCallback;
import com.galvadex.telefm.utils.BitmapUtils;
import com.flaviofaria.kenburnsview.KenBurnsView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

/**
 * Serves as the ScrollTabHolder that every phone page reports its scrolling to, as the tab strip's
 * page listener, and as the receiver of social network changes from EditItemDialog.
 */
public class ProfileFragment extends SupportBaseFragment implements ScrollTabHolder,
        ViewPager.OnPageChangeListener, EditItemDialog.SocialNetworkChanged {

    private final static String CHANGE_USERNAME = "CHANGE_USERNAME";
    /**
     * Text entered in an edit dialog; it must be set before onDialogOKPressed runs, which sends it
     * as the new name or e-mail and, for a name, shows it in the header and title on success.
     */
    public String value;
    /**
     * Phone-only reference to the page at position 1, filled by PagerAdapter.getItem or, if that
     * did not run, by onSocialNetworkChanged.
     */
    private AboutMyselfFragment aboutMyselfFragment;
    /**
     * rootView and view both point to the same layout inflated in onCreateView.
     */
    private View rootView;
    private Fragment fragmentAbout;
    private View view;
    private Menu menuProfile;
    /**
     * AQuery bound to the inflated layout, so each aq.id(...) lookup searches only this fragment's
     * views.
     */
    private AQuery aq;
    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;

    /**
     * Snapshot of the adapter's position-to-page map, refreshed on every page selection.
     */
    private SparseArrayCompat<ScrollTabHolder> scrollTabHolders;
    private ScrollTabHolder currentHolder;
    private KenBurnsView mHeaderPicture;
    private ImageView mHeaderLogo;
    private View mHeader;
    /**
     * Cached action bar height in pixels; 0 means not resolved yet, see getActionBarHeight.
     */
    private int mActionBarHeight;
    private int mMinHeaderHeight;
    private int mHeaderHeight;
    /**
     * Most negative translation the header may take: the minimum header height minus an
     * action-bar-high strip that stays visible. With a 200 px minimum header and a 56 px action
     * bar this is -144.
     */
    private int mMinHeaderTranslation;
    private SpannableString mSpannableString;
    private AlphaForegroundColorSpan mAlphaForegroundColorSpan;
    private DrawerUpdater mDrawerUpdater;
    /**
     * Last alpha passed to setActionBarAlpha; onScroll reads it to snap to full opacity once
     * instead of on every later scroll.
     */
    int oldAlpha;
    /**
     * Top of the tab strip in pixels, taken once after the first layout; while it is 0, onScroll
     * leaves the action bar alpha alone.
     */
    int tabsTop;

    /**
     * Projection with the single MediaStore column that holds an image's rotation in degrees, read
     * by getRotatedBitmap.
     */
    private final static String[] CONTENT_ORIENTATION = new String[] {
            MediaStore.Images.ImageColumns.ORIENTATION
    };

    private static AccelerateDecelerateInterpolator sSmoothInterpolator = new AccelerateDecelerateInterpolator();
    /**
     * Reusable rectangles for interpolate, so no RectF is allocated per call.
     */
    private RectF mRect1 = new RectF();
    private RectF mRect2 = new RectF();
    /**
     * Reused by getActionBarHeight to resolve the theme attribute.
     */
    private TypedValue mTypedValue = new TypedValue();


    /**
     * Implemented by the hosting activity, as onAttach enforces, and called after a successful
     * name or avatar update so the drawer shows the new data.
     */
    public interface DrawerUpdater {
        void updateDrawer();
    }

    /**
     * Tablets refresh the child added in initTabletView. Phones use the page for position 1,
     * looked up from the pager when PagerAdapter.getItem has not set it.
     */
    @Override
    public void onSocialNetworkChanged() {
        if (UtilsMethods.isTablet()) {
            ((AboutMyselfFragment)fragmentAbout).updateAboutMyselfAdapter();
        } else {
            // FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment
            // for that position, so after a restore the field can still be null; instantiateItem
            // returns the existing page, and finishUpdate commits the transaction it opened.
            if (aboutMyselfFragment == null && mViewPager != null) {
                mPagerAdapter.startUpdate(mViewPager);
                aboutMyselfFragment = (AboutMyselfFragment) mPagerAdapter.instantiateItem(mViewPager, 1);
                mPagerAdapter.finishUpdate(mViewPager);
            }
            if (aboutMyselfFragment != null) {
                aboutMyselfFragment.updateAboutMyselfAdapter();
            }
        }

        // Rebuilds the options menu so onCreateOptionsMenu re-checks whether the social-network
        // item stays enabled.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes header texts and pictures on every resume, so favourites, subscriptions or
        // balance changed elsewhere show up when the user returns.
        setFragmentInformation();

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Header geometry is read up front because onScroll and getScrollY rely on it;
        // getActionBarHeight needs the activity, which is attached by the time onCreateView runs.
        mMinHeaderHeight = getResources().getDimensionPixelSize(R.dimen.min_header_height);
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.header_height);
        mMinHeaderTranslation = -mMinHeaderHeight + getActionBarHeight();

        view = inflater.inflate(R.layout.fragment_profile, container, false);
        rootView = view;
        aq = new AQuery(view);
        // The layout is filled in only after the controller has refetched user data; on error a
        // log line is the only effect and the views stay as inflated.
        TeleFMApplication.socialController.regetUserData(new RequestCallback() {
            @Override
            public void onSuccess(Object object, AjaxStatus status) {
                if (UtilsMethods.isTablet()) {
                    initTabletView();
                } else {
                    initPhoneView();
                }
                // Reapplies the header picture with the same substrate-file, history-image, stub
                // order that setFragmentInformation used.
                setProfileBackground();
            }

            @Override
            public void onError(RequestError object) {
                Log.e(ProfileFragment.class.getName(), "Error: профиль не доступен");
            }
        });

        // initTabletView applies the same action bar settings again once the user data has
        // arrived.
        if (UtilsMethods.isTablet()) {
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
            getActivity().getActionBar().setHomeButtonEnabled(true);
            getActivity().getActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.company_color));
            getActivity().getActionBar().setIcon(R.drawable.ic_launcher);
        }
        return view;
    }

    /**
     * Swaps the progress bar for the data container and places the three profile pages side by
     * side in fixed containers; fragmentAbout keeps the about page so onSocialNetworkChanged can
     * refresh it.
     */
    void initTabletView() {
        rootView.findViewById(R.id.progressBar).setVisibility(View.GONE);
        rootView.findViewById(R.id.dataContainer).setVisibility(View.VISIBLE);

        fragmentAbout = AboutMyselfFragment.newInstance(0);
        Fragment fragmentHistory = HistoryFragment.newInstance(1);
        Fragment fragmentBalance = BalanceFragment.newInstance(2);

        // Each page goes into its own transaction, and replace drops whatever already sits in that
        // container, so a second call still leaves one page per slot.
        getChildFragmentManager().beginTransaction().detach(fragmentAbout).replace(R.id.aboutMySelf, fragmentAbout).attach(fragmentAbout).commit();
        getChildFragmentManager().beginTransaction().detach(fragmentHistory).replace(R.id.history, fragmentHistory).attach(fragmentHistory).commit();
        getChildFragmentManager().beginTransaction().detach(fragmentBalance).replace(R.id.balance, fragmentBalance).attach(fragmentBalance).commit();

        setFragmentInformation();

        getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
        getActivity().getActionBar().setHomeButtonEnabled(true);
        getActivity().getActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.company_color));
        getActivity().getActionBar().setIcon(R.drawable.ic_launcher);
    }

    /**
     * Fills the header from the controller's current state: name, points balance (hidden when
     * credits are null), favourites count from the local channel database, alarm subscription
     * count, header picture and round avatar. It also assigns mHeaderPicture, mHeaderLogo and
     * mHeader, which onScroll and onPageSelected use, and turns on the options menu.
     */
    private void setFragmentInformation() {

        mHeaderPicture = (KenBurnsView) view.findViewById(R.id.header_picture);
        // Same cache file that setSubstrate writes; whether it exists decides the header picture
        // below.
        File substrateFile = new File(getActivity().getExternalCacheDir().getAbsolutePath() + "/substrate_image.jpg");

        ArrayList<TVHistoryLog> tvHistoryLogsList = TeleFMLogDB.getMessagesFromDB();
        TVHistoryLog notificationHistoryLog = null;
        // The first entry of the stored history list supplies the fallback header image.
        if (tvHistoryLogsList != null && !tvHistoryLogsList.isEmpty())
            notificationHistoryLog = tvHistoryLogsList.get(0);

        aq.id(R.id.userNameTextView).text(TeleFMApplication.socialController.getUserStatus().getName());

        UserCredits userCredits = TeleFMApplication.socialController.getSignedUser().getUserCredits();
        if (userCredits != null) {
            aq.id(R.id.balanceTextView).visible();
            aq.id(R.id.balanceTextView).text(userCredits.getTotalSum() + " баллов");
        } else {
            aq.id(R.id.balanceTextView).gone();
        }

        ArrayList<ProgramInfo> programInfoList = UserDBManager.getAllMyChannelItems(getActivity());
        if (programInfoList != null && programInfoList.size() > 0) {
            aq.id(R.id.favoritesTextView).text("Избранных: " + String.valueOf(programInfoList.size()));
        } else {
            // With no favourites, the label's click handler is cleared so tapping it does nothing.
            aq.id(R.id.favoritesTextView).clicked(null);
            aq.id(R.id.favoritesTextView).text("Нет избранных");
        }
        ArrayList<AlarmFullInfo> alarmFullInfoList = ProgramNotification.getAlarmListFullInfo();
        if (alarmFullInfoList != null && alarmFullInfoList.size() > 0) {
            aq.id(R.id.alarmTextView).text("Подписок: " + alarmFullInfoList.size());
        } else {
            aq.id(R.id.alarmTextView).text("Нет подписок");
        }

        // Header picture priority: the user-chosen substrate, then the image of the first history
        // entry, then the bundled stub.
        if (substrateFile.exists()) {
            aq.id(R.id.header_picture).image(substrateFile, 0);
        } else {
            if (notificationHistoryLog != null) {
                aq.id(R.id.header_picture).image(notificationHistoryLog.getImageURL());
            } else {
                aq.id(R.id.header_picture).image(R.drawable.stub_background);
            }
        }
        mHeaderLogo = (ImageView) view.findViewById(R.id.header_avatar);

        mHeader = view.findViewById(R.id.header);
        String imageURL = TeleFMApplication.socialController.getUserStatus().getPhoto();
        // A null or empty photo URL shows the stub avatar directly; otherwise the stub shows while
        // loading and the callback replaces it with a circular crop of the loaded bitmap.
        if(TextUtils.isEmpty(imageURL)) {
            aq.id(R.id.header_avatar).image(R.drawable.ic_avatar_stub);
        } else {
            aq.id(R.id.header_avatar).image(imageURL, true, true, 0, R.drawable.ic_avatar_stub, new BitmapAjaxCallback(){
                @Override
                public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                    // Overriding the callback replaces AQuery's own image setting, so the circular
                    // version is what stays in the view.
                    iv.setImageBitmap(BitmapUtils.getCircleAvatar(bm));
                }
            });
        }

        mHeaderLogo.postInvalidate();
        setHasOptionsMenu(true);
    }

    /**
     * Builds the phone layout: fills the header, shows pager and header, styles the tab strip,
     * prepares the fading title and connects pager, adapter and strip. setFragmentInformation runs
     * first because it assigns mHeader, which onScroll reads.
     */
    void initPhoneView() {
        setFragmentInformation();

        mPagerSlidingTabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        mViewPager = (ViewPager) rootView.findViewById(R.id.pager);

        mViewPager.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.header).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.changeAvatarProgressBar).setVisibility(View.GONE);

        mPagerSlidingTabStrip.setBackgroundColor(getResources().getColor(R.color.pager_tab_background));
        mPagerSlidingTabStrip.setDividerColor(getResources().getColor(R.color.pager_tab_background));
        mPagerSlidingTabStrip.setIndicatorColorResource(R.color.pager_indicator_background);
        mPagerSlidingTabStrip.setTextColor(getResources().getColor(R.color.pager_text_color));

        // The title span needs non-null text, so a single space is used when the user has no name.
        if (TeleFMApplication.socialController.getUserStatus().getName() != null) {
            mSpannableString = new SpannableString(TeleFMApplication.socialController.getUserStatus().getName());
        } else {
            mSpannableString = new SpannableString(" ");
        }

        // White span whose alpha setTitleAlpha changes, so the action bar title fades in as the
        // header scrolls away.
        mAlphaForegroundColorSpan = new AlphaForegroundColorSpan(Color.WHITE);
        getActivity().getActionBar().setIcon(R.drawable.ic_launcher);

        // tabsTop is known only after layout; the listener removes itself on its first call, so
        // the value is taken once. The removal method was renamed in API 16, hence the two
        // branches.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= 16) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                tabsTop = aq.id(R.id.tabs).getView().getTop();
            }
        });

        // A pager that already has an adapter keeps it and only has the listener pointed at this
        // fragment, so existing pages are not rebuilt.
        if (mViewPager.getAdapter() == null) {
            mPagerAdapter = new PagerAdapter(getChildFragmentManager());
            mPagerAdapter.setTabHolderScrollingContent(this);
            mViewPager.setAdapter(mPagerAdapter);
        } else {
            mPagerAdapter = (PagerAdapter) mViewPager.getAdapter();
            mPagerAdapter.setTabHolderScrollingContent(this);
        }

        // The strip attaches itself to the pager and forwards page changes to the listener given
        // here, which is why this fragment registers on the strip rather than on the pager.
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        mPagerSlidingTabStrip.setOnPageChangeListener(this);
        // With three pages and a limit of 3, every page stays alive once created and keeps its
        // list and scroll position.
        mViewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A failed cast is rethrown as ClassCastException with a message naming the interface the
        // host must implement.
        try {
            mDrawerUpdater = (DrawerUpdater) activity;
        } catch (Exception e) {
            throw new ClassCastException("Activity must implement DrawerUpdater interface");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sends an analytics event each time the screen starts.
        TeleFMGoogleAnalytics.from(getActivity()).sendUserAction("Открытие раздела", "Профиль", "Профиль");
    }

    /**
     * Chooses the header picture by the same rule as setFragmentInformation: cached substrate
     * file, then first history image, then stub.
     */
    private void setProfileBackground() {

        File substrateFile = new File(getActivity().getExternalCacheDir().getAbsolutePath() + "/substrate_image.jpg");

        ArrayList<TVHistoryLog> tvHistoryLogsList = TeleFMLogDB.getMessagesFromDB();
        TVHistoryLog notificationHistoryLog = null;
        if (tvHistoryLogsList != null && !tvHistoryLogsList.isEmpty())
            notificationHistoryLog = tvHistoryLogsList.get(0);

        if (substrateFile.exists()) {
            aq.id(R.id.header_picture).image(substrateFile, 0);
        } else {
            if (notificationHistoryLog != null) {
                aq.id(R.id.header_picture).image(notificationHistoryLog.getImageURL());
            } else {
                aq.id(R.id.header_picture).image(R.drawable.stub_background);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.profile_fragment_menu, menu);
        menuProfile = menu;

        // When no Facebook, VKontakte or Twitter account is linked, the item at index 4 of the
        // inflated menu is disabled; that index depends on the item order in
        // profile_fragment_menu.
        if (!TeleFMApplication.socialController.hasSocial(SocialNet.FACEBOOK) &&
            !TeleFMApplication.socialController.hasSocial(SocialNet.VKONTAKTE) &&
            !TeleFMApplication.socialController.hasSocial(SocialNet.TWITTER)) {

            menu.getItem(4).setEnabled(false);
        }
    }

    /**
     * With isEmail false, value becomes the new name. The other fields are copied from the signed
     * user so the update keeps them. A null or empty stored sex is sent as 0.
     */
    void onDialogOKPressed(boolean isEmail) {
        if (!isEmail) {
            // The stored sex goes through Integer.parseInt, so it must be null, empty or numeric;
            // a non-numeric value throws NumberFormatException before any request is sent.
            UpdateUserData updateUserData = new UpdateUserData().setName(value).
                    setSurname(TeleFMApplication.socialController.getSignedUser().getSurname()).
                    setSecondname(TeleFMApplication.socialController.getSignedUser().getSecondname()).
                    setCountry(TeleFMApplication.socialController.getSignedUser().getCountry()).
                    setCity(TeleFMApplication.socialController.getSignedUser().getCity()).
                    setDate(TeleFMApplication.socialController.getSignedUser().getBdate()).
                    setPhone(TeleFMApplication.socialController.getSignedUser().getPhone()).
                    setSex(Integer.parseInt(TextUtils.isEmpty(TeleFMApplication.socialController.getSignedUser().getSex()) ? "0" : TeleFMApplication.socialController.getSignedUser().getSex()));
            // On success the new name replaces the header text and action bar title and the drawer
            // is refreshed; on error the server message is shown in a dismissable dialog.
            TeleFMApplication.socialController.update(updateUserData, new RequestCallback() {
                @Override
                public void onSuccess(Object object, AjaxStatus status) {
                    aq.id(R.id.userNameTextView).text(value);
                    getActivity().getActionBar().setTitle(value);
                    mDrawerUpdater.updateDrawer();
                }

                @Override
                public void onError(RequestError object) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Ошибка").setMessage(object.getMessage()).setCancelable(true)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });

                    AlertDialog alert = builder.create();
                    // Volume keys pressed while the dialog is up adjust the music stream.
                    alert.setVolumeControlStream(AudioManager.STREAM_MUSIC);
                    alert.show();
                }
            });
        } else if (TeleFMApplication.socialController.isAuthorised()) {
            // This branch runs only for an authorised user; for anyone else an e-mail change does
            // nothing.
            TeleFMApplication.socialController.setEmail(value, new ControllerCallback() {
                @Override
                public void onSuccess(String message) {
                    Toast.makeText(getActivity(), "E-mail успешно обновлён", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(String message) {
                    // The exact message "auth error" makes the activity log out; any other message
                    // is shown in a dialog.
                    if (message.equals("auth error")) {
                        ((TeleFMMainActivity) getActivity()).logOut();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Ошибка").setMessage(message).setCancelable(true)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });

                        AlertDialog alert = builder.create();
                        alert.setVolumeControlStream(AudioManager.STREAM_MUSIC);
                        alert.show();

                    }
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item opens a dialog on the child fragment manager and returns true; unknown
        // items go to the superclass.
        switch (item.getItemId()) {
            case R.id.change_avatar:
                ChooseAvatarFragmentDialog chooseAvatarFragmentDialog = new ChooseAvatarFragmentDialog();
                chooseAvatarFragmentDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogChooseAvatarStyle);
                chooseAvatarFragmentDialog.show(getChildFragmentManager(), "");
                return true;
            case R.id.change_substrate:
                ChooseSubstrateFragmentDialog chooseSubstrateFragmentDialog = new ChooseSubstrateFragmentDialog();
                chooseSubstrateFragmentDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogChooseAvatarStyle);
                chooseSubstrateFragmentDialog.show(getChildFragmentManager(), "");
                return true;

            case R.id.change_name:
                EditItemDialog editItemDialog = new EditItemDialog();
                // The name dialog starts from the text currently shown in the header, the e-mail
                // dialog from the signed user's stored address.
                editItemDialog.setValue(aq.id(R.id.userNameTextView).getText().toString());
                editItemDialog.show(getChildFragmentManager(), "Изменить имя");
                return true;
            case R.id.change_email:
                EditItemDialog editEmailDialog = new EditItemDialog();
                editEmailDialog.setValue(TeleFMApplication.socialController.getSignedUser().getEmail());
                editEmailDialog.show(getChildFragmentManager(), "Изменить e-mail");
                return true;
            case R.id.change_password:
                ChangePasswordDialog changePasswordDialog = new ChangePasswordDialog();
                changePasswordDialog.show(getChildFragmentManager(), "Изменить пароль");
                return true;
            case R.id.delete_social_network:
                EditItemDialog deleteSocialNetworkDialog = new EditItemDialog();
                // The delete-social-network dialog gets no initial value.
                deleteSocialNetworkDialog.show(getChildFragmentManager(), "Удалить социальную сеть");
                return true;
            // Logging out needs confirmation; OK logs out of the controller first and then tells
            // the activity.
            case R.id.exit:
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Подтвердите действие").setMessage("Вы действительно хотите выйти?").setCancelable(true)

                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                TeleFMApplication.socialController.logout();
                                ((TeleFMMainActivity) getActivity()).logOut();
                            }
                        });

                AlertDialog alert = builder.create();
                alert.setVolumeControlStream(AudioManager.STREAM_MUSIC);
                alert.show();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code is checked on its own and results with null data are ignored; camera
        // and gallery results for the avatar go to setAvatar(Intent), those for the background to
        // setSubstrate.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ChooseAvatarFragmentDialog.CAPTURE_PHOTO_ACTIVITY_REQUEST_CODE && data != null) {
                setAvatar(data);
        }

        if (requestCode == ChooseAvatarFragmentDialog.CAPTURE_GALERY_ACTIVITY_REQUEST_CODE && data != null) {
            setAvatar(data);
        }

        if (requestCode == ChooseSubstrateFragmentDialog.CAPTURE_PHOTO_ACTIVITY_REQUEST_CODE && data != null) {
            setSubstrate(data);
        }

        if (requestCode == ChooseSubstrateFragmentDialog.CAPTURE_GALERY_ACTIVITY_REQUEST_CODE && data != null) {
            setSubstrate(data);
        }

        // Social-network avatars arrive as encoded image bytes in the "avatar_file" extra; if
        // decoding fails the bitmap is null, and setAvatar(Bitmap) then skips the file and still
        // sends the update with a null photo file.
        if ((requestCode == ChooseAvatarFragmentDialog.CHANGE_AVATAR_FROM_FACEBOOK ||
                requestCode == ChooseAvatarFragmentDialog.CHANGE_AVATAR_FROM_VKONTAKTE ||
                requestCode == ChooseAvatarFragmentDialog.CHANGE_AVATAR_FROM_TWITTER) &&
                data != null) {

            byte[] byteArray = data.getByteArrayExtra("avatar_file");
            Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

            setAvatar(bmp);
        }
    }

    /**
     * Loads the picked image with its stored rotation applied, scales it, writes it as
     * substrate_image.jpg in the external cache, where setFragmentInformation and
     * setProfileBackground look for it, and shows it in the header. A null bitmap leaves the old
     * picture and file untouched.
     */
    private void setSubstrate(Intent data) {
        Uri imageUri = data.getData();
        Bitmap bitmap = null;

        try {
            bitmap = getRotatedBitmap(getActivity().getContentResolver(), imageUri);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bitmap != null) {
            File internalDir = new File(getActivity().getExternalCacheDir().getAbsolutePath());
            if (!internalDir.exists()) {
                internalDir.mkdirs();
            }

            File cachePath = new File(internalDir, "/substrate_image.jpg");

            try {
                cachePath.createNewFile();
                FileOutputStream ostream = new FileOutputStream(cachePath);
                Bitmap resizedBitmap;

                // Two aspect-preserving candidates: a width for a 480 px height and a height for a
                // 640 px width. A 1000x500 image gives width 960, at least 320, so it becomes
                // 960x480; a 500x1000 image gives width 240, below 320, so it becomes 640x1280.
                double width = ((double) bitmap.getWidth() / bitmap.getHeight()) * 480;
                double height = ((double) bitmap.getHeight() / bitmap.getWidth()) * 640;

                if (width < 320) {
                    resizedBitmap = Bitmap.createScaledBitmap(bitmap, 640, (int) height, false);
                } else {
                    resizedBitmap = Bitmap.createScaledBitmap(bitmap, (int) width, 480, false);
                }

                // Written as JPEG at quality 100 into the stream opened on the cache file.
                resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);

                // Shows the scaled bitmap at once instead of reloading it from the file.
                aq.id(R.id.header_picture).image(resizedBitmap);

                ostream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the image at uri rotated by the orientation stored in MediaStore, or null if loading
     * fails. If the orientation query throws a RuntimeException, the rotation stays 0 and the
     * image comes back as loaded.
     */
    private static Bitmap getRotatedBitmap(ContentResolver contentResolver, Uri uri) {
        Bitmap bitmap = null;

        Bitmap resultBitmap = null;
        try {
            resultBitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri);

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (resultBitmap != null) {
            Cursor c = null;
            int orientation = 0;

            try {

                c = contentResolver.query(uri, CONTENT_ORIENTATION, null, null, null);

                if (c != null && c.moveToFirst()) {

                }
                orientation = c.getInt(0);

            } catch (RuntimeException ignored) {
                // If the orientation column doesn't exist
            } finally {
                if (c != null) {
                    c.close();
                }
            }

            // postRotate takes degrees, the unit of the ORIENTATION column; createBitmap with
            // filtering smooths the rotated pixels, and a 90 or 270 rotation swaps width and
            // height.
            Matrix mMatrix = new Matrix();
            mMatrix.postRotate(orientation);

             bitmap = Bitmap.createBitmap(resultBitmap, 0, 0, resultBitmap.getWidth(), resultBitmap.getHeight(), mMatrix, true);
        }
        return bitmap;
    }

    /**
     * Same load, rotate, scale and cache steps as setSubstrate, but into avatar_image.jpg and
     * shown as a circle; the avatar is then uploaded with the user's name fields. The upload runs
     * even when loading failed, with a null photo file.
     */
    private void setAvatar(Intent data) {
        Uri imageUri = data.getData();
        Bitmap bitmap = null;

        try {

            bitmap = getRotatedBitmap(getActivity().getContentResolver(), imageUri);

        } catch (Exception e) {
            e.printStackTrace();
        }

        File cachePath = null;

        if (bitmap != null) {
            File internalDir = new File(getActivity().getExternalCacheDir().getAbsolutePath());
            if (!internalDir.exists()) {
                internalDir.mkdirs();
            }

            cachePath = new File(internalDir, "/avatar_image.jpg");

            try {
                cachePath.createNewFile();
                FileOutputStream ostream = new FileOutputStream(cachePath);
                Bitmap resizedBitmap;

                // Candidates are a width for a 240 px height and a height for a 320 px width.
                // 1000x500 gives 480, so 480x240; 500x1000 gives 120, below 320, so 320x640; a
                // 400x400 square gives 240, so 320x320.
                double width = ((double) bitmap.getWidth() / bitmap.getHeight()) * 240;
                double height = ((double) bitmap.getHeight() / bitmap.getWidth()) * 320;

                if (width < 320) {
                    resizedBitmap = Bitmap.createScaledBitmap(bitmap, 320, (int) height, false);
                } else {
                    resizedBitmap = Bitmap.createScaledBitmap(bitmap, (int) width, 240, false);
                }

                resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);

                aq.id(R.id.header_avatar).image(BitmapUtils.getCircleAvatar(resizedBitmap));

                ostream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Null name parts are sent as empty strings so the update carries all three alongside the
        // photo file.
        SignedUser user = TeleFMApplication.socialController.getSignedUser();
        UpdateUserData userData = new UpdateUserData()
                .setName(null == user.getName() ? "" : user.getName())
                .setSurname(null == user.getSurname() ? "" : user.getSurname())
                .setSecondname(null == user.getSecondname() ? "" : user.getSecondname())
                .setFilePhoto(cachePath);

        TeleFMApplication.socialController.update(userData, new RequestCallback() {
            @Override
            public void onSuccess(Object object, AjaxStatus status) {
                Toast.makeText(getActivity(), "Аватар изменен", Toast.LENGTH_SHORT).show();
                mDrawerUpdater.updateDrawer();
            }

            @Override
            public void onError(RequestError object) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Ошибка").setMessage(object.getMessage()).setCancelable(true)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

                AlertDialog alert = builder.create();
                alert.setVolumeControlStream(AudioManager.STREAM_MUSIC);
                alert.show();

            }
        });

    }


    /**
     * Same caching, display and upload as setAvatar(Intent), but starting from an already decoded
     * bitmap, as used for social-network avatars; no rotation is applied.
     */
    private void setAvatar(Bitmap bitmap) {
        File cachePath = null;

        if (bitmap != null) {
            File internalDir = new File(getActivity().getExternalCacheDir().getAbsolutePath());
            if (!internalDir.exists()) {
                internalDir.mkdirs();
            }

            cachePath = new File(internalDir, "/avatar_image.jpg");

            try {
                cachePath.createNewFile();
                FileOutputStream ostream = new FileOutputStream(cachePath);
                Bitmap resizedBitmap;

                double width = ((double) bitmap.getWidth() / bitmap.getHeight()) * 240;
                double height = ((double) bitmap.getHeight() / bitmap.getWidth()) * 320;

                if (width < 320) {
                    resizedBitmap = Bitmap.createScaledBitmap(bitmap, 320, (int) height, false);
                } else {
                    resizedBitmap = Bitmap.createScaledBitmap(bitmap, (int) width, 240, false);
                }

                resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);

                aq.id(R.id.header_avatar).image(BitmapUtils.getCircleAvatar(resizedBitmap));
                ostream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        SignedUser user = TeleFMApplication.socialController.getSignedUser();
        UpdateUserData userData = new UpdateUserData()
                .setName(null == user.getName() ? "" : user.getName())
                .setSurname(null == user.getSurname() ? "" : user.getSurname())
                .setSecondname(null == user.getSecondname() ? "" : user.getSecondname())
                .setFilePhoto(cachePath);

        TeleFMApplication.socialController.update(userData, new RequestCallback() {
            @Override
            public void onSuccess(Object object, AjaxStatus status) {
                Toast.makeText(getActivity(), "Аватар изменен", Toast.LENGTH_SHORT).show();
                mDrawerUpdater.updateDrawer();
            }

            @Override
            public void onError(RequestError object) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Ошибка").setMessage(object.getMessage()).setCancelable(true)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

                AlertDialog alert = builder.create();
                alert.setVolumeControlStream(AudioManager.STREAM_MUSIC);
                alert.show();

            }
        });

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Lines the newly shown page up with the header by asking it to scroll to the header's visible
     * height; a 300 px header moved by -100 gives adjustScroll(200). valueAt takes an index, which
     * equals the page position while pages 0 to 2 are all recorded.
     */
    @Override
    public void onPageSelected(int position) {
        scrollTabHolders = mPagerAdapter.getScrollTabHolders();
        currentHolder = scrollTabHolders.valueAt(position);

        if (currentHolder != null) {
            currentHolder.adjustScroll((int) (mHeader.getHeight() + mHeader.getTranslationY()));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Called by every phone page with its own position; only the current page moves the header and
     * title, but each call updates the action bar alpha.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount, int pagePosition) {

        int scrollY = getScrollY(view);
        if (mViewPager.getCurrentItem() == pagePosition) {
            // The header follows the list up to mMinHeaderTranslation. With -144, scrollY 72 gives
            // -72 and ratio 0.5; scrollY 200 stops at -144 and ratio 1.
            mHeader.setTranslationY(Math.max(-scrollY, mMinHeaderTranslation));
            float ratio = clamp(mHeader.getTranslationY() / mMinHeaderTranslation, 0.0f, 1.0f);
            // 5r - 4 keeps the title invisible until the header is 80% of the way up and fades it
            // in over the last 20%; ratio 0.9 gives alpha 0.5.
            setTitleAlpha(clamp(5.0F * ratio - 4.0F, 0.0F, 1.0F));
        }
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());

        if (scrollY < 0) {
            scrollY = 0;
        }
        // Alpha grows linearly from 0 to 255 as the list scrolls by the tab strip's top minus 48
        // dp; with tabsTop 400 and 48 px, scrollY 176 gives 255 * 176 / 352 = 127 in integer
        // division.
        int alpha = 255 * scrollY / (tabsTop - (int) px);
        if (tabsTop > 0 && scrollY >= 0) {
            if (alpha <= 255 && alpha >= 0) {
                setActionBarAlpha(alpha);
            } else {
                // Beyond full opacity the bar is set to 255 once; later scrolls see oldAlpha 255
                // and skip the redraw.
                if (oldAlpha < 255 && alpha >= 255) {
                    alpha = 255;
                    setActionBarAlpha(alpha);
                }
            }
        }
    }

    /**
     * mutate gives this fragment its own drawable state, so changing its alpha does not affect
     * other users of the same color resource.
     */
    private void setActionBarAlpha(int alpha) {
        Drawable background = getResources().getDrawable(R.color.company_color).mutate();
        background.setAlpha(alpha);
        oldAlpha = alpha;
        if (getActivity().getActionBar() != null) {
            getActivity().getActionBar().setBackgroundDrawable(background);
        }
    }

    /**
     * The header here is moved only by onScroll, so this fragment's own adjustScroll has nothing
     * to do.
     */
    @Override
    public void adjustScroll(int scrollHeight) {
    }

    /**
     * Estimates how far the list has scrolled from its first visible child: the child's hidden
     * part, plus the rows above it times that child's height, plus mHeaderHeight once the first
     * row is off screen, which assumes equal row heights. First visible 2, height 100, top -20 and
     * header 300 give 520; an empty list gives 0.
     */
    public int getScrollY(AbsListView view) {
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
     * The second parameter is the lower bound and the third the upper bound, despite their names:
     * clamp(1.3f, 0, 1) gives 1 and clamp(-0.2f, 0, 1) gives 0.
     */
    public static float clamp(float value, float max, float min) {
        return Math.max(Math.min(value, min), max);
    }

    /**
     * Moves and scales view1 toward view2's bounds by a factor from 0 to 1: at 0 nothing changes,
     * at 1 view1 takes view2's centre and size. The header translation is subtracted from the Y
     * offset.
     */
    private void interpolate(View view1, View view2, float interpolation) {
        getOnScreenRect(mRect1, view1);
        getOnScreenRect(mRect2, view2);

        float scaleX = 1.0F + interpolation * (mRect2.width() / mRect1.width() - 1.0F);
        float scaleY = 1.0F + interpolation * (mRect2.height() / mRect1.height() - 1.0F);
        float translationX = 0.5F * (interpolation * (mRect2.left + mRect2.right - mRect1.left - mRect1.right));
        float translationY = 0.5F * (interpolation * (mRect2.top + mRect2.bottom - mRect1.top - mRect1.bottom));

        view1.setTranslationX(translationX);
        view1.setTranslationY(translationY - mHeader.getTranslationY());
        view1.setScaleX(scaleX);
        view1.setScaleY(scaleY);
    }

    /**
     * Fills rect with the view's layout bounds relative to its parent, not screen coordinates.
     */
    private RectF getOnScreenRect(RectF rect, View view) {
        rect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        return rect;
    }

    /**
     * Resolves the theme's action bar size once and caches it; above Honeycomb the platform
     * attribute is read, otherwise the app's verticalSpacing attribute.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public int getActionBarHeight() {
        if (mActionBarHeight != 0) {
            return mActionBarHeight;
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, mTypedValue, true);
        } else {
            getActivity().getTheme().resolveAttribute(R.attr.verticalSpacing, mTypedValue, true);
        }

        mActionBarHeight = TypedValue.complexToDimensionPixelSize(mTypedValue.data, getResources().getDisplayMetrics());

        return mActionBarHeight;
    }

    /**
     * The span is set again after each alpha change so the action bar redraws the title with the
     * new alpha.
     */
    private void setTitleAlpha(float alpha) {
        mAlphaForegroundColorSpan.setAlpha(alpha);
        mSpannableString.setSpan(mAlphaForegroundColorSpan, 0, mSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getActivity().getActionBar().setTitle(mSpannableString);
    }

    public PagerAdapter getAdapter() {
        return mPagerAdapter;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private ImageView getActionBarIconView() {
        // android.R.id.home is the action bar's home icon view.
        return (ImageView) getActivity().findViewById(android.R.id.home);
    }

    /**
     * Phone pager with three pages: history, about myself and points. Pages built in getItem are
     * recorded by position and given the ScrollTabHolder, so their list scrolls reach
     * ProfileFragment.onScroll.
     */
    public class PagerAdapter extends FragmentPagerAdapter {

        private final String[] TITLES = { "История", "О себе", "Баллы"};
        private ScrollTabHolder mListener;
        private SparseArrayCompat<ScrollTabHolder> mScrollTabHolders;

        public PagerAdapter(FragmentManager fm) {
            super(fm);
            mScrollTabHolders = new SparseArrayCompat<ScrollTabHolder>();
        }

        /**
         * Must be set before pages are created; a page built while it is null gets no scroll
         * listener.
         */
        public void setTabHolderScrollingContent(ScrollTabHolder listener) {
            mListener = listener;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        /**
         * FragmentPagerAdapter calls this only for positions that have no fragment yet, so a
         * restored page is neither recorded nor wired here; position 1 also sets the outer
         * aboutMyselfFragment.
         */
        @Override
        public Fragment getItem(int position) {
            ScrollTabHolderFragment fragment = null;
            if (position == 0) {
                fragment = (ScrollTabHolderFragment) HistoryFragment.newInstance(position);
            }

            if (position == 1) {
                fragment = (ScrollTabHolderFragment) AboutMyselfFragment.newInstance(position);
                aboutMyselfFragment = (AboutMyselfFragment)fragment;
            }

            if (position == 2) {
                fragment = (ScrollTabHolderFragment) BalanceFragment.newInstance(position);
            }

            mScrollTabHolders.put(position, fragment);

            if (mListener != null) {
                assert fragment != null;
                fragment.setScrollTabHolder(mListener);
            }
            return fragment;
        }

        /**
         * Returns the adapter's own map, so later getItem calls show up in what callers already
         * hold.
         */
        public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {
            return mScrollTabHolders;
        }
    }
}
