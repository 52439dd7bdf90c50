/*
 * Builds and shows the app's sync-related dialogs: an error notice, a not-found notice that can
 * open the channel report screen, a feedback form, the sync fragment dialog and a plain message
 * box. The AlertDialog-based methods inflate a layout or set a message, show the dialog and resize
 * it through CorrectDialogSizeUtils. The feedback form sends its input through SyncModel and then
 * notifies the host activity if it implements SendDialogCallback. createSyncDialog dismisses any
 * fragment already added under its tag before adding a new one.
 */
package com.galvadex.telefm.util.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.galvadex.telefm.R;
import com.galvadex.telefm.model.SyncModel;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.pojo.parcelable.ParcelableProgram;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.ui.recognize.ReportAboutChannelActivity;
import com.galvadex.telefm.util.environment.EnvUtils;
import com.galvadex.telefm.util.net.NetUtils;
import com.galvadex.telefm.util.prefs.BooleanPreference;
import com.galvadex.telefm.util.themes.AppTheme;

import rx.exceptions.OnErrorNotImplementedException;

public class DisplayedDialogs {

	public static final String SYNC_SHARED_PREFERENCES = "sync_preferences";
	public static final String SYNC_COUNT               = "sync_count";

	public DisplayedDialogs() {
	}

	public static void createAcrErrorDialog(@NonNull final Context context) {
		AlertDialog.Builder builder;

		// The builder style depends only on the tablet check; the layout and behaviour are the
		// same for both.
		if (EnvUtils.isTablet()) {
			builder = new AlertDialog.Builder(context, R.style.DialogAnimationStyleTablet);
		} else {
			builder = new AlertDialog.Builder(context, R.style.DialogAnimationStyle);
		}
		View view = View.inflate(context, R.layout.acr_not_work_dialog, null);

		builder.setView(view);
		final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// Size correction runs after show(), once the dialog has been displayed.
		CorrectDialogSizeUtils.correctSyncDialogSize(context, dialog);

		view.findViewById(R.id.ok_notwork_dialog).setOnClickListener(v -> dialog.dismiss());
	}

	public static void createProgramNotFoundDialog(@NonNull final Context context, @NonNull final SyncModel syncModel) {
		// The error event is recorded before the dialog is built, so it is counted even if showing
		// fails.
		GA.sendAction(Category.SYNC, Action.ERROR_SYNC);

		AlertDialog.Builder builder;

		if (EnvUtils.isTablet()) {
			builder = new AlertDialog.Builder(context, R.style.DialogAnimationStyleTablet);
		} else {
			builder = new AlertDialog.Builder(context, R.style.DialogAnimationStyle);
		}

		View view = View.inflate(context, R.layout.not_found_layout, null);

		builder.setView(view);
		final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		CorrectDialogSizeUtils.correctSyncDialogSize(context, dialog);

		view.findViewById(R.id.close_notfound_dialog).setOnClickListener(v -> dialog.dismiss());
		view.findViewById(R.id.sync_dialog_more_button).setOnClickListener(v -> {
			dialog.dismiss();

			// Only an Activity can start another activity for a result; with any other Context
			// this button just closes the dialog.
			if (context instanceof Activity) {
				Intent i = new Intent(context, ReportAboutChannelActivity.class);
				// request code for reporting a problem with a channel
				((Activity) context).startActivityForResult(i, NavigationController.START_REPORT_CHANNEL_ACTIVITY);
			}
		});
	}

