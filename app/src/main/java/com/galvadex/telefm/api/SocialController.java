/*
 * Front for the account side of the app; it wraps one TvizSocialApi, and every state query (signed
 * user, authorization, linked networks) reads through it. Login opens a SignInDialog whose
 * LoginCallback stores the token in LoyalityManager and broadcasts LOGIN_EVENT before passing the
 * result on. connectSocial, update, setEmail, changePassword and regetUserData wrap the api's
 * RequestCallback answers into the caller's callback. The post overloads only configure and show a
 * ShareDialog or ChatDialogFragment. subscribe checks a program's start and end times before
 * asking whether a reminder should repeat and adding it through AlarmsController. Listeners hear
 * of user changes only when notifyAllOnUserDataChange runs, which update calls after success.
 */
package com.galvadex.telefm.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.androidquery.callback.AjaxStatus;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.al.AlarmsController;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.loyality.LoyalityManager;
import com.galvadex.telefm.model.api.user.SignedUser;
import com.galvadex.telefm.model.api.user.SocialUser;
import com.galvadex.telefm.model.api.user.UpdateUserData;
import com.galvadex.telefm.social.ControllerCallback;
import com.galvadex.telefm.social.ShareCallback;
import com.galvadex.telefm.social.ShareDialog;
import com.galvadex.telefm.social.SignInDialog;
import com.galvadex.telefm.social.chat.ChatDialogFragment;
import com.galvadex.telefm.util.date.DateUtils;

import java.io.File;
import java.util.ArrayList;

import ru.zaldavan.tvizlib.core.apiclasses.PostableStructure;

/**
 * Социальный контроллер. <br>
 * Работает с SocialApi. <br>
 * Оповещение об изменении данных пользователя производится посредством OnUserDataChanged.
 * <br><br>
 * Операции контроллера:
 * <br>
 * login - вход<br>
 * logout - выход<br>
 * connectSocial - привязать социальную сеть к аккаунту<br>
 * update - обновить данные пользователя<br>
 * regetUserData - перезагрузить данные пользователя<br>
 * post - отправить post-сообщение в чат<br>
 * <br>
 * getUserStatus() - получить движок пользователя<br>
 * getSocialUser(SocialNet net) - получить пользвователя соцсети<br>
 * hasSocial(SocialNet net) - имеет ли пользователь соцсеть <br>
 * isAuthorised() - вошёл ли пользователь<br>
 *
 *
 * <br>
 * <br>
 * Дополнительно:<br>
 * addUserDataChangeListener() - добавить слушатель оповещений об изменении данных пользователя <br>
 * deleteUserDataChangeListener() - удалить слушатель об изменении данных пользователя<br>
 * notifyAllOnUserDataChange() - уведомить всех слушатлей об изменении данных пользователя
 */

public class SocialController {
    /**
     * Intent action, with no extras, that LoginCallback broadcasts after a successful login.
     */
    public static final String LOGIN_EVENT = "com.galvadex.telefm.api.SocialController.LOGIN";
    /* Класс общения с сервером TVIZA*/
    private TvizSocialApi api;

    public SocialController(Context context) {
        // All user state this controller reports comes from this one api instance.
        api = new TvizSocialApi(context);
    }

    public void logout() {
        // Only clears the signed user in the api; no listener is notified and nothing is
        // broadcast.
        api.setSignedUser(null);
    }

    /**
     *  Cписок слушателей, оповещаемых об изменении данных пользователя
     */
    private ArrayList<OnUserDataChanged> userDataChangedListeners = new ArrayList<>();
    /**
     * contains uses equals, so adding the same listener twice still gives one call per
     * notification.
     */
    public void addUserDataChangeListener(OnUserDataChanged callback) {
        if (!userDataChangedListeners.contains(callback))
            userDataChangedListeners.add(callback);
    }

    public void deleteUserDataChangeListener(OnUserDataChanged callback) {
        userDataChangedListeners.remove(callback);
    }

