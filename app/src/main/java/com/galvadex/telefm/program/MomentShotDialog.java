/*
 * Shows a dialog where the user types a caption under a frame image and shares the combined
 * picture to any of three social networks chosen by checkboxes. onCreate builds the layout,
 * pre-checks networks already connected through the shared social controller, then wires listeners
 * and loads the image once layout runs. Checking a box connects that network if needed, with all
 * boxes disabled until the connection reports back. Pressing share renders the caption view over
 * the image into one bitmap, writes it to the external cache and posts it to each checked network,
 * whose success callback closes the dialog. The share button is meant to be enabled only while a
 * box is checked and the caption holds non-blank text.
 */
package com.galvadex.telefm.program;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.api.RequestCallback;
import com.galvadex.telefm.api.RequestError;
import com.galvadex.telefm.api.ShareUtils;
import com.galvadex.telefm.api.SocialNet;
import com.galvadex.telefm.json.ProgramDescription;
import com.galvadex.telefm.loyality.LoyalityManager;
import com.galvadex.telefm.loyality.model.LoyalityDataV2;
import com.galvadex.telefm.loyality.model.LoyalityScreens;
import com.galvadex.telefm.loyality.model.LoyalityTypeV2;
import com.galvadex.telefm.model.api.message.SocialMessage;
import com.galvadex.telefm.profile.HistoryStructure;
import com.galvadex.telefm.social.ControllerCallback;
import com.galvadex.telefm.utils.DialogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Serves as click listener for the back and share buttons and as checked-change listener for the
 * three network boxes; onClick and onCheckedChanged both dispatch on the view id.
 */
