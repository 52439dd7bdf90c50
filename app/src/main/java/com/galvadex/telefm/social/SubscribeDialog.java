/*
 * Shows a dialog that sets an alarm for one programme, or for all its future showings, and can
 * also post a message about it to Twitter, Facebook, VK and the Tviz chat. onCreate builds the
 * view and wires the four network toggles, the message box and the buttons. The toggles connect
 * accounts on demand and keep a character counter and length filter in step: 108 characters when
 * Twitter is checked, 1024 otherwise. Pressing subscribe runs sendMessage, which starts the alarm
 * request and then one post per checked network. Results reach the caller through the
 * ControllerCallback, which may be called several times for one press.
 */
package com.galvadex.telefm.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.galvadex.SoundLib;
import com.galvadex.telefm.R;
import com.galvadex.telefm.RequestCategory;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.alarm.AlarmCallback;
import com.galvadex.telefm.analitycs.Action;
import com.galvadex.telefm.analitycs.FlurryAnalytics;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.api.RequestCallback;
import com.galvadex.telefm.api.RequestError;
import com.galvadex.telefm.api.ResponceCallback;
import com.galvadex.telefm.api.ShareUtils;
import com.galvadex.telefm.api.SocialNet;
import com.galvadex.telefm.customviews.SingleDialog;
import com.galvadex.telefm.loyality.LoyalityManager;
import com.galvadex.telefm.loyality.model.LoyalityDataV2;
import com.galvadex.telefm.loyality.model.LoyalityScreens;
import com.galvadex.telefm.loyality.model.LoyalityTypeV2;
import com.galvadex.telefm.model.api.message.SocialMessage;
import com.galvadex.telefm.profile.HistoryStructure;
import com.galvadex.telefm.receiver.TeleFMReceiver;
import com.galvadex.telefm.utils.DialogUtils;
import com.galvadex.telefm.utils.UiUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import ru.zaldavan.tvizlib.core.apiclasses.PostableStructure;
import ru.zaldavan.tvizlib.utils.UtilsMethods;

/**
 * Every view lookup goes through aq, so every method that touches the UI must run after onCreate
 * has built the view.
 */
public class SubscribeDialog extends SingleDialog implements View.OnClickListener {
	private static final String TAG = SubscribeDialog.class.getSimpleName();
	
	/**
	 * The programme being subscribed to. It supplies the title for analytics events, the default
	 * message text, the ids for the chat post and the alarm itself.
	 */
	PostableStructure postableStructure;
    /**
     * Bound to the inflated root view in onCreate, not to the dialog window. Lookups therefore
     * work before setContentView runs.
     */
    AQuery aq;
    /**
     * Stays false until the TextWatcher fires, and the watcher is attached only after the default
     * text is set. It turns true on user edits and also on the code's own Twitter trimming, and
     * postSocialMessage reads it to choose between the edited text and a freshly built default.
     */
    private boolean isTextChanged = false;

    /**
     * These three flags only make sure the analytics event for each network's toggle is sent once
     * per dialog, on its first change in either direction. They are not set from any login result.
     */
    private boolean hasVKAuthorized = false;
    private boolean hasFBAuthorized = false;
    private boolean hasTWAuthorized = false;

    /**
     * May be null; every use is guarded. It gets onSuccess or onError from the alarm path, from
     * each network post and from cancel, so one press can produce several calls.
     */
    private ControllerCallback callback;
    /**
     * Held as an Activity because login, connectSocial, the broadcast in onFinish and the toast
     * all use it.
     */
    private Activity context;

    public SubscribeDialog(Activity context,	// must be activity
    		PostableStructure postable,
            ControllerCallback callback) {
        super(context);
        this.callback = callback;
        this.postableStructure = postable;
        this.context = context;
    }

