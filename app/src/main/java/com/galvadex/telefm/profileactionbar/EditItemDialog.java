/*
 * Shows one editing dialog whose content is chosen by the fragment tag it was shown with: a
 * two-choice sex picker, a checklist for disconnecting linked social networks, or a single text
 * field. The caller sets the starting text with setValue before the view is built. On save, the
 * picker and text branches write the result into the parent fragment's value field and call that
 * parent's onDialogOKPressed, so the parent must be an AboutMyselfFragment or ProfileFragment as
 * the branch expects. The disconnect branch instead calls the application's social controller once
 * per checked network and reports success through SocialNetworkChanged, which a ProfileFragment
 * parent provides.
 */
package com.galvadex.telefm.profileactionbar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.analitycs.TeleFMGoogleAnalytics;
import com.galvadex.telefm.api.RequestCallback;
import com.galvadex.telefm.api.RequestError;
import com.galvadex.telefm.api.SocialNet;

public class EditItemDialog extends DialogFragment {

    /**
     * AQuery wrapper over the inflated view, rebuilt in each branch of onCreateView and used later
     * by the click listeners to find child views.
     */
    AQuery aq;
    /**
     * Starting text for the dialog, empty by default; the sex branch guards against null, and in
     * the text branch the string "-" means there is nothing to prefill.
     */
    String value = "";
    /**
     * Set only when the parent is a ProfileFragment; it is used only in the disconnect success
     * path.
     */
    private SocialNetworkChanged socialNetworkChangedCallback;

