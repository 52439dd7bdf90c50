/*
 * Asks the server to send password recovery instructions to an email address. It puts the recovery
 * form into the shared social layout. The back button closes the dialog, and the recover button
 * passes the typed email to the social controller's API. On success it shows a toast and closes.
 * On any error it shows a not-found toast and stays open, so the user can correct the address and
 * try again.
 */
package com.galvadex.telefm.social;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.api.RequestCallback;
import com.galvadex.telefm.api.RequestError;
import com.galvadex.telefm.utils.DialogUtils;

/**
 * Восстановление пароля
 */
public class RecoverPasswordDialog extends Dialog implements View.OnClickListener {

	public RecoverPasswordDialog(Context context) {
		super(context);
	}

	public RecoverPasswordDialog(Context context, int theme) {
		super(context, theme);
	}

	protected RecoverPasswordDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The soft keyboard stays hidden when the dialog opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		view = getLayoutInflater().inflate(R.layout.activity_social_v2_layout, null);
		((ViewGroup) view.findViewById(R.id.content_frame)).addView(getLayoutInflater().inflate(R.layout.recover_password_layout, (ViewGroup) view, false));
		view.findViewById(R.id.recover).setOnClickListener(this);
		view.findViewById(R.id.backImageButton).setOnClickListener(this);
		// Must come before setContentView, otherwise Android throws an AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
		DialogUtils.checkDialogForTablet(getContext(), getWindow());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.backImageButton:
				dismiss();
				break;
			case R.id.recover:
				// Read when the button is tapped and sent exactly as typed, with no local check.
				String email = ((TextView) view.findViewById(R.id.email_for_recover)).getText().toString();
				TeleFMApplication.socialController.getApi().recoverPassword(email, new RequestCallback() {
					@Override
					public void onSuccess(Object object, AjaxStatus status) {
						Toast.makeText(getContext(), "Инструкция по восстановлению пароля успешно отправлена на указанный email.", Toast.LENGTH_SHORT).show();
						dismiss();
					}

					@Override
					public void onError(RequestError object) {
						// Every RequestError gets the same not-found message, whatever it
						// contains.
						Toast.makeText(getContext(), "Пользователь с указанным email не найден.", Toast.LENGTH_SHORT).show();
					}
				});
				break;
		}
	}
}