    /**
     * Dialog.cancel covers back-press and outside-touch closing and ends in dismiss, so the caller
     * hears of the close as an error. Closing through dismiss(), as the menu button and the
     * success paths do, does not pass through here.
     */
    @Override
    public void cancel() {
        super.cancel();
        if (callback != null) {
            callback.onError("Диалог закрыт");
        }
    }

    /**
     * Shows the counter while any of the four toggles is checked and hides it when none is. It
     * also sets the remaining count and replaces the message box's input filters with a single
     * LengthFilter. With Twitter checked and 30 characters typed, the counter shows 78 and the cap
     * is 108. Otherwise it shows 1024 minus the length. It calls setPostButtonEnabled first, so
     * every toggle change also re-evaluates the subscribe button.
     */
    private void setVisibilityMessageLenght() {
        setPostButtonEnabled();

        if (!aq.id(R.id.tvizToggleButton).getCheckBox().isChecked()
                && !aq.id(R.id.fbToggleButton).getCheckBox().isChecked()
                && !aq.id(R.id.vkToggleButton).getCheckBox().isChecked()
                && !aq.id(R.id.twToggleButton).getCheckBox().isChecked()) {
            aq.id(R.id.lenghtMessageTextView).gone();
        } else {
            aq.id(R.id.lenghtMessageTextView).visible();
        }

        // Twitter wins over the other networks. When it is checked, the 108 limit applies even if
        // Facebook or VK are checked as well.
        if (aq.id(R.id.twToggleButton).getCheckBox().isChecked()) {
            aq.id(R.id.lenghtMessageTextView).getTextView().setText(
                    String.valueOf(108
                            - aq.id(R.id.messageEditText).getEditText()
                            .length()));
            int maxLength = 108;
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(maxLength);
            aq.id(R.id.messageEditText).getEditText()
                    .setFilters(FilterArray);
        } else {
            aq.id(R.id.lenghtMessageTextView).getTextView().setText(
                    String.valueOf(1024
                            - aq.id(R.id.messageEditText).getEditText()
                            .length()));
            int maxLength = 1024;
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(maxLength);
            aq.id(R.id.messageEditText).getEditText()
                    .setFilters(FilterArray);
        }
    }

    /**
     * Disables subscribe only when Facebook, Twitter or VK is checked and the message is blank
     * after trimming. The Tviz toggle is not considered. With only Tviz checked and an empty box,
     * the button stays enabled, and with nothing checked an alarm can always be set.
     */
    private void setPostButtonEnabled() {
        boolean isSocialClicked;
        if (aq.id(R.id.fbToggleButton).getCheckBox().isChecked()
                || aq.id(R.id.twToggleButton).getCheckBox().isChecked()
                || aq.id(R.id.vkToggleButton).getCheckBox().isChecked()) {
            isSocialClicked = true;
        } else {
            isSocialClicked = false;
        }
        boolean isText;
        if (!TextUtils.isEmpty(aq.id(R.id.messageEditText).getEditText().getText().toString().trim())) {
            isText = true;
        } else {
            isText = false;
        }
        if (isSocialClicked && !isText) {
            aq.id(R.id.subscribeImageButton).enabled(false);
        } else {
            aq.id(R.id.subscribeImageButton).enabled(true);
        }
    }

