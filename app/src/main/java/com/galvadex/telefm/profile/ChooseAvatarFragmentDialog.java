/*
 * Bottom dialog offering avatar sources: camera, gallery and the photos of linked Facebook,
 * VKontakte and Twitter accounts. For each linked network with a photo URL the picture is
 * downloaded into the external cache, decoded, shown as a circular preview, and the decoded bitmap
 * is kept for a later click. Camera and gallery clicks start an activity for result from the host
 * activity with the request codes below, while a network click encodes its bitmap and passes it
 * straight to ProfileActivity.onActivityResult. The host must be a ProfileActivity, since the
 * camera and network handlers cast getActivity to it.
 */
package com.galvadex.telefm.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.api.SocialNet;
import com.galvadex.telefm.utils.BitmapUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ChooseAvatarFragmentDialog extends DialogFragment {

    /**
     * Request codes for results that reach ProfileActivity: 100 and 101 from the camera and
     * gallery activities, 300 to 302 from sendAvatarToParentFragment.
     */
    public final static int CAPTURE_PHOTO_ACTIVITY_REQUEST_CODE = 100;
    public final static int CAPTURE_GALERY_ACTIVITY_REQUEST_CODE = 101;
    public final static int CHANGE_AVATAR_FROM_FACEBOOK = 300;
    public final static int CHANGE_AVATAR_FROM_VKONTAKTE = 301;
    public final static int CHANGE_AVATAR_FROM_TWITTER = 302;

    AQuery aq;
    /**
     * Each stays null until its download finishes and decodes; a click before that sends nothing
     * and just closes the dialog.
     */
    private Bitmap bitmapFacebook;
    private Bitmap bitmapVk;
    private Bitmap bitmapTwitter;

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_choose_avatar, container);
        aq = new AQuery(view);
        // Title removal must happen before the dialog's content is set, which is why it sits in
        // onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.black_transparent);
        File internalDir = new File(getActivity().getExternalCacheDir().getAbsolutePath());

        // Created up front so the downloads below have a folder for their cache files.
        if (!internalDir.exists())
            internalDir.mkdirs();

        getDialog().getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        // Each network row is hidden when the account is not linked or its photo URL is null or
        // empty; otherwise its photo is fetched.
        if (!TeleFMApplication.socialController.hasSocial(SocialNet.FACEBOOK)) {
            aq.id(R.id.facebookLinearLayout).visibility(View.GONE);
        } else if (TeleFMApplication.socialController.getSocialUser(SocialNet.FACEBOOK).getPhoto() != null &&
                !TeleFMApplication.socialController.getSocialUser(SocialNet.FACEBOOK).getPhoto().equals("")) {
            // A fixed name per network, so each opening overwrites the previous download for that
            // network.
            File cachePath = new File(internalDir, "/avatar_image_fb.png");
            aq.id(R.id.fbAvatarImageView).download(TeleFMApplication.socialController.getSocialUser(SocialNet.FACEBOOK).getPhoto(), cachePath, new AjaxCallback<File>() {
                @Override
                public void callback(String url, File file, AjaxStatus status) {
                    // A null file means the download failed; the preview keeps its layout image
                    // and bitmapFacebook stays null.
                    if (file != null) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        // The plain decoded bitmap is kept for sending, while only the preview
                        // gets the circular version.
                        bitmapFacebook = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                        aq.id(R.id.fbAvatarImageView).image(BitmapUtils.getCircleAvatar(bitmapFacebook));
                    }
                }
            });
        } else {
            aq.id(R.id.facebookLinearLayout).visibility(View.GONE);
        }
        if (!TeleFMApplication.socialController.hasSocial(SocialNet.VKONTAKTE)) {
            aq.id(R.id.vkLinearLayout).visibility(View.GONE);
        } else if (TeleFMApplication.socialController.getSocialUser(SocialNet.VKONTAKTE).getPhoto() != null &&
                !TeleFMApplication.socialController.getSocialUser(SocialNet.VKONTAKTE).getPhoto().equals("")) {
            File cachePath = new File(internalDir, "/avatar_image_vk.png");
            aq.id(R.id.vkAvatarImageView).download(TeleFMApplication.socialController.getSocialUser(SocialNet.VKONTAKTE).getPhoto(), cachePath, new AjaxCallback<File>() {
                @Override
                public void callback(String url, File file, AjaxStatus status) {
                    if (file != null) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        bitmapVk = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                        aq.id(R.id.vkAvatarImageView).image(BitmapUtils.getCircleAvatar(bitmapVk));
                    }
                }
            });
        } else {
            aq.id(R.id.vkLinearLayout).visibility(View.GONE);
        }
        if (!TeleFMApplication.socialController.hasSocial(SocialNet.TWITTER)) {
            aq.id(R.id.twitterLinearLayout).visibility(View.GONE);
        } else if (TeleFMApplication.socialController.getSocialUser(SocialNet.TWITTER).getPhoto() != null &&
                !TeleFMApplication.socialController.getSocialUser(SocialNet.TWITTER).getPhoto().equals("")) {
            File cachePath = new File(internalDir, "/avatar_image_tw.png");
            aq.id(R.id.twAvatarImageView).download(TeleFMApplication.socialController.getSocialUser(SocialNet.TWITTER).getPhoto(), cachePath, new AjaxCallback<File>() {
                @Override
                public void callback(String url, File file, AjaxStatus status) {
                    if (file != null) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        bitmapTwitter = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                        aq.id(R.id.twAvatarImageView).image(BitmapUtils.getCircleAvatar(bitmapTwitter));
                    }
                }
            });
        } else {
            aq.id(R.id.twitterLinearLayout).visibility(View.GONE);
        }
        // The divider goes only when no network is linked; a linked network without a photo hides
        // its row but keeps the divider.
        if (!TeleFMApplication.socialController.hasSocial(SocialNet.FACEBOOK) &&
                !TeleFMApplication.socialController.hasSocial(SocialNet.VKONTAKTE) &&
                !TeleFMApplication.socialController.hasSocial(SocialNet.TWITTER)) {
            aq.id(R.id.dividerView).visibility(View.GONE);
        }

        aq.id(R.id.photoLinearLayout).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed first; the camera is launched from the activity, so the result goes to
                // the activity and not to this dialog.
                dismiss();
                // On models whose name contains "Nexus" the camera is told to write to a new media
                // file whose Uri is also stored in the activity's tmpUri for reading back;
                // elsewhere no output Uri is given and the camera app returns its result in the
                // intent.
                if (Build.MODEL.contains("Nexus")) {
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    Uri outputFileUri = BitmapUtils.getOutputMediaFile(BitmapUtils.MEDIA_TYPE_IMAGE);

                    ((ProfileActivity) getActivity()).tmpUri = outputFileUri;
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                    getActivity().startActivityForResult(intent, CAPTURE_PHOTO_ACTIVITY_REQUEST_CODE);
                } else {
                    getActivity().startActivityForResult(new Intent("android.media.action.IMAGE_CAPTURE"), CAPTURE_PHOTO_ACTIVITY_REQUEST_CODE);
                }
            }
        });
        aq.id(R.id.facebookLinearLayout).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bitmap is handed over first and the dialog closed afterwards, also when the
                // bitmap is still null.
                sendAvatarToParentFragment(bitmapFacebook, CHANGE_AVATAR_FROM_FACEBOOK);
                dismiss();
            }
        });
        aq.id(R.id.vkLinearLayout).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendAvatarToParentFragment(bitmapVk, CHANGE_AVATAR_FROM_VKONTAKTE);
                dismiss();
            }
        });
        aq.id(R.id.twitterLinearLayout).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendAvatarToParentFragment(bitmapTwitter, CHANGE_AVATAR_FROM_TWITTER);
                dismiss();
            }
        });
        aq.id(R.id.galeryLinearLayout).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri selectedImage = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, selectedImage);
                // setType clears the data Uri set by the constructor, so the pick is resolved by
                // the image MIME type alone.
                galleryIntent.setType("image/*");
                dismiss();
                getActivity().startActivityForResult(galleryIntent, CAPTURE_GALERY_ACTIVITY_REQUEST_CODE);
            }
        });

        return view;
    }

    /**
     * A null bitmap is ignored. Otherwise it is encoded as PNG, where the quality value has no effect, and
     * handed to the activity as bytes under "avatar_file" with RESULT_FIRST_USER. No real activity
     * result is involved.
     */
    private void sendAvatarToParentFragment(Bitmap bitmap, int requestCode) {
        if (bitmap == null)
            return;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();

        ((ProfileActivity) getActivity()).onActivityResult(requestCode, Activity.RESULT_FIRST_USER, new Intent().putExtra("avatar_file", byteArray));
    }
}
