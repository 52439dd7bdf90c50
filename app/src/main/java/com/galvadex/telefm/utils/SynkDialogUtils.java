/*
 * Builds and shows the popup dialogs of the synchronisation flow: thanks, acr_not_work, find,
 * program-not-found, the feedback form and the recognised-program card. Each AlertDialog gets a
 * tablet or phone animation style and an inflated layout whose buttons are wired through AQuery.
 * It is then shown, passed to checkDialogTablet (which docks it bottom-right on tablets) and
 * closed by a Handler timer. The not-found dialog leads to the feedback form, and a successful
 * feedback send from the form or from the program card opens the thanks dialog. The AlertDialog
 * methods other than createSynkDialog create their Handler on the calling thread, so they need a
 * Looper thread, normally the UI thread; createSynkDialog posts its own work to the UI thread.
 */
package com.galvadex.telefm.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.androidquery.AQuery;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.api.RequestError;
import com.galvadex.telefm.api.telefm_server.EmptyCallback;
import com.galvadex.telefm.json.ProgramDescription;
import com.galvadex.telefm.profile.HistoryStructure;
import com.galvadex.telefm.program.ProgramInfoActivity;
import com.galvadex.telefm.util.sound.SoundUtils;
import com.squareup.picasso.Picasso;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class SynkDialogUtils {

	/**
	 * Shows the dialog that confirms a feedback send; the OK button, a tap outside and a 10-second
	 * timer each close it.
	 */
	public static void createThanksDialog(final Context context) {
		final AlertDialog.Builder builder;
        // The tablet or phone animation style is chosen again in every method through
        // UtilsMethods.isTablet().
        if (UtilsMethods.isTablet())
            builder = new AlertDialog.Builder(context, R.style.DialogAnimationStyleTablet);
        else
            builder = new AlertDialog.Builder(context, R.style.DialogAnimationStyle);
		View content = View.inflate(context, R.layout.thanks_dialog_layout, null);
		final AQuery aq = new AQuery(content);
		builder.setView(content);
		final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// Window placement is adjusted only after show(); on phones the call leaves the window as
		// it was.
		checkDialogTablet(context, dialog);
		aq.id(R.id.ok_thanks_dialog).clicked(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		// The Handler binds to the calling thread's Looper; the timer is not cancelled when the
		// user closes the dialog first, so dismiss() may run on a dialog that is already closed.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				dialog.dismiss();
			}
		}, 10 * 1000);

	}

	/**
	 * Same build, placement and 10-second auto-close as the thanks dialog, with the
	 * acr_not_work_dialog layout and its OK button.
	 */
	public static void createAcrErrorDialog(final Context context) {
		final AlertDialog.Builder builder;
        if (UtilsMethods.isTablet())
            builder = new AlertDialog.Builder(context, R.style.DialogAnimationStyleTablet);
        else
            builder = new AlertDialog.Builder(context, R.style.DialogAnimationStyle);
		View content = View.inflate(context, R.layout.acr_not_work_dialog, null);
		final AQuery aq = new AQuery(content);
		builder.setView(content);
		final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		checkDialogTablet(context, dialog);
		aq.id(R.id.ok_notwork_dialog).clicked(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				dialog.dismiss();
			}
		}, 10 * 1000);

	}

	/**
	 * Unlike its siblings it returns the shown dialog, so the caller can close it before the
	 * 10-second timer does.
	 */
	public static AlertDialog createFindDialog(final Context context) {
		final AlertDialog.Builder builder;
        if (UtilsMethods.isTablet())
            builder = new AlertDialog.Builder(context, R.style.DialogAnimationStyleTablet);
        else
            builder = new AlertDialog.Builder(context, R.style.DialogAnimationStyle);
		View content = View.inflate(context, R.layout.find_dialog_layout, null);
		final AQuery aq = new AQuery(content);
		builder.setView(content);
		final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		checkDialogTablet(context, dialog);
		aq.id(R.id.ok_find_dialog).clicked(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				dialog.dismiss();
			}
		}, 10 * 1000);

		return dialog;

	}

	/**
	 * Offers two ways out: close, or report the missing program, which closes this dialog and
	 * opens the feedback form.
	 */
	public static void createProgramNotFoundDialog(final Context context) {
		final AlertDialog.Builder builder;
        if (UtilsMethods.isTablet())
            builder = new AlertDialog.Builder(context, R.style.DialogAnimationStyleTablet);
        else
            builder = new AlertDialog.Builder(context, R.style.DialogAnimationStyle);
		View content = View.inflate(context, R.layout.not_found_layout, null);
		final AQuery aq = new AQuery(content);
		builder.setView(content);
		final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		checkDialogTablet(context, dialog);
		aq.id(R.id.close_notfound_dialog).clicked(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		aq.id(R.id.say_notfound_dialog).clicked(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// This dialog is closed before the form opens, so only the form stays on
						// screen.
						showSendFeedbackDialog(context);
					}
				});
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				dialog.dismiss();
			}
		}, 10 * 1000);
	}

    /**
     * Collects a channel name and a TV provider name and sends them as feedback type 1; on success
     * the form closes and the thanks dialog appears, on error the failure is logged and the form
     * closes.
     */
    private static void showSendFeedbackDialog(final Context context) {

            // The dialog from build() only supplies its Builder; builder.show() at the end creates
            // and shows a new dialog, and that one is what the callbacks receive.
            final MaterialDialog dialog = new MaterialDialog.Builder(context)
                    .build();
            MaterialDialog.Builder builder = dialog.getBuilder();
            // autoDismiss(false) keeps the form open after any button press, so each callback
            // dismisses it itself; this is what lets a failed check leave the form on screen.
            builder.customView(R.layout.send_feedback_layout, true).negativeText("Закрыть")
                    .positiveText("Отправить").autoDismiss(false)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(final MaterialDialog materialDialog) {
                            View view = materialDialog.getCustomView();
                            AQuery aq = new AQuery(view);
                            String channelName = aq.id(R.id.channel_name).getEditText().getText().toString();
                            String providerName = aq.id(R.id.provider_name).getEditText().getText().toString();
                            // The check fails only when both fields are blank after trimming; one
                            // filled field is enough to send, and the untrimmed texts are what get
                            // sent.
                            if (TextUtils.isEmpty(channelName.trim()) && TextUtils.isEmpty(providerName.trim())) {
                                aq.id(R.id.channel_name).getEditText().setError("Введите название телеканала");
                                aq.id(R.id.provider_name).getEditText().setError("Введите название поставщика ТВ услуг");
                                // Both fields get an error and the title switches to the error
                                // text, while the form stays open for another try.
                                aq.id(R.id.title_feedback).text(R.string.feedback_title_error);

                            } else {
                                TeleFMApplication.teleFMController
                                        .sendFeedback(1, channelName,
                                                providerName, new EmptyCallback() {
                                                    @Override
                                                    public void onSuccess() {
                                                        materialDialog.dismiss();
                                                        createThanksDialog(context);

                                                    }

                                                    @Override
                                                    public void onError(RequestError responce) {
                                                        // On error the details go only to the log and the
                                                        // form closes.
                                                        Log.e("SendFeedbackError", responce.getMessage() + " " + responce.getCode());
                                                        materialDialog.dismiss();
                                                    }
                                                });
                            }

                        }

                        @Override
                        public void onNegative(MaterialDialog materialDialog) {
                            materialDialog.dismiss();

                        }
                    });
            builder.show();
        // The soft keyboard is forced open only on phones, where neither isTablet() nor
        // is7inchTablet() holds, right after the form is shown.
        if (!UtilsMethods.isTablet() && !UtilsMethods.is7inchTablet()) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
       

    }


	/**
	 * Shows the card for a recognised program, plays the autodetect sound, records analytics and a
	 * history event, and does nothing when description is null. An Activity is needed so the work
	 * can be posted with runOnUiThread, which lets the method be called from any thread.
	 */
	public static void createSynkDialog(final Activity context, final ProgramDescription description) {
		if (description != null) {
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					final AlertDialog.Builder builder;
                    if (UtilsMethods.isTablet())
                        builder = new AlertDialog.Builder(context, R.style.DialogAnimationStyleTablet);
                    else
                        builder = new AlertDialog.Builder(context, R.style.DialogAnimationStyle);
					View content = View.inflate(context, R.layout.synk_toast_layout, null);
					final AQuery aq = new AQuery(content);
					// The image is requested only for a non-empty URL; a failed load shows
					// tviz_cap, and an empty URL leaves the layout's own image.
					if (!TextUtils.isEmpty(description.getImageUrl()))
						Picasso.with(context).load(description.getImageUrl())
								.error(R.drawable.tviz_cap).into(aq.id(R.id.pictureImageView).getImageView());
					aq.id(R.id.titleTextView).text(description.getTitle());
					aq.id(R.id.chanelTextView).text(description.getChannelTitle());
					aq.id(R.id.content_frame).background(R.color.sync_dialog_background);
					aq.id(R.id.subTitleTtextView).text(R.string.synk_you_watch);

					builder.setView(content);
					final AlertDialog dialog = builder.create();
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();
					checkDialogTablet(context, dialog);
					SoundUtils.playSound(context, R.raw.autodetect);
					aq.id(R.id.close_sync).clicked(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					// Tapping the program opens ProgramInfoActivity with channel id, program id
					// and title as extras, and logs the follow-through with value 1, apart from
					// the 0-valued display events below; the card itself stays open.
					aq.id(R.id.program_sync_layout).clicked(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intentProgramInfo = new Intent(v.getContext(),
											ProgramInfoActivity.class);
									intentProgramInfo
											.putExtra(
													"com.galvadex.tviz.MainActivity.ARG_CHANNEL_ID",
													description.getChannelId());
									intentProgramInfo.putExtra(
											"com.galvadex.tviz.MainActivtiy.ARG_PROGRAM_ID",
											description.getProgramId());
									intentProgramInfo
											.putExtra(
													"com.galvadex.tviz.MainActivity.ARG_CHANAL_NAME",
													description.getTitle());
                                    GA.sendAction("Синхронизация",
                                            "Передача с переходом",
                                            description.getTitle(), 1L);
									v.getContext().startActivity(
											intentProgramInfo);
								}
							});
					aq.id(R.id.send_message_sync)
							.clicked(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Sends feedback type 2 with the channel title and program
									// title; the card closes on either result, and only success
									// opens the thanks dialog.
									TeleFMApplication.teleFMController
											.sendFeedback(2, description.getChannelTitle(),
                                                    description.getTitle(), new EmptyCallback() {
                                                        @Override
                                                        public void onSuccess() {
                                                            dialog.dismiss();
                                                            createThanksDialog(context);
                                                        }

                                                        @Override
                                                        public void onError(RequestError responce) {
                                                            dialog.dismiss();
                                                            Log.e("SendFeedbackError", responce.getMessage() + " " + responce.getCode());
                                                        }
                                                    });
								}
							});
					final Handler handler = new Handler();
					// The card closes itself after 5 seconds, half the 10 seconds the other
					// dialogs get.
					handler.postDelayed(new Runnable() {
						public void run() {
							dialog.dismiss();
						}
					}, 5 * 1000);
                    // These analytics and the history entry are recorded each time the card is
                    // shown, whether or not the user taps anything.
                    GA.sendAction("Синхронизация", "Канал",
                            description.getChannelTitle(), 0L);
                    GA.sendAction("Синхронизация", "Передача",description.getTitle(), 0L);
					TeleFMApplication.profileController
							.addEventToHistory(new HistoryStructure(HistoryStructure.SYNCHRONIZATION, description.getProgramId()));
				}
			});
		}
	}

    /**
     * On tablets docks the dialog at the bottom-right corner, sets its width from
     * social_window_width and lets its height wrap its content, and turns off the dim behind it;
     * on phones the window is left unchanged.
     */
    private static void checkDialogTablet(Context context, AlertDialog dialog) {
        if (UtilsMethods.isTablet()) {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();
            // Starting from the window's current attributes means only the fields set below
            // change.
            lp.copyFrom(window.getAttributes());
            lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            lp.width = (int) (context.getResources().getDimension(R.dimen.social_window_width));
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // With BOTTOM gravity y is an offset up from the bottom edge, so the dialog sits
            // synk_bottom_view_height above it.
            lp.y = (int) (context.getResources().getDimension(R.dimen.synk_bottom_view_height));
            window.setAttributes(lp);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }
}