    /**
     * Must be called before the dialog's view is created, since onCreateView reads value only
     * once, while building the layout.
     */
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Matches the parent by its simple class name; any other parent leaves the callback null.
        if (getParentFragment().getClass().getSimpleName().equals(ProfileFragment.class.getSimpleName())) {
            socialNetworkChangedCallback = (SocialNetworkChanged) getParentFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view;
        // The tag passed when showing the dialog picks one of three layouts and also serves as the
        // heading text in each of them.
        if (getTag().equals("Пол")) {
            view = inflater.inflate(R.layout.fragment_dialog_edit_sex, null);
            // requestFeature has to run before the dialog window receives its content, which
            // DialogFragment sets only after onCreateView returns.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            aq = new AQuery(view);
            aq.id(R.id.typeTextView).text(getTag());
            // Preselects the matching radio button; a value equal to neither string leaves both
            // buttons unchecked.
            if (value != null) {
                if (value.equals("Женский")) {
                    aq.id(R.id.femaleSexRadioButton).checked(true);
                }
                if (value.equals("Мужской")) {
                    aq.id(R.id.maleSexRadioButton).checked(true);
                }
            }
            aq.id(R.id.cancelButton).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            aq.id(R.id.saveButton).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If neither button is checked, both tests fail and the dialog stays open
                    // without telling the parent anything.
                    if (aq.id(R.id.femaleSexRadioButton).isChecked()) {
                        ((AboutMyselfFragment) getParentFragment()).value = "Женский";
                        ((AboutMyselfFragment) getParentFragment()).onDialogOKPressed();
                        dismiss();
                    }
                    if (aq.id(R.id.maleSexRadioButton).isChecked()) {
                        ((AboutMyselfFragment) getParentFragment()).value = "Мужской";
                        ((AboutMyselfFragment) getParentFragment()).onDialogOKPressed();
                        dismiss();
                    }
                }
            });
        } else if (getTag().equals("Удалить социальную сеть")) {
            view = inflater.inflate(R.layout.fragment_delete_social_network, null);
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            aq = new AQuery(view);
            aq.id(R.id.typeTextView).text(getTag());

            // Hides the rows for networks the user has not linked, so only connected networks can
            // be picked.
            if (!TeleFMApplication.socialController.hasSocial(SocialNet.FACEBOOK)) {
                aq.id(R.id.facebookCheckBox).visibility(View.GONE);
            }
            if (!TeleFMApplication.socialController.hasSocial(SocialNet.VKONTAKTE)) {
                aq.id(R.id.vkCheckBox).visibility(View.GONE);
            }
            if (!TeleFMApplication.socialController.hasSocial(SocialNet.TWITTER)) {
                aq.id(R.id.twCheckBox).visibility(View.GONE);
            }
            // CheckedTextView does not toggle itself when clicked, so one shared listener flips
            // whichever row was tapped.
            View.OnClickListener checkListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((CheckedTextView) v).setChecked(!((CheckedTextView) v).isChecked());
                }
            };
            aq.id(R.id.facebookCheckBox).clicked(checkListener);
            aq.id(R.id.vkCheckBox).clicked(checkListener);
            aq.id(R.id.twCheckBox).clicked(checkListener);
            aq.id(R.id.cancelButton).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            aq.id(R.id.saveButton).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds the confirmation text from the checked rows in fixed order, each name
                    // followed by a space: with Facebook and Twitter checked the prompt reads "...
                    // Facebook Twitter ?". With nothing checked the prompt still appears, and OK
                    // then sends no request.
                    String message = "";

                    if (((CheckedTextView) aq.id(R.id.facebookCheckBox).getView()).isChecked()) {
                        message += "Facebook ";
                    }
                    if (((CheckedTextView) aq.id(R.id.vkCheckBox).getView()).isChecked()) {
                        message += "Vkontakte ";
                    }
                    if (((CheckedTextView) aq.id(R.id.twCheckBox).getView()).isChecked()) {
                        message += "Twitter ";
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Внимание")
                            .setMessage("Вы действительно хотите отсоединить " + message + "?")
                            .setCancelable(true)
                            .setNegativeButton(android.R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    })
                            .setPositiveButton(android.R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // One callback instance is shared by every disconnect
                                            // request, so onSuccess and onError can each run once
                                            // per checked network.
                                            RequestCallback callback = new RequestCallback() {
                                                @Override
                                                public void onSuccess(Object object, AjaxStatus status) {
                                                    // The parent is notified before the activity check,
                                                    // so it refreshes even for replies that arrive after
                                                    // the dialog has closed.
                                                    socialNetworkChangedCallback.onSocialNetworkChanged();
                                                    // A later reply comes after the first one closed this dialog.
                                                    if (getActivity() == null) return;
                                                    Toast.makeText(getActivity(), "Успешное удаление", Toast.LENGTH_SHORT).show();
                                                    // Analytics events follow the checkboxes at reply
                                                    // time, not the network whose request succeeded, so
                                                    // every checked network is logged on the first
                                                    // success.
                                                    if (((CheckedTextView) aq.id(R.id.facebookCheckBox).getView()).isChecked()) {
                                                        TeleFMGoogleAnalytics.from(getActivity()).sendUserAction(
                                                                "Выход пользователя",
                                                                "facebook",
                                                                null
                                                        );
                                                    }
                                                    if (((CheckedTextView) aq.id(R.id.vkCheckBox).getView()).isChecked()) {
                                                        TeleFMGoogleAnalytics.from(getActivity()).sendUserAction(
                                                                "Выход пользователя",
                                                                "vkontakte",
                                                                null
                                                        );
                                                    }
                                                    if (((CheckedTextView) aq.id(R.id.twCheckBox).getView()).isChecked()) {
                                                        TeleFMGoogleAnalytics.from(getActivity()).sendUserAction(
                                                                "Выход пользователя",
                                                                "twitter",
                                                                null
                                                        );
                                                    }
                                                    dismiss();
                                                }

                                                @Override
                                                public void onError(RequestError object) {
                                                    // Each failed request opens its own error dialog
                                                    // with the message from RequestError; this dialog is
                                                    // not dismissed on error.
                                                    if (getActivity() == null) return;
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                                    builder.setTitle("Ошибка")
                                                            .setMessage(object.getMessage())
                                                            .setCancelable(true);
                                                    AlertDialog dialog = builder.create();
                                                    dialog.show();
                                                }
                                            };
                                            // Sends one disconnect request per checked network,
                                            // each through the application's socialController with
                                            // the current activity and the shared callback.
                                            if (((CheckedTextView) aq.id(R.id.facebookCheckBox).getView()).isChecked()) {
                                                TeleFMApplication.socialController.disconnectSocial(getActivity(), SocialNet.FACEBOOK, callback);
                                            }
                                            if (((CheckedTextView) aq.id(R.id.vkCheckBox).getView()).isChecked()) {
                                                TeleFMApplication.socialController.disconnectSocial(getActivity(), SocialNet.VKONTAKTE, callback);
                                            }
                                            if (((CheckedTextView) aq.id(R.id.twCheckBox).getView()).isChecked()) {
                                                TeleFMApplication.socialController.disconnectSocial(getActivity(), SocialNet.TWITTER, callback);
                                            }
                                        }
                                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
        } else {
            view = inflater.inflate(R.layout.fragment_dialog_edit_item, null);
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // Asks for the soft keyboard to show as soon as the dialog appears, since the text
            // field is this layout's only input.
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            aq = new AQuery(view);
            aq.id(R.id.typeTextView).text(getTag());
            // The tag doubles as the hint, so an empty field still shows which item is being
            // edited.
            aq.id(R.id.editedFieldEditText).getEditText().setHint(getTag());
            // "-" marks a missing value, so the field is left empty and the hint shows instead.
            if (!value.equals("-")) {
                aq.id(R.id.editedFieldEditText).text(value);
            }

            // Only the tag "Телефон" gets the phone keypad; every other tag uses plain text input.
            if (getTag().equals("Телефон")) {
                aq.id(R.id.editedFieldEditText).getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
            } else {
                aq.id(R.id.editedFieldEditText).getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
            }

            aq.id(R.id.cancelButton).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            aq.id(R.id.saveButton).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The two ProfileFragment tags differ only in the flag passed to
                    // onDialogOKPressed: false for "Изменить имя", true for "Изменить e-mail". Any
                    // other tag goes to AboutMyselfFragment, so the parent type must match the tag
                    // or the cast throws ClassCastException.
                    if (getTag().equals("Изменить имя")) {
                        ((ProfileFragment) getParentFragment()).value = aq.id(R.id.editedFieldEditText).getText().toString();
                        ((ProfileFragment) getParentFragment()).onDialogOKPressed(false);
                    } else if (getTag().equals("Изменить e-mail")) {
                        ((ProfileFragment) getParentFragment()).value = aq.id(R.id.editedFieldEditText).getText().toString();
                        ((ProfileFragment) getParentFragment()).onDialogOKPressed(true);
                    } else {
                        ((AboutMyselfFragment) getParentFragment()).value = aq.id(R.id.editedFieldEditText).getText().toString();
                        ((AboutMyselfFragment) getParentFragment()).onDialogOKPressed();
                    }
                    // Unlike the sex picker, this save always closes the dialog, even when the
                    // field is empty.
                    dismiss();
                }
            });
        }
        return view;
    }

    /**
     * Implemented by the parent fragment so it can refresh after networks are disconnected; the
     * interface is package-private, so only types in this package can implement it.
     */
    interface SocialNetworkChanged {
        void onSocialNetworkChanged();
    }
}