    public void notifyAllOnUserDataChange() {
        // Each listener gets the api's current signed user, which is null when nobody is signed
        // in. Listeners must not add or remove listeners inside onChanged, because changing the
        // ArrayList during this for-each loop throws ConcurrentModificationException.
        for (OnUserDataChanged callback : userDataChangedListeners)
            callback.onChanged(api.getSignedUser());
    }









    /**
     * Вход иои регистрация в TVIZ
     * @param context - из какой acivity 'запущено, в Intent будет отправлен результат
     * @param onEnd - функция, которая отработает после входа юзера
     */
    public void login(@NonNull Activity context,
                      @Nullable ControllerCallback onEnd)
    {
        // An authorized user skips the dialog, and onEnd gets a success message at once;
        // LOGIN_EVENT is not broadcast in this case.
        if (api.isAutorized())
        {
            if (onEnd != null) onEnd.onSuccess("Пользователь уже авторизован");
        }
        else
        {
            /* Выбор социальной сети для фходв Tviz (логин или регистрация)*/
          new SignInDialog(context, new LoginCallback(context, onEnd));
        }
    }

    /**
     * Wraps the caller's callback for the sign-in dialog, so that each successful login also sets
     * the loyalty token and broadcasts LOGIN_EVENT.
     */
    class LoginCallback implements ControllerCallback {
        @Nullable
        ControllerCallback callback;
        @NonNull Activity activity;

        public LoginCallback(@NonNull Activity activity, @Nullable ControllerCallback callback) {
            this.callback = callback;
            this.activity = activity;
        }

        @Override
        public void onSuccess(String message) {
            // Reads the user through the application-wide socialController rather than this
            // instance's api, so that static field must hold a controller whose api now has the
            // signed user.
            LoyalityManager.setToken(TeleFMApplication.socialController.getSignedUser().getToken());
            // The token is set before the broadcast and before the caller's callback, so it is
            // already in place when either runs.
            activity.sendBroadcast(new Intent(LOGIN_EVENT));
            if (callback!=null) callback.onSuccess(message);
        }

        @Override
        public void onError(String message) {
            if (callback!=null) callback.onError(message);
        }
    }

    /**
     * Привязать соц сеть к аккаунту TVIZ (при выборе соц сети откроется всплывающая web-страница,
     * после чего на сервер TVIZ будет отправлен результат 'атворизации
     * к этой соц сети (сеа)
     * @param callback - фунция, вызываемая после завершения привязки
     */
    public void connectSocial(@NonNull Activity activity, SocialNet net, @Nullable final ControllerCallback callback) {
        // An unauthorized user is sent to login with the same callback, so that callback gets the
        // login result and no network is connected by this call.
        if (!api.isAutorized())
        {
            login(activity,callback);
        }
        else
        {
            api.connectSocial(activity, net, new RequestCallback() {
                @Override
                public void onSuccess(Object object, AjaxStatus status) {
                    if (callback!=null) callback.onSuccess ("Auth");
                }

                @Override
                public void onError(RequestError object) {
                    if (callback!=null) {
                        // An error with a positive code passes its message on; a zero or negative
                        // code gives an empty string.
                        if (object.code > 0)
                            callback.onError(object.getMessage());
                        else
                            callback.onError ("");
                    }
                }
            });

        }
    }

    /* Обновление данных пользователя */
    public void update(UpdateUserData user, final RequestCallback callback) {
        // The caller's callback must be non-null, since both branches call it without a check.
        RequestCallback updateCallback = new RequestCallback() {
            @Override
            public void onSuccess(Object object, AjaxStatus status) {
                // The caller hears of success first, and the listeners run afterwards.
                callback.onSuccess(object,status);
                notifyAllOnUserDataChange(); /* оповестим подписанные компоненты об изменении данных юзера */
            }

            @Override
            public void onError(RequestError object) {
                callback.onError(object);
            }
        };
        api.update(user,updateCallback);
    }