    /**
     * Picks a tablet or phone shell layout, places the subscription popup inside its
     * content_frame, and then wires the listeners. The listeners are attached before
     * setContentView, which is fine because aq points at the inflated tree.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        View v;
        if (UtilsMethods.isTablet()) {
            v = getLayoutInflater().inflate(R.layout.activity_subscribe_layout, null);
        } else {
            v = getLayoutInflater().inflate(R.layout.activity_social_v2_layout, null);
        }
        ViewGroup group = (ViewGroup)v.findViewById(R.id.content_frame);
        View child = getLayoutInflater().inflate(R.layout.subscription_popup_layout, (ViewGroup) v, false);
        group.addView(child);
        // Passed straight to the window as a soft-input mode constant.
        this.getWindow().setSoftInputMode(1003);
        aq = new AQuery(v);
        aq.id(R.id.subscribeImageButton).clicked(this);
        aq.id(R.id.menuImageButton).clicked(this);
        aq.id(R.id.allCheckBox).clicked(this);
        // Runs before any toggle listener exists, so it only sets the initial counter, filter and
        // button state.
        setVisibilityMessageLenght();
        aq.id(R.id.tvizToggleButton).checked(false);
        // The default text depends on whether a Twitter account is already connected: short text
        // if it is, full text if not. Because this setText happens before the TextWatcher is
        // added, it leaves isTextChanged false.
        if (!TeleFMApplication.socialController.hasSocial(SocialNet.TWITTER)) {
            aq.id(R.id.messageEditText).getEditText().setText(
                    ShareUtils.getFullStringMessageAlarm(postableStructure));
        } else {
            aq.id(R.id.messageEditText).getEditText().setText(
                    ShareUtils.getShortStringMessageAlarm(postableStructure));
        }
        aq.id(R.id.messageEditText)
                .getEditText()
                .addTextChangedListener(new TextWatcher() {
                    // Refreshes the counter on every change against the same 108 or 1024 base as
                    // setVisibilityMessageLenght, without resetting the filter. Programmatic
                    // setText calls elsewhere in the class also land here, which marks the text as
                    // changed.
                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        isTextChanged = true;
                        if (aq.id(R.id.twToggleButton).getCheckBox()
                                .isChecked()) {
                            aq.id(R.id.lenghtMessageTextView).getTextView()
                                    .setText(
                                            String.valueOf(108
                                                    - aq.id(R.id.messageEditText)
                                                    .getEditText().length()));
                        } else {
                            aq.id(R.id.lenghtMessageTextView).getTextView()
                                    .setText(
                                            String.valueOf(1024
                                                    - aq.id(R.id.messageEditText)
                                                    .getEditText().length()));
                        }
                        setPostButtonEnabled();
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

        aq.id(R.id.tvizToggleButton).getCheckBox()
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    // Checking Tviz starts a login when no user is signed in. Success and failure
                    // both call updateCheckBoxes, which sets the toggle from the real auth state,
                    // so a failed login unchecks Tviz again. Unlike the other networks, no error
                    // dialog is shown here.
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            setVisibilityMessageLenght();
                            if (!TeleFMApplication.socialController
                                    .isAuthorised()) {
                                TeleFMApplication.socialController.login(context, new ControllerCallback() {

                                    @Override
                                    public void onSuccess(String message) {
                                        setVisibilityMessageLenght();
                                        updateCheckBoxes();
                                    }

                                    @Override
                                    public void onError(String message) {
                                        setVisibilityMessageLenght();
                                        updateCheckBoxes();
                                    }
                                });
                            }
                        } else {
                            setVisibilityMessageLenght();
                        }
                    }
                });

        aq.id(R.id.vkToggleButton).getCheckBox()
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Sends the VK analytics event with code 101 on the first toggle change
                        // only. Twitter and Facebook use 103 and 102 in the same way.
                        if (!hasVKAuthorized) {
                            GA.sendAction("Карточка передачи", postableStructure.getPostTitle(),
                                    "Поделиться карточкой через будильник", 101);
                            hasVKAuthorized = true;
                        }
                        if (isChecked) {
                            setVisibilityMessageLenght();
                            // Connects VK only if it is not linked yet. On failure the error is
                            // shown and updateCheckBoxes unchecks the toggle, because
                            // CompoundButton fires this listener again only when the state really
                            // changes.
                            if (!TeleFMApplication.socialController.getApi().hasSocial(SocialNet.VKONTAKTE)) {
                                TeleFMApplication.socialController.connectSocial(context,
                                        SocialNet.VKONTAKTE,
                                        new ControllerCallback() {

                                            @Override
                                            public void onSuccess(String message) {
                                                setVisibilityMessageLenght();
                                                updateCheckBoxes();
                                            }

                                            @Override
                                            public void onError(String message) {
                                                showErrorDialog(message);
                                                setVisibilityMessageLenght();
                                                updateCheckBoxes();
                                            }
                                        });
                            }
                        } else {
                            setVisibilityMessageLenght();
                        }
                    }
                });

        aq.id(R.id.twToggleButton).getCheckBox()
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (!hasTWAuthorized) {
                            GA.sendAction("Карточка передачи", postableStructure.getPostTitle(),
                                    "Поделиться карточкой через будильник", 103);
                            hasTWAuthorized = true;
                        }
                        // Turning Twitter on with more than 108 characters asks before cutting the
                        // text. OK trims it to the first 108, connecting the account first when
                        // needed. Cancel unchecks the toggle, which re-enters this listener with
                        // isChecked false and restores the 1024 counter.
                        if (isChecked) {
                            if (aq.id(R.id.messageEditText).getEditText().length() > 108) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(
                                        getContext());
                                builder.setTitle("Внимание")
                                        .setMessage(
                                                "Сообщение Twitter слишком большое, оно будет обрезано")
                                        .setCancelable(true)
                                        .setPositiveButton(
                                                android.R.string.ok,
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int id) {
                                                        dialog.dismiss();
                                                        setVisibilityMessageLenght();
                                                        if (!TeleFMApplication.socialController
                                                                .getApi().hasSocial(SocialNet.TWITTER)) {
                                                            TeleFMApplication.socialController
                                                                    .connectSocial(
                                                                            context,
                                                                            SocialNet.TWITTER,
                                                                            new ControllerCallback() {

                                                                                @Override
                                                                                public void onSuccess(
                                                                                        String message) {
                                                                                    // Runs only after a successful connect. The
                                                                                    // substring assumes the text is still longer than
                                                                                    // 108, as it was when the warning was shown.
                                                                                    aq.id(R.id.messageEditText)
                                                                                            .getEditText()
                                                                                            .setText(
                                                                                                    aq.id(R.id.messageEditText)
                                                                                                            .getEditText()
                                                                                                            .getText()
                                                                                                            .toString()
                                                                                                            .substring(
                                                                                                                    0,
                                                                                                                    108));
                                                                                    aq.id(R.id.lenghtMessageTextView)
                                                                                            .getTextView()
                                                                                            .setText(
                                                                                                    String.valueOf(108
                                                                                                            - aq.id(R.id.messageEditText)
                                                                                                            .getEditText()
                                                                                                            .length()));

                                                                                    setVisibilityMessageLenght();
                                                                                    updateCheckBoxes();
                                                                                }

                                                                                @Override
                                                                                public void onError(
                                                                                        String message) {
                                                                                    showErrorDialog(message);
                                                                                    setVisibilityMessageLenght();
                                                                                    updateCheckBoxes();
                                                                                }
                                                                            });
                                                        } else {
                                                            // Account already linked, so the text is trimmed at
                                                            // once. The setText fires the TextWatcher, which
                                                            // sets isTextChanged, so postSocialMessage will send
                                                            // this trimmed text instead of rebuilding the
                                                            // default.
                                                            aq.id(R.id.messageEditText)
                                                                    .getEditText()
                                                                    .setText(
                                                                            aq.id(R.id.messageEditText)
                                                                                    .getEditText()
                                                                                    .getText()
                                                                                    .toString()
                                                                                    .substring(
                                                                                            0,
                                                                                            108));
                                                            aq.id(R.id.lenghtMessageTextView)
                                                                    .getTextView()
                                                                    .setText(
                                                                            String.valueOf(108
                                                                                    - aq.id(R.id.messageEditText)
                                                                                    .getEditText()
                                                                                    .length()));
                                                            setVisibilityMessageLenght();
                                                            updateCheckBoxes();
                                                        }
                                                    }
                                                })
                                        .setNegativeButton(
                                                android.R.string.cancel,
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int id) {
                                                        dialog.dismiss();
                                                        aq.id(R.id.twToggleButton).getCheckBox().setChecked(false);
                                                    }
                                                });
                                final AlertDialog dialog = builder.create();
                                dialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
                                dialog.show();
                            } else {
                                // The text already fits in 108 characters, so only a missing
                                // Twitter connection needs handling. Math.min keeps the substring
                                // in range: for a 50-character text it copies all 50 and the
                                // counter shows 58.
                                if (!TeleFMApplication.socialController
                                        .getApi().hasSocial(SocialNet.TWITTER)) {
                                    TeleFMApplication.socialController
                                            .connectSocial(context,
                                                    SocialNet.TWITTER,
                                                    new ControllerCallback() {
                                                        @Override
                                                        public void onSuccess(String message) {
                                                            aq.id(R.id.messageEditText)
                                                                    .getEditText()
                                                                    .setText(
                                                                            aq.id(R.id.messageEditText)
                                                                                    .getEditText()
                                                                                    .getText()
                                                                                    .toString()
                                                                                    .substring(
                                                                                            0,
                                                                                            Math.min(108, aq.id(R.id.messageEditText)
                                                                                                    .getEditText().length())));
                                                            aq.id(R.id.lenghtMessageTextView)
                                                                    .getTextView()
                                                                    .setText(String.valueOf(108 - aq
                                                                            .id(R.id.messageEditText)
                                                                            .getEditText().length()));
                                                            setVisibilityMessageLenght();
                                                            updateCheckBoxes();
                                                        }

                                                        @Override
                                                        public void onError(String message) {
                                                            showErrorDialog(message);
                                                            updateCheckBoxes();
                                                            setVisibilityMessageLenght();
                                                        }
                                                    });
                                } else {
                                    setVisibilityMessageLenght();
                                }
                            }
                        } else {
                            // Unchecking Twitter sets the counter back to the 1024 base.
                            // setVisibilityMessageLenght then also swaps the filter and may hide
                            // the counter.
                            aq.id(R.id.lenghtMessageTextView)
                                    .getTextView()
                                    .setText(
                                            String.valueOf(1024
                                                    - aq.id(R.id.messageEditText)
                                                    .getEditText()
                                                    .length()));
                            setVisibilityMessageLenght();
                        }
                    }
                });

        aq.id(R.id.fbToggleButton).getCheckBox()
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (!hasFBAuthorized) {
                            GA.sendAction("Карточка передачи", postableStructure.getPostTitle(),
                                    "Поделиться карточкой через будильник", 102);
                            hasFBAuthorized = true;
                        }
                        // Facebook's connect callbacks only refresh the toggles. Any counter
                        // update comes from the listener firing again when updateCheckBoxes
                        // changes the state.
                        if (isChecked) {
                            setVisibilityMessageLenght();
                            if (!TeleFMApplication.socialController
                                    .getApi().hasSocial(SocialNet.FACEBOOK)) {
                                TeleFMApplication.socialController
                                        .connectSocial(context,
                                                SocialNet.FACEBOOK,
                                                new ControllerCallback() {

                                                    @Override
                                                    public void onSuccess(
                                                            String message) {
                                                        updateCheckBoxes();
                                                    }

                                                    @Override
                                                    public void onError(String message) {
                                                        showErrorDialog(message);
                                                        updateCheckBoxes();
                                                    }
                                                });
                            }
                        } else {
                            setVisibilityMessageLenght();
                        }
                    }
                });
        // Called before setContentView, since the window feature must be requested before content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(v);

        DialogUtils.checkDialogForTablet(getContext(), getWindow());

        // Analytics code 0 marks the dialog being opened. subscribeToOne and subscribeToAll send 1
        // and 2 for the two kinds of alarm.
        GA.sendAction("Карточка передачи", postableStructure.getPostTitle(), "Установка будильника", 0);
    }

    /**
     * Sets each toggle from the controller's current auth state. Any toggle whose state actually
     * changes fires its listener, so this can re-enter the listeners above, for example unchecking
     * a toggle after a failed connect.
     */
    private void updateCheckBoxes() {
        aq.id(R.id.tvizToggleButton).getCheckBox()
                .setChecked(TeleFMApplication.socialController.isAuthorised());
        aq.id(R.id.fbToggleButton).getCheckBox()
                .setChecked(TeleFMApplication.socialController.hasSocial(SocialNet.FACEBOOK));
        aq.id(R.id.twToggleButton)
                .getCheckBox()
                .setChecked(
                        TeleFMApplication.socialController
                                .hasSocial(SocialNet.TWITTER));
        aq.id(R.id.vkToggleButton).getCheckBox()
                .setChecked(TeleFMApplication.socialController.hasSocial(SocialNet.VKONTAKTE));
    }

