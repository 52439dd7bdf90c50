/*
 * Shows a dialog pinned to the bottom of the screen that offers two image sources: the camera or
 * the gallery. Each choice closes the dialog and then starts an intent through the host activity.
 * The result therefore reaches the activity under one of the two request codes below. On Nexus
 * models the camera path also stores the output Uri in the host's tmpUri field, so this path needs
 * a ProfileActivity host.
 */
package com.galvadex.telefm.profile;

import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.FrameLayout;

import com.androidquery.AQuery;
import com.galvadex.telefm.R;
import com.galvadex.telefm.utils.BitmapUtils;

public class ChooseSubstrateFragmentDialog extends DialogFragment {

    AQuery aq;
    /**
     * These values are passed to startActivityForResult so the camera result (200) can be told
     * apart from the gallery result (201).
     */
    public static final int CAPTURE_PHOTO_ACTIVITY_REQUEST_CODE = 200;
    public static final int CAPTURE_GALERY_ACTIVITY_REQUEST_CODE = 201;

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_dialog_choose_substrate, container);
        aq = new AQuery(view);

        // requestFeature has to run before the dialog window gets its content, which is why it is
        // called here in onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setGravity(Gravity.BOTTOM|Gravity.CENTER);

        FrameLayout previewSubstrateFrameLayout = (FrameLayout) view.findViewById(R.id.photoSubstrateFrameLayout);

        // Move the photo layout into the preview frame
        View _v = aq.id(R.id.photoLinearLayout).getView();
        ((ViewGroup) aq.id(R.id.photoLinearLayout).getView().getParent()).removeView(aq.id(R.id.photoLinearLayout).getView());

        previewSubstrateFrameLayout.addView(_v);

        previewSubstrateFrameLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                dismiss();
                // Only models whose name contains "Nexus" pass EXTRA_OUTPUT with a file Uri from
                // BitmapUtils. Other models start the camera with no output Uri.
                if (Build.MODEL.contains("Nexus")) {
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    Uri fileUri = BitmapUtils.getOutputMediaFile(BitmapUtils.MEDIA_TYPE_IMAGE);
                    ((ProfileActivity)getActivity()).tmpUri = fileUri;
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    // The intent is started on the activity rather than on the fragment, so the
                    // result goes to the activity, not to this dialog.
                    getActivity().startActivityForResult(intent, CAPTURE_PHOTO_ACTIVITY_REQUEST_CODE);
                } else {
                    getActivity().startActivityForResult(new Intent("android.media.action.IMAGE_CAPTURE"), CAPTURE_PHOTO_ACTIVITY_REQUEST_CODE);
                }
            }
        });

        aq.id(R.id.galerySubstrateRelativeLayout).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent _i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
                _i.setType("image/*");
                dismiss();
                getActivity().startActivityForResult(_i, CAPTURE_GALERY_ACTIVITY_REQUEST_CODE);
            }
        });

        return view;
    }
}
