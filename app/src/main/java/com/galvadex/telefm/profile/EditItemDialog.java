/*
 * A dialog fragment whose tag chooses one of three layouts: a two-option sex picker, a checklist
 * for disconnecting social networks, or a single text field. Results go back by writing the host's
 * public value field and then calling that host's onDialogOKPressed, so the host reads value
 * inside that callback. Name and e-mail edits go to the ProfileActivity host, and all other edits
 * go to the parent AboutMyselfFragment. While the dialog is resumed it asks the host activity to
 * set the action bar alpha to 0, and it asks for 500 when paused.
 */
package com.galvadex.telefm.profile;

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
import android.widget.EditText;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.api.RequestCallback;
import com.galvadex.telefm.api.RequestError;
import com.galvadex.telefm.api.SocialNet;
import com.galvadex.telefm.utils.DialogUtils;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class EditItemDialog extends DialogFragment {
    /**
     * Wraps the view inflated in onCreateView; the click handlers use it later to read checked
     * states and the entered text.
     */
    AQuery aq;
    /**
     * Starting value shown by the dialog; the text layout treats "-" as no value, and the sex
     * layout checks it for null first.
     */
    String value = "";
    /**
     * Assigned only in onAttach when the host activity's simple class name matches
     * ProfileActivity; onResume and onPause call it.
     */
    private SetAlphaActionBar setAlphaActionBarCallback;

    /**
     * onCreateView reads value only once to fill the view, so this must be called before the
     * dialog is shown for the value to appear.
     */
    public void setValue(String value) {
        this.value = value;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Comparing simple class names, not using instanceof, means the cast to SetAlphaActionBar
        // runs only for a ProfileActivity host.
        if (getActivity().getClass().getSimpleName().equals(ProfileActivity.class.getSimpleName()))
            setAlphaActionBarCallback = (SetAlphaActionBar) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause, so the alpha change lasts only while the dialog is in the
        // foreground.
        setAlphaActionBarCallback.onSetAlphaActionBar(0);
    }

    @Override
    public void onPause() {
        super.onPause();
        setAlphaActionBarCallback.onSetAlphaActionBar(500);
    }

    /**
     * The tag given when the dialog is shown picks the layout and handlers and also becomes the
     * title text; the inflated view is returned as the dialog's content.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = null;
        if (getTag().equals("Пол"))
        {
            v = inflater.inflate(R.layout.fragment_dialog_edit_sex, null);
            // Window features must be requested before the dialog window gets its content, and
            // DialogFragment sets that content only after this method returns.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

            aq = new AQuery(v);

            aq.id(R.id.typeTextView).text(getTag());
            // Only an exact match preselects a radio button, so any other value leaves both
            // unchecked.
            if (value != null) {
                if (value.equals("Женский"))
                    aq.id(R.id.femaleSexRadioButton).checked(true);
                if (value.equals("Мужской"))
                    aq.id(R.id.maleSexRadioButton).checked(true);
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
                    // If neither option is checked, Save does nothing and the dialog stays open.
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

        }
        else if(getTag().equals("Удалить социальную сеть"))
        {
            v = inflater.inflate(R.layout.fragment_delete_social_network, null);
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

            aq = new AQuery(v);

            aq.id(R.id.typeTextView).text(getTag());

            // Rows for networks the shared socialController reports as not connected are hidden,
            // so only connected networks can be chosen.
            if (!TeleFMApplication.socialController.hasSocial(SocialNet.FACEBOOK))
                aq.id(R.id.facebookCheckBox).visibility(View.GONE);

            if (!TeleFMApplication.socialController.hasSocial(SocialNet.VKONTAKTE))
                aq.id(R.id.vkCheckBox).visibility(View.GONE);

            if (!TeleFMApplication.socialController.hasSocial(SocialNet.TWITTER))
                aq.id(R.id.twCheckBox).visibility(View.GONE);

            // CheckedTextView does not toggle itself when clicked, so this one listener flips the
            // state of whichever row was tapped.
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
                    // Each checked name is added with a trailing space; for example, Facebook and
                    // Twitter checked gives "Facebook Twitter ", which is placed before the
                    // question mark in the confirmation. If nothing is checked the confirmation
                    // still appears, and OK then sends no request.
                    String message = "";
                    if (((CheckedTextView)aq.id(R.id.facebookCheckBox).getView()).isChecked())
                        message += "Facebook ";
                    if (((CheckedTextView)aq.id(R.id.vkCheckBox).getView()).isChecked())
                        message += "Vkontakte ";
                    if (((CheckedTextView)aq.id(R.id.twCheckBox).getView()).isChecked())
                        message += "Twitter ";

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Внимание")
                            .setMessage("Вы действительно хотите отсоединить "+message+"?")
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
                                           // request sent below, so with two networks checked the
                                           // second response finds handled already set and does
                                           // nothing.
                                           RequestCallback callback = new RequestCallback() {
                                               // Only the first response is handled, since it dismisses this dialog.
                                               private boolean handled;

                                               @Override
                                               public void onSuccess(Object object, AjaxStatus status) {
                                                   if (handled) return;
                                                   handled = true;
                                                   Toast.makeText(getActivity(), "Успешное удаление", Toast.LENGTH_SHORT).show();
                                                   // Checkbox states are read when the response
                                                   // arrives, and one analytics event is sent per
                                                   // checked network, each with its own numeric value.
                                                   if (((CheckedTextView)aq.id(R.id.facebookCheckBox).getView()).isChecked())
                                                       GA.sendAction("Профиль пользователя ", UtilsMethods.getIdDevice(getActivity()), "Удаление соцсети", 2L);

                                                   if (((CheckedTextView)aq.id(R.id.vkCheckBox).getView()).isChecked())
                                                       GA.sendAction("Профиль пользователя ", UtilsMethods.getIdDevice(getActivity()), "Удаление соцсети", 1L);
                                                   if (((CheckedTextView)aq.id(R.id.twCheckBox).getView()).isChecked())
                                                       GA.sendAction("Профиль пользователя ", UtilsMethods.getIdDevice(getActivity()), "Удаление соцсети", 3L);
                                                   dismiss();
                                               }
                                               @Override
                                               public void onError(RequestError object) {
                                                   if (handled) return;
                                                   handled = true;
                                                   // The request's error message is shown in a separate
                                                   // dialog before this one closes.
                                                   DialogUtils.createErrorDialog(getActivity(), object.getMessage());
                                                   dismiss();
                                               }
                                           };

                                            // One independent request per checked row, sent in the
                                            // order Facebook, VKontakte, Twitter.
                                            if (((CheckedTextView)aq.id(R.id.facebookCheckBox).getView()).isChecked())
                                                TeleFMApplication.socialController.disconnectSocial(getActivity(), SocialNet.FACEBOOK, callback);
                                            if (((CheckedTextView)aq.id(R.id.vkCheckBox).getView()).isChecked())
                                                TeleFMApplication.socialController.disconnectSocial(getActivity(), SocialNet.VKONTAKTE, callback);
                                            if (((CheckedTextView)aq.id(R.id.twCheckBox).getView()).isChecked())
                                                TeleFMApplication.socialController.disconnectSocial(getActivity(), SocialNet.TWITTER, callback);
                                        }
                                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
        }
        else {
            v = inflater.inflate(R.layout.fragment_dialog_edit_item, null);
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // The keyboard opens at once, because this layout's only input is the text field.
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            aq = new AQuery(v);

            aq.id(R.id.typeTextView).text(getTag());
            aq.id(R.id.editedFieldEditText).getEditText().setHint(getTag());

            // A "-" value leaves the field empty so the hint, which is the tag, shows instead.
            if (!value.equals("-"))
                aq.id(R.id.editedFieldEditText).text(value);

            // Only the phone tag gets a phone keypad; every other tag uses plain text input.
            if (getTag().equals("Телефон"))
                aq.id(R.id.editedFieldEditText).getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
            else
                aq.id(R.id.editedFieldEditText).getEditText().setInputType(InputType.TYPE_CLASS_TEXT);

            aq.id(R.id.cancelButton).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            aq.id(R.id.saveButton).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag chooses the receiver: name and e-mail results go to the
                    // ProfileActivity host, and every other tag goes to the parent
                    // AboutMyselfFragment.
                    if (getTag().equals("Изменить имя")) {
                        ((ProfileActivity) getActivity()).value = aq.id(R.id.editedFieldEditText).getText().toString();
                        // After trimming, matches("") is true only for empty input; for example, "
                        // " shows an error on the field, and the dialog stays open.
                        if (aq.id(R.id.editedFieldEditText).getText().toString().trim().matches("")) {
                            EditText et = aq.id(R.id.editedFieldEditText).getEditText();
                            et.setError("Имя не должно быть пустым");
                            et.requestFocus();
                        } else {
                            GA.sendAction("Профиль пользователя ", UtilsMethods.getIdDevice(getActivity()), "Смена имени", 0L);
                            ((ProfileActivity) getActivity()).onDialogOKPressed(false);
                            dismiss();
                        }
                    }
                    else if (getTag().equals("Изменить e-mail")) {
                        ((ProfileActivity) getActivity()).value = aq.id(R.id.editedFieldEditText).getText().toString();
                        ((ProfileActivity) getActivity()).onDialogOKPressed(true);
                        dismiss();
                    }
                    else
                    {
                        ((AboutMyselfFragment) getParentFragment()).value = aq.id(R.id.editedFieldEditText).getText().toString();
                        ((AboutMyselfFragment) getParentFragment()).onDialogOKPressed();
                        dismiss();
                    }
                }
            });

        }



        return v;
    }



    /**
     * Implemented by the host activity to receive the action bar alpha; onAttach casts
     * ProfileActivity to this type.
     */
    interface SetAlphaActionBar {
        public void onSetAlphaActionBar(int alpha);
    }

}
