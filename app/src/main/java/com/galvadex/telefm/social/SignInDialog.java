/*
 * Shows a sign-in dialog with email and password login, three social login buttons, and
 * registration and password-recovery dialogs that open from it. The constructor calls build(),
 * which shows the main dialog and only then binds aq, emailEditText and passEditText to its custom
 * view. Every successful login, by email or social network, ends in onSuccess, which replaces the
 * application-wide controllers, dismisses the dialog and reports to the ControllerCallback.
 * Cancelling reports an empty error instead. The registration and recovery dialogs write an email
 * back into the sign-in form, so the main dialog must stay alive while they are open.
 */
package com.galvadex.telefm.social;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.galvadex.telefm.BlankFragmentActivity;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.api.FavoritesController;
import com.galvadex.telefm.api.RequestCallback;
import com.galvadex.telefm.api.RequestError;
import com.galvadex.telefm.api.SocialController;
import com.galvadex.telefm.api.SocialNet;
import com.galvadex.telefm.information.LicenseAgreementFragment;
import com.galvadex.telefm.model.api.user.UnsignedUser;
import com.galvadex.telefm.program.ProgramInfoActivity;
import com.galvadex.telefm.utils.DialogUtils;
import com.galvadex.telefm.utils.WordUtils;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class SignInDialog implements View.OnClickListener {

	/**
	 * The main dialog; setEmailToSignInDialog and onSuccess reach it long after build() returns,
	 * from the other dialogs and from network callbacks.
	 */
	private MaterialDialog signInDialog;
	private AQuery aq;
	private ControllerCallback callback;

	private Activity mActivity;

	EditText emailEditText;
	EditText passEditText;

	/**
	 * Set when the email login request starts and cleared only in its onError, so after a success
	 * further presses of the positive button are ignored until the dialog closes.
	 */
	private boolean isLoginInProcess = false;
	/**
	 * Shared by every registration dialog this object opens; set just before registerShort and
	 * cleared on success, or on error while the dialog is not cancelled.
	 */
	private boolean isRegistartionInProcess = false;

	/**
	 * Constructing the object already shows the dialog, because build() is called here.
	 */
	public SignInDialog(Activity activity, ControllerCallback callback) {
		mActivity = activity;
		this.callback = callback;
		build();
	}

	@SuppressWarnings("deprecation")
	public void build() {
		// autoDismiss(false) keeps the dialog open on button presses, so each button callback
		// decides for itself when to close.
		signInDialog = new MaterialDialog.Builder(mActivity)
				.title("Авторизация")
				.customView(R.layout.fragment_sign_in_layout, true)
				.negativeText("Зарегистрироваться").positiveText("Войти")
				.autoDismiss(false)
				.callback(new MaterialDialog.ButtonCallback() {

					@Override
					public void onPositive(final MaterialDialog dialog) {
						if (isLoginInProcess)
							return;

						// aq is assigned only after show() further down in build(), but this
						// callback runs only on a user press, by which time aq is set.
						String email = aq.id(R.id.emailEditText).getText()
								.toString().trim();
						// Only the email is validated; the password is sent as typed, without
						// trimming, while the email is trimmed again below.
						if (!WordUtils.isEmailValid(email)) {
							emailEditText.setError("Неверный формат Email");
							emailEditText.requestFocus();
							return;
						}
						aq.id(R.id.signInProgressBar)
								.getProgressBar().setVisibility(View.VISIBLE);
						isLoginInProcess = true;
						TeleFMApplication.socialController.getApi().login(
								new UnsignedUser(aq.id(R.id.emailEditText)
										.getText().toString().trim(), aq
										.id(R.id.passEditText).getText()
										.toString()), new RequestCallback() {

									@Override
									public void onSuccess(Object object,
											AjaxStatus status) {

										GA.sendAction("Пользователь",
												"Авторизация", "Внутренняя", 0L);
										aq
												.id(R.id.signInProgressBar)
												.getProgressBar().setVisibility(
														View.INVISIBLE);
										UtilsMethods
												.clearLastSyncImage(mActivity);
										SignInDialog.this.onSuccess("Auth");
									}

									@Override
									public void onError(RequestError object) {
										// The flag is reset even when the dialog was cancelled,
										// but the progress bar and error dialog are only touched
										// while it is still open.
										isLoginInProcess = false;
										if (!dialog.isCancelled()) {
											aq
													.id(R.id.signInProgressBar)
													.getProgressBar()
													.setVisibility(
															View.INVISIBLE);
											DialogUtils.createErrorDialog(
													mActivity,
													object.getMessage());
										}

									}

								});
					}

					@Override
					public void onNegative(MaterialDialog dialog) {
						// The registration dialog opens on top, and the sign-in dialog stays open
						// underneath it to receive the email later.
						showRegisterDialog();
					}
				}).dismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Runs on every dismissal, whether after a success, a cancel or a plain
						// dismiss, and pairs with SocialHelper.onCreate in build().
						SocialHelper.onDestroy(mActivity);
						if (ProgramInfoActivity.class.isInstance(mActivity)) {
							((ProgramInfoActivity) mActivity)
									.setIsMainDialogShown(false);
						}
					}
				}).cancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						Log.d("SignInDialog", "Cancel");
						// Reports an empty message, so the caller learns the user left without
						// signing in. Cancelling also dismisses, so onDismiss runs as well.
						callback.onError("");
					}
				}).show();

		// On tablets the dialog width is fixed at 450 and its height wraps the content.
		if (UtilsMethods.isTablet()) {
			DialogUtils.correctDialogSize(signInDialog, 450,
					LayoutParams.WRAP_CONTENT);
		}
		// Cleared again in onDismiss, so the activity knows when this dialog is showing.
		if (ProgramInfoActivity.class.isInstance(mActivity)) {
			((ProgramInfoActivity) mActivity).setIsMainDialogShown(true);
		}
		GA.sendScreenName("Авторизация");

		SocialHelper.onCreate(mActivity);

		// Binds to the custom view only after show(), because the fields below are looked up
		// through this instance.
		aq = new AQuery(signInDialog.getCustomView());

		emailEditText = aq.id(R.id.emailEditText).getEditText();
		passEditText = aq.id(R.id.passEditText).getEditText();

		// The three social buttons and the recovery link all go to onClick.
		aq.id(R.id.fbImageButton).clicked(this);
		aq.id(R.id.vkImageButton).clicked(this);
		aq.id(R.id.tvImageButton).clicked(this);

		aq.id(R.id.recoverPassword).clicked(this);

	}

	/**
	 * Replaces the callback for later events only and returns this for chaining.
	 */
	public SignInDialog setCallback(ControllerCallback callback) {
		this.callback = callback;
		return this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fbImageButton:
			// The social buttons are disabled while a request runs and are re-enabled only on
			// error; after a success the dialog closes anyway.
			setButtonsEnabled(false);

			TeleFMApplication.socialController.getApi().loginSocial(mActivity,
					SocialNet.FACEBOOK, new RequestCallback() {

						@Override
						public void onSuccess(Object object, AjaxStatus status) {
							GA.sendAction("Пользователь", "Авторизация",
									"Facebook", 0L);
							SignInDialog.this.onSuccess("Auth");
						}

						@Override
						public void onError(RequestError object) {
							setButtonsEnabled(true);
							// An error with code -1 re-enables the buttons silently; any other
							// code is passed to the callback and also shown in an error dialog.
							if (object.code != -1) {
								callback.onError(object.getMessage());
								DialogUtils.createErrorDialog(mActivity,
										object.getMessage());
							}
						}
					});

			break;
		case R.id.vkImageButton:
			setButtonsEnabled(false);
			TeleFMApplication.socialController.getApi().loginSocial(mActivity,
					SocialNet.VKONTAKTE, new RequestCallback() {

						@Override
						public void onSuccess(Object object, AjaxStatus status) {
							GA.sendAction("Пользователь", "Авторизация",
									"ВКонтакте", 0L);
							SignInDialog.this.onSuccess("Auth");
						}

						@Override
						public void onError(RequestError object) {
							setButtonsEnabled(true);
							if (object.code != -1) {
								callback.onError(object.getMessage());
								DialogUtils.createErrorDialog(mActivity,
										object.getMessage());
							}
						}
					});
			break;
		case R.id.tvImageButton:
			setButtonsEnabled(false);
			TeleFMApplication.socialController.getApi().loginSocial(mActivity,
					SocialNet.TWITTER, new RequestCallback() {

						@Override
						public void onSuccess(Object object, AjaxStatus status) {
							GA.sendAction("Пользователь", "Авторизация",
									"Twitter", 0L);
							SignInDialog.this.onSuccess("Auth");
						}

						@Override
						public void onError(RequestError object) {
							setButtonsEnabled(true);
							if (object.code != -1) {
								callback.onError(object.getMessage());
								DialogUtils.createErrorDialog(mActivity,
										object.getMessage());
							}
						}
					});
			break;
		// Opens the recovery dialog with an empty email field.
		case R.id.recoverPassword:
			showRecoverPasswordDialog("");
			break;
		default:
			break;
		}

	}

	private void onSuccess(String result) {
		// The application-wide controllers are replaced after any login before the dialog is
		// dismissed (the favourites one keeps the token it was made with, as after registering).
		// Dismissing fires onDismiss (SocialHelper.onDestroy) before the caller hears of the success.
		TeleFMApplication.socialController = new SocialController(mActivity);
		TeleFMApplication.favoritesController = new FavoritesController(mActivity);
		signInDialog.dismiss();
		callback.onSuccess(result);
	}

	/**
	 * Builds an empty dialog and then rebuilds it from its own builder with the registration
	 * layout and buttons; submitting validates the fields and calls registerShort.
	 */
	private void showRegisterDialog() {
		final MaterialDialog registerDialog = new MaterialDialog.Builder(
				mActivity).build();
		final MaterialDialog dialog = registerDialog.getBuilder()
				.title("Регистрация").customView(R.layout.dialog_register, true)
				.negativeText("Отменить").positiveText("Продолжить")
				.autoDismiss(false)

				.callback(new MaterialDialog.ButtonCallback() {

					@Override
					public void onPositive(final MaterialDialog dialog) {
						if (isRegistartionInProcess)
							return;

						final AQuery regAQ = new AQuery(
								registerDialog.getCustomView());

						final String name = regAQ.id(R.id.name).getEditText()
								.getText().toString();
						final String email = regAQ.id(R.id.email).getEditText()
								.getText().toString();
						// The name must not be blank after trimming, but it is sent untrimmed. The
						// email is validated as typed, unlike the trimmed email in the login path.
						if (TextUtils.isEmpty(name.trim())) {
							regAQ.id(R.id.name).getEditText()
									.setError("Введите имя");
							return;
						} else if (!WordUtils.isEmailValid(email)) {
							regAQ.id(R.id.email).getEditText()
									.setError("Некорректный e-mail");
							return;
						}

						regAQ.id(R.id.progress).visible();

						isRegistartionInProcess = true;
						TeleFMApplication.socialController.getApi()
								.registerShort(name, email,
										new RequestCallback() {

											@Override
											public void onSuccess(
													Object object,
													AjaxStatus status) {
												isRegistartionInProcess = false;
												// On success the registration dialog closes and the
												// success message opens, which also fills in the
												// sign-in email.
												dialog.dismiss();
												showSuccesRegisterDialog(email);
											}

											@Override
											public void onError(
													RequestError object) {
												if (!dialog.isCancelled()) {
													regAQ
															.id(R.id.progress)
															.invisible();
													isRegistartionInProcess = false;
													// HTTP 409 Conflict opens the conflict dialog for
													// this email; any other error code only shows the
													// server message.
													if (object.getCode() == 409) {
														showEmailConflictDialog(
																dialog, email);
													} else {
														DialogUtils
																.createErrorDialog(
																		mActivity,
																		object.getMessage());
													}
												}
											}
										});

					}

					@Override
					public void onNegative(MaterialDialog dialog) {
						dialog.dismiss();
					}
				}).build();

		// The rules link opens BlankFragmentActivity, which receives the license fragment's class
		// name and a title as extras.
		dialog.getCustomView().findViewById(R.id.readRules)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity,
								BlankFragmentActivity.class);
						intent.putExtra("fragmentName",
								LicenseAgreementFragment.class.getName());
						intent.putExtra("title", "Пользовательское соглашение");
						mActivity.startActivity(intent);
					}
				});
		dialog.show();
		if (UtilsMethods.isTablet()) {
			DialogUtils.correctDialogSize(dialog, 450,
					LayoutParams.WRAP_CONTENT);
		}

	}

	/**
	 * Offers three ways forward after a conflict. Entering another email resubmits the
	 * registration; the forgot-password link closes both dialogs and opens recovery for the
	 * conflicting email; the enter link closes both and fills that email into the sign-in form.
	 */
	private void showEmailConflictDialog(final MaterialDialog lastDialog,
			final String email) {
		final MaterialDialog dialog = new MaterialDialog.Builder(mActivity)
				.title("E-mail уже используется")
				.customView(R.layout.dialog_email_used, true)
				.positiveText("Продолжить").negativeText("Закрыть")
				.autoDismiss(false)

				.callback(new MaterialDialog.ButtonCallback() {

					@Override
					public void onPositive(MaterialDialog dialog) {
						View v = dialog.getCustomView();
						EditText e = (EditText) v.findViewById(R.id.email);
						// The text is not trimmed before validation here.
						String text = e.getText().toString();
						if (!WordUtils.isEmailValid(text)) {
							e.setError("Некорректный e-mail");

						} else {
							dialog.dismiss();
							EditText lastDialogEmail = (EditText) lastDialog
									.getCustomView().findViewById(R.id.email);
							lastDialogEmail.setText(text);
							// Clicking the registration dialog's positive button runs its
							// onPositive again with the new email. The in-progress flag was
							// already cleared before this dialog appeared, so that guard lets the
							// request through.
							lastDialog.getActionButton(DialogAction.POSITIVE)
									.callOnClick();
						}
					}

					@Override
					public void onNegative(MaterialDialog dialog) {
						dialog.dismiss();
					}
				}).build();
		View v = dialog.getCustomView();
		v.findViewById(R.id.forgot_password).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						lastDialog.dismiss();
						showRecoverPasswordDialog(email);
					}
				});
		v.findViewById(R.id.enter).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						lastDialog.dismiss();

						setEmailToSignInDialog(email);
					}
				});

		dialog.show();
		if (UtilsMethods.isTablet()) {
			DialogUtils.correctDialogSize(dialog, 450,
					LayoutParams.WRAP_CONTENT);
		}

	}

	/**
	 * Shows the confirmation with the address the password was sent to, then fills that address
	 * into the sign-in form behind it.
	 */
	private void showSuccesRegisterDialog(String email) {
		MaterialDialog materialDialog = new MaterialDialog.Builder(mActivity)
				.build();
		final MaterialDialog dialog = materialDialog
				.getBuilder()
				.title("Вы успешно зарегистрировались")
				.content(
						"На адрес "
								+ email
								+ " было направлено письмо с паролем доступа к TVIZ.\nВы всегда сможете поменять его в настройках вашего профиля.")
				.positiveText("Ok").show();

		setEmailToSignInDialog(email);
		if (UtilsMethods.isTablet()) {
			DialogUtils.correctDialogSize(dialog, 450,
					LayoutParams.WRAP_CONTENT);
		}
	}

	/**
	 * Same flow as the registration confirmation: the message names the address and the sign-in
	 * form is filled with it.
	 */
	private void showSuccesRestorePasswordDialog(String email) {
		MaterialDialog materialDialog = new MaterialDialog.Builder(mActivity)
				.build();
		final MaterialDialog dialog = materialDialog
				.getBuilder()
				.title("Проверьте вашу почту")
				.content(
						"На адрес "
								+ email
								+ " отправлена инструкция по восстановлению пароля.")
				.positiveText("Ok").show();

		setEmailToSignInDialog(email);
		if (UtilsMethods.isTablet()) {
			DialogUtils.correctDialogSize(dialog, 450,
					LayoutParams.WRAP_CONTENT);
		}
	}

	/**
	 * Finds the fields directly in the main dialog's view and moves focus to the password, since
	 * the email is now filled in.
	 */
	private void setEmailToSignInDialog(String email) {
		View view = signInDialog.getCustomView();
		EditText et = (EditText) view.findViewById(R.id.emailEditText);
		et.setText(email);
		view.findViewById(R.id.passEditText).requestFocus();
	}

	/**
	 * The email parameter only prefills the field after show(); inside onPositive a trimmed local
	 * email shadows it and is what gets sent.
	 */
	private void showRecoverPasswordDialog(final String email) {
		MaterialDialog materialDialog = new MaterialDialog.Builder(mActivity)
				.build();
		final MaterialDialog dialog = materialDialog.getBuilder()
				.title("Забыли пароль?")
				.customView(R.layout.dialog_recover_password, true)
				.negativeText("Закрыть").positiveText("Отправить")
				.autoDismiss(false)

				.callback(new MaterialDialog.ButtonCallback() {

					@Override
					public void onNegative(MaterialDialog dialog) {
						dialog.dismiss();
					}

					@Override
					public void onPositive(final MaterialDialog dialog) {

						EditText editText = (EditText) dialog.getCustomView()
								.findViewById(R.id.email);
						final String email = editText.getText().toString()
								.trim();
						if (!WordUtils.isEmailValid(email)) {
							editText.setError("Неверный формат Email");
							editText.requestFocus();
							return;
						}
						TeleFMApplication.socialController.getApi()
								.recoverPassword(email, new RequestCallback() {

									@Override
									public void onSuccess(Object object,
											AjaxStatus status) {

										// The success dialog is shown before the recovery dialog
										// is dismissed, and it also prefills the sign-in email.
										showSuccesRestorePasswordDialog(email);
										dialog.dismiss();

									}

									@Override
									public void onError(RequestError object) {
										DialogUtils.createErrorDialog(
												mActivity, object.getMessage());

									}
								});
					}
				}).show();

		EditText editText = (EditText) dialog.getCustomView().findViewById(
				R.id.email);
		editText.setText(email);

		if (UtilsMethods.isTablet()) {
			DialogUtils.correctDialogSize(dialog, 450,
					LayoutParams.WRAP_CONTENT);
		}
	}

	/**
	 * Only the three social buttons are toggled; the dialog's own buttons and the recovery link
	 * stay active.
	 */
	private void setButtonsEnabled(boolean isEnabled) {
		aq.id(R.id.fbImageButton).enabled(isEnabled);
		aq.id(R.id.vkImageButton).enabled(isEnabled);
		aq.id(R.id.tvImageButton).enabled(isEnabled);
	}

}
