/*
 * Shows a full-screen dialog where the user picks VK, Facebook and Twitter toggles, edits a
 * message and posts it to each picked network. onCreate builds the layout, restores the toggles
 * from saved preferences and connection state, prefills the text, then attaches the listeners. A
 * toggle listener connects its network through TeleFMApplication.socialController when it is not
 * yet connected, locking all toggles until the connect callback returns. While Twitter is checked,
 * cutMessage holds the text to 96 characters; otherwise the limit is 1024. A tap on post runs
 * sendMessage, which calls postSocialMessage once per checked network; the first success dismisses
 * the dialog.
 */
package com.galvadex.telefm.social;

import android.app.Activity;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.api.RequestCallback;
import com.galvadex.telefm.api.RequestError;
import com.galvadex.telefm.api.ShareUtils;
import com.galvadex.telefm.api.SocialNet;
import com.galvadex.telefm.customviews.SingleDialog;
import com.galvadex.telefm.model.api.message.GAdata;
import com.galvadex.telefm.model.api.message.SocialMessage;
import com.galvadex.telefm.profile.HistoryStructure;
import com.galvadex.telefm.utils.DialogUtils;

import ru.zaldavan.tvizlib.core.apiclasses.PostableStructure;

/**
 * Share form for a PostableStructure; all view access goes through aq, so no helper may run before
 * onCreate has built it.
 */
public class ShareDialog extends SingleDialog implements View.OnClickListener {
    /**
     * currentType is one of these two; it picks the GA labels, the history event kind and which
     * ShareUtils builder fills the text.
     */
    public static final int TVIZ_TYPE = 0;
    public static final int PROGRAM_TYPE = 1;
    /**
     * Wraps the root view inflated in onCreate and stays null until then.
     */
    AQuery aq;
    PostableStructure postableStructure;
    Activity activity;
    /**
     * When null, postSocialMessage attaches no photo.
     */
    String photoPath = null;
    /**
     * Set by the text watcher, which also fires when code calls setText after onCreate. While
     * false, postSocialMessage ignores the edit box and rebuilds the text itself.
     */
    boolean isTextChanged = false;
    private ShareCallback callback;
    private String link;
    String tvizId;
    private int currentType = ShareDialog.PROGRAM_TYPE;
    /**
     * These three flags make each toggle send its GA action only on its first change in a dialog's
     * lifetime, whether it was checked or unchecked.
     */
    private boolean hasVKAuthorized = false;
    private boolean hasTWAuthorized = false;
    private boolean hasFBAuthorized = false;
    private String GATvizTitle;

    public void setLink(String link) {
        this.link = link;
    }

    public void setTvizId(String tvizId) {
        this.tvizId = tvizId;
    }

    /**
     * Takes type as given, with no check that it is TVIZ_TYPE or PROGRAM_TYPE.
     */
    public ShareDialog(Activity activity, int resId, PostableStructure postableStructure, int type/*Tviz or program*/) {
        super(activity, resId);
        this.postableStructure = postableStructure;
        this.activity = activity;
        this.currentType = type;
    }

    /**
     * A non-empty GATvizTitle forces TVIZ_TYPE: passing PROGRAM_TYPE with title "A" still yields
     * TVIZ_TYPE, while a null or empty title keeps type.
     */
    public ShareDialog(Activity activity, int resId, PostableStructure postableStructure, int type, String GATvizTitle) {
        super(activity, resId);
        this.postableStructure = postableStructure;
        this.activity = activity;
        if (!TextUtils.isEmpty(GATvizTitle)) {
            currentType = TVIZ_TYPE;
        } else {
            currentType = type;
        }
        this.GATvizTitle = GATvizTitle;
    }

    /**
     * Returns this for chaining; it only needs to be set before the post button is pressed, since
     * postSocialMessage reads it.
     */
    public ShareDialog setPhotoPath(String path) {
        this.photoPath = path;
        return this;
    }

