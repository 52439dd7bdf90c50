/*
 * Shows the "about me" profile tab as a list with two editable info cards and a row of
 * social-network checkboxes, and sends the user's edits to the server when the tab pauses. setUser
 * must run before onCreateView, which builds the card list from the chosen user and sets display
 * placeholders; the adapter renders those cards and opens edit dialogs. The dialogs write back
 * into the same card objects and set profileIsEdited, and onPause turns the cards into an
 * UpdateUserData request. Between onResume and onPause a broadcast receiver refreshes the cards
 * from the signed-in user. It skips that refresh while edits are unsaved, so pending changes are
 * not overwritten.
 */
package com.galvadex.telefm.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.galvadex.telefm.LocalBrowserActivity;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.api.RequestCallback;
import com.galvadex.telefm.api.RequestError;
import com.galvadex.telefm.api.SocialNet;
import com.galvadex.telefm.model.api.user.SignedUser;
import com.galvadex.telefm.model.api.user.UpdateUserData;
import com.galvadex.telefm.social.ControllerCallback;
import com.galvadex.telefm.utils.DialogUtils;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

/**
 * Вкладка "Обо мне" профиля
 */
public class AboutMyselfFragment extends ScrollTabHolderFragment implements AbsListView.OnScrollListener {

    /**
     * Bundle key under which newInstance stores the tab position and onCreate reads it back.
     */
    private static final String ARG_POSITION = "position";

    /**
     * Tab index reported with every scroll event to mScrollTabHolder, so the holder knows which
     * tab is scrolling.
     */
    private int mPosition;

    /**
     * Shared AQuery helper: onCreateView binds it to the root view, but getView rebinds the same
     * field to each card row it inflates.
     */
    AQuery aq;

    /**
     * Profile being shown; for the signed-in user this is the controller's own instance, so later
     * updates to that object show up here.
     */
    private SignedUser user;
    /**
     * Card list: index 0 holds general info (sex, phone) and index 1 holds location (country,
     * city); onPause, updateAboutMyselfAdapter and the dialogs all address cards by these indices.
     */
    private ArrayList<AboutMySelfItem> items;
    /**
     * True when viewing someone else's profile; it hides the phone, disables editing and turns
     * social checkboxes into links.
     */
    private boolean isForeignProfile = false; //чужой профиль
    /**
     * Set by either edit dialog; while true, incoming user updates do not overwrite the cards and
     * onPause sends a save request.
     */
    private boolean profileIsEdited = false;

    /**
     * List hosting the cards; on phones its row 0 is a header placeholder, so adapter rows start
     * at list position 1.
     */
    private ListView itemsListView;
    private AboutMySelfAdapter mySelfAdapter;

    /**
     * Public no-argument constructor, which Android needs to re-create the fragment; the tab
     * position arrives through newInstance arguments instead.
     */
    public AboutMyselfFragment(){

    }

    //задаём данные профиля
    public void setUser(SignedUser user){
        // Stores the given user first, then swaps in the controller's signed-in user when the ids
        // match, so edits and refreshes act on the live object.
        this.user = user;
        if(user.getId().equals(TeleFMApplication.socialController.getSignedUser().getId())){
            //если ID авторизованного пользователя, то берём данные из socialController
            //для корректного обновления данных
            this.user = TeleFMApplication.socialController.getSignedUser();
        }
    }

