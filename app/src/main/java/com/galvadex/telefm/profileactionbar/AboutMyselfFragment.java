/*
 * A profile tab that shows the signed user's sex, phone, country and city on two editable cards,
 * plus a third card for linking social networks, and sends the edits to the server when the
 * fragment pauses. onCreateView builds two AboutMySelfItem rows from the signed user, putting "-"
 * where a value is missing, and hands them to AboutMySelfAdapter. Tapping a field opens an
 * EditItemDialog and records the field title in type. onDialogOKPressed then copies value into the
 * row whose title matches, and onPause sends both rows through socialController.update. Scroll
 * events go to mScrollTabHolder with this tab's index, and adjustScroll aligns the list under a
 * shared header.
 */
package com.galvadex.telefm.profileactionbar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.galvadex.telefm.R;
import com.galvadex.telefm.profile.ScrollTabHolderFragment;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.api.RequestCallback;
import com.galvadex.telefm.api.RequestError;
import com.galvadex.telefm.api.SocialNet;
import com.galvadex.telefm.model.api.user.UpdateUserData;

import java.util.ArrayList;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class AboutMyselfFragment extends ScrollTabHolderFragment implements AbsListView.OnScrollListener {

    /**
     * Argument key under which newInstance stores the tab index that onCreate reads back.
     */
    private static final String ARG_POSITION = "position";

    /**
     * Tab index passed with every forwarded scroll event, so the holder can tell which tab
     * scrolled.
     */
    private int mPosition;

    private ListView itemsListView;

    /**
     * Reassigned in getView for each profile card, so after the list is drawn it points at the
     * last inflated card rather than the fragment root.
     */
    AQuery aq;

    /**
     * Row 0 holds sex and phone, row 1 holds country and city. The same list object is given to
     * the adapter, so edits made through mySelfAdapter.items are the values onPause sends.
     */
    private ArrayList<AboutMySelfItem> items;

    private AboutMySelfAdapter mySelfAdapter;

    /**
     * Set in onAttach only when the parent fragment is a ProfileFragment, and called after every
     * social connection attempt, whether it succeeds or fails.
     */
    private EditItemDialog.SocialNetworkChanged socialNetworkChangedCallback;

    /**
     * Only redraws the cards. getView re-reads the email and the linked networks from
     * socialController, but the two rows keep their current values.
     */
    public void updateAboutMyselfAdapter() {
        mySelfAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the tab index in the arguments bundle so it survives the fragment being recreated.
     */
    public static Fragment newInstance(int position) {
        AboutMyselfFragment f = new AboutMyselfFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read without a null check, so the fragment must be created through
        // newInstance.
        mPosition = getArguments().getInt(ARG_POSITION);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause for an authorised user, even if nothing was edited.
        if (TeleFMApplication.socialController.isAuthorised()) {
            // Name, surname, second name and birth date come from the signed user unchanged. Phone
            // is read from row 0 and country and city from row 1. A "-" placeholder is sent as
            // an empty value.
            UpdateUserData updateUserData = new UpdateUserData().setName(TeleFMApplication.socialController.getSignedUser().getName()).
                    setSurname(TeleFMApplication.socialController.getSignedUser().getSurname()).
                    setSecondname(TeleFMApplication.socialController.getSignedUser().getSecondname()).
                    setCountry("-".equals(items.get(1).valueItem1) ? "" : items.get(1).valueItem1).
                    setCity("-".equals(items.get(1).valueItem2) ? "" : items.get(1).valueItem2).
                    setDate(TeleFMApplication.socialController.getSignedUser().getBdate()).
                    setPhone("-".equals(items.get(0).valueItem2) ? "" : items.get(0).valueItem2);
                    // Reverses the mapping used in onCreateView, where "1" becomes Мужской and "0"
                    // becomes Женский. Any other shown value, such as "-", leaves sex unset in the
                    // request.
                    if ("Мужской".equals(items.get(0).valueItem1)){
                        updateUserData.setSex(1);
                    }
                    if ("Женский".equals(items.get(0).valueItem1)){
                        updateUserData.setSex(0);
                    }
            // A successful reply needs no handling, because the rows already hold what was sent.
            TeleFMApplication.socialController.update(
                    updateUserData, new RequestCallback() {
                        @Override
                        public void onSuccess(Object object, AjaxStatus status) {
                        }

                        @Override
                        public void onError(RequestError object) {
                            // The reply can arrive after the fragment has left its activity, and
                            // the dialog needs an activity to show.
                            if (getActivity() != null) {
                                createErrorDialog(object.getMessage());
                            }
                        }
                    }
            );
        }
    }

    /**
     * Expects a field tap to have set type first. Only the four field titles from onCreateView are
     * recognised, and each one selects its own row and slot.
     */
    void onDialogOKPressed() {
        if (type.equals("Пол"))
            mySelfAdapter.items.get(0).valueItem1 = value;
        if (type.equals("Телефон"))
            mySelfAdapter.items.get(0).valueItem2 = value;
        if (type.equals("Страна"))
            mySelfAdapter.items.get(1).valueItem1 = value;
        if (type.equals("Город"))
            mySelfAdapter.items.get(1).valueItem2 = value;
        mySelfAdapter.notifyDataSetChanged();
    }

    /**
     * Draws two profile cards backed by items and a third card for social networks that has no
     * backing item.
     */
    private class AboutMySelfAdapter extends BaseAdapter {
        private ArrayList<AboutMySelfItem> items = new ArrayList<AboutMySelfItem>();
        /**
         * Highest position animated so far. For example, cards 0, 1 and 2 animate as they first
         * appear, but scrolling back to card 1 does not animate it again.
         */
        int lastPosition = -1;

        private AboutMySelfAdapter(ArrayList<AboutMySelfItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return 3;
        } // two profile cards plus the social network card

        @Override
        public AboutMySelfItem getItem(int position) {
            // Only positions 0 and 1 have a backing item, and getView never asks for the item at
            // position 2.
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v;
            // convertView is ignored, so every call inflates a new card and attaches fresh click
            // listeners.
            if (position != 2) {
                v = LayoutInflater.from(getActivity()).inflate(R.layout.card_profile, null, true);
                aq = new AQuery(v);
                final AboutMySelfItem item = items.get(position);
                aq.id(R.id.typeTextView).text(item.type);
                aq.id(R.id.titleItem1TextView).text(item.titleItem1);
                aq.id(R.id.item1TextView).text(item.valueItem1);
                aq.id(R.id.titleItem2TextView).text(item.titleItem2);
                aq.id(R.id.item2TextView).text(item.valueItem2);
                // The third line, the email, appears only on card 0 and only when the signed user
                // has a non-empty email. Otherwise it is hidden.
                if (TeleFMApplication.socialController.getSignedUser().getEmail() != null &&
                        !TeleFMApplication.socialController.getSignedUser().getEmail().equals("")) {
                    if (position == 1) {
                        aq.id(R.id.item3RelativeLayout).gone();
                    } else {
                        aq.id(R.id.titleItem3TextView).text("E-mail");
                        aq.id(R.id.item3TextView).text(TeleFMApplication.socialController.getSignedUser().getEmail());
                    }
                } else {
                    aq.id(R.id.item3RelativeLayout).gone();
                }
                AnimationSet animation = (AnimationSet) AnimationUtils.loadAnimation(getActivity(), R.anim.listview_card_animation);
                // Each card slides in once, the first time its position is reached while moving
                // down the list.
                if (position > lastPosition) {
                    v.startAnimation(animation);
                    lastPosition = position;
                }
                // The dialog is preloaded with the current value and tagged with the field title.
                // That title is stored in type so onDialogOKPressed knows which row and slot to
                // update.
                aq.id(R.id.item1RelativeLayout).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	EditItemDialog editItemDialog = new EditItemDialog();
                        editItemDialog.setValue(item.valueItem1);
                    	editItemDialog.show(getChildFragmentManager(), item.titleItem1);
                        type = item.titleItem1;
                    }
                });
                aq.id(R.id.item2RelativeLayout).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	EditItemDialog editItemDialog = new EditItemDialog();
                        editItemDialog.setValue(item.valueItem2);
                    	editItemDialog.show(getChildFragmentManager(), item.titleItem2);
                        type = item.titleItem2;
                    }
                });
            } else {
            	
                v = LayoutInflater.from(getActivity()).inflate(R.layout.card_social_network, null, true);
                // This local aq shadows the field, so the checkbox listeners below keep working on
                // this social card even after other cards reassign the field.
                final AQuery aq = new AQuery(v);
                // A network that is already linked is shown checked and disabled, so it cannot be
                // unlinked from this card.
                if (TeleFMApplication.socialController.hasSocial(SocialNet.FACEBOOK)) {
                    aq.id(R.id.fbCheckBox).checked(true);
                    aq.id(R.id.fbCheckBox).enabled(false);
                }
                if (TeleFMApplication.socialController.hasSocial(SocialNet.VKONTAKTE)) {
                    aq.id(R.id.vkCheckBox).checked(true);
                    aq.id(R.id.vkCheckBox).enabled(false);
                }
                if (TeleFMApplication.socialController.hasSocial(SocialNet.TWITTER)) {
                    aq.id(R.id.twCheckBox).checked(true);
                    aq.id(R.id.twCheckBox).enabled(false);
                }
                aq.id(R.id.fbCheckBox).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The checkbox has already toggled when the listener runs. If it was just
                        // checked, it is set back to unchecked until the connection succeeds.
                        // Unchecking an enabled box does nothing.
                        if (aq.id(R.id.fbCheckBox).isChecked()) {
                            aq.id(R.id.fbCheckBox).checked(false);
                            TeleFMApplication.socialController.getApi().connectSocial(getActivity(), SocialNet.FACEBOOK, new RequestCallback() {
                                @Override
                                public void onSuccess(Object object, AjaxStatus status) {
                                    Toast.makeText(getActivity(), "Успешная авторизация в Facebook", Toast.LENGTH_SHORT).show();
                                    socialNetworkChangedCallback.onSocialNetworkChanged();
                                    // On success the box stays checked and is disabled, matching
                                    // how networks already linked at draw time are shown.
                                    aq.id(R.id.fbCheckBox).checked(true);
                                    aq.id(R.id.fbCheckBox).enabled(false);
                                }

                                @Override
                                public void onError(RequestError object) {
                                    // The parent is notified even on failure. Errors with code -1
                                    // show no dialog.
                                    socialNetworkChangedCallback.onSocialNetworkChanged();
                                    if (object.code != -1) {
                                        createErrorDialog(object.getMessage());
                                    }

                                }
                            });
                        }
                    }
                });
                // Follows the same connect flow as the Facebook checkbox, for VK.
                aq.id(R.id.vkCheckBox).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (aq.id(R.id.vkCheckBox).isChecked()) {
                            aq.id(R.id.vkCheckBox).checked(false);
                            TeleFMApplication.socialController.getApi().connectSocial(getActivity(), SocialNet.VKONTAKTE, new RequestCallback() {
                                @Override
                                public void onSuccess(Object object, AjaxStatus status) {
                                    Toast.makeText(getActivity(), "Успешная авторизация в VK", Toast.LENGTH_SHORT).show();
                                    socialNetworkChangedCallback.onSocialNetworkChanged();
                                    aq.id(R.id.vkCheckBox).checked(true);
                                    aq.id(R.id.vkCheckBox).enabled(false);
                                }

                                @Override
                                public void onError(RequestError object) {
                                    socialNetworkChangedCallback.onSocialNetworkChanged();
                                    if (object.code != -1) {
                                        createErrorDialog(object.getMessage());
                                    }
                                }
                            });
                        }
                    }
                });
                // Follows the same connect flow as the Facebook checkbox, for Twitter.
                aq.id(R.id.twCheckBox).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (aq.id(R.id.twCheckBox).isChecked()) {
                            aq.id(R.id.twCheckBox).checked(false);
                            TeleFMApplication.socialController.getApi().connectSocial(getActivity(), SocialNet.TWITTER, new RequestCallback() {
                                @Override
                                public void onSuccess(Object object, AjaxStatus status) {
                                    Toast.makeText(getActivity(), "Успешная авторизация в Twitter", Toast.LENGTH_SHORT).show();
                                    socialNetworkChangedCallback.onSocialNetworkChanged();
                                    aq.id(R.id.twCheckBox).checked(true);
                                    aq.id(R.id.twCheckBox).enabled(false);
                                }

                                @Override
                                public void onError(RequestError object) {
                                    socialNetworkChangedCallback.onSocialNetworkChanged();
                                    if (object.code != -1) {
                                        createErrorDialog(object.getMessage());
                                    }
                                }
                            });
                        }
                    }
                });
            }
            return v;
        }
    }

    /**
     * One card: a heading in type and two title/value pairs. Each setter returns this so a row can
     * be built in one chained statement.
     */
    private class AboutMySelfItem {
        AboutMySelfItem() {
        }

        String type;
        String titleItem1;
        String valueItem1;
        String titleItem2;
        String valueItem2;

        /* Setters */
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

    /**
     * type holds the title of the field tapped last, and value holds the text that
     * onDialogOKPressed writes into that field's slot.
     */
    String type;
    String value;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_about_myself, container,
                false);

        aq = new AQuery(view);

        items = new ArrayList<AboutMySelfItem>();

        // Missing values are shown as "-", and onPause sends "-" back as an empty string.
        AboutMySelfItem aboutMySelfItem = new AboutMySelfItem();
        aboutMySelfItem.setType("Общие").setTitleItem1("Пол");
        // A sex string other than "0" or "1" leaves valueItem1 null, so the card shows nothing
        // rather than "-".
        if (TeleFMApplication.socialController.getSignedUser().getSex() != null) {
            if (TeleFMApplication.socialController.getSignedUser().getSex().equals("0")) {
                aboutMySelfItem.setValueItem1("Женский");
            }
            if (TeleFMApplication.socialController.getSignedUser().getSex().equals("1")) {
                aboutMySelfItem.setValueItem1("Мужской");
            }
        }
        if (TeleFMApplication.socialController.getSignedUser().getSex() == null){
            aboutMySelfItem.setValueItem1("-");
        }

        aboutMySelfItem.setTitleItem2("Телефон").
                setValueItem2(TeleFMApplication.socialController.getSignedUser().getPhone());

        if (TeleFMApplication.socialController.getSignedUser().getPhone() == null)
            aboutMySelfItem.setValueItem2("-");
        items.add(aboutMySelfItem);

        aboutMySelfItem = new AboutMySelfItem();
        aboutMySelfItem.setType("Местоположение").setTitleItem1("Страна").setValueItem1(TeleFMApplication.socialController.getSignedUser().getCountry());
        if (TeleFMApplication.socialController.getSignedUser().getCountry() == null)
            aboutMySelfItem.setValueItem1("-");
        aboutMySelfItem.setTitleItem2("Город").
                setValueItem2(TeleFMApplication.socialController.getSignedUser().getCity());
        if (TeleFMApplication.socialController.getSignedUser().getCity() == null)
            aboutMySelfItem.setValueItem2("-");
        items.add(aboutMySelfItem);

        itemsListView = aq.id(R.id.aboutMySelfListView).getListView();
        // On phones a placeholder header reserves space under the shared header. That makes list
        // position 1 the first card, which adjustScroll relies on.
        if (!UtilsMethods.isTablet()){
            View placeHolderView = inflater.inflate(R.layout.view_header_placeholder, itemsListView, false);
            itemsListView.addHeaderView(placeHolderView);
        }
        mySelfAdapter = new AboutMySelfAdapter(items);
        itemsListView.setAdapter(mySelfAdapter);
        itemsListView.setOnScrollListener(this);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Matches the parent by simple class name. The cast assumes that parent implements
        // SocialNetworkChanged.
        if (getParentFragment().getClass().getSimpleName().equals(ProfileFragment.class.getSimpleName()))
            socialNetworkChangedCallback = (EditItemDialog.SocialNetworkChanged) getParentFragment();
    }

    /**
     * Shows a cancelable error dialog with a single OK button that dismisses it.
     */
    public void createErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder
                (getActivity());
        builder.setTitle("Ошибка").setMessage(message).setCancelable(true).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // While the dialog is open, the volume keys control the music stream.
        dialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        dialog.show();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void adjustScroll(int scrollHeight) {
        // When the header is fully scrolled back (scrollHeight 0) and the list is already past its
        // first row, the current position is kept. Otherwise row 1 is placed scrollHeight pixels
        // below the top, so a value of 120 puts the first card 120 px down.
        if (scrollHeight == 0 && itemsListView.getFirstVisiblePosition() >= 1) {
            return;
        }
        itemsListView.setSelectionFromTop(1, scrollHeight);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The holder may be unset, and then scroll events are simply dropped.
        if (mScrollTabHolder != null)
            mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, mPosition);
    }
}
