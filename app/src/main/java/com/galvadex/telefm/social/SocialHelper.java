/*
 * Signs a user in with one of three social networks (VK, Twitter, Facebook), or links one to the
 * account already signed in, and sends the network's profile and tokens to the app's backend
 * through TeleFMApplication.socialController.getApi(). initialize must run first, because it
 * creates the Twitter auth client and starts the Facebook and VK SDKs. The host activity must also
 * forward onActivityResult and its lifecycle calls here, so the SDK login screens can report back.
 * Each login leads to a profile request whose result is put into a DoAfterLogin's map; that task
 * then builds a SocialUser and calls loginSocial or connectSocial. VK events arrive through one
 * static VKCallback, so each VK request replaces the callback and task stored there. Failures at
 * the SDK stages reach the RequestCallback as a RequestError.
 */
package com.galvadex.telefm.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.api.RequestCallback;
import com.galvadex.telefm.api.RequestError;
import com.galvadex.telefm.api.SocialNet;
import com.galvadex.telefm.model.api.user.SocialUser;
import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKScope;
import com.vk.sdk.VKSdk;
import com.vk.sdk.VKSdkListener;
import com.vk.sdk.VKUIHelper;
import com.vk.sdk.api.VKApiConst;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.model.VKApiUserFull;
import com.vk.sdk.api.model.VKUsersArray;
import com.vk.sdk.dialogs.VKCaptchaDialog;