    //метод обновления данных в листе
    public void updateAboutMyselfAdapter(){
        // Skipped entirely when nobody is signed in, so the cards and the adapter are left as they
        // are.
        if(TeleFMApplication.socialController.getSignedUser() != null) {
            // Repeats the swap from setUser, so the refresh reads the controller's latest data and
            // not a stale copy.
            if(user.getId().equals(TeleFMApplication.socialController.getSignedUser().getId())){
                //если ID авторизованного пользователя, то берём данные из socialController
                //для корректного обновления данных
                user = TeleFMApplication.socialController.getSignedUser();
            }
            //переносим актуальные данные пользователя в карточки, если нет несохранённых правок
            if (!profileIsEdited) {
                // Maps the stored code to display text: null gives "-", "0" gives "Женский", "1"
                // gives "Мужской", and any other code leaves the value null. For example, a sex of
                // "1" shows "Мужской", and onPause later maps that back to 1.
                items.get(0).setValueItem1(user.getSex() == null ? "-" : "0".equals(user.getSex()) ? "Женский" : "1".equals(user.getSex()) ? "Мужской" : null);
                items.get(0).setValueItem2(user.getPhone() == null ? "-" : user.getPhone());
                items.get(1).setValueItem1(user.getCountry() == null ? "-" : user.getCountry());
                items.get(1).setValueItem2(user.getCity() == null ? "-" : user.getCity());
            }
            //обновляем данные в адаптере
            mySelfAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Puts the position into the arguments bundle, which Android keeps when it re-creates the
     * fragment; onCreate reads it from there.
     */
    public static Fragment newInstance(int position) {
        AboutMyselfFragment f = new AboutMyselfFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    /**
     * Reads the position from the arguments set in newInstance, and reads the foreign-profile flag
     * from the host, which must be a ProfileActivity for that cast to succeed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPosition = getArguments().getInt(ARG_POSITION);
        //текущий ли это профиль или чужой
        isForeignProfile = ((ProfileActivity)getActivity()).isForeignProfile;
    }

    /**
     * The receiver registered here is unregistered in onPause, so user-update broadcasts reach
     * this tab only while it is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        //прокручиваем лист в самый верх
        if (itemsListView != null && !UtilsMethods.isTablet()) {
            // Phones only: scrolls back to the first row on every resume; tablets keep their
            // position.
            itemsListView.smoothScrollToPosition(0);
        }
        //регистрируем слушатель на обновление профиля пользователя
        getActivity().registerReceiver(onUserUpdateReceiver, new IntentFilter(
                "com.galvadex.telefm.api.TvizSocialApi.USER_UPDATE"));
    }

    /**
     * Saves only when the user is authorised, the profile is their own and an edit dialog changed
     * something. Name, surname, second name and birth date come from the signed-in user, with null
     * sent as "". Country, city and phone come from the cards, with the "-" placeholder sent as
     * "". Sex is set to 1 for "Мужской", 0 for "Женский", and left unset otherwise. The receiver
     * is unregistered in every case, matching the registration in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        //если авторизация прошла и это не чужой профиль
        if(TeleFMApplication.socialController.isAuthorised() && !isForeignProfile) {
            //если профиль был отредактирован
            if(profileIsEdited) {
                //отправляем запрос на сохранение изменений
                UpdateUserData updateUserData = new UpdateUserData().setName((TeleFMApplication.socialController.getSignedUser().getName() == null) ? "" : TeleFMApplication.socialController.getSignedUser().getName())
                        .setSurname((TeleFMApplication.socialController.getSignedUser().getSurname() == null) ? "" : TeleFMApplication.socialController.getSignedUser().getSurname())
                        .setSecondname((TeleFMApplication.socialController.getSignedUser().getSecondname() == null) ? "" : TeleFMApplication.socialController.getSignedUser().getSecondname())
                        .setCountry("-".equals(items.get(1).valueItem1) ? "" : items.get(1).valueItem1)
                        .setCity("-".equals(items.get(1).valueItem2) ? "" : items.get(1).valueItem2)
                        .setDate((TeleFMApplication.socialController.getSignedUser().getBdate() == null) ? "" : TeleFMApplication.socialController.getSignedUser().getBdate())
                        .setPhone("-".equals(items.get(0).valueItem2) ? "" : items.get(0).valueItem2);

                //определяем пол пользователя для отправки корректного статуса
                if ("Мужской".equals(items.get(0).valueItem1))
                    updateUserData.setSex(1);
                else if ("Женский".equals(items.get(0).valueItem1))
                    updateUserData.setSex(0);

                // Captures the activity now, so the request callbacks do not call getActivity
                // after the fragment may have been detached.
                final FragmentActivity activity = getActivity();
                // The outcome is reported only through the callback: on success nothing in the
                // cards changes, and on error a short toast uses the application context.
                TeleFMApplication.socialController.update(updateUserData, new RequestCallback() {
                    @Override
                    public void onSuccess(Object response, AjaxStatus status) {
                        GA.sendAction("Профиль пользователя ", UtilsMethods.getIdDevice(activity), "Изменение информации о себе", 0l);
                    }

                    @Override
                    public void onError(RequestError e) {
                        Toast.makeText(activity.getApplicationContext(), "Не удалось сохранить изменения профиля", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
        //удаляем слушатель на обновление профиля пользователя
        getActivity().unregisterReceiver(onUserUpdateReceiver);
    }

    /**
     * Rebuilds the card list on each view creation, reading user, so setUser must have run before.
     * A null sex, phone, country or city shows as "-"; a non-null sex other than "0" or "1" leaves
     * the value null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //инфлейтим фрагмент
        View rootView = inflater.inflate(R.layout.fragment_about_myself, container, false);
        // Binds the shared helper to this root view; getView rebinds it per row afterwards.
        aq = new AQuery(rootView);
        items = new ArrayList<AboutMySelfItem>();

        //заполняем данными лист
        AboutMySelfItem generalItem = new AboutMySelfItem();
        generalItem.setType("Общие");
        generalItem.setTitleItem1("Пол");
        if(user.getSex() != null) {
            if (user.getSex().equals("0"))
                generalItem.setValueItem1("Женский");
            if (user.getSex().equals("1"))
                generalItem.setValueItem1("Мужской");
        }
        if(user.getSex() == null){
            generalItem.setValueItem1("-");
        }
        generalItem.setTitleItem2("Телефон");
        // Only a null phone becomes "-"; an empty string is shown as is.
        generalItem.setValueItem2(user.getPhone());
        if (user.getPhone() == null) {
            generalItem.setValueItem2("-");
        }
        items.add(generalItem);

        // Location card goes in at index 1, after the general card at index 0; the adapter and
        // save logic rely on this order.
        AboutMySelfItem locationItem = new AboutMySelfItem();
        locationItem.setType("Местоположение");
        locationItem.setTitleItem1("Страна");
        locationItem.setValueItem1(user.getCountry());
        if (user.getCountry() == null) {
            locationItem.setValueItem1("-");
        }
        locationItem.setTitleItem2("Город");
        locationItem.setValueItem2(user.getCity());
        if (user.getCity() == null) {
            locationItem.setValueItem2("-");
        }
        items.add(locationItem);

        //формируем лист
        itemsListView = aq.id(R.id.aboutMySelfListView).getListView();
        // On phones an empty header is added so the list can scroll under the shared profile
        // header; this shifts data rows to list position 1.
        if (!UtilsMethods.isTablet()) {
            //добавляем пустышку заголовка,
            //чтобы лист корректирно взаимодействовал с остальными вкладками при скролле
            View view_header_placeholder = inflater.inflate(R.layout.view_header_placeholder, itemsListView, false);
            itemsListView.addHeaderView(view_header_placeholder);
        }
        //устанавливаем адаптер
        mySelfAdapter = new AboutMySelfAdapter(items);
        itemsListView.setAdapter(mySelfAdapter);
        // The fragment itself is the scroll listener, so onScroll can forward positions to the tab
        // holder.
        itemsListView.setOnScrollListener(this);

        return rootView;
    }

    /**
     * Intentionally empty: only the continuous onScroll callback is needed for header syncing.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Positions the first data row at scrollHeight pixels from the top. A request for 0 is ignored
     * once the list is already past row 0, so a collapsed header does not jump the list back. For
     * example, scrollHeight 120 puts row 1 at 120 px.
     */
    @Override
    public void adjustScroll(int scrollHeight) {
        if (scrollHeight == 0 && itemsListView.getFirstVisiblePosition() >= 1) {
            return;
        }
        itemsListView.setSelectionFromTop(1, scrollHeight);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Forwards the pixel offset from ProfileActivity.getScrollY, the list indices and this
        // tab's position, but only when a holder has been attached by the parent class.
        if (mScrollTabHolder != null)
            mScrollTabHolder.onScroll(ProfileActivity.getScrollY(view), firstVisibleItem, visibleItemCount, totalItemCount, mPosition);
    }

    //создаём диалог изменения свойства
    private void createEditItemDialog(final String title, String value) {
        //если у пользователя нет данных, то отображаем пустое поле, а не "-"
        if("-".equals(value))
            value = "";
        //если это не пол
        if(!title.equals("Пол")) {
            // The dialog title doubles as the key that decides which card field the entered text
            // goes into, so titles and card labels must match exactly.
            MaterialDialog registerDialog;
            // Obtains a builder from an initially built dialog, then configures title, the custom
            // input layout, both buttons and the positive callback before building the dialog that
            // is shown.
            final MaterialDialog dialog = (registerDialog = new MaterialDialog.Builder(getActivity()).build()).getBuilder()
                    .title(title)
                    .customView(R.layout.dialog_change_param, true)
                    .negativeText("Отменить")
                    .positiveText("Продолжить")
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            // Reads the trimmed input and stores it as entered, so clearing the
                            // field saves "" instead of "-". For example, " Kazan " under "Город"
                            // becomes "Kazan" in card 1, value 2.
                            AQuery aq = new AQuery(dialog.getCustomView());
                            //получаем данные из поля ввода
                            String value = aq.id(R.id.name).getEditText().getText().toString().trim();
                            //в зависимости от выбранного пункта указываем данные для сохранения
                            if (title.equals("Телефон"))
                                mySelfAdapter.getItem(0).setValueItem2(value);
                            // Titles are compared one by one with separate ifs; a title matching
                            // none of them changes no card but still marks the profile as edited.
                            if (title.equals("Страна"))
                                mySelfAdapter.getItem(1).setValueItem1(value);
                            // A city change also triggers the GA.sendAction call, which the phone
                            // and country branches do not make.
                            if (title.equals("Город")) {
                                mySelfAdapter.getItem(1).setValueItem2(value);
                                // Uses getActivity at click time, while the dialog is attached to
                                // this fragment's activity.
                                GA.sendAction("Профиль пользователя ", UtilsMethods.getIdDevice(getActivity()), "Смена города", 0l);
                            }
                            //профиль был изменён
                            profileIsEdited = true;
                            //оповещаем адаптер об изменении данных в данных
                            mySelfAdapter.notifyDataSetChanged();
                        }
                    }).build();
            // The input is configured after build and before show, so it opens already filled with
            // the current value and the matching keyboard.
            MaterialEditText editText = (MaterialEditText) dialog.getCustomView().findViewById(R.id.name);
            editText.setFloatingLabelText(title);
            //в случае телефона сменяем inputType на телефонный
            editText.setInputType(title.equals("Телефон") ? InputType.TYPE_CLASS_PHONE : InputType.TYPE_CLASS_TEXT);
            editText.setHint(title);
            editText.setText(value);
            dialog.show();
            // On tablets the dialog size is corrected after it is shown, with a fixed width and
            // content-sized height.
            if (UtilsMethods.isTablet()) {
                DialogUtils.correctDialogSize(dialog, 450, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }else {
            //это пол
            createChangeGenderDialog(value);
        }
    }

    //диалог выбора пола
    private void createChangeGenderDialog(String value){
        // Option order fixes the preselection: "Мужской" preselects index 0, and anything else,
        // including the "" that replaced "-", preselects index 1 ("Женский").
        final String[] strings = {"Мужской", "Женский"};
        int index;
        if("Мужской".equals(value))
            index = 0;
        else
            index = 1;
        // Choosing an option writes the text straight into card 0, so it later maps to 1 or 0 in
        // onPause.
        new MaterialDialog.Builder(getActivity())
                .title("Пол")
                .items(strings)
                .itemsCallbackSingleChoice(index, new MaterialDialog.ListCallbackSingleChoice() {
                    // Runs on each selection, not only on the positive button, so the card updates
                    // and the profile is marked edited right away.
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        //указываем данные по полу
                        mySelfAdapter.getItem(0).setValueItem1(strings[which]);
                        //оповещаем, что профиль был отредактирован
                        profileIsEdited = true;
                        //обновляем данные в адаптере
                        mySelfAdapter.notifyDataSetChanged();
                        return true;
                    }
                })
                .negativeText("Отменить")
                .positiveText("Продолжить")
                .show();
    }

    //адаптер для формирования списка "Обо мне"
    private class AboutMySelfAdapter extends BaseAdapter {

        /**
         * Replaced by the constructor with the fragment's list; the initial empty list is never
         * used.
         */
        private ArrayList<AboutMySelfItem> items = new ArrayList<>();
        private AQuery aqSocial;
        /**
         * Highest row position already animated; starting at -1 lets row 0 animate on its first
         * display.
         */
        int lastPosition = -1;

        private AboutMySelfAdapter(ArrayList<AboutMySelfItem> items) {
            this.items = items;
        }

        /**
         * Always three rows: the two cards plus the social-network row at position 2, which
         * getView builds without reading items.
         */
        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public AboutMySelfItem getItem(int i) {
            return items.get(i);
        }

        /**
         * Every row reports id 0, because rows are told apart only by position.
         */
        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Inflates a new row on each call and ignores the recycled view. Position 2 builds the
         * social row; positions 0 and 1 build cards from items.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            View rowView;
            //отображаем социальные сети
            if (position == 2) {
                // The social row rebinds aqSocial, so checkCurrentSocials and the click handlers
                // act on the most recently built social row.
                rowView = LayoutInflater.from(getActivity()).inflate(R.layout.card_social_network, null, true);
                aqSocial = new AQuery(rowView);
                //корректно отображаем в зависимости от того, является профиль авторизованным или нет
                if (!isForeignProfile) {
                    //если авторизованный
                    checkCurrentSocials();
                } else {
                    //если чужой
                    //отключаем кнопочки, прикрепляем ссылки к аккаунтам если есть
                    if (user.getSocial().getFacebook() != null) {
                        // On a foreign profile a linked network stays enabled but unchecked, so
                        // tapping it checks it and runs the link-opening path below; unlinked
                        // networks are hidden.
                        aqSocial.id(R.id.fbCheckBox).checked(false);
                    } else
                        aqSocial.id(R.id.fbCheckBox).gone();

                    if (user.getSocial().getVkontakte() != null) {
                        aqSocial.id(R.id.vkCheckBox).checked(false);
                    } else
                        aqSocial.id(R.id.vkCheckBox).gone();

                    if (user.getSocial().getTwitter() != null) {
                        aqSocial.id(R.id.twCheckBox).checked(false);
                    } else
                        aqSocial.id(R.id.twCheckBox).gone();
                }
                //если чужой профиль и ни одна из соц. сетей не привязана
                if (isForeignProfile && user.getSocial().getFacebook() == null &&
                        user.getSocial().getVkontakte() == null &&
                        user.getSocial().getTwitter() == null) {
                    //возвращаем пустое вью
                    rowView = new View(getActivity());
                } else {
                    //в другом случае инициализируем кликабельность
                    //для Facebook
                    aqSocial.id(R.id.fbCheckBox).clicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // After a tap, isChecked reports the new state, so only an
                            // unchecked-to-checked tap acts; the box is unchecked again at once
                            // and only checkCurrentSocials sets it checked.
                            if (aqSocial.id(R.id.fbCheckBox).isChecked()) {
                                aqSocial.id(R.id.fbCheckBox).checked(false); // uncheck checkbox till login finish
                                final FragmentActivity activity = getActivity();
                                //если это чужой профиль, то переходим по ссылке на чужой аккаунт
                                if (isForeignProfile) {
                                    // On a foreign profile this box is visible only when the
                                    // Facebook account is non-null, so reading its uid here has an
                                    // account to read.
                                    Intent intent = new Intent(activity, LocalBrowserActivity.class);
                                    //формируем линк на профиль
                                    final String linkToAccount = "https://www.facebook.com/profile.php?id=" + user.getSocial().getFacebook().getUid();
                                    intent.putExtra("TELE_FM_LOCAL_PAGE_URL", linkToAccount);
                                    intent.putExtra("TELE_FM_LOCAL_PAGE_URL_ACTION", 2);
                                    activity.startActivity(intent);
                                } else {
                                    //выполняем добавление и обновление профиля
                                    TeleFMApplication.socialController.connectSocial(activity, SocialNet.FACEBOOK, new ControllerCallback() {
                                        @Override
                                        public void onSuccess(String message) {
                                            Toast.makeText(activity, "Успешная авторизация в Facebook", Toast.LENGTH_SHORT).show();
                                            GA.sendAction("Профиль пользователя ", UtilsMethods.getIdDevice(activity), "Добавление соцсети", 102l);
                                            checkCurrentSocials();
                                        }

                                        @Override
                                        public void onError(String message) {
                                            DialogUtils.createErrorDialog(activity, message);
                                        }
                                    });
                                }
                            }

                        }
                    });
                    //для Vk
                    aqSocial.id(R.id.vkCheckBox).clicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same flow as Facebook: only a tap that checks the box acts, and the
                            // box is unchecked until linking succeeds.
                            if (aqSocial.id(R.id.vkCheckBox).isChecked()) {
                                aqSocial.id(R.id.vkCheckBox).checked(false); // uncheck checkbox till login finish
                                final FragmentActivity activity = getActivity();
                                //если это чужой профиль, то переходим по ссылке на чужой аккаунт
                                if (isForeignProfile) {
                                    Intent intent = new Intent(activity, LocalBrowserActivity.class);
                                    //формируем линк на профиль
                                    final String linkToAccount = "https://vk.com/id" + user.getSocial().getVkontakte().getUid();
                                    intent.putExtra("TELE_FM_LOCAL_PAGE_URL", linkToAccount);
                                    intent.putExtra("TELE_FM_LOCAL_PAGE_URL_ACTION", 2);
                                    activity.startActivity(intent);
                                } else {
                                    //выполняем добавление и обновление профиля
                                    TeleFMApplication.socialController.connectSocial(activity, SocialNet.VKONTAKTE, new ControllerCallback() {
                                        @Override
                                        public void onSuccess(String message) {
                                            Toast.makeText(activity, "Успешная авторизация в VK", Toast.LENGTH_SHORT).show();
                                            GA.sendAction("Профиль пользователя ", UtilsMethods.getIdDevice(activity), "Добавление соцсети", 101l);
                                            checkCurrentSocials();
                                        }

                                        @Override
                                        public void onError(String message) {
                                            DialogUtils.createErrorDialog(activity, message);
                                        }
                                    });
                                }

                            }
                        }
                    });
                    //для Twitter
                    aqSocial.id(R.id.twCheckBox).clicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same check-then-uncheck pattern for Twitter; the box stays unchecked
                            // until linking succeeds.
                            if (aqSocial.id(R.id.twCheckBox).isChecked()) {
                                aqSocial.id(R.id.twCheckBox).checked(false); // uncheck checkbox till login finish
                                final FragmentActivity activity = getActivity();
                                //если это чужой профиль, то переходим по ссылке на чужой аккаунт
                                if (isForeignProfile) {
                                    Intent intent = new Intent(activity, LocalBrowserActivity.class);
                                    //формируем линк на профиль
                                    final String linkToAccount = "https://twitter.com/intent/user?user_id=" + user.getSocial().getTwitter().getUid();
                                    intent.putExtra("TELE_FM_LOCAL_PAGE_URL", linkToAccount);
                                    intent.putExtra("TELE_FM_LOCAL_PAGE_URL_ACTION", 2);
                                    activity.startActivity(intent);
                                } else {
                                    //выполняем добавление и обновление профиля
                                    TeleFMApplication.socialController.connectSocial(activity, SocialNet.TWITTER, new ControllerCallback() {
                                        @Override
                                        public void onSuccess(String message) {
                                            Toast.makeText(activity, "Успешная авторизация в Twitter", Toast.LENGTH_SHORT).show();
                                            GA.sendAction("Профиль пользователя ", UtilsMethods.getIdDevice(activity), "Добавление соцсети", 103l);
                                            checkCurrentSocials();
                                        }

                                        @Override
                                        public void onError(String message) {
                                            DialogUtils.createErrorDialog(activity, message);
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            } else {
                //отображаем основную информацию
                rowView = LayoutInflater.from(getActivity()).inflate(R.layout.card_profile, null, true);
                aq = new AQuery(rowView);
                // Positions 0 and 1 map directly to card indices; the handlers below capture this
                // card and read its values at click time.
                final AboutMySelfItem item = items.get(position);
                //указываем данные
                aq.id(R.id.typeTextView).text(item.type);

                aq.id(R.id.titleItem1TextView).text(item.titleItem1);
                aq.id(R.id.item1TextView).text(item.valueItem1);

                aq.id(R.id.titleItem2TextView).text(item.titleItem2);
                aq.id(R.id.item2TextView).text(item.valueItem2);

                //если EMail есть указываем его
                if (user.getEmail() != null && !user.getEmail().equals("")) {
                    if (position == 1) {
                        //если это блок с местоположением, то скрываем E-mail
                        aq.id(R.id.item3RelativeLayout).gone();
                    } else {
                        //если это блок с основной информацией, то прикрепляем E-mail
                        aq.id(R.id.titleItem3TextView).text("E-mail");
                        aq.id(R.id.item3TextView).text(user.getEmail());
                    }
                } else {
                    aq.id(R.id.item3RelativeLayout).gone();
                }
                //если чужой профиль убираем телефон
                if (position == 0 && isForeignProfile) {
                    aq.id(R.id.item2RelativeLayout).gone();
                }
                //анимация появления карточки
                final AnimationSet animation = (AnimationSet) AnimationUtils.loadAnimation(getActivity(), R.anim.listview_card_animation);

                // Animates a row only the first time its position exceeds lastPosition, so
                // scrolling back up does not replay the animation.
                if (position > lastPosition) {
                    rowView.startAnimation(animation);
                    lastPosition = position;
                }
                //обрабатываем нажатие для редактирования данных
                aq.id(R.id.item1RelativeLayout).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        createEditItemDialog(item.titleItem1, item.valueItem1);
                    }
                });
                aq.id(R.id.item2RelativeLayout).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        createEditItemDialog(item.titleItem2, item.valueItem2);
                    }
                });
                // Turns clicks off after the listeners are set, because setting a click listener
                // makes a view clickable again.
                if (isForeignProfile) {
                    //если это чужой профиль, отключаем редактирование
                    aq.id(R.id.editItem1ImageView).gone();
                    aq.id(R.id.editItem2ImageView).gone();
                    aq.id(R.id.item1RelativeLayout).clickable(false);
                    aq.id(R.id.item1RelativeLayout).background(getResources().getColor(android.R.color.transparent));
                    aq.id(R.id.item2RelativeLayout).background(getResources().getColor(android.R.color.transparent));
                    aq.id(R.id.item2RelativeLayout).clickable(false);
                }
            }
            return rowView;
        }

        //метод отображения верно включённых соц. сетей
        public void checkCurrentSocials() {
            // Marks each linked network as checked and disabled so it cannot be linked twice;
            // unlinked networks are left untouched. It needs aqSocial, which getView sets on
            // position 2.
            if (user.getSocial().getFacebook() != null) {
                aqSocial.id(R.id.fbCheckBox).checked(true);
                aqSocial.id(R.id.fbCheckBox).enabled(false);
            }
            if (user.getSocial().getVkontakte() != null) {
                aqSocial.id(R.id.vkCheckBox).checked(true);
                aqSocial.id(R.id.vkCheckBox).enabled(false);
            }
            if (user.getSocial().getTwitter() != null) {
                aqSocial.id(R.id.twCheckBox).checked(true);
                aqSocial.id(R.id.twCheckBox).enabled(false);
            }
            // Asks the activity to rebuild its options menu after the linked-network state
            // changes.
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    //оболочка данных списка
    private class AboutMySelfItem{
        /**
         * Card heading; the title fields are labels that the edit dialogs also use as keys.
         */
        String type;
        String titleItem1;
        /**
         * Display text, not raw data: it holds "-" for missing values and Russian words for sex,
         * which onPause converts back before sending.
         */
        String valueItem1;
        String titleItem2;
        String valueItem2;

        /**
         * Setters return the card itself so calls can be chained.
         */
        public AboutMySelfItem setType(String type) {
            this.type = type;
            return this;
        }

        public AboutMySelfItem setValueItem2(String valueItem2) {
            this.valueItem2 = valueItem2;
            return this;
        }

        public AboutMySelfItem setTitleItem1(String titleItem1) {
            this.titleItem1 = titleItem1;
            return this;
        }

        public AboutMySelfItem setTitleItem2(String titleItem2) {
            this.titleItem2 = titleItem2;
            return this;
        }

        public AboutMySelfItem setValueItem1(String valueItem1) {
            this.valueItem1 = valueItem1;
            return this;
        }
    }

    //Receiver, который активируется в случае обновления данных пользователя
    private BroadcastReceiver onUserUpdateReceiver = new BroadcastReceiver() {
        // Refreshes the cards from the signed-in user on each USER_UPDATE broadcast, while the tab
        // is resumed; unsaved edits are kept, because updateAboutMyselfAdapter skips them while
        // profileIsEdited is true.
        @Override
        public void onReceive(Context context, Intent intent) {
            //обновляем данные в адаптере
            updateAboutMyselfAdapter();
        }
    };
}