	public static void showSendDialog(@NonNull final Activity context, @NonNull final SyncModel syncModel) {
		final View view = View.inflate(context, R.layout.send_feedback_layout, null);

		GA.sendAction(Category.SYNC, Action.ERROR_DIALOG_OPENED_SYNC);

		// This form uses the current app theme's dialog style instead of the tablet or phone
		// animation styles used above.
		AlertDialog.Builder builder = new AlertDialog.Builder(context, AppTheme.getInstance().getCurrentDialogTheme());
		builder
				.setView(view)
				.setNegativeButton(R.string.close, (dialogInterface, i) -> dialogInterface.dismiss()).setPositiveButton(R.string.send, null);

		final AlertDialog dialog = builder.create();
		// The buttons exist only once the dialog is shown, so their colours and the send listener
		// are set here. Replacing the positive button's click listener stops it from closing the
		// dialog on its own, so a validation error leaves the form open.
		dialog.setOnShowListener(dialogInterface -> {
			Button b = ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE);
			b.setTextColor(context.getResources().getColor(R.color.clear_blue));

			// The send logic is handed to NetUtils.callThroughOnLineCheck as a callback rather
			// than run directly.
			b.setOnClickListener(v -> NetUtils.callThroughOnLineCheck(context, () -> {
				EditText channelName = (EditText) view.findViewById(R.id.channel_name);
				EditText providerName = (EditText) view.findViewById(R.id.provider_name);

				String channelNameCondition = channelName.getText().toString();
				String providerNameCondition = providerName.getText().toString();


				// A channel name that is blank after trimming, such as "  ", shows an error and
				// sends nothing. The provider name may be empty, and the untrimmed text is what
				// gets sent.
				if (TextUtils.isEmpty(channelNameCondition.trim())) {
					channelName.setError(context.getResources().getString(R.string.add_channel_title));
				} else {
					syncModel.sendFeedback(1, channelNameCondition, providerNameCondition)
							.subscribe(sent -> {
								GA.sendAction(Category.SYNC, Action.ERROR_DIALOG_SENDED_SYNC);
								// The host is notified only when it implements SendDialogCallback;
								// the dialog is dismissed either way.
								if (context instanceof SendDialogCallback) {
									((SendDialogCallback) context).onFeedBackSent();
								}
								dialogInterface.dismiss();
							}, throwable -> {
								// On failure the dialog stays open so sending can be tried again.
							});
				}
			}));
			Button c = ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_NEGATIVE);
			c.setTextColor(context.getResources().getColor(R.color.clear_blue));
		});

		dialog.setCanceledOnTouchOutside(true);
		// Keeps the soft keyboard open so the text fields can be typed into straight away.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		dialog.show();
		CorrectDialogSizeUtils.correctStandardDialogSize(context, dialog);
	}


	public static void createSyncDialog(@NonNull final AppCompatActivity activity, @Nullable final Program program, @NonNull final BooleanPreference firstUser) {
		final String TAG = "sync";

		// A null program or a finishing activity leaves the screen unchanged.
		if (program == null || activity.isFinishing()) {
			return;
		}

		{
			// Dismissing the fragment already under the same tag keeps a second sync dialog from
			// stacking on top of the first.
			SyncDialog prevDialog = (SyncDialog) activity.getSupportFragmentManager().findFragmentByTag(TAG);
			if (prevDialog != null) {
				prevDialog.dismiss();
			}
		}

		// The finishing state is checked again, and the dialog is skipped while the activity is
		// being recreated for a configuration change.
		if (!activity.isFinishing() && !activity.isChangingConfigurations()) {
			activity.runOnUiThread(() -> {
				// The firstUser preference is read when the runnable executes, not when
				// createSyncDialog is called.
				SyncDialog syncDialog = SyncDialog.newInstance(new ParcelableProgram(program), firstUser.get());
				FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
				ft.add(syncDialog, TAG);
				try {
					// commitAllowingStateLoss lets the transaction go through even if the activity
					// has already saved its state.
					ft.commitAllowingStateLoss();

				} catch (OnErrorNotImplementedException e) {
				}
			});
		}
	}

	public static void showMessageDialog(@NonNull final Context context, @StringRes int msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(msg)
				.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
		final AlertDialog dialog = builder.create();
		// Unlike the other dialogs, the size is corrected here before show() is called.
		CorrectDialogSizeUtils.correctStandardDialogSize(context, dialog);
		dialog.show();
	}

	/**
	 * Implemented by the host activity to learn that feedback from showSendDialog was sent
	 * successfully.
	 */
	public interface SendDialogCallback {
		void onFeedBackSent();
	}
}