import io.fabric.sdk.android.Fabric;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialHelper {

    /**
     * Comma-separated field list sent as the "fields" parameter of the Graph "me" request in
     * getFacebookData.
     */
    public static final String FB_SCOPE = "id,name,email,gender, birthday";

    /**
     * Permissions requested on every VKSdk.authorize call, including the re-authorization started
     * when a token expires.
     */
    public static final String[] VK_SCOPE = new String[]{
            VKScope.FRIENDS,
            VKScope.WALL,
            VKScope.PHOTOS,
    };
    /**
     * Shared-preferences key under which onReceiveNewToken saves the VK token and from which the
     * DoAfterLogin tasks read it back.
     */
    public static final String VK_TOKEN_KEY = "9fDMvkBvqLpbGX76SSKl";

    /**
     * Consumer key and secret for the TwitterAuthConfig that initialize builds.
     */
    private static final String TWITTER_KEY = "YOUR_TWITTER_KEY";
    private static final String TWITTER_SECRET = "YOUR_TWITTER_SECRET";
    /**
     * Application id passed to VKSdk.initialize together with the shared listener.
     */
    private static final String VK_APP_ID = "YOUR_VK_APP_ID";


    /**
     * Created when the class loads; authFacebook registers its login callback on it, and
     * onActivityResult feeds activity results into it.
     */
    private static CallbackManager facebookCallbackManager = CallbackManager.Factory.create();
    /**
     * Stays null until initialize runs. authTwitter uses it without a null check, so initialize
     * must come before any Twitter login; onActivityResult does check it.
     */
    private static TwitterAuthClient twitterAuthClient;
    /**
     * The single listener handed to VKSdk in initialize. Every VK authorize or connectSocial call
     * overwrites its callback and task, so only the most recent VK request is answered.
     */
    private static VKCallback vkCallback = new VKCallback();


    /**
     * The Twitter kit is registered with Fabric before the TwitterAuthClient is built, and
     * Crashlytics is started in the same Fabric call.
     */
    public static void initialize(Context context) {
        TwitterAuthConfig authConfig = new TwitterAuthConfig(TWITTER_KEY, TWITTER_SECRET);
        Fabric.with(context, new Crashlytics(), new Twitter(authConfig));
        twitterAuthClient = new TwitterAuthClient();

        FacebookSdk.sdkInitialize(context);

        VKSdk.initialize(vkCallback, VK_APP_ID);
    }


    /**
     * Signs in with the chosen network and passes the result to loginSocial, whose reply goes to
     * callback. For VK, the task is stored on vkCallback and VKSdk.authorize starts the login; the
     * rest runs later inside VKCallback. Twitter and Facebook hand the task to authTwitter or
     * authFacebook. An exception thrown while a task builds the SocialUser, such as a missing map
     * entry or a JSONException, is reported as an unknown RequestError.
     */
    public static void authorize(Activity activity, SocialNet type, final RequestCallback callback) {
        switch (type) {
            case VKONTAKTE:
                vkCallback.setRequestCallback(callback);
                vkCallback.setDoAfterLogin(new DoAfterLogin() {
                    @Override
                    public void run() {
                        try {
                            // "userFull" is put into the map by VKCallback.getVKUserData just
                            // before run is called.
                            VKApiUserFull user = (VKApiUserFull) map.get("userFull");
                            // The VK token is read back from shared preferences under
                            // VK_TOKEN_KEY, where onReceiveNewToken stored it before fetching the
                            // profile.
                            TeleFMApplication.socialController.getApi()
                                    .loginSocial(new SocialUser()
                                            .setNet("vkontakte")
                                            .setUid(String.valueOf(user.id))
                                            .setToken(VKAccessToken.tokenFromSharedPreferences(VKUIHelper.getTopActivity(), VK_TOKEN_KEY).accessToken)
                                            .setPhoto(user.photo_200)
                                            .setNikname(user.first_name + " " + user.last_name)
                                    , callback);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onError(RequestError.buildUnknownError());
                        }
                    }
                });
                // Registers the activity with VKUIHelper before the login starts, so the VK SDK
                // has a current activity for its login screen and VKUIHelper.getTopActivity works
                // inside the callbacks.
                onResume(activity);
                VKSdk.authorize(VK_SCOPE);
                break;
            case TWITTER:
                authTwitter(activity, callback, new DoAfterLogin() {
                    public void run() {
                        try {
                            // Both keys are filled by getTwitterData after verifyCredentials
                            // succeeds.
                            User user = (User) map.get("user");
                            TwitterSession twitterSessionResult = (TwitterSession) map.get("twitterSessionResult");
                            // Twitter logins send both the OAuth token and its secret. A null
                            // email becomes an empty string rather than being left out.
                            TeleFMApplication.socialController.getApi()
                                    .loginSocial(new SocialUser()
                                            .setNet("twitter")
                                            .setUid(String.valueOf(user.id))
                                            .setToken(twitterSessionResult.getAuthToken().token)
                                            .setPhoto(user.profileImageUrl)
                                            .setNikname(user.name)
                                            .setSecret(twitterSessionResult.getAuthToken().secret)
                                            .setEmail(user.email == null ? "" : user.email)
                                    , callback);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onError(RequestError.buildUnknownError());
                        }
                    }
                });
                break;
            case FACEBOOK:
                authFacebook(activity, callback, new DoAfterLogin() {
                    @Override
                    public void run() {
                        // If the Graph request failed, this object can be null; getString then
                        // throws a NullPointerException, which the catch below turns into an
                        // unknown error.
                        JSONObject jsonObject = (JSONObject) map.get("jsonObject");

                        try {
                            // The photo URL is built from the Graph id, so an id of 123 gives
                            // graph.facebook.com/123/picture?type=large. Name and email use
                            // optString, so a missing one becomes an empty string; only a missing
                            // id throws.
                            TeleFMApplication.socialController.getApi()
                                    .loginSocial(new SocialUser()
                                            .setNet("facebook")
                                            .setUid(jsonObject.getString("id"))
                                            .setToken(AccessToken.getCurrentAccessToken().getToken())
                                            .setPhoto("https://graph.facebook.com/" + jsonObject.getString("id") + "/picture?type=large")
                                            .setNikname(jsonObject.optString("name"))
                                            .setEmail(jsonObject.optString("email"))
                                    , callback);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onError(RequestError.buildUnknownError());
                        }
                    }
                });
                break;
        }
    }

    /**
     * Works like authorize but links the network to the account already signed in, calling
     * connectSocial instead of loginSocial. In this call token carries the app session token from
     * getSignedUser, and the network's own token goes into socialToken. Name is set as well as
     * nickname.
     */
    public static void connectSocial(Activity activity, SocialNet type, final RequestCallback callback) {
        switch (type) {
            case VKONTAKTE:
                vkCallback.setRequestCallback(callback);
                vkCallback.setDoAfterLogin(new DoAfterLogin() {

                    @Override
                    public void run() {

                        // "userFull" comes from VKCallback.getVKUserData; the VK token is read
                        // back from preferences under VK_TOKEN_KEY, as in authorize.
                        VKApiUserFull user = (VKApiUserFull) map.get("userFull");
                        String id = String.valueOf(user.id);
                        TeleFMApplication.socialController.getApi()
                                .connectSocial(new SocialUser()
                                                .setNet("vkontakte")
                                                .setUid(id)
                                                .setToken(TeleFMApplication.socialController.getSignedUser().getToken())
                                                .setSocialToken(VKAccessToken.tokenFromSharedPreferences(VKUIHelper.getTopActivity(), VK_TOKEN_KEY).accessToken)
                                        .setPhoto(user.photo_200)
                                                .setNikname(user.first_name + " " + user.last_name)
                                                .setName(user.first_name + " " + user.last_name)

                                , callback);

                    }
                });
                // As in authorize, this registers the activity with VKUIHelper before
                // VKSdk.authorize opens the login screen.
                onResume(activity);
                VKSdk.authorize(VK_SCOPE);
                break;
            case TWITTER:
                authTwitter(activity, callback, new DoAfterLogin() {

                    @Override
                    public void run() {
                            User user = (User) map.get("user");
                            TwitterSession twitterSessionResult = (TwitterSession) map.get("twitterSessionResult");
                            // The signed-in user's app token goes in token; the Twitter OAuth
                            // token and secret go in socialToken and secret.
                            TeleFMApplication.socialController.getApi()
                                    .connectSocial(new SocialUser().setNet("twitter")
                                                    .setUid(String.valueOf(user.id))
                                                    .setToken(TeleFMApplication.socialController.getSignedUser().getToken())
                                                    .setSocialToken(twitterSessionResult.getAuthToken().token)
                                                    .setPhoto(user.profileImageUrl)
                                                    .setNikname(user.name)
                                                    .setName(user.name)
                                                    .setSecret(twitterSessionResult.getAuthToken().secret)
                                                    .setEmail(user.email == null ? "" : user.email)
                                            , callback);

                    }
                });
                break;
            case FACEBOOK:
                authFacebook(activity, callback, new DoAfterLogin() {

                    @Override
                    public void run() {
                        JSONObject jsonObject = (JSONObject) map.get("jsonObject");
                        try {
                            // The photo URL uses the same
                            // graph.facebook.com/{id}/picture?type=large form as in authorize.
                            TeleFMApplication.socialController.getApi()
                                    .connectSocial(new SocialUser()
                                                    .setNet("facebook")
                                                    .setUid(jsonObject.getString("id"))
                                                    .setToken(TeleFMApplication.socialController.getSignedUser().getToken())
                                                    .setSocialToken(AccessToken.getCurrentAccessToken().getToken())
                                                    .setPhoto("https://graph.facebook.com/" + jsonObject.getString("id") + "/picture?type=large")
                                                    .setNikname(jsonObject.optString("name"))
                                                    .setName(jsonObject.optString("name"))
                                                    .setEmail(jsonObject.optString("email"))
                                    , callback);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
        }
    }


    /**
     * Must be called from the host activity's onActivityResult. Each SDK checks the request code
     * itself, so the result is passed to all three without filtering here. The Twitter client is
     * null until initialize runs, hence the check.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        if (facebookCallbackManager != null) {
            facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
        if (twitterAuthClient != null) {
            twitterAuthClient.onActivityResult(requestCode, resultCode, data);
        }
        VKUIHelper.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * These lifecycle hooks let VKUIHelper track the current activity, which the VK login screen
     * and VKUIHelper.getTopActivity rely on.
     */
    public static void onCreate(Activity activity) {
        VKUIHelper.onCreate(activity);
    }

    public static void onResume(Activity activity) {
        VKUIHelper.onResume(activity);

    }

    public static void onDestroy(Activity activity) {
        VKUIHelper.onDestroy(activity);

    }


    /**
     * Opens Twitter's OAuth login in the activity; on success it moves on to fetching the profile
     * in getTwitterData. A login failure is reported with code -1, while a profile failure in
     * getTwitterData uses code 1.
     */
    private static void authTwitter(Activity activity, @Nullable final RequestCallback callback, final DoAfterLogin doAfterLogin) {
        twitterAuthClient.authorize(activity, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> twitterSessionResult) {
                Log.d("Twitter", " Success:" + twitterSessionResult);
                getTwitterData(twitterSessionResult, callback, doAfterLogin);

            }

            @Override
            public void failure(TwitterException e) {
                e.printStackTrace();
                if (callback != null) callback.onError(new RequestError(-1, e.getLocalizedMessage()));

            }
        });
    }


    /**
     * Builds an API client for the new session and calls verifyCredentials to fetch the signed-in
     * user. On success the user and session are stored under "user" and "twitterSessionResult" and
     * the task runs.
     */
    private static void getTwitterData(final Result<TwitterSession> twitterSessionResult, @Nullable final RequestCallback callback, @Nullable final DoAfterLogin doAfterLogin) {
        TwitterApiClient twitterApiClient = Twitter.getApiClient(twitterSessionResult.data);
        twitterApiClient.getAccountService().verifyCredentials(true, false, new Callback<User>() {
            @Override
            public void success(Result<User> result) {

                User user = result.data;
                // With a null task the profile is fetched, but nothing is sent onward and callback
                // is not called.
                if (doAfterLogin != null) {
                    doAfterLogin.addObject("user", user);
                    doAfterLogin.addObject("twitterSessionResult", twitterSessionResult.data);
                    doAfterLogin.run();
                }
            }

            @Override
            public void failure(TwitterException e) {
                e.printStackTrace();
                if (callback != null) callback.onError(new RequestError(1, e.getLocalizedMessage()));

            }
        });

    }


    /**
     * Registers the login callback on the shared LoginManager before any login starts, so the
     * result that arrives through onActivityResult reaches it. Cancel is reported as -1 "cancel",
     * and an SDK error as code 1 with its message.
     */
    private static void authFacebook(Activity activity, @Nullable final RequestCallback callback, final DoAfterLogin doAfter) {

        LoginManager.getInstance().registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                getFacebookData(callback, doAfter);


            }

            @Override
            public void onCancel() {
                Log.d("Facebook", "onCancel");
                if (callback != null) callback.onError(new RequestError(-1, "cancel"));
            }

            @Override
            public void onError(FacebookException exception) {
                Log.d("Facebook", "onError" + exception);
                if (callback != null)
                    callback.onError(new RequestError(1, exception.getLocalizedMessage()));
            }
        });

        // With an existing access token the login screen is skipped and the profile is fetched at
        // once. Otherwise read permissions are requested, and the registered onSuccess continues
        // into getFacebookData.
        if (AccessToken.getCurrentAccessToken() == null) {
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_friends", "email"));
        } else {
            getFacebookData(callback, doAfter);
        }


    }

    /**
     * Sends an asynchronous Graph "me" request with the current token. onCompleted always stores
     * the result under "jsonObject" and runs the task, even when the response carries an error, so
     * the task must cope with a null object. The callback parameter is not used here.
     */
    private static void getFacebookData(@Nullable final RequestCallback callback, final DoAfterLogin doAfter) {
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                doAfter.addObject("jsonObject", object);
                doAfter.run();
            }
        });

        // определяем у каких полей хотим получить информацию
        Bundle parameters = new Bundle();
        parameters.putString("fields", FB_SCOPE);
        request.setParameters(parameters);
        // отправляем запрос на сервер Facebook
        request.executeAsync();
    }


    /**
     * Carries results from an SDK stage to the code that uses them. Producers put values under
     * fixed keys ("user", "twitterSessionResult", "jsonObject", "userFull") and then call run,
     * which reads the values back by the same keys and casts them. The map belongs to each
     * instance and is never cleared, so a new value only replaces one stored under the same key.
     */
    abstract static class DoAfterLogin implements Runnable {
        HashMap<String, Object> map = new HashMap<>();

        /**
         * Returns this, so several addObject calls can be chained.
         */
        public DoAfterLogin addObject(String key, Object object) {
            map.put(key, object);
            return this;
        }

        public abstract void run();
    }


    /**
     * Receives VK SDK events for every VK request. A new token or an accepted token leads to
     * getVKUserData, which fills doAfterLogin and runs it; a denied login is reported to callback
     * as -1 "cancel".
     */
    static class VKCallback extends VKSdkListener {

        @Nullable
        RequestCallback callback;

        DoAfterLogin doAfterLogin;

        public VKCallback setDoAfterLogin(DoAfterLogin doAfterLogin) {
            this.doAfterLogin = doAfterLogin;
            return this;
        }

        public void setRequestCallback(RequestCallback requestCallback) {
            this.callback = requestCallback;
        }

        @Override
        public void onCaptchaError(VKError captchaError) {
            // Shows the SDK's captcha dialog so the user can solve the captcha the VK API asked
            // for.
            new VKCaptchaDialog(captchaError).show();
        }

        @Override
        public void onTokenExpired(VKAccessToken expiredToken) {
            // Starts a new authorization with the same scope instead of reporting an error to
            // callback.
            VKSdk.authorize(VK_SCOPE);
        }

        @Override
        public void onAccessDenied(VKError authorizationError) {
            if (callback != null) callback.onError(new RequestError(-1, "cancel"));
        }

        @Override
        public void onReceiveNewToken(VKAccessToken newToken) {
            // The token is saved before the profile request because the DoAfterLogin tasks read it
            // back from preferences under VK_TOKEN_KEY, not from this object.
            newToken.saveTokenToSharedPreferences(VKUIHelper.getTopActivity(), VK_TOKEN_KEY);
            getVKUserData();
        }

        private void getVKUserData() {
            // users.get without a user id returns the signed-in user. The VKUsersArray class makes
            // parsedModel that type, and the field list includes photo_200, which the tasks send
            // as the photo.
            VKRequest vkRequest = new VKRequest("users.get", VKParameters.from(VKApiConst.FIELDS, "sex, bdate, city, country, photo_50, photo_100, photo_200_orig, photo_200, photo_400_orig, photo_max, photo_max_orig, photo_id, online, online_mobile, domain, contacts,screen_name, maiden_name"), VKRequest.HttpMethod.GET, VKUsersArray.class);
            vkRequest.executeWithListener(new VKRequest.VKRequestListener() {
                @Override
                public void onComplete(VKResponse response) {
                    try {
                        // Takes the first user in the array. Any exception here, such as an empty
                        // array, is only logged.
                        VKApiUserFull user = ((VKUsersArray) response.parsedModel).get(0);
                        doAfterLogin.addObject("userFull", user);
                        doAfterLogin.run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                @Override
                public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
                    super.attemptFailed(request, attemptNumber, totalAttempts);
                }

                @Override
                public void onError(VKError error) {
                    // The SDK's own error handling runs first; then callback gets code -1 with the
                    // VK error message.
                    super.onError(error);
                    if (callback != null)
                        callback.onError(new RequestError(-1, error.errorMessage));
                }

            });
        }

        @Override
        public void onAcceptUserToken(VKAccessToken token) {
            // An accepted existing token also leads to a profile fetch, so both token paths end in
            // the same task.
            Log.d("onAcceptUserToken", token + "");
            getVKUserData();
        }

        @Override
        public void onRenewAccessToken(VKAccessToken token) {
            // Only defers to the SDK's default handling; no profile fetch happens here.
            super.onRenewAccessToken(token);
        }
    }

}
