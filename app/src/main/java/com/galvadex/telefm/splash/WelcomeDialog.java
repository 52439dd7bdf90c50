/*
 * Shows a title-less welcome dialog with the signed-in user's name, avatar and a program count.
 * onCreateView reads the user from TeleFMApplication.socialController and loads the avatar through
 * AQuery with a circular crop. It fills the count from the scheduled alarms or from a fallback
 * number. The proceed button broadcasts a user-data-changed intent and then dismisses the dialog.
 */
package com.galvadex.telefm.splash;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.TeleFMInternetInteraction;
import com.galvadex.telefm.notification.ProgramNotification;
import com.galvadex.telefm.utils.BitmapUtils;
import com.galvadex.telefm.utils.PluralUtils;

import java.io.File;

public class  WelcomeDialog extends DialogFragment{

    /**
     * Built in onCreateView around the inflated view, so its id lookups resolve only inside this
     * dialog's layout.
     */
    AQuery aq;
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated with a null parent, so no container layout params are applied to the root.
        view = inflater.inflate(R.layout.fragment_splash_welcome,null);
        aq = new AQuery(view);

        // requestFeature only works before the dialog's content is set, which is why it runs here,
        // before the view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // A null or empty name shows only the plain greeting; otherwise the name follows a comma
        // and two spaces.
        if(TeleFMApplication.socialController.getSignedUser().getName() == null) {
            aq.id(R.id.welcome).getTextView().setText(getActivity().getString(R.string.welcome));
        }
        else{
            if(TeleFMApplication.socialController.getSignedUser().getName().equals(""))
                aq.id(R.id.welcome).getTextView().setText(getActivity().getString(R.string.welcome));
            else
                aq.id(R.id.welcome).getTextView().setText(getActivity().getString(R.string.welcome)+",  " + TeleFMApplication.socialController.getSignedUser().getName());
        }

        String userpic = TeleFMApplication.socialController.getSignedUser().getPhoto();

        File sett = Environment.getExternalStorageDirectory();
        new File(sett.getAbsolutePath() + "/DCIM/temp_image.jpg");

        // With a non-empty photo URL, AQuery fetches it with memory and file caching on and no
        // target width, using the stub drawable as fallback; a null or empty URL shows only the
        // stub.
        if(!TextUtils.isEmpty(userpic)) {
            aq.id(R.id.avatar).image(userpic, true, true, 0, R.drawable.ic_avatar_stub ,new BitmapAjaxCallback() {
                @Override
                public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                    // Because callback is overridden, AQuery does not set the bitmap itself; it is
                    // set here only after getCircleAvatar crops it round.
                    iv.setImageBitmap(BitmapUtils.getCircleAvatar(bm));
                }
            });
        }else{
            aq.id(R.id.avatar).image(R.drawable.ic_avatar_stub);
        }

        // The count comes from the size of the alarm list that ProgramNotification returns.
        int notificationCount = ProgramNotification.getAlarmListFullInfo().size();
        // With no alarms, the number is 0 when getInetStatus returns 0 and 18 otherwise; the
        // plural words are picked from that same number, so they agree with it.
        if (notificationCount == 0) {
            int programs = 0;
            // 0 means no internet connection
            if(TeleFMInternetInteraction.getInetStatus() != 0) {
                programs = 18;
            }

            // The number is prepended to the formatted text with no separator, so 18 and the text
            // are joined directly.
            String text = String.format(getString(R.string.programs_we_selected), PluralUtils.getPluralForPrograms(programs), PluralUtils.getPluralForWhich(programs));
            ((TextView)view.findViewById(R.id.programs_count)).setText(programs + text);
        } else {
            String text = String.format(getString(R.string.programs_we_selected), PluralUtils.getPluralForPrograms(notificationCount), PluralUtils.getPluralForWhich(notificationCount));
            ((TextView)view.findViewById(R.id.programs_count)).setText(notificationCount + text);

        }

        // The broadcast is sent before dismiss, so receivers of the USER_DATA_CHANGED action can
        // refresh as the dialog closes.
        aq.id(R.id.proceed).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().sendBroadcast(new Intent("com.galvadex.tviz.intent.action.USER_DATA_CHANGED"));
                WelcomeDialog.this.dismiss();
            }
        });

        return view;
    }

}