    /**
     * Builds a GET URL carrying the channel and programme ids, the URL-encoded text, the device
     * id, the signed user's name (an empty string when it is blank) and photo. It sends the
     * request asynchronously with a null callback. History, the success callback, the toast and
     * dismiss all run right after queuing, without waiting for the server. The source argument is
     * not used in the URL.
     */
    private void postTvizChat(int channelID, int programeID, String text, String source) {
        try {
            // Each free-text value goes through URLEncoder with UTF-8, so spaces, ampersands and
            // Cyrillic in the message or name cannot break the query string.
            String path = "http://content.chat-service.example/put_message_to_chat.php?i="+channelID+"&pid="+programeID+"&m="+ URLEncoder.encode(text, "utf-8")+"&d="+SoundLib.getInstance().getDeviceId()+"&atv="+URLEncoder.encode(TextUtils.isEmpty(TeleFMApplication.socialController.getSignedUser().getName())?"":TeleFMApplication.socialController.getSignedUser().getName(), "utf-8")+
                    "&im="+URLEncoder.encode(TeleFMApplication.socialController.getSignedUser().getPhoto(), "utf-8");
            TeleFMReceiver.executeRequestAsync(RequestCategory.TVIZ_CHAT_SEND_MESSAGE, path, null);

            TeleFMApplication.profileController.addEventToHistory(new HistoryStructure(HistoryStructure.ADD_COMMENT, programeID));
            if (callback != null) {
                callback.onSuccess("Успешный пост в Tviz");
            }
            Toast.makeText(getContext(), "Успешный пост в Tviz", Toast.LENGTH_SHORT).show();
            dismiss();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets a local alarm for this single showing. Only after it succeeds does the code subscribe
     * on the server, record history, send analytics code 1, run onFinish, log the loyalty event
     * and close. The server subscription's result is only logged on failure and does not change
     * what the user sees. A failed alarm reports a fixed error to the callback and closes the
     * dialog.
     */
    private void subscribeToOne(Context context, final PostableStructure structure) {
        TeleFMApplication.notificationAlarmManager.addAlarm(context, structure, false, new AlarmCallback() {
            @Override
            public void onSuccess() {
                TeleFMApplication.subscribeController.subscribeToEvent(
                        structure.getPostProgramId(), new ResponceCallback() {

                            @Override
                            public void onSuccess(String json) {
                            }

                            @Override
                            public void onError(RequestError responce) {
                                Log.e(TAG, "Subscribe failed" + "\n" + responce.getMessage());
                            }
                        });

                TeleFMApplication.profileController.addEventToHistory(new HistoryStructure(HistoryStructure.ADD_ALARM, structure.getPostProgramId()));
                GA.sendAction("Карточка передачи", postableStructure.getPostTitle(),
                        "Установка будильника", 1);
                onFinish();
                LoyalityManager.logEventV2(new LoyalityDataV2(LoyalityTypeV2.ProgramAlarm, LoyalityScreens.TvizApp).setProgram(structure));
                dismiss();

            }

            @Override
            public void onError() {
                if (callback != null) {
                    callback.onError("Не удалось установить будильник");
                }
                dismiss();
            }
        });
    }

    /**
     * Like subscribeToOne, but the notification alarm manager fetches and handles all future
     * showings in one call. Its error message is passed through to the callback unchanged. Success
     * sends analytics code 2. No server subscribeToEvent call is made on this path.
     */
    private void subscribeToAll(Context context, final PostableStructure structure) {
        TeleFMApplication.notificationAlarmManager.getFuturePrograms(context, false, structure, new ControllerCallback() {
            @Override
            public void onSuccess(String message) {
                GA.sendAction("Карточка передачи", postableStructure.getPostTitle(),
                        "Установка будильника", 2);
                TeleFMApplication.profileController.addEventToHistory(new HistoryStructure(HistoryStructure.ADD_ALARM, structure.getPostProgramId()));
                onFinish();
                LoyalityManager.logEventV2(new LoyalityDataV2(LoyalityTypeV2.ProgramAlarm, LoyalityScreens.TvizApp).setProgram(structure));
                dismiss();
            }

            @Override
            public void onError(String message) {
                if (callback != null) {
                    callback.onError(message);
                }
                dismiss();
            }
        });
    }

    /**
     * Dispatches the three clickable views registered in onCreate.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menuImageButton:
                dismiss();
                break;
            case R.id.subscribeImageButton:
                // The Twitter length warning appears only when the text is over 108 characters and
                // Twitter is checked. OK proceeds to sendMessage, where the text is cut to 108 for
                // posting. Cancel closes just the warning and leaves this dialog open for editing.
                // In every other case sendMessage runs at once.
                if (aq.id(R.id.messageEditText).getEditText().length() > 108) {
                    if (aq.id(R.id.twToggleButton).getCheckBox()
                            .isChecked()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                getContext());
                        builder.setTitle("Внимание")
                                .setMessage(
                                        "Сообщение Twitter слишком большое, оно будет обрезано")
                                .setCancelable(true)
                                .setPositiveButton(
                                        android.R.string.ok,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {
                                                dialog.dismiss();
                                                sendMessage();
                                            }
                                        })
                                .setNegativeButton(
                                        android.R.string.cancel,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {
                                                dialog.dismiss();
                                            }
                                        });
                        final AlertDialog dialog = builder.create();
                        dialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
                        dialog.show();
                    } else {
                        sendMessage();
                    }
                } else {
                    sendMessage();
                }
                break;
            // CheckedTextView does not toggle itself on click, so the state is flipped here.
            // sendMessage later reads it to choose between one alarm and all future ones.
            case R.id.allCheckBox:
                ((CheckedTextView)v).setChecked(((CheckedTextView)v).isChecked() ? false : true);
                break;
        }
    }

    /**
     * Starts the alarm request first. Because it is asynchronous, the social posts below are
     * issued before it completes. Each checked network is then posted in a fixed order: Twitter,
     * Facebook, VK, and the Tviz chat last. Every path ends in its own dismiss() and callback
     * call, so with two networks checked the caller can receive three onSuccess calls.
     */
    private void sendMessage() {
        if(!((CheckedTextView)aq.id(R.id.allCheckBox).getView()).isChecked()) {
            subscribeToOne(getContext(), postableStructure);
        } else {
            subscribeToAll(getContext(), postableStructure);
        }

        FlurryAnalytics.from(getContext()).sendAction(Action.set_alarm,  postableStructure.getPostTitle(), postableStructure.getPostChannelTitle());

        if (aq.id(R.id.twToggleButton).getCheckBox()
                .isChecked()) {
            postSocialMessage(SocialNet.TWITTER);
        }

        if (aq.id(R.id.fbToggleButton).getCheckBox()
                .isChecked()) {
            postSocialMessage(SocialNet.FACEBOOK);
        }

        if (aq.id(R.id.vkToggleButton).getCheckBox()
                .isChecked()) {
            postSocialMessage(SocialNet.VKONTAKTE);
        }

        if (aq.id(R.id.tvizToggleButton).getCheckBox()
                .isChecked()) {
            // The chat always gets the raw box text. Unlike postSocialMessage, it ignores
            // isTextChanged and is never cut to 108 characters.
            postTvizChat(postableStructure.getPostChannelId(), postableStructure.getPostProgramId(),
                    aq.id(R.id.messageEditText).getEditText().getText().toString(), postableStructure.toString());
        }
    }

    /**
     * Chooses the text for one network. If the user never edited the box, the message is rebuilt
     * from the programme: the short form whenever Twitter is checked, even for the Facebook and VK
     * posts. If it was edited, the box text is used, cut to 108 characters only when Twitter is
     * checked. With no signed-in user nothing is posted and the callback is not called.
     */
    private void postSocialMessage(final SocialNet net){
        SocialMessage socialMessage = new SocialMessage().setNet(net);
        if (!isTextChanged) {
            if (aq.id(R.id.twToggleButton).getCheckBox()
                    .isChecked()) {
                        socialMessage.setMessage(ShareUtils.getShortStringMessageAlarm(postableStructure));
            } else {
                socialMessage.setMessage(ShareUtils.getFullStringMessageAlarm(postableStructure));
            }
        } else {
            if (aq.id(R.id.twToggleButton).getCheckBox()
                    .isChecked()) {
                // With 150 characters and Twitter checked, the first 108 are sent. With exactly
                // 108, substring(0, 108) returns the whole text, so the >= boundary is harmless.
                if (aq.id(R.id.messageEditText).getEditText().getText().toString().length() >= 108) {
                    socialMessage.setMessage(aq.id(R.id.messageEditText)
                            .getEditText().getText().toString()
                            .substring(0, 108));
                } else {
                    socialMessage.setMessage(aq.id(R.id.messageEditText)
                            .getEditText().getText().toString());
                }
            } else {
                socialMessage.setMessage(
                        aq.id(R.id.messageEditText).getEditText().getText().toString());
            }
        }

        if (TeleFMApplication.socialController.getSignedUser() != null) {
            TeleFMApplication.socialController.getApi().post(socialMessage, new RequestCallback() {
                @Override
                public void onSuccess(Object object, AjaxStatus status) {
                    if (callback != null) {
                        // Turns the enum name into a capitalised word by upper-casing the first
                        // letter and lower-casing the rest. TWITTER becomes "Twitter" and
                        // VKONTAKTE becomes "Vkontakte".
                        callback.onSuccess("Успешный пост в "
                                + String.valueOf(net.name().charAt(0))
                                .toUpperCase()
                                + net.name().substring(1,
                                net.name().length()).toLowerCase());
                    }
                    Toast.makeText(getContext(),
                            "Успешный пост в "
                                    + String.valueOf(net.name().charAt(0))
                                    .toUpperCase()
                                    + net.name().substring(1,
                                    net.name().length()).toLowerCase(),
                            Toast.LENGTH_SHORT).show();
                    dismiss();
                }

                @Override
                public void onError(RequestError object) {
                    // A failed post shows an error and notifies the callback but does not dismiss,
                    // so the dialog stays open for the user.
                    showErrorDialog(object.getMessage());
                    if (callback != null) {
                        callback.onError(object.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Public so that the connect callbacks, and any holder of this dialog, can show an error over
     * it through the shared DialogUtils helper.
     */
    public void showErrorDialog(String message) {
        DialogUtils.createErrorDialog(getContext(), message);
    }

    /**
     * Shared success tail of both alarm paths. It broadcasts a user-data-changed intent from the
     * stored Activity so other receivers can refresh, then shows the subscription toast and
     * reports success.
     */
    public void onFinish() {
        context.sendBroadcast(new Intent("com.galvadex.tviz.intent.action.USER_DATA_CHANGED"));
        UiUtils.showSubscriptionChangedToast(context, true);
        if (callback != null) {
            callback.onSuccess("Подписка оформлена");
        }
    }
}