public class MomentShotDialog extends Dialog implements
        android.view.View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    AQuery aq;
    View view;
    ProgramDescription postableStructure;
    String imageLink;
    /**
     * Set on every layout pass from the height gap between the root view and the dialog view.
     */
    boolean isKeyboardVisible = false;
    private Activity activity;
    /**
     * These three flags only make the one-time action report in onCheckedChanged fire once per box
     * per dialog instance; they are set on the first toggle whether or not the network then
     * connects.
     */
    private boolean hasVKAuthorized = false;
    private boolean hasTWAuthorized = false;
    private boolean hasFBAuthorized = false;

    /**
     * The activity is kept separately because connectSocial needs it to run a network's login
     * flow.
     */
    public MomentShotDialog(Activity context,
                            ProgramDescription postableStructure,
                            String imageLink) {
        super(context);
        this.postableStructure = postableStructure;
        this.imageLink = imageLink;
        activity = context;
    }

    /**
     * This constructor leaves postableStructure, imageLink and activity null, so the layout
     * listener never loads an image.
     */
    public MomentShotDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The outer shell layout is inflated first and the dialog body is added into its
        // content_frame; the shell is passed only for layout params, with attachToRoot false.
        view = getLayoutInflater().inflate(R.layout.moment_shot_layout, null);

        ((ViewGroup) view.findViewById(R.id.content_frame))
                .addView(getLayoutInflater().inflate(R.layout.moment_shot_dialog, (ViewGroup) view, false));
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // requestWindowFeature has to come before setContentView, since Android refuses window
        // features once content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(view);

        // AQuery is bound to the dialog's view so every id lookup below resolves inside this
        // layout.
        aq = new AQuery(view);

        // Runs before the checkbox listeners are attached, so pre-checking connected networks
        // triggers neither a connect flow nor the one-time action report.
        setSocialNetworkEnabled();

        // Touches outside do not close the dialog; only back, the back button or a post success
        // close it.
        setCanceledOnTouchOutside(false);

        aq.id(R.id.shareImageButton).clicked(this);
        aq.id(R.id.backImageButton).clicked(this);

        aq.id(R.id.facebookCheckBox).getCheckBox()
                .setOnCheckedChangeListener(this);

        aq.id(R.id.vkontanteCheckBox).getCheckBox()
                .setOnCheckedChangeListener(this);

        aq.id(R.id.twitterCheckBox).getCheckBox()
                .setOnCheckedChangeListener(this);

        aq.id(R.id.textShotEditText).getTextView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A blank or whitespace-only caption disables sharing; non-blank text enables it
                // only if a box is checked, otherwise the button state is left as it is.
                if (TextUtils.isEmpty(aq.id(R.id.textShotEditText).getTextView().getText().toString().trim()))
                    aq.id(R.id.shareImageButton).enabled(false);
                else if (isSomeCheckboxChecked()) {
                    aq.id(R.id.shareImageButton).enabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Fires after every layout pass, including the one caused by the image resize below, so
        // the image request is issued again each time.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (imageLink != null) {

                    // Screen width in pixels is passed as the target width so the download is
                    // scaled to fit the display.
                    aq.id(R.id.momentShotImageView).image(imageLink, true, true,
                            getContext().getResources().getDisplayMetrics().widthPixels, 0, new BitmapAjaxCallback() {
                                @Override
                                protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                                    super.callback(url, iv, bm, status);
                                    // A failed load leaves the view's size unchanged.
                                    if (bm == null) {
                                        return;
                                    }

                                    ImageView image = aq.id(R.id.momentShotImageView).getImageView();
                                    android.view.ViewGroup.LayoutParams params = image.getLayoutParams();
                                    // Keeps the bitmap's aspect ratio at the view's current width,
                                    // multiplying before dividing to keep integer precision: width
                                    // 1080 and a 1280x720 bitmap give 1080 * 720 / 1280 = 607.
                                    params.height = image.getWidth() * bm.getHeight() / bm.getWidth();
                                    image.setLayoutParams(params);
                                }
                            });
                }

                // A gap over 100 pixels between the root view and the dialog view counts as the
                // keyboard showing; for example a 1920 root with a 1200 view gives 720, so the
                // flag becomes true.
                int heightDiff = view.getRootView().getHeight()
                        - view.getHeight();

                if (heightDiff > 100) {
                    isKeyboardVisible = true;
                } else {
                    isKeyboardVisible = false;
                }
            }
        });
    }

    private boolean isSomeCheckboxChecked() {
        return aq.id(R.id.facebookCheckBox).getCheckBox().isChecked() || aq.id(R.id.vkontanteCheckBox).getCheckBox().isChecked() || aq.id(R.id.twitterCheckBox).getCheckBox().isChecked();
    }

    /**
     * Boxes start checked for networks already connected. The button is then enabled only if at
     * least one of those networks is connected and the caption is non-blank.
     */
    private void setSocialNetworkEnabled() {
        if (TeleFMApplication.socialController.getApi().hasSocial(SocialNet.VKONTAKTE)) {
            aq.id(R.id.vkontanteCheckBox).getCheckBox().setChecked(true);
        }
        if (TeleFMApplication.socialController.getApi().hasSocial(SocialNet.FACEBOOK)) {
            aq.id(R.id.facebookCheckBox).getCheckBox().setChecked(true);
        }
        if (TeleFMApplication.socialController.getApi().hasSocial(SocialNet.TWITTER)) {
            aq.id(R.id.twitterCheckBox).getCheckBox().setChecked(true);
        }

        if (!TeleFMApplication.socialController.getApi().hasSocial(SocialNet.FACEBOOK) && !TeleFMApplication.socialController.getApi().hasSocial(SocialNet.VKONTAKTE) && !TeleFMApplication.socialController.getApi().hasSocial(SocialNet.TWITTER)) {
            aq.id(R.id.shareImageButton).enabled(false);
        } else if(android.text.TextUtils.isEmpty(aq.id(R.id.textShotEditText).getTextView().getText().toString().trim()))
            aq.id(R.id.shareImageButton).enabled(false);
        else
            aq.id(R.id.shareImageButton).enabled(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backImageButton:
                dismiss();
                break;
            case R.id.shareImageButton:

                // Showing progress and disabling the button keeps a second press from starting
                // another share while the posts are in flight.
                aq.id(R.id.shareProgressBar).visibility(View.VISIBLE);
                aq.id(R.id.shareImageButton).enabled(false);

                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                // The image is written to the app's external cache directory, which is created if
                // missing.
                File internalDir = new File(getContext().getExternalCacheDir().getAbsolutePath());

                if (!internalDir.exists())
                    internalDir.mkdirs();
                File cachePath = null;

                // The cursor and the keyboard are removed before the capture so that neither ends
                // up in the text bitmap. The cursor is shown again once the file has been written,
                // or once writing it has failed.
                aq.id(R.id.textShotEditText).getTextView().setCursorVisible(false);
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                // Hiding the keyboard and clearing composing text keeps the input method's
                // composing underline out of the captured caption.
                imm.hideSoftInputFromWindow(aq.id(R.id.textShotEditText).getTextView().getWindowToken(), 0);

                aq.id(R.id.textShotEditText).getTextView().clearComposingText();

                Bitmap createdBitmap = ProcessingBitmap();
                if (createdBitmap != null){
                    // The file name is fixed, so each share overwrites the previous capture; the
                    // content is compressed as JPEG at quality 100.
                    cachePath = new File(internalDir, "/moment_shot.png");
                    try {
                        cachePath.createNewFile();
                        FileOutputStream fOut = new FileOutputStream(cachePath);

                        createdBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                        fOut.close();

                        // The composed bitmap is only needed for the file, so its memory is
                        // released right after writing.
                        createdBitmap.recycle();
                        aq.id(R.id.textShotEditText).getTextView().setCursorVisible(true);

                    }catch (IOException e){
                        e.printStackTrace();
                        // A write failure nulls cachePath, which skips every post below and takes
                        // the recovery branch.
                        cachePath = null;
                    }
                }

                // Each checked network is posted separately with its own callback; each success
                // closes the dialog and each failure re-enables sharing.
                if (aq.id(R.id.facebookCheckBox).getCheckBox().isChecked() && cachePath != null)
                    postFacebook(cachePath);

                if (aq.id(R.id.vkontanteCheckBox).getCheckBox().isChecked() && cachePath != null)
                    postVk(cachePath);

                if (aq.id(R.id.twitterCheckBox).getCheckBox().isChecked() && cachePath != null)
                    postTwitter(cachePath);

                // With no file, no post callback will run, so progress, cursor and button state
                // are restored here.
                if (cachePath == null) {
                    aq.id(R.id.textShotEditText).getTextView().setCursorVisible(true);
                    aq.id(R.id.shareProgressBar).visibility(View.INVISIBLE);
                    setPostButtonEnabled();
                }


                // History and the loyalty event are recorded on every share press, before any post
                // result and even when cachePath is null.
                TeleFMApplication.profileController.addEventToHistory(new HistoryStructure(postableStructure.getPostProgramId(), cachePath));

                LoyalityManager.logEventV2(
                        (new LoyalityDataV2(LoyalityTypeV2.SnapshotShare, LoyalityScreens.TvProgramInfo))
                                .setProgram(postableStructure)
                                .setShareIn(
                                        aq.id(R.id.vkontanteCheckBox).getCheckBox().isChecked(),
                                        aq.id(R.id.facebookCheckBox).getCheckBox().isChecked(),
                                        aq.id(R.id.twitterCheckBox).getCheckBox().isChecked()
                                )
                );
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The first toggle of each box, checked or unchecked, sends one action with that box's own
        // code; every toggle then goes through checkSocialNetwork.
        switch (buttonView.getId()) {
            case R.id.vkontanteCheckBox:
                if (hasVKAuthorized == false) {
                    GA.sendAction(
                            "Карточка передачи",
                            postableStructure.getPostTitle(),
                            "Поделиться кадром",
                            101);
                    hasVKAuthorized = true;
                }
                checkSocialNetwork(isChecked, SocialNet.VKONTAKTE, aq.id(R.id.vkontanteCheckBox).getCheckBox());
                break;
            case R.id.twitterCheckBox:
                if (hasTWAuthorized == false) {
                    GA.sendAction(
                            "Карточка передачи",
                            postableStructure.getPostTitle(),
                            "Поделиться кадром",
                            103);
                    hasTWAuthorized = true;
                }
                checkSocialNetwork(isChecked, SocialNet.TWITTER, aq.id(R.id.twitterCheckBox).getCheckBox());
                break;
            case R.id.facebookCheckBox:
                if (hasFBAuthorized == false) {
                    GA.sendAction(
                            "Карточка передачи",
                            postableStructure.getPostTitle(),
                            "Поделиться кадром",
                            102);
                    hasFBAuthorized = true;
                }
                checkSocialNetwork(isChecked, SocialNet.FACEBOOK, aq.id(R.id.facebookCheckBox).getCheckBox());
                break;
        }
    }

    /**
     * Checking a box disables all three boxes so no second connect can start while one is pending.
     * If the network is not connected yet, connectSocial runs; on success the share button is
     * re-evaluated and the boxes re-enabled. On error the box is unchecked, which re-enters
     * onCheckedChanged with false and re-evaluates the button, and the boxes are re-enabled.
     * Checking an already connected network or unchecking a box only re-evaluates the button.
     */
    private void checkSocialNetwork(boolean isChecked, SocialNet socialNet, final CheckBox clickedCheckBox) {
        if (isChecked) {
            setToggleButtonsEnabled(false);
            if (!TeleFMApplication.socialController.getApi().hasSocial(socialNet)) {

                TeleFMApplication.socialController.connectSocial(activity, socialNet, new ControllerCallback() {
                    @Override
                    public void onSuccess(String message) {
                        setPostButtonEnabled();
                        setToggleButtonsEnabled(true);
                    }

                    @Override
                    public void onError(String message) {
                        showErrorDialog(message);
                        clickedCheckBox.setChecked(false);
                        setToggleButtonsEnabled(true);
                    }
                });
            } else {
                setPostButtonEnabled();
                setToggleButtonsEnabled(true);
            }
        } else {
            setPostButtonEnabled();
        }
    }

    /**
     * True enables the boxes and false disables them.
     */
    private void setToggleButtonsEnabled(boolean enabled) {
        aq.id(R.id.facebookCheckBox).getCheckBox().setEnabled(enabled);
        aq.id(R.id.vkontanteCheckBox).getCheckBox().setEnabled(enabled);
        aq.id(R.id.twitterCheckBox).getCheckBox().setEnabled(enabled);
    }

    /**
     * Same rule as setSocialNetworkEnabled but based on the checkboxes: enabled only when at least
     * one box is checked and the caption is non-blank.
     */
    private void setPostButtonEnabled() {
        if (!aq.id(R.id.facebookCheckBox).getCheckBox().isChecked()
                && !aq.id(R.id.twitterCheckBox).getCheckBox().isChecked()
                && !aq.id(R.id.vkontanteCheckBox).getCheckBox().isChecked()) {
            aq.id(R.id.shareImageButton).enabled(false);
        } else {
            aq.id(R.id.shareImageButton).enabled(true);
            if (android.text.TextUtils.isEmpty(aq.id(R.id.textShotEditText).getTextView().getText().toString().trim()))
                aq.id(R.id.shareImageButton).enabled(false);
            else aq.id(R.id.shareImageButton).enabled(true);

        }
    }

    /**
     * Public because the post and connect callbacks call it from anonymous classes; the error
     * dialog uses this dialog's context.
     */
    public void showErrorDialog(String message) {
        DialogUtils.createErrorDialog(getContext(), message);
    }

    /**
     * Composes the caption view onto the bottom of the image view's drawing and returns a new
     * bitmap the size of the image; onClick then writes and recycles it.
     */
    private Bitmap ProcessingBitmap() {
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        //изменить логику когда в ем нет текста
        if (aq.id(R.id.textShotEditText).getTextView().getText().length() == 0)
            aq.id(R.id.textShotEditText).getTextView().setHint(null);

        // The cache is destroyed before rebuilding so the capture reflects the current text rather
        // than an earlier render.
        aq.id(R.id.textShotEditText).getTextView().destroyDrawingCache();
        aq.id(R.id.textShotEditText).getTextView().buildDrawingCache();

        Bitmap textBitmap = aq.id(R.id.textShotEditText).getTextView().getDrawingCache();
        Canvas textCanvas = new Canvas(textBitmap);
        textCanvas.drawBitmap(textBitmap, 0, 0, null);

        aq.id(R.id.momentShotImageView).getImageView().buildDrawingCache();
        Bitmap shotBitmap = aq.id(R.id.momentShotImageView).getImageView().getDrawingCache();

        // A drawing-cache bitmap can report a null config; ARGB_8888 is used then so createBitmap
        // gets a valid format.
        Bitmap.Config bitmapConfig = shotBitmap.getConfig();
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }

        Bitmap newBitmap = Bitmap.createBitmap(shotBitmap.getWidth(), shotBitmap.getHeight(), bitmapConfig);
        Canvas newCanvas = new Canvas(newBitmap);
        newCanvas.drawBitmap(shotBitmap, 0, 0, null);

        Paint paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The caption is drawn at y = image height minus caption height so the bottom edges align:
        // a 608-pixel image and a 120-pixel caption put the caption at y 488. A caption taller
        // than the image gets a negative y and loses its top.
        newCanvas.drawBitmap(textBitmap, 0, shotBitmap.getHeight() - textBitmap.getHeight(), paintText);

        return newBitmap;
    }

    /**
     * The full message is used unless the Twitter box is also checked, in which case the short
     * message is used so every network gets the same text.
     */
    private void postVk(final File photoPath) {
        SocialMessage socialMessageVk =
                new SocialMessage().setMessage(ShareUtils.getFullStringMessageMomentShot(postableStructure, getContext()))
                        .setNet(SocialNet.VKONTAKTE);

        if (aq.id(R.id.twitterCheckBox).getCheckBox().isChecked()) {
            socialMessageVk =
                    new SocialMessage().setMessage(ShareUtils.getShortStringMessageMomentShot(postableStructure, getContext()))
                            .setNet(SocialNet.VKONTAKTE);
        }


        if (photoPath != null)
            socialMessageVk.setPhoto(photoPath);

        // The post runs asynchronously; the callback below restores the progress bar and either
        // closes the dialog or reports the error.
        TeleFMApplication.socialController.getApi().post(
                socialMessageVk, new RequestCallback() {
                    @Override
                    public void onSuccess(Object object, AjaxStatus status) {
                        aq.id(R.id.shareProgressBar).visibility(View.INVISIBLE);
                        aq.id(R.id.postImageButton).enabled(true);
                        Toast.makeText(getContext(), "Успешный пост в VK", Toast.LENGTH_SHORT).show();
                        GA.sendAction(
                                "Карточка передачи",
                                postableStructure.getPostTitle(),
                                "Поделиться кадром",
                                1);
                        // Success closes the whole dialog, even if posts to other checked networks
                        // are still pending.
                        dismiss();
                    }

                    @Override
                    public void onError(RequestError object) {
                        // On failure the dialog stays open, an error dialog is shown and sharing
                        // can be retried.
                        showErrorDialog(object.getMessage());
                        aq.id(R.id.shareProgressBar).visibility(View.INVISIBLE);
                        setPostButtonEnabled();
                    }
                });
    }

    /**
     * Picks the full or short message with the same Twitter-box rule as postVk.
     */
    private void postFacebook(final File photoPath) {
        SocialMessage socialMessageFb =
                new SocialMessage().setMessage(ShareUtils.getFullStringMessageMomentShot(postableStructure, getContext()))
                        .setNet(SocialNet.FACEBOOK);
        if (aq.id(R.id.twitterCheckBox).getCheckBox().isChecked()) {
            socialMessageFb =
                    new SocialMessage().setMessage(ShareUtils.getShortStringMessageMomentShot(postableStructure, getContext()))
                            .setNet(SocialNet.FACEBOOK);
        }
        if (photoPath != null)
            socialMessageFb.setPhoto(photoPath);


        TeleFMApplication.socialController.getApi().post(
                socialMessageFb,
                new RequestCallback() {
                    @Override
                    public void onSuccess(Object object, AjaxStatus status) {
                        aq.id(R.id.shareProgressBar).visibility(View.INVISIBLE);
                        aq.id(R.id.postImageButton).enabled(true);
                        Toast.makeText(getContext(), "Успешный пост в Facebook", Toast.LENGTH_SHORT).show();
                        GA.sendAction(
                                "Карточка передачи",
                                postableStructure.getPostTitle(),
                                "Поделиться кадром",
                                2);
                        dismiss();
                    }

                    @Override
                    public void onError(RequestError object) {
                        // Failure leaves the dialog open, shows the error and re-evaluates the
                        // share button for a retry.
                        showErrorDialog(object.getMessage());
                        aq.id(R.id.shareProgressBar).visibility(View.INVISIBLE);
                        setPostButtonEnabled();
                    }
                });
    }

    /**
     * Always uses the short message, whichever other boxes are checked.
     */
    private void postTwitter(final File photoPath) {
        SocialMessage socialMessageTw =
                new SocialMessage()
                        .setMessage(ShareUtils.getShortStringMessageMomentShot(postableStructure, getContext()))
                        .setNet(SocialNet.TWITTER);


        if (photoPath != null)
            socialMessageTw.setPhoto(photoPath);

        TeleFMApplication.socialController.getApi().post(
                socialMessageTw,
                new RequestCallback() {
                    @Override
                    public void onSuccess(Object object, AjaxStatus status) {
                        aq.id(R.id.shareProgressBar).visibility(View.INVISIBLE);
                        aq.id(R.id.postImageButton).enabled(true);
                        Toast.makeText(getContext(), "Успешный пост в Twitter", Toast.LENGTH_SHORT).show();
                        GA.sendAction(
                                "Карточка передачи",
                                postableStructure.getPostTitle(),
                                "Поделиться кадром",
                                3);
                        dismiss();
                        // cancel() also notifies any registered cancel listener before dismissing.
                        MomentShotDialog.this.cancel();
                    }

                    @Override
                    public void onError(RequestError object) {
                        showErrorDialog(object.getMessage());
                        aq.id(R.id.shareProgressBar).visibility(View.INVISIBLE);
                        setPostButtonEnabled();
                    }
                });
    }

    /**
     * Only delegates to Dialog.dismiss; the back button, every post success and cancel() all end
     * here.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }
}