    public void post(Activity activity, File graphic, PostableStructure action, int chat_mode, final ShareCallback callback) {
        // Nothing is sent here; the dialog gets the callback and is shown.
        ShareDialog shareDialog = new ShareDialog(activity, android.R.style.Theme_Holo_Light_Dialog, action, chat_mode);

        if (graphic != null) {
            // A null file just shows the dialog without a photo.
            shareDialog.setPhotoPath(graphic.getAbsolutePath());
        }

        shareDialog.setCallback(callback)
                .show();
    }

    /* Метод отправки в сеть сообщения с фото или с видео */
    public void post(Activity activity, File graphic,
                        /* информация о дей-ствии */
                     PostableStructure action,
                     /* Tviz ID */
                     String tviz_id,
                     int chat_mode,
                     final ShareCallback callback,
                     String comment) {
        ShareDialog shareDialog = new ShareDialog(activity, android.R.style.Theme_Holo_Light_Dialog, action, chat_mode, comment);

        if (graphic != null) {
            shareDialog.setPhotoPath(graphic.getAbsolutePath());
            // The tviz id is set only together with a photo, so it is dropped when graphic is
            // null.
            shareDialog.setTvizId(tviz_id);
        }

        shareDialog.setCallback(callback)
                .show();
    }


    public void post(Activity activity, String link,
                    /* информация о дей-ствии */
                     PostableStructure action,
                    int chat_mode, final ShareCallback callback) {
        ShareDialog shareDialog = new ShareDialog(activity, android.R.style.Theme_Holo_Light_Dialog, action, chat_mode);

        if (link != null)
            shareDialog.setLink(link);

        shareDialog.setCallback(callback)
                .show();
    }

    public void post(FragmentActivity context, PostableStructure structure, final ResponceCallback callback) {
        ChatDialogFragment fragment = new ChatDialogFragment();
        fragment.setStructure(structure);
        fragment.setCallback(callback);
        // Shown with an empty fragment tag.
        fragment.show(context.getSupportFragmentManager(), "");
    }


    /**
     * Изменение e-mail пользователя
     */

    public void setEmail(String mail, final ControllerCallback callback) {
        // callback must be non-null; both outcomes call it without a check.
        api.setEmail(mail, new RequestCallback() {
            @Override
            public void onSuccess(Object object, AjaxStatus status) {
                callback.onSuccess("Успешно обновлен mail");
            }

            @Override
            public void onError(RequestError object) {
                callback.onError(object.getMessage());
            }


        });

    }

    public void changePassword(String oldPassword, String newPassword, final ControllerCallback callback) {
        api.changePassword(oldPassword, newPassword, new RequestCallback() {
            @Override
            public void onSuccess(Object object, AjaxStatus status) {
                callback.onSuccess("Пароль успешно изменен");
            }

            @Override
            public void onError(RequestError object) {
                callback.onError(object.getMessage());
            }


        });

    }

    /* Установка напоминания о начале передачи
  (category - откуда произвошла подписка) */
    public void subscribe(final Activity context, final PostableStructure structure, final ControllerCallback callback) {
        // With no category title, no GA action is sent.
        subscribe(context, structure, null, callback);
    }

    /**
     * With no callback, the outcome shows only through the toasts and the dialog.
     */
    public void subscribe(final Activity context, final PostableStructure structure, final String categoryGATitle) {
        subscribe(context, structure, categoryGATitle, null);
    }