    public ShareDialog setCallback(ShareCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Computes whether posting is allowed and applies it to the post button, so every change to
     * the toggles or the text calls it. emptyMessage is true when the box has at least one
     * character; a post needs that plus one checked network.
     */
    private boolean isPostEnabled() {
        boolean socialNetsSelected = aq.id(R.id.fbToggleButton).getCheckBox().isChecked()
                || aq.id(R.id.twToggleButton).getCheckBox().isChecked()
                || aq.id(R.id.vkToggleButton).getCheckBox().isChecked();

        boolean emptyMessage = aq.id(R.id.messageEditText).getEditText().getText().length() > 0 ? true : false;

        boolean enabled = socialNetsSelected && emptyMessage;

        if (enabled) {
            aq.id(R.id.postImageButton).enabled(true);
        } else {
            aq.id(R.id.postImageButton).enabled(false);
        }

        return enabled;
    }

    /**
     * Locks the toggles while a connect or confirm flow is open, so every path that passes false
     * here must pass true again on both success and error.
     */
    private void enableToggleButtons(boolean enable) {
        aq.id(R.id.fbToggleButton).getCheckBox().setEnabled(enable);
        aq.id(R.id.vkToggleButton).getCheckBox().setEnabled(enable);
        aq.id(R.id.twToggleButton).getCheckBox().setEnabled(enable);
    }

    /**
     * Sets the counter's visibility from whether any network is checked, then applies the length
     * limit through cutMessage.
     */
    private void setVisibilityMessageLenght() {
        if (aq.id(R.id.fbToggleButton).getCheckBox().isChecked()
                || aq.id(R.id.vkToggleButton).getCheckBox().isChecked()
                || aq.id(R.id.twToggleButton).getCheckBox().isChecked()) {
            aq.id(R.id.lenghtMessageTextView).visible();
        } else {
            aq.id(R.id.lenghtMessageTextView).gone();
        }

        // Twitter's limit wins whenever its toggle is checked, even with other networks checked
        // too.
        if (aq.id(R.id.twToggleButton).getCheckBox().isChecked()) {
            cutMessage(96);
        } else {
            cutMessage(1024);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Volume keys adjust the music stream while the dialog has focus.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // The share form goes into the content_frame of the outer layout; attachToRoot is false so
        // addView can insert it.
        View rootView = getLayoutInflater().inflate(R.layout.activity_social_v2_layout, null);
        ViewGroup container = (ViewGroup) rootView.findViewById(R.id.content_frame);

        container.addView(getLayoutInflater().inflate(R.layout.share_popup_layout, (ViewGroup) rootView, false));


        // Keeps the soft keyboard closed when the dialog opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Width and height are set from the display's pixel size.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = getContext().getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = getContext().getResources().getDisplayMetrics().heightPixels;
        // Must come before the helpers below, all of which go through aq.
        aq = new AQuery(rootView);
        aq.id(R.id.postImageButton).clicked(this);
        aq.id(R.id.menuImageButton).clicked(this);
        // The toggles are restored before their listeners are attached, so this step starts no
        // connect flow and sends no GA action. After it, the counter and the post button are
        // brought in line.
        setSocialNetworkEnabled();
        setVisibilityMessageLenght();
        isPostEnabled();

        // Added after the initial prefill, so that text does not count as an edit for
        // isTextChanged.
        aq.id(R.id.messageEditText).getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isTextChanged = true;
                if (aq.id(R.id.twToggleButton).getCheckBox().isChecked()) {
                    // Shows characters left: 30 characters with Twitter checked shows 66, without
                    // it 994.
                    aq.id(R.id.lenghtMessageTextView).getTextView().setText(String.valueOf(96 - aq.id(R.id.messageEditText).getEditText().length()));
                } else {
                    aq.id(R.id.lenghtMessageTextView).getTextView().setText(String.valueOf(1024 - aq.id(R.id.messageEditText).getEditText().length()));
                }
                isPostEnabled();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        aq.id(R.id.vkToggleButton).getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the first change of this toggle sends the GA action, with label 101 and
                // labels picked by currentType.
                if(currentType == PROGRAM_TYPE && !hasVKAuthorized) {
                    GA.sendAction("Карточка передачи", postableStructure.getPostTitle(), "Поделиться карточкой", 101L);
                    hasVKAuthorized = true;
                }
                if(currentType == TVIZ_TYPE && !hasVKAuthorized) {
                    GA.sendAction("Второй экран (Твиз)", GATvizTitle, "Поделиться", 101L);
                    hasVKAuthorized = true;
                }
                // Unchecking VK needs no connect, only a recount of the button and the limit.
                if (!isChecked) {
                    isPostEnabled();
                    setVisibilityMessageLenght();
                } else {
                    enableToggleButtons(false);
                    // When VK is not connected yet, the toggles stay locked until connectSocial
                    // reports back.
                    if (!TeleFMApplication.socialController.getApi().hasSocial(SocialNet.VKONTAKTE)) {
                       TeleFMApplication.socialController.connectSocial(activity, SocialNet.VKONTAKTE, new ControllerCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    isPostEnabled();
                                    setVisibilityMessageLenght();
                                    enableToggleButtons(true);
                                }

                                @Override
                                public void onError(String message) {
                                    DialogUtils.createErrorDialog(getContext(), message);
                                    // Unchecking here runs this listener again on its unchecked
                                    // branch before the toggles are unlocked.
                                    aq.id(R.id.vkToggleButton).getCheckBox().setChecked(false);
                                    enableToggleButtons(true);
                                }
                            });
                    } else {
                        // Already connected: the toggles unlock without a connect.
                        isPostEnabled();
                        enableToggleButtons(true);
                    }
                }
            }
        });

        aq.id(R.id.twToggleButton).getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                if(currentType == PROGRAM_TYPE && !hasTWAuthorized) {
                    GA.sendAction("Карточка передачи", postableStructure.getPostTitle(), "Поделиться карточкой", 103L);
                    hasTWAuthorized = true;
                }
                if(currentType == TVIZ_TYPE && !hasTWAuthorized) {
                    GA.sendAction("Второй экран (Твиз)", GATvizTitle, "Поделиться", 103L);
                    hasTWAuthorized = true;
                }
                if (!isChecked) {
                    // Lifting the limit back to 1024 does not bring back text cut earlier.
                    cutMessage(1024);
                    updateCheckboxes();
                } else {
                    enableToggleButtons(false);
                    // Text longer than 96 characters asks for confirmation before it is cut;
                    // otherwise Twitter is connected if needed and the state is refreshed.
                    if (aq.id(R.id.messageEditText).getEditText().length() > 96) {

                        MaterialDialog dialog = new MaterialDialog.Builder(getContext())
                                .title("Внимание")
                                .content("Сообщение Twitter слишком большое, оно будет обрезано")
                                .positiveText("Продолжить")
                                .negativeText("Отмена")
                                .callback(new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                        // The Twitter toggle is still checked here, so this
                                        // already cuts the text to 96 characters.
                                        setVisibilityMessageLenght();
                                        if (TeleFMApplication.socialController.getApi().hasSocial(SocialNet.TWITTER)) {
                                            cutMessage(96);
                                            updateCheckboxes();
                                        } else {
                                            TeleFMApplication.socialController.connectSocial(activity, SocialNet.TWITTER, new ControllerCallback() {
                                                @Override
                                                public void onSuccess(String result) {
                                                    cutMessage(96);
                                                    updateCheckboxes();
                                                }

                                                @Override
                                                public void onError(String message) {
                                                    DialogUtils.createErrorDialog(getContext(), message);
                                                    // Unchecking runs the unchecked branch, which lifts
                                                    // the limit to 1024 and calls updateCheckboxes; the
                                                    // two lines after it repeat that.
                                                    aq.id(R.id.twToggleButton).getCheckBox().setChecked(false);
                                                    cutMessage(1024);
                                                    updateCheckboxes();
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onNegative(MaterialDialog dialog) {
                                        // Cancelling runs the cancel listener below, which unlocks
                                        // the toggles and unchecks Twitter, leaving the text
                                        // uncut.
                                        dialog.cancel();
                                    }
                                }).cancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        enableToggleButtons(true);
                                        isPostEnabled();
                                        // Runs the Twitter listener again with isChecked false,
                                        // which resets the limit to 1024.
                                        aq.id(R.id.twToggleButton).getCheckBox().setChecked(false);
                                    }
                                }).build();
                        // Volume keys adjust the music stream while the confirmation is shown.
                        dialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
                        dialog.show();

                    } else {
                        // Short text needs no confirmation; only the Twitter connection is
                        // checked.
                        if (!TeleFMApplication.socialController.getApi().hasSocial(SocialNet.TWITTER)) {
                            TeleFMApplication.socialController.connectSocial(activity, SocialNet.TWITTER, new ControllerCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    updateCheckboxes();
                                }

                                @Override
                                public void onError(String message) {
                                    DialogUtils.createErrorDialog(getContext(), message);
                                    aq.id(R.id.twToggleButton).getCheckBox().setChecked(false);
                                    updateCheckboxes();
                                }
                            });
                        } else {
                            updateCheckboxes();
                        }
                    }
                }
            }
        });

        aq.id(R.id.fbToggleButton).getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                if(currentType == PROGRAM_TYPE && !hasFBAuthorized) {
                    // Only the first change of this toggle sends the GA action, with label 102.
                    GA.sendAction("Карточка передачи", postableStructure.getPostTitle(), "Поделиться карточкой", 102L);
                    hasFBAuthorized = true;
                }
                if(currentType == TVIZ_TYPE && !hasFBAuthorized) {
                    GA.sendAction("Второй экран (Твиз)", GATvizTitle, "Поделиться", 102L);
                    hasFBAuthorized = true;
                }
                if (!isChecked) {
                    // Unchecking Facebook fills the box again with the generated text for
                    // currentType.
                    setText();
                    isPostEnabled();
                } else {
                    // Checking Facebook blanks the box and resets the counter to the full limit,
                    // so the user writes their own text.
                    aq.id(R.id.messageEditText).getEditText().setText("");
                    aq.id(R.id.lenghtMessageTextView).getTextView().setText(aq.id(R.id.twToggleButton).getCheckBox().isChecked() ? "96" : "1024");
                    enableToggleButtons(false);
                    // The connection is checked on socialController itself here, not on getApi()
                    // as in the VK and Twitter listeners.
                    if (!TeleFMApplication.socialController.hasSocial(SocialNet.FACEBOOK)) {
                        TeleFMApplication.socialController.connectSocial(activity, SocialNet.FACEBOOK, new ControllerCallback() {
                            @Override
                            public void onSuccess(String result) {
                                setVisibilityMessageLenght();
                                isPostEnabled();
                                enableToggleButtons(true);
                            }

                            @Override
                            public void onError(String message) {
                                DialogUtils.createErrorDialog(getContext(), message);
                                // Unchecking runs this listener's unchecked branch, then
                                // setSocialNetworkEnabled reloads all three toggles and the text
                                // from preferences and connections.
                                aq.id(R.id.fbToggleButton).getCheckBox().setChecked(false);
                                setSocialNetworkEnabled();
                                enableToggleButtons(true);
                            }
                        });
                    } else {
                        isPostEnabled();
                        enableToggleButtons(true);
                    }
                }
            }
        });

        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(rootView);
        // DialogUtils adjusts the window for tablets after the content is set.
        DialogUtils.checkDialogForTablet(getContext(), getWindow());
    }

    /**
     * Cuts the text to count characters, shows characters left and installs a LengthFilter so
     * typing cannot exceed count. Example: 120 characters with count 96 keeps the first 96 and
     * shows 0. The new filter array replaces any filters set earlier.
     */
    public void cutMessage(int count) {
        String cuttedMessage = aq.id(R.id.messageEditText).getEditText().getText().toString();
        if (cuttedMessage.length() > count) {
            aq.id(R.id.messageEditText).getEditText().setText(cuttedMessage.substring(0, count));
        }
        aq.id(R.id.lenghtMessageTextView).getTextView().setVisibility(View.VISIBLE);
        aq.id(R.id.lenghtMessageTextView).getTextView().setText(String.valueOf(count - aq.id(R.id.messageEditText).getEditText().length()));
        aq.id(R.id.messageEditText).getEditText().setFilters(new InputFilter[] {new InputFilter.LengthFilter(count)});
    }

    /**
     * The shared end of the Twitter flows: reapplies the limit and counter, unlocks the toggles
     * and recounts the post button.
     */
    public void updateCheckboxes() {
        setVisibilityMessageLenght();
        enableToggleButtons(true);
        isPostEnabled();
    }

    /**
     * With no saved preference, each toggle is checked when its network is connected. With a
     * preference, it is checked only if it was saved as on and is still connected. Twitter checked
     * sets the 96 limit, then setText prefills the box.
     */
    private void setSocialNetworkEnabled() {
        SocialNetworkPreference preference = ShareUtils.loadSocialNetworksPreferences(activity);
        if (preference == null) {
            aq.id(R.id.vkToggleButton).getCheckBox().setChecked(TeleFMApplication.socialController.hasSocial(SocialNet.VKONTAKTE));
            aq.id(R.id.fbToggleButton).getCheckBox().setChecked(TeleFMApplication.socialController.hasSocial(SocialNet.FACEBOOK));
            aq.id(R.id.twToggleButton).getCheckBox().setChecked(TeleFMApplication.socialController.hasSocial(SocialNet.TWITTER));
            if (TeleFMApplication.socialController.hasSocial(SocialNet.TWITTER)) {
                cutMessage(96);
            }
        } else {
            aq.id(R.id.vkToggleButton).getCheckBox().setChecked(preference.isVkontakte() && TeleFMApplication.socialController.hasSocial(SocialNet.VKONTAKTE));
            aq.id(R.id.fbToggleButton).getCheckBox().setChecked(preference.isFacebook() && TeleFMApplication.socialController.hasSocial(SocialNet.FACEBOOK));
            aq.id(R.id.twToggleButton).getCheckBox().setChecked(preference.isTwitter() && TeleFMApplication.socialController.hasSocial(SocialNet.TWITTER));
            if (preference.isTwitter() && TeleFMApplication.socialController.hasSocial(SocialNet.TWITTER)) {
                cutMessage(96);
            }
        }
        setText();
    }

    /**
     * Facebook checked leaves the box blank with a 1024 counter. Otherwise the text is the short
     * form when Twitter is connected, whether or not its toggle is checked, and the full form when
     * it is not. The form is chosen by currentType; any other type leaves the text as it is.
     */
    private void setText() {
        if (aq.id(R.id.fbToggleButton).getCheckBox().isChecked()) {
            aq.id(R.id.messageEditText).getEditText().setText("");
            aq.id(R.id.lenghtMessageTextView).getTextView().setText("1024");
        } else {
            if (TeleFMApplication.socialController.hasSocial(SocialNet.TWITTER)) {
                if (currentType == TVIZ_TYPE) {
                    aq.id(R.id.messageEditText).getEditText().setText(ShareUtils.getShortStringMessageTviz(postableStructure));
                } else if (currentType == PROGRAM_TYPE) {
                    aq.id(R.id.messageEditText).getEditText().setText(ShareUtils.getShortStringMessageProgram(postableStructure));
                }
            } else {
                if (currentType == TVIZ_TYPE) {
                    aq.id(R.id.messageEditText).getEditText().setText(ShareUtils.getFullStringMessageTviz(postableStructure));
                } else if (currentType == PROGRAM_TYPE) {
                    aq.id(R.id.messageEditText).getEditText().setText(ShareUtils.getFullStringMessageProgram(postableStructure));
                }
            }

            setVisibilityMessageLenght();
        }
    }

    @Override
    public void onClick(View v) {
        // menuImageButton closes the dialog; postImageButton starts the posts.
        switch (v.getId()) {
            case R.id.menuImageButton:
                dismiss();
                break;
            case R.id.postImageButton:
                // The button stays disabled while posts run; only the error and no-user paths
                // enable it again through isPostEnabled.
                aq.id(R.id.shareProgressBar).visibility(View.VISIBLE);
                aq.id(R.id.postImageButton).enabled(false);
                sendMessage();
                // The toggles are saved as soon as the posts are sent, whatever the result.
                ShareUtils.saveSocialNetworksPreferences(
                        activity,
                        aq.id(R.id.fbToggleButton).getCheckBox().isChecked(),
                        aq.id(R.id.vkToggleButton).getCheckBox().isChecked(),
                        aq.id(R.id.twToggleButton).getCheckBox().isChecked()
                );
                break;
        }
    }

    /**
     * Each checked network gets its own request, in the order Twitter, Facebook, VK.
     */
    private void sendMessage() {
        if (aq.id(R.id.twToggleButton).getCheckBox().isChecked()) {
            postSocialMessage(SocialNet.TWITTER);
        }
        if (aq.id(R.id.fbToggleButton).getCheckBox().isChecked()) {
            postSocialMessage(SocialNet.FACEBOOK);
        }
        if (aq.id(R.id.vkToggleButton).getCheckBox().isChecked()) {
            postSocialMessage(SocialNet.VKONTAKTE);
        }
    }

    private void postSocialMessage(final SocialNet net) {
        // Tapping outside cannot close the dialog while a post runs; every outcome below restores
        // it.
        setCanceledOnTouchOutside(false);
        SocialMessage message = new SocialMessage().setNet(net);
        // For unedited text, every network gets the ShareUtils Alarm text, short when Twitter is
        // checked and full otherwise.
        if (!isTextChanged) {
            if (aq.id(R.id.twToggleButton).getCheckBox().isChecked()) {
                message.setMessage(ShareUtils.getShortStringMessageAlarm(postableStructure));
            } else {
                message.setMessage(ShareUtils.getFullStringMessageAlarm(postableStructure));
            }

        } else {
            if (aq.id(R.id.twToggleButton).getCheckBox().isChecked()) {
                // With Twitter checked, every network, not only Twitter, gets at most the first 96
                // characters: 120 typed characters send 96 to Facebook and VK too.
                if (aq.id(R.id.messageEditText).getEditText().getText().toString().length() >= 96) {
                    message.setMessage(aq.id(R.id.messageEditText).getEditText().getText().toString().substring(0, 96));
                } else {
                    message.setMessage(aq.id(R.id.messageEditText).getEditText().getText().toString());
                }
            } else {
                message.setMessage(aq.id(R.id.messageEditText).getEditText().getText().toString());
            }
        }
        if (photoPath != null) {
            message.setPhoto(photoPath);
        }
        if (link != null) {
            message.setLink(link);
        }
        // Labels 1, 2 and 3 go to VK, Facebook and Twitter; any other net keeps 0.
        long socialActionLabel = 0;
        if (message.getNet() == SocialNet.VKONTAKTE) {
            socialActionLabel = 1L;
        } else if (message.getNet() == SocialNet.FACEBOOK) {
            socialActionLabel = 2L;
        } else if (message.getNet() == SocialNet.TWITTER) {
            socialActionLabel = 3L;
        }
        // A history event is recorded for each network before its request is made, so it is added
        // even if the post fails.
        if (currentType == PROGRAM_TYPE) {
            message.setGAData("Карточка передачи", postableStructure.getPostTitle(), "Поделиться карточкой", socialActionLabel, GAdata.GAType.SHARE_CARD);
            TeleFMApplication.profileController.addEventToHistory(new HistoryStructure(HistoryStructure.SHARE_CARD, postableStructure.getPostProgramId()));
        } else if (currentType == TVIZ_TYPE) {
            message.setGAData("Второй экран (Твиз)", GATvizTitle, "Поделиться", socialActionLabel, GAdata.GAType.SHARE_TVIZ);
            TeleFMApplication.profileController.addEventToHistory(new HistoryStructure(
                    HistoryStructure.SHARE_TVIZ,
                    postableStructure.getPostProgramId(),
                    tvizId,
                    postableStructure.getPostPlaylist()
            ));
        }

        // With no signed user no request is made; the progress bar hides, the button is recounted
        // and callback gets nothing.
        if (TeleFMApplication.socialController.getSignedUser() != null) {
            TeleFMApplication.socialController.getApi().post(message, new RequestCallback() {
                @Override
                public void onSuccess(Object result, AjaxStatus status) {
                    if (callback != null) {
                        // The net name becomes a word with only its first letter upper case, e.g.
                        // TWITTER gives Twitter. The three toggle states are passed along with it.
                        callback.onSuccess("Успешный пост в " + String.valueOf(net.name().charAt(0)).toUpperCase() + net.name().substring(1, net.name().length()).toLowerCase(),
                                aq.id(R.id.vkToggleButton).getCheckBox().isChecked(), aq.id(R.id.fbToggleButton).getCheckBox().isChecked(), aq.id(R.id.twToggleButton).getCheckBox().isChecked());
                    }
                    setCanceledOnTouchOutside(true);
                    Toast.makeText(getContext(), "Успешный пост в " + String.valueOf(net.name().charAt(0)).toUpperCase() + net.name().substring(1, net.name().length()).toLowerCase(), Toast.LENGTH_SHORT).show();
                    // The first success closes the dialog even if other networks are still
                    // posting.
                    dismiss();
                }

                @Override
                public void onError(RequestError error) {
                    // On error the dialog stays open: the error is shown, the progress bar hides
                    // and isPostEnabled enables the button again for a retry.
                    DialogUtils.createErrorDialog(getContext(), error.getMessage());
                    aq.id(R.id.shareProgressBar).visibility(View.GONE);
                    isPostEnabled();
                    setCanceledOnTouchOutside(true);
                    if (callback != null) {
                        callback.onError(error.getMessage());
                    }
                }
            });
        } else {
            aq.id(R.id.shareProgressBar).visibility(View.GONE);
            isPostEnabled();
            setCanceledOnTouchOutside(true);
        }
    }
}
