/*
 * Runs the two-step email confirmation for the signed-in user as a chain of dialogs. The email
 * dialog posts the address with the user token, a 200 answer opens the code dialog, and the code
 * dialog posts the code from the letter. Each AjaxCallback branches on the HTTP status. 200
 * advances, 401 and unlisted statuses show a toast, and 400 parses the error body and picks a
 * dialog by its code field, sometimes reopening an earlier step. The static sEmail carries the
 * address between steps so the code dialog can show it.
 */
package com.galvadex.telefm.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.social.RecoverPasswordDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Подтверждение email
 * Отправляет сначала email, который ввел пользователь. Потом должен прийти код в письме,
 * и его проверяем.
 */
public class ConfirmEmail {

	/**
	 * Values of the code field in a 400 error body that the callbacks compare against.
	 */
	private final static String AUTH_API_CODE_INCORRECT = "AUTH_API_CODE_INCORRECT";
	private final static String PARAMETER_CODE_NOT_PRESENT = "PARAMETER_CODE_NOT_PRESENT";
	private final static String AUTH_API_CONFIRM_NOT_REQUIRED = "AUTH_API_CONFIRM_NOT_REQUIRED";
	private final static String AUTH_API_EMAIL_OCCUPIED = "AUTH_API_EMAIL_OCCUPIED";
	/**
	 * Set when the email dialog opens, and again on a 200 or email-occupied answer.
	 * showEnterCodeDialog reads it to fill %email%. Because it is static, it keeps the last value
	 * across calls.
	 */
	private static String sEmail;