    private void subscribe(final Activity context, final PostableStructure structure, final String categoryGATitle, final ControllerCallback callback) {
        long currentTimeGMT = DateUtils.getCurrentTimeGMT();
        // The checks run in order, so at most one toast appears. With now = 1,000,000: end 900,000
        // gives "ended"; start 950,000 with end 2,000,000 gives "started"; start 1,100,000 gives
        // the two-minute toast; start 1,200,000 passes all three checks.
        if (structure.getPostTimeEnd() <= currentTimeGMT) {
            Toast.makeText (context, "Передача уже закончилась", Toast.LENGTH_SHORT) .show ();
            // Each toast case also broadcasts the user-data-changed action.
            context.sendBroadcast(new Intent("com.galvadex.tviz.intent.action.USER_DATA_CHANGED"));
        } else if (structure.getPostTimeStart() <= currentTimeGMT) {
            Toast.makeText (context, "Передача уже началась", Toast.LENGTH_SHORT) .show ();
            context.sendBroadcast(new Intent("com.galvadex.tviz.intent.action.USER_DATA_CHANGED"));
        } else if (structure.getPostTimeStart() - 120000 <= currentTimeGMT) {
            Toast.makeText (context, "Передача начнется через 2 минуты", Toast.LENGTH_SHORT) .show ();
            context.sendBroadcast(new Intent("com.galvadex.tviz.intent.action.USER_DATA_CHANGED"));
        }
        // Any program that has started or starts within 120000 of now ends in onError(null), and
        // no alarm is added.
        if (structure.getPostTimeStart() - 120000 <= currentTimeGMT) {
            if (callback != null) callback.onError(null);
        }
        else {


            // autoDismiss(false) keeps the dialog open until a handler calls dismiss, and both
            // handlers do so last.
            new MaterialDialog.Builder (context)
                    .title ("Оповещение установлено!")
                    .content ("Хотите, чтобы TVIZ напоминал об этой передаче каждый раз, когда она будет в эфире?")
                    .positiveText ("Да, хочу")
                    .negativeText ("Нет, спасибо").autoDismiss(false)
                    .callback (new MaterialDialog.ButtonCallback () {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            // Yes adds the alarm with argument 2 when the eid is positive and 0
                            // otherwise; No adds it with 1, so either answer sets a reminder.
                            if (structure.getPostEid() > 0) {
                                AlarmsController.instance(context.getApplicationContext()).addAlarm(structure, 2);
                            } else {
                                AlarmsController.instance(context.getApplicationContext()).addAlarm(structure, 0);
                            }
                            if (!TextUtils.isEmpty(categoryGATitle))
                                GA.sendAction(categoryGATitle, "Установка будильника ", structure.getPostTitle(), 2L);
                            if (callback != null) callback.onSuccess(null);
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            AlarmsController.instance(context.getApplicationContext()).addAlarm(structure, 1);
                            if (!TextUtils.isEmpty(categoryGATitle))
                                GA.sendAction(categoryGATitle, "Установка будильника ", structure.getPostTitle(), 1L);
                            if (callback != null) callback.onSuccess(null);
                            dialog.dismiss();
                        }

                    }).show();
        }
    }


    public void disconnectSocial(Context context, SocialNet net, final RequestCallback callback) {
        // The callback is handed to the api unwrapped, so no listener is notified after a
        // disconnect.
        api.disconnectSocial(net, callback);
    }


    /* Перезагрузка данных о пользователе с сервера */
    public void regetUserData(final RequestCallback callback) {
        if (!api.isAutorized()) {
            // Without authorization, it reports RequestError code -1 without contacting the
            // server; a null callback is allowed.
            if (callback != null) callback.onError(new RequestError(-1,"Not authorized"));
        } else
            api.regetUserData(new RequestCallback() {
                @Override
                public void onSuccess(Object object, AjaxStatus status) {
                    if (callback != null) callback.onSuccess(object, status);
                }

                @Override
                public void onError(RequestError object) {
                    if (callback != null) callback.onError(object);
                }
            });
    }

    public interface OnUserDataChanged {
        void onChanged(SignedUser user);
    }

    /**
     * Пользователь текущего движка<br>
     *
     * @return null,если сейчас нет авторизованного пользователя
     */
    public SignedUser getSignedUser() {
        return api.getSignedUser();
    }
    public TvizSocialApi getApi() {
        return api;
    }
    /**
     * Returns the same user as getSignedUser.
     */
    public SignedUser getUserStatus() {
        return api.getSignedUser();
    }
    public SocialUser getSocialUser(SocialNet net) {
        // Looks up the net's account in the current signed user, which is null when nobody is
        // signed in.
        return api.getSocialUser(api.getSignedUser(), net);
    }
    public boolean hasSocial(SocialNet net) {
        return api.hasSocial(net);
    }
    public boolean isAuthorised() {
        return api.isAutorized();
    }






}
