/*
 * Shows a password-recovery form as a dialog inside a shared social screen layout. onCreate
 * inflates the outer layout, puts the form layout into its content frame and wraps the result in
 * an AQuery. It then hides the soft keyboard, drops the window title and builds the action bar
 * before calling setContentView. The bar holds a back button and a disabled submit button, both
 * routed to onClick, plus a bold centred title. Pressing back hides the keyboard and dismisses the
 * dialog.
 */
package com.galvadex.telefm.social;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.galvadex.telefm.R;

public class ForgetPasswordDialog extends Dialog implements View.OnClickListener{
    private View view;
    private ControllerCallback callback;

    /**
     * Returns this so the call can be chained right after construction.
     */
    public ForgetPasswordDialog setCallback(ControllerCallback callback) {
        this.callback = callback;
        return this;
    }

    public ForgetPasswordDialog(Context context) {
        super(context);
    }

    public ForgetPasswordDialog(Context context, int theme) {
        super(context, theme);
    }

    protected ForgetPasswordDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // While the dialog has focus, the hardware volume keys change the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        view = getLayoutInflater().inflate(R.layout.activity_social_v2_layout, null);
        ((ViewGroup) view.findViewById(R.id.content_frame)).addView(getLayoutInflater().inflate(R.layout.fragment_forget_password_layout, (ViewGroup) view, false));
        // initActionBar reads aq, so aq must be assigned before that call.
        aq = new AQuery(view);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Android requires window features to be requested before content is added, which is why
        // this comes before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initActionBar();
        setContentView(view);
    }

    private void initActionBar() {
        aq.id(R.id.action_bar_register_container).background(R.drawable.popup_top_bg);
        aq.id(R.id.backImageButton).image(R.drawable.action_bar_icon_back).clicked(this);
        aq.id(R.id.createButton).background(R.drawable.button_orange_selector).text("Отправить").clicked(this);
        aq.id(R.id.actionBarLogoImageView).visibility(View.GONE);
        aq.id(R.id.createButton).enabled(false);
        // The title view is built in code and later inserted at child index 1 of the bar
        // container, after its first child.
        TextView textView = new TextView(getContext().getApplicationContext());
        textView.setId(R.id.title_id);
        textView.setText(R.string.auth_forgot_password_title);
        textView.setTextColor(getContext().getResources().getColor(R.color.text_color_white));
        textView.setSingleLine(true);
        // Zero width with weight 1 lets the title take whatever horizontal space its siblings
        // leave.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        textView.setLayoutParams(params);
        // getDimensionPixelSize already returns pixels, so the unit is PX to avoid a second
        // scaling.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.text_size_normal));
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setGravity(Gravity.CENTER);
        textView.setVisibility(View.VISIBLE);
        ((LinearLayout)aq.id(R.id.action_bar_register_container).getView()).addView(textView, 1);
    }


    AQuery aq;


    @Override
    public void onClick(View v) {
        // Only the back button id is handled here; clicks on any other view do nothing.
        switch (v.getId()) {
            case R.id.backImageButton:
                ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(aq.id(R.id.emailEditText).getEditText().getWindowToken(), 0);
                ForgetPasswordDialog.this.dismiss();
                break;
        }
    }
}