	// Показываем диалог для ввода e-mail
	public static  void showEnterEmailDialog(final Context context)  {
		// Создаем диалог
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// A confirmed address wins over the candidate. If getEmail is non-empty, the field is
		// locked to it; otherwise the editable field is prefilled with the candidate, which may be
		// empty.
		builder.setTitle(R.string.confirm_email);
		final String email = TeleFMApplication.socialController.getSignedUser().getEmail();
		final String emailCandidate = TeleFMApplication.socialController.getSignedUser()
			            .getEmailCandidate();
		final View dialogView = LayoutInflater.from(context).inflate(R.layout.enter_email_dialog, null, false);
		final EditText editText = (EditText) dialogView.findViewById(R.id.email);
		if (!TextUtils.isEmpty(email)) {
			sEmail = email;
			editText.setEnabled(false);
		} else {
			sEmail = emailCandidate;
		}
		editText.setText(sEmail);
		builder.setView(dialogView);
		
		// Кнопка OK, по ней выслать запрос на сервер
		builder.setPositiveButton(R.string.send, new DialogInterface.OnClickListener(){

			// Runs when Send is tapped. The AlertDialog closes by itself, and the request result
			// decides which dialog comes next.
			public void onClick(DialogInterface dialog, int which) {
				// Шлем e-mail на сервер, код придет в письме
				AQuery aq = new AQuery(editText);
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("token", TeleFMApplication.socialController.getApi().getSignedUser().getToken());
				// The field's Editable object goes into the map itself, not a String copy.
				params.put("email", editText.getText());
				String url = "https://auth.service.example/auth/api/confirmemail";
				aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>(){
					@Override
					public void callback(String url, JSONObject json, AjaxStatus as) {
						super.callback(url, json, as);
						// On 200 the address is read from the field again, so an edited value
						// replaces the prefilled one before the code dialog opens.
						if(as.getCode() == 200) {
							// Запоминаем email
							sEmail = editText.getText().toString();
							// Показываем диалог ввода ключа
            showEnterCodeDialog(context);
					} else if(as.getCode() == 401) {
						// Показываем диалог пользователь не авторизирован
					    showUserNotAuthorized(context);
					} else if(as.getCode() == 400) {
						// Показываем диалог ошибки
						try {
							// For a 400, the text from as.getError must parse as a JSON object.
							// Anything else lands in the JSONException branch and shows the
							// generic network toast.
							JSONObject errorJson = new JSONObject(as.getError());
							String code = errorJson.optString("code"); 
							// An occupied address still updates sEmail and shows the dialog with
							// the recover-password link. Not-required only shows the server's
							// error text. Any other code shows the text and reopens this email
							// dialog so the address can be retried.
							if(code.equals(AUTH_API_EMAIL_OCCUPIED)) {
									//  Диалог: Показываем диалог что почта используется, с ссылкой
								// про пароль
									sEmail = editText.getText().toString();
								showEmailAlreadyUsedDialog(context);
							} else if(code.equals(AUTH_API_CONFIRM_NOT_REQUIRED)) {
							  // Пользователь уже подтвержден
	              showKnownError(errorJson, context);
							}else {
								// Неопознанная ошибка
							  showKnownError(errorJson, context);
							  // Показываем еще раз диалог ввода e-mail
								showEnterEmailDialog(context);
							}
						} catch (JSONException e) {
							// Неизвестная ошибка
						  showUnknownError(context);
						};
					} else {
						// Ошибка неизвестная!
					  showUnknownError(context);
					}
					}
				});
			}
			
		});		
		// Кнопка CANCEL
		builder.setNegativeButton(R.string.tviz_auth_button_cancel, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});		
				
		// Показываем диалог
		Dialog finishDialog = builder.create();
		finishDialog.show();
		// Posted to run after show. The keyboard is hidden only when the field is locked to a
		// confirmed address, since nothing can be typed then.
		editText.post(new Runnable(){
			@Override
			public void run() {
				if (!TextUtils.isEmpty(email)) {
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				}
			}
		});
	}

  /**
   * Short toast used for a 401 answer in either step.
   */
  private static void showUserNotAuthorized(final Context context) {
    Toast.makeText(context, "Пользователь не авторизован", Toast.LENGTH_SHORT).show();
  }

  /**
   * Ошибка без разбора ответа сервера
   */
  private static void showUnknownError(final Context context) {
    Toast.makeText(context, "Не удалось подтвердить. Проверьте настройки сетевого соединения.", Toast.LENGTH_SHORT).show();
  }

  /**
   * Текст из поля error
   */
  private static void showKnownError(final JSONObject json,
      final Context context) {
    // Ошибка о которой мы знаем
    Toast.makeText(context,
        json.has("error") ? json.optString("error") : "Неопознанная ошибка. Попробуйте еще раз", Toast.LENGTH_SHORT).show();
  }

  /**
   * Says the address is taken and offers an underlined forgot-password text. Tapping it opens
   * RecoverPasswordDialog on top, and this dialog stays open until OK.
   */
  private static void showEmailAlreadyUsedDialog(final Context context) {
    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
    final View dialogView = LayoutInflater.from(context).inflate(R.layout.email_already_used, null, false);    
    final TextView passwordLink = (TextView) dialogView.findViewById(R.id.forgot_password);
    // The flags are OR-ed into the existing ones, so other paint settings are kept.
    passwordLink.setPaintFlags(passwordLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    passwordLink.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Показываем диалог восстановления пароля
        new RecoverPasswordDialog(context).show();
      }
    });
    builder.setView(dialogView);
    // Кнопка OK
    builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener(){
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });

    // Показываем диалог
    final Dialog dialog = builder.create();
    dialog.show();
  }

  /**
   * Shows the code entry dialog with the verify text, and Proceed posts the code with the user
   * token. On 200 it shows a thank-you dialog and asks socialController to refetch user data
   * twice: once right away and again when OK is pressed.
   */
  private static void showEnterCodeDialog(final Context context) {
    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle(R.string.check_your_email);
    
    final View dialogView = LayoutInflater.from(context).inflate(R.layout.enter_code_dialog, null, false);

    final EditText codeFromEmail = (EditText) dialogView.findViewById(R.id.code_from_email);
    final TextView title = (TextView) dialogView.findViewById(R.id.verify_code);
    // getText can return styled text, but toString drops any spans before the replace, so the
    // title is set as plain text.
    String html = context.getText(R.string.verify_code_on_email).toString().replace("%email%", sEmail);
    title.setText(html);
    builder.setView(dialogView);

    // Кнопка OK, по ней выслать запрос на сервер
    builder.setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener(){
      public void onClick(DialogInterface dialog, int which) {
        // Шлем на сервер код из письма для проверки
        AQuery aq = new AQuery(codeFromEmail);
        Map<String, Object> params = new HashMap<>();
        params.put("token", TeleFMApplication.socialController.getApi().getSignedUser().getToken());
        // As in the email step, the Editable object goes into the map itself.
        params.put("code", codeFromEmail.getText());
        String url = "https://auth.service.example/auth/api/confirmcode";
        aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>(){
          @Override
          public void callback(String url, JSONObject json, AjaxStatus as) {
            super.callback(url, json, as);
            if(as.getCode() == 200) {
              // Показываем диалог ОК
              AlertDialog.Builder builderOK = new AlertDialog.Builder(context);
              builderOK.setMessage("Спасибо, адрес e-mail подтвержден.\nТеперь вы можете участвовать в конкурсах и играх от tviz");
              builderOK.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which) {
                  // Обновляем данные пользователя
                  TeleFMApplication.socialController.regetUserData(null);
                  dialog.dismiss();
                }
              });        
              Dialog OKDialog = builderOK.create();
              OKDialog.show();  
              // Обновляем данные пользователя
              TeleFMApplication.socialController.regetUserData(null);
            } else if(as.getCode() == 401) {
              // Показываем диалог пользователь не авторизирован
              showUserNotAuthorized(context);
            } else if(as.getCode() == 400) {
              // Показываем диалог ошибки
              try {
                // The 400 body is parsed as in the email step. A missing code shows the toast and
                // reopens this dialog, an incorrect one opens the choice dialog, and any other
                // code shows nothing.
                JSONObject errorJson = new JSONObject(as.getError());
                String code = errorJson.optString("code");                  
                if(code.equals(PARAMETER_CODE_NOT_PRESENT)) {
                  // Показываем диалог не введен code
                  showKnownError(errorJson, context);
                  showEnterCodeDialog(context);
                } else if(code.equals(AUTH_API_CODE_INCORRECT)) {
                  // Показываем диалог неверного кода
                  showCodeErrorDialog(context);
                } 
              } catch (JSONException e) {
                // Неизвестная ошибка
                showUnknownError(context);
              };
            } else {
              // Ошибка неизвестная!
              showUnknownError(context);
            }
          }
        });
      }      
    });   
    // Кнопка CANCEL
    builder.setNegativeButton(R.string.tviz_auth_button_cancel, new DialogInterface.OnClickListener(){
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });   
    // Показываем диалог
    final Dialog dialog = builder.create();
    dialog.show();
  }

  /**
   * Gives two ways out of a wrong code. New code returns to the email dialog to request another
   * letter; Enter code reopens the code dialog with an empty field.
   */
  private static void showCodeErrorDialog(final Context context) {
    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
    final View dialogView = LayoutInflater.from(context).inflate(R.layout.incorrect_code_dialog, null, false);    
    // Кнопка Новый код
    builder.setView(dialogView);
    builder.setPositiveButton(R.string.new_code, new DialogInterface.OnClickListener(){
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Показываем диалог ввода e-mail для получения нового кода
        showEnterEmailDialog(context);
      }
    }); 
    // Кнопка Ввести код
    builder.setNegativeButton(R.string.enter_code, new DialogInterface.OnClickListener(){
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        showEnterCodeDialog(context);
      }
    }); 
    // Показываем диалог
    final Dialog dialog = builder.create();
    dialog.show();
  }
}
