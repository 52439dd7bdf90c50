/*
 * Shows a title-less dialog with a title, a description and two buttons, then tells a listener
 * whether it was closed the negative way. Text given to the setters before the view exists is kept
 * in fields and applied in onCreateView. After that, the setters also write straight to the views
 * through the AQuery wrapper. A button click records which button was pressed and dismisses the
 * dialog, and onDismiss passes that flag to the listener.
 */
package com.galvadex.telefm.version;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.androidquery.AQuery;
import com.galvadex.telefm.R;

public class VersionDialog extends DialogFragment implements View.OnClickListener {
    private String title;
    private String description;
    private String cancelButtonTitle;

    private OnDismissListener mOnDismissListener;
    private AQuery aq;
    /**
     * Starts true, so any dismissal not made by the positive button, such as back or a tap
     * outside, reaches the listener as negative.
     */
    private Boolean isNegative = true;

    public VersionDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_version_info_layout, container, false);
        // Window features must be requested before content is attached to the window, so this runs
        // here, while the view is still only inflated.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        aq = new AQuery(v);

        // A null or empty title leaves the layout's own text in place; the cancel label below
        // follows the same rule.
        if (!TextUtils.isEmpty(title)) {
            aq.id(R.id.titleTextView).text(title);
        }
        // The description is always written, even when it is null.
        aq.id(R.id.descriptionTextView).text(description);
        if (!TextUtils.isEmpty(cancelButtonTitle)) {
            aq.id(R.id.negativeTitle).text(cancelButtonTitle);
        }
        aq.id(R.id.positiveButton).clicked(this);
        aq.id(R.id.negativeButton).clicked(this);
        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(this, isNegative);
        }
    }

    public void setTitle(String title) {
        this.title = title;
        // aq stays null until onCreateView, so before that the value is only stored for later.
        if (aq != null) {
            aq.id(R.id.titleTextView).text(title);
        }
    }

    public void setDescription(String description) {
        this.description = description;
        if (aq != null) {
            aq.id(R.id.descriptionTextView).text(description);
        }
    }

    public void setCancelButtonTitle(String title) {
        cancelButtonTitle = title;
        if (aq != null) {
            aq.id(R.id.negativeTitle).text(title);
        }
    }

    @Override
    public void onClick(View v) {
        // A click from any other id leaves the flag unchanged but still dismisses.
        switch (v.getId()) {
            case R.id.negativeButton:
                isNegative = true;
                break;
            case R.id.positiveButton:
                isNegative = false;
                break;
        }
        dismiss();
    }

    public void setOnDismissListener(@Nullable OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }
}
