/*
 * Shows a dialog with old, new and confirmation password fields and sends a change request through
 * the application's social controller. The save button checks that the new password is not empty
 * and matches the confirmation, then shows a progress bar and calls changePassword with the old
 * and new values. On success the callback shows a toast, logs an analytics action and closes the
 * dialog. On failure it logs the action and keeps the dialog open behind an alert with the
 * returned message. Text watchers and focus listeners set field errors and enable R.id.save once
 * all three fields hold text.
 */
package com.galvadex.telefm.profile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.social.ControllerCallback;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class ChangePasswordDialog extends DialogFragment {

    AQuery aq;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent because the dialog window supplies the container.
        View view = inflater.inflate(R.layout.change_password_layout, null);
        // Removes the title bar; requestFeature must run before the dialog's content is set, which
        // happens after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        aq = new AQuery(view);

        aq.id(R.id.changePasswordLinearLayout).clicked(null);
        // Hides the user name field, since only the three password fields are used here.
        aq.id(R.id.userName).visibility(View.GONE);
        aq.id(R.id.cancelButton).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        aq.id(R.id.saveButton).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: the empty new password first, then new against
                // confirmation; a request is sent only when both pass.
                if (aq.id(R.id.newPasswordEditText).getText().toString().equals("")){
                    aq.id(R.id.newPasswordEditText).getEditText().setError("Новый пароль не должен быть пустым");
                } else if (!aq.id(R.id.newPasswordEditText).getText().toString().equals(aq.id(R.id.confirmPasswordEditText).getText().toString())){
                    EditText editText = aq.id(R.id.newPasswordEditText).getEditText();
                    editText.setError("Пароли не совпадают");
                    editText.requestFocus();
                } else {
                    // Shown before the request and hidden first thing in both callbacks.
                    aq.id(R.id.changePasswordProgressBar).getProgressBar().setVisibility(View.VISIBLE);
                    // Sends only the old and new passwords; the confirmation is checked only on
                    // the device.
                    TeleFMApplication.socialController.changePassword(aq.id(R.id.oldPasswordEditText).getText().toString(), aq.id(R.id.newPasswordEditText).getText().toString(), new ControllerCallback() {
                        @Override
                        public void onSuccess(String res) {
                            aq.id(R.id.changePasswordProgressBar).getProgressBar().setVisibility(View.INVISIBLE);
                            // The callback can arrive after the dialog is detached, when
                            // getActivity() is null, so it stops before the toast, the analytics
                            // call and dismiss, which all need the activity; the progress bar is
                            // hidden first because it does not need the activity.
                            if (getActivity() == null) return;
                            Toast.makeText(getActivity(), "Пароль изменен", Toast.LENGTH_SHORT).show();
                            // Value 1 marks success; onError sends 2 under the same category and
                            // label.
                            GA.sendAction("Профиль пользователя ", UtilsMethods.getIdDevice(getActivity()), "Изменение пароля", 1L);
                            // Keeps the soft keyboard hidden on the host window once the dialog is
                            // gone.
                            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            dismiss();
                        }

                        @Override
                        public void onError(String error) {
                            aq.id(R.id.changePasswordProgressBar).getProgressBar().setVisibility(View.INVISIBLE);
                            if (getActivity() == null) return;
                            GA.sendAction("Профиль пользователя ", UtilsMethods.getIdDevice(getActivity()), "Изменение пароля", 2L);
                            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle("Ошибка").setMessage(error).setCancelable(true).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog alert = builder.create();
                            // While the alert is shown, the hardware volume keys adjust the music
                            // stream.
                            alert.setVolumeControlStream(AudioManager.STREAM_MUSIC);
                            alert.show();
                        }
                    });
                }
            }
        });
        // Only the new and confirmation fields get watchers, but each enable check reads all three
        // fields.
        aq.id(R.id.newPasswordEditText).getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // matches("") is true only for empty text, so R.id.save is enabled once all three
                // fields hold text; nothing here disables it again.
                if (!aq.id(R.id.oldPasswordEditText).getText().toString().matches("") &&
                        !aq.id(R.id.newPasswordEditText).getText().toString().matches("") &&
                        !aq.id(R.id.confirmPasswordEditText).getText().toString().matches("")) {
                    aq.id(R.id.save).enabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty new password puts the error on the confirmation field.
                if (aq.id(R.id.newPasswordEditText).getText().toString().matches("")){
                    EditText editText = aq.id(R.id.confirmPasswordEditText).getEditText();
                    editText.setError("Новый пароль не должен быть пустым");
                }

                if (!aq.id(R.id.oldPasswordEditText).getText().toString().matches("") &&
                        !aq.id(R.id.newPasswordEditText).getText().toString().matches("") &&
                        !aq.id(R.id.confirmPasswordEditText).getText().toString().matches("")) {
                    aq.id(R.id.save).enabled(true);
                }
            }
        });

        // Leaving the new-password field while it is empty marks it with an error; gaining focus
        // does nothing.
        aq.id(R.id.newPasswordEditText).getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus && aq.id(R.id.newPasswordEditText).getText().toString().matches("")){
                    EditText editText = aq.id(R.id.newPasswordEditText).getEditText();
                    editText.setError("Новый пароль не должен быть пустым");
                }
            }
        });

        aq.id(R.id.confirmPasswordEditText).getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (!aq.id(R.id.oldPasswordEditText).getText().toString().matches("") &&
                        !aq.id(R.id.newPasswordEditText).getText().toString().matches("") &&
                        !aq.id(R.id.confirmPasswordEditText).getText().toString().matches("")) {
                    aq.id(R.id.save).enabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty confirmation text gets an error on every edit, in addition to the check
                // when focus leaves the field.
                if (aq.id(R.id.confirmPasswordEditText).getText().toString().matches("")){
                    EditText editText = aq.id(R.id.confirmPasswordEditText).getEditText();
                    editText.setError("Пароль не должен быть пустым");
                }
                if (!aq.id(R.id.oldPasswordEditText).getText().toString().matches("") &&
                        !aq.id(R.id.newPasswordEditText).getText().toString().matches("") &&
                        !aq.id(R.id.confirmPasswordEditText).getText().toString().matches("")) {
                    aq.id(R.id.save).enabled(true);
                }
            }
        });

        // Leaving the confirmation field while it is empty marks it with an error.
        aq.id(R.id.confirmPasswordEditText).getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus && aq.id(R.id.confirmPasswordEditText).getText().toString().matches("")){
                    EditText editText = aq.id(R.id.confirmPasswordEditText).getEditText();
                    editText.setError("Пароль не должен быть пустым");
                }
            }
        });
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
