/*
 * Client for a remote account service: it registers users and logs them in by email or through a
 * social network, links and unlinks networks, edits the profile, posts to a network and recovers
 * passwords. Each of these is an asynchronous AQuery request whose JSON body a GsonTransformer
 * decodes. The logged-in SignedUser is the shared state: it is read from SharedPreferences when
 * the object is built, and each replacement goes through setSignedUser, which writes it back,
 * copies its token to SoundLib preferences and broadcasts USER_UPDATE. Login-style calls store the
 * returned user and then fetch its credits, while profile edits go through RegetUserCallback,
 * which refetches the user and so also ends in the credits request. Methods that need a session
 * mostly throw NotLoggedException before sending anything when no user is stored.
 */
package com.galvadex.telefm.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galvadex.SoundLib;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.model.api.message.GAdata;
import com.galvadex.telefm.model.api.message.SocialMessage;
import com.galvadex.telefm.model.api.user.SignedUser;
import com.galvadex.telefm.model.api.user.SocialConnects;
import com.galvadex.telefm.model.api.user.SocialUser;
import com.galvadex.telefm.model.api.user.UnsignedUser;
import com.galvadex.telefm.model.api.user.UpdateUserData;
import com.galvadex.telefm.model.api.user.UserCredits;
import com.galvadex.telefm.model.api.wrappers.SimpleResponse;
import com.galvadex.telefm.social.SocialHelper;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

public class TvizSocialApi
{
    /**
     * Shared AQuery instance; it sends every request and also supplies the Context used for
     * preferences and broadcasts.
     */
    private AQuery aq;
    /**
     * Name of the private SharedPreferences file that holds the serialized user under the key
     * "signedUser".
     */
    private static final String SIGNED_USER = "signed_user";
    /**
     * Action of the broadcast sent after each save of the signed user, including a save that
     * clears it.
     */
    public static final String USER_UPDATE = "com.galvadex.telefm.api.TvizSocialApi.USER_UPDATE";

    public TvizSocialApi(Context context)
    {
        // AQuery must exist before loadSignedUser runs, because loading reads the Context from it.
        aq = new AQuery(context);
        loadSignedUser();
    }

    // Signed user
    private SignedUser signedUser;

    public SignedUser getSignedUser() {
        return signedUser;
    }

    /**
     * Returns this so calls can be chained; passing null logs the user out, because saveSignedUser
     * then stores no JSON and clears the token.
     */
    public TvizSocialApi setSignedUser(SignedUser signedUser) {
        this.signedUser = signedUser;
        saveSignedUser();
        return this;
    }

    // Auth

    public boolean isAutorized()
    {
        // A stored user counts as authorized; the token is not checked against the server here.
        return signedUser != null;
    }

    public boolean hasSocial(SocialNet net)
    {
        // isAutorized is tested first so that getSocialUser never receives a null user.
        return isAutorized() && getSocialUser(signedUser, net) != null;
    }

    // Register

    public void register(UnsignedUser user, final RequestCallback callback)
    {
        // Fails fast on the calling thread, so the RequestCallback is never invoked for a null
        // user.
        if(user == null)
            throw new RuntimeException("User is null.");

        // A successful registration does not sign the user in; registerAndLogin adds the login
        // step.
        String url = "https://auth.socialapp.example/auth/api/reg/";

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("reg_email", user.getLogin());
        params.put("reg_password", user.getPassword());
        params.put("name", user.getName());
        params.put("secondname", user.getSurname());
        params.put("surname", user.getPatronymic());

        // Gson decodes the body into SimpleResponse; a null response means the body was missing or
        // could not be decoded, and RequestError.build turns the AjaxStatus into an error.
        aq.transformer(new GsonTransformer()).ajax(url, params, SimpleResponse.class, new AjaxCallback<SimpleResponse>(){
            @Override
            public void callback(String url, SimpleResponse response, AjaxStatus status)
            {

                if (response == null)
                {
                    if (callback != null) callback.onError(RequestError.build(status));
                }
                else if(!response.isOk())
                {
                    if (callback != null) callback.onError(new RequestError(status.getCode(), response.error));
                }
                else if (callback != null) callback.onSuccess(response, status);
            }
        });
    }

    public void registerShort(final String name, final String email, final RequestCallback callback)
    {
        // Both fields are checked with TextUtils.isEmpty, so null and "" are rejected alike with
        // an exception instead of a callback.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(email))
            throw new RuntimeException("Name or Email is empty.");

        String url = "https://auth.socialapp.example/auth/api/regshort";

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("email", email);
        params.put("name", name);

        // Unlike login, the SignedUser returned here is passed to the caller but not stored as the
        // session.
        aq.transformer(new GsonTransformer()).ajax(url, params, SignedUser.class, new AjaxCallback<SignedUser>(){
            @Override
            public void callback(String url, SignedUser response, AjaxStatus status)
            {
                // Success is reported only after the response body has been checked
                if (response == null)
                {
                    if (callback != null) callback.onError(RequestError.build(status));
                }
                else if(!response.isOk())
                {
                    if (callback != null) callback.onError(new RequestError(status.getCode(), response.getError()));
                }
                else if (callback != null) callback.onSuccess(response, status);
            }
        });
    }

    // Login

    public void login(final UnsignedUser user, final RequestCallback callback)
    {
        if(user == null)
            throw new RuntimeException("User is null.");

        String url = "https://auth.socialapp.example/auth/api/login/";

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("email", user.getLogin());
        params.put("password", user.getPassword());

        // On success this becomes a two-step chain: the user is saved, then getUserCredits reports
        // to the caller.
        aq.transformer(new GsonTransformer()).ajax(url, params, SignedUser.class, new AjaxCallback<SignedUser>(){
            @Override
            public void callback(String url, SignedUser response, AjaxStatus status)
            {

                if (response == null)
                {
                    if (callback != null) callback.onError(RequestError.build(status));
                }
                else if(!response.isOk())
                {
                    if (callback != null) callback.onError(new RequestError(status.getCode(), response.getError()));
                }
                else
                {
                    // The user is saved before the credits request, because getUserCredits builds
                    // its URL from the stored token.
                    setSignedUser(response);
                    // Cookies from this login response go along with the credits request; the
                    // caller's onSuccess receives the SignedUser with credits attached, not the
                    // login response.
                    getUserCredits(status.getCookies(), callback);
                }
            }
        });
    }

    public void loginSocial(final SocialUser user, final RequestCallback callback)
    {
        if(user == null)
            throw new RuntimeException("User is null.");

        String url = "https://auth.socialapp.example/auth/api/loginsocial";

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("net", user.getNet());
        params.put("uid", user.getUid());
        params.put("socialToken", user.getToken());
        params.put("photo", user.getPhoto());
        params.put("secret", user.getSecret());
        params.put("nickname", user.getNikname());
        params.put("realname", user.getName());
        // Only the social login sends the device id; connectSocial below does not.
        params.put("device_id", SoundLib.getInstance().getDeviceId());
        // Email is optional here: a null or empty value leaves the key out of the form instead of
        // sending a blank field.
        if (!TextUtils.isEmpty(user.getEmail()))
            params.put("email", user.getEmail());

        aq.transformer(new GsonTransformer()).ajax(url, params, SignedUser.class, new AjaxCallback<SignedUser>(){
            @Override
            public void callback(String url, SignedUser response, AjaxStatus status)
            {

                if (response == null)
                {
                    if (callback != null) callback.onError(RequestError.build(status));
                }
                else if(!response.isOk())
                {
                    if (callback != null) callback.onError(new RequestError(status.getCode(), response.getError()));
                }
                else
                {
                    setSignedUser(response);
                    getUserCredits(status.getCookies(), callback);
                }
            }
        });
    }

    /**
     * Links a network to the session that already exists; the server answers with the updated
     * user, which replaces the stored one.
     */
    public void connectSocial(final SocialUser user, final RequestCallback callback)
    {
        if(user == null)
            throw new RuntimeException("User is null.");

        String url = "https://auth.socialapp.example/auth/api/connectsocial";

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("net", user.getNet());
        params.put("uid", user.getUid());
        // Two tokens are sent: the session token as "token" and the network's token as
        // "socialToken"; signedUser must be non-null when this line runs.
        params.put("token", signedUser.getToken());
        params.put("socialToken", user.getToken());
        params.put("photo", user.getPhoto());
        params.put("secret", user.getSecret());
        params.put("nickname", user.getNikname());
        params.put("realname", user.getName());
        if (!TextUtils.isEmpty(user.getEmail()))
            params.put("email", user.getEmail());

        aq.transformer(new GsonTransformer()).ajax(url, params, SignedUser.class, new AjaxCallback<SignedUser>(){
            @Override
            public void callback(String url, SignedUser response, AjaxStatus status)
            {
                if (response == null)
                {
                    if (callback != null) callback.onError(RequestError.build(status));
                }
                else if(!response.isOk())
                {
                    if (callback != null) callback.onError(new RequestError(status.getCode(), response.getError()));
                }
                else
                {
                    // Same save-then-credits chain as login, so listeners get a USER_UPDATE
                    // broadcast before the caller hears of success.
                    setSignedUser(response);
                    getUserCredits(status.getCookies(), callback);
                }
            }
        });
    }

    // Register and login

    public void registerAndLogin(final UnsignedUser user, final RequestCallback callback)
    {
        // Wraps the caller's callback: only a successful registration triggers login with the same
        // credentials, and the caller hears about the login result, not the registration.
        register(user, new RequestCallback() {
            @Override
            public void onSuccess(Object object, AjaxStatus status) {
                login(user, callback);
            }

            @Override
            public void onError(RequestError object) {
                // The registration error goes to the caller unchanged.
                callback.onError(object);
            }
        });
    }

    // EDIT MODE

    public void update(UpdateUserData userData, RequestCallback callback) throws NotLoggedException
    {
        // Session and argument checks run before any network work, so an exception here means no
        // request was sent.
        if(signedUser == null)
            throw new NotLoggedException("You are not signed. Try to login or loginSocial before.");

        if(userData == null)
            throw new RuntimeException("User data is null.");

        // The session token travels in the query string, while the profile fields go in the
        // request parameters.
        String url = "https://auth.socialapp.example/auth/api/update/?token=" + signedUser.getToken();

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("name", userData.getName());
        params.put("secondname", userData.getSecondname());
        params.put("surname", userData.getSurname());
        params.put("sex", userData.getSex());
        params.put("country", userData.getCountry());
        params.put("city", userData.getCity());
        params.put("phone", userData.getPhone());
        params.put("date", userData.getDate());

        // A null or missing photo file is replaced by a one-space string; an existing File is
        // placed in the map as the File object itself.
        params.put("file_photo", userData.getFilePhoto() == null || !userData.getFilePhoto().exists() ? " " : userData.getFilePhoto());
        params.put("file_bg", userData.getFileBackground() == null || !userData.getFileBackground().exists() ? " " : userData.getFileBackground());

        // RegetUserCallback refetches the full user after the update, so on success the caller
        // receives the refreshed SignedUser with credits, not the update response.
        aq.transformer(new GsonTransformer()).ajax(url, params, SimpleResponse.class, new RegetUserCallback(callback));
    }

    /**
     * Reloads the stored user from the server by token; it ends the chains used by update,
     * setEmail, changePassword and sendRequest.
     */
    public void regetUserData(final RequestCallback callback) throws NotLoggedException
    {
        if(signedUser == null)
            throw new NotLoggedException("You are not signed. Try to login or loginSocial before.");

        String url = "https://auth.socialapp.example/auth/api?token=" + signedUser.getToken();

        aq.getView();

        // This request has no parameter map, unlike the others in this class.
        aq.transformer(new GsonTransformer()).ajax(url, SignedUser.class, new AjaxCallback<SignedUser>(){
            @Override
            public void callback(String url, SignedUser response, AjaxStatus status)
            {
                if (response == null)
                {
                    if (callback != null) callback.onError(RequestError.build(status));
                }
                else if(!response.isOk())
                {
                    if (callback != null) callback.onError(new RequestError(status.getCode(), response.getError()));
                }
                else
                {
                    // The refreshed user replaces the stored one, then the credits fetch reports
                    // to the caller with the cookies of this response.
                    setSignedUser(response);
                    getUserCredits(status.getCookies(), callback);
                }
            }

        });
    }

    // Post

    public void post(SocialMessage message, final RequestCallback callback) throws NotLoggedException
    {
        // Checked in order: session, then message, then network. Each failure throws before
        // analytics or the request run.
        if(signedUser == null)
            throw new NotLoggedException("You are not signed. Try to login or loginSocial before.");

        if(message == null)
            throw new RuntimeException("Message equals null.");

        if(message.getNet() == null)
            throw new RuntimeException("Social net equals null.");

        // The network name becomes a path segment, for example ".../post/twitter/?token=..." for
        // TWITTER.
        String url = "https://auth.socialapp.example/auth/api/post/" + getNetName(message.getNet()) + "/?token=" + signedUser.getToken();

        // The analytics event is sent before the post request and does not wait for its outcome,
        // so it is recorded even if the post later fails.
        if(message.getGAData() != null){

            String gaCategory = message.getGAData().type == GAdata.GAType.SHARE_CARD ?  "Карточка передачи" : "Второй экран (Твиз)";
            String shareLabel = message.getGAData().type == GAdata.GAType.SHARE_CARD ? "Поделиться карточкой" : "Поделиться";

            GA.sendAction(gaCategory, message.getGAData().action, shareLabel, message.getGAData().value);
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("message", message.getMessage());
        params.put("link", message.getLink());
        params.put("name", message.getName());
        params.put("caption", message.getCaption());

        // A photo is attached only when the File is non-null and exists on disk; otherwise the key
        // is left out entirely.
        if(message.getPhoto() != null)
        {
            if (message.getPhoto().exists())
                params.put("photo", message.getPhoto());
        }

        // A successful post passes the raw SimpleResponse to the caller; the stored user is not
        // touched.
        aq.transformer(new GsonTransformer()).ajax(url, params, SimpleResponse.class, new AjaxCallback<SimpleResponse>(){
            @Override
            public void callback(String url, SimpleResponse response, AjaxStatus status)
            {
                if (response == null)
                {
                    if (callback != null) callback.onError(RequestError.build(status));
                }
                else if(!response.isOk())
                {
                    if (callback != null) callback.onError(new RequestError(status.getCode(), response.error));
                }
                else if (callback != null) callback.onSuccess(response, status);
            }

        });
    }

    // Social

    public void loginSocial(Activity activity, SocialNet net, RequestCallback callback)
    {
        // Authorization is handled by SocialHelper; SignedUserWatcher stores whatever user object
        // it reports before passing it on.
        SocialHelper.authorize(activity, net, new SignedUserWatcher(callback));
    }

    public void connectSocial(Activity activity, SocialNet net, RequestCallback callback) throws NotLoggedException
    {
        // With no session this falls back to a social login, so the same call either creates a
        // session or links a network to the existing one.
        if (signedUser == null)
            loginSocial(activity, net, callback);
        else
            SocialHelper.connectSocial(activity, net, new SignedUserWatcher(callback));
    }

    /**
     * Removes a network link and stores the user the server returns, followed by the credits
     * fetch.
     */
    public void disconnectSocial(SocialNet net, final RequestCallback callback) throws NotLoggedException
    {
        if(signedUser == null)
            throw new NotLoggedException("You are not signed. Try to login or loginSocial before.");

        String url = "https://auth.socialapp.example/auth/api/disconnectsocial";

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("net", getNetName(net));
        // getSocial() and its result for net are dereferenced without checks, so a user with no
        // social data for net fails here before any request is sent.
        params.put("uid", signedUser.getSocial().getSocialUser(net).getUid());
        params.put("token", signedUser.getToken());

        aq.transformer(new GsonTransformer()).ajax(url, params, SignedUser.class, new AjaxCallback<SignedUser>(){
            @Override
            public void callback(String url, SignedUser response, AjaxStatus status)
            {
                if (response == null)
                {
                    if (callback != null) callback.onError(RequestError.build(status));
                }
                else if(!response.isOk())
                {
                    if (callback != null) callback.onError(new RequestError(status.getCode(), response.getError()));
                }
                else
                {
                    setSignedUser(response);
                    getUserCredits(status.getCookies(), callback);
                }
            }
        });
    }

    /**
     * Maps a network to its entry in the user's SocialConnects; returns null when the user has no
     * social data or that network is not linked.
     */
    public SocialUser getSocialUser(SignedUser user, SocialNet net)
    {
        SocialUser socialUser = null;
        SocialConnects socialConnects = user.getSocial();

        // An enum constant not named in the switch leaves socialUser null.
        if(socialConnects != null)
            switch (net)
            {
                case FACEBOOK : socialUser = socialConnects.getFacebook(); break;
                case TWITTER : socialUser = socialConnects.getTwitter(); break;
                case VKONTAKTE : socialUser = socialConnects.getVkontakte(); break;
            }

        return socialUser;
    }

    // Privates

    @Deprecated
    private void connectUsers(SocialUser socialUser, final RequestCallback callback)
    {
        // Both tokens go in the query string; sendRequest then refetches the user on success.
        String url = "https://auth.socialapp.example/auth/api/connect/?token=" + socialUser.getToken() +
                "&authUserToken=" + signedUser.getToken();

        sendRequest(url, callback);
    }

    @Deprecated
    private void disconnectUsers(SocialUser socialUser, final RequestCallback callback)
    {
        // Reports a missing network link through the callback rather than throwing, and no request
        // is made in that case.
        if(socialUser == null)
        {
            callback.onError(new RequestError(-1, "К пользователю не происоединена указанная соцсеть."));
            return;
        }

        String url = "https://auth.socialapp.example/auth/api/disconnect/?token=" + socialUser.getToken() +
                "&authUserToken=" + signedUser.getToken();

        sendRequest(url, callback);
    }

    // Others

    public void setEmail(String email, RequestCallback callback) throws NotLoggedException
    {
        // Same precondition pattern as update: no session throws NotLoggedException, and a null
        // email throws RuntimeException.
        if(signedUser == null)
            throw new NotLoggedException("You are not signed. Try to login or loginSocial before.");

        if(email == null)
            throw new RuntimeException("Email equals null.");

        // The new email goes in the request parameters; the result is reported only after
        // RegetUserCallback refreshes the user.
        String url = "https://auth.socialapp.example/auth/api/setemailshort?token=" + signedUser.getToken();

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("email", email);

        aq.transformer(new GsonTransformer()).ajax(url, params, SimpleResponse.class, new RegetUserCallback(callback));
    }

    /**
     * Both passwords must be non-null; empty strings are not checked here and go to the server as
     * they are.
     */
    public void changePassword(String oldPass, String newPass, RequestCallback callback) throws NotLoggedException
    {
        if(signedUser == null)
            throw new NotLoggedException("You are not signed. Try to login or loginSocial before.");

        if(oldPass == null)
            throw new RuntimeException("OldPass equals null.");

        if(newPass == null)
            throw new RuntimeException("NewPass equals null.");

        String url = "https://auth.socialapp.example/auth/api/setpassword/?token=" + signedUser.getToken();

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("old_password", oldPass);
        params.put("password", newPass);

        // On success the caller gets the refreshed SignedUser, not the server's short reply.
        aq.transformer(new GsonTransformer()).ajax(url, params, SimpleResponse.class, new RegetUserCallback(callback));
    }

    /**
     * Fetches credit stats for the stored session and attaches them to signedUser; cookies must be
     * non-null because the loop iterates them directly.
     */
    public void getUserCredits(List<Cookie> cookies, final RequestCallback callback) throws NotLoggedException {
        if(signedUser == null)
            throw new NotLoggedException("You are not signed. Try to login or loginSocial before.");

        // Built from the current session token, so callers must store the user before calling
        // this.
        final String url = "https://auth.socialapp.example/auth/api/events/stat?token=" + signedUser.getToken();

        AjaxCallback<UserCredits> cb = new AjaxCallback<UserCredits>() {
            @Override
            public void callback(String url, UserCredits response, AjaxStatus status) {
                // Unlike the other handlers, success here also requires HTTP 200; a decoded body
                // with any other code yields a generic error message.
                if (response == null) {
                    if (callback != null) callback.onError(RequestError.build(status));
                } else if (status.getCode() != 200) {
                    if (callback != null)
                        callback.onError(new RequestError(status.getCode(), "Неизвестная ошибка, попробуйте позже"));
                } else {
                    // The credits are set on the in-memory user only; they are not written to
                    // preferences until the next setSignedUser.
                    if (signedUser != null)
                        signedUser.setUserCredits(response);
                    // The caller receives the whole SignedUser rather than the UserCredits object.
                    if (callback != null) callback.onSuccess(signedUser, status);
                }
            }
        };

        // The callback is configured by hand instead of through the params form of ajax, because
        // cookies are added to it before sending.
        cb.url(url).type(UserCredits.class).transformer(new GsonTransformer());

        // Pass on the session cookies of the previous response
        for (Cookie c : cookies)
            cb.cookie(c.getName(), c.getValue());

        aq.ajax(cb);
    }

    /**
     * Sends the request with the given cookies and, on success, refreshes the user through
     * regetUserData; a missing body yields a generic message instead of RequestError.build.
     */
    private void sendRequest(String url, List<Cookie> cookies, final RequestCallback callback)
    {
        AjaxCallback<SignedUser> cb = new AjaxCallback<SignedUser>(){
            @Override
            public void callback(String url, SignedUser response, AjaxStatus status)
            {
                if(response == null)
                {
                    if (callback != null) callback.onError(new RequestError(status.getCode(), "Неизвестная ошибка, попробуйте позже"));
                }
                else if(!response.isOk())
                {
                    if (callback != null) callback.onError(new RequestError(status.getCode(), response.getError()));
                }
                else
                    regetUserData(callback);
            }
        };

        cb.url(url).type(SignedUser.class).transformer(new GsonTransformer());

        for(Cookie c : cookies)
            cb.cookie(c.getName(), c.getValue());

        aq.ajax(cb);
    }

    /**
     * Cookie-less form used by the deprecated connect and disconnect helpers; it maps a missing
     * body with RequestError.build and otherwise follows the same refetch path.
     */
    private void sendRequest(String url, final RequestCallback callback)
    {
        AjaxCallback<SignedUser> cb = new AjaxCallback<SignedUser>(){
            @Override
            public void callback(String url, SignedUser response, AjaxStatus status)
            {
                if(response == null)
                {
                    if (callback != null) callback.onError(RequestError.build(status));
                }
                else if(!response.isOk())
                {
                    if (callback != null) callback.onError(new RequestError(status.getCode(), response.getError()));
                }
                else
                    regetUserData(callback);
            }
        };

        cb.url(url).type(SignedUser.class).transformer(new GsonTransformer());

        aq.ajax(cb);
    }

    /**
     * Needs no session; the email is sent as given, including null, and the SimpleResponse is
     * passed to the caller on success.
     */
    public void recoverPassword(String email, final RequestCallback callback)
    {
        String url = "https://auth.socialapp.example/auth/api/repassword/";

        HashMap<String, Object> params = new HashMap<>();
        params.put("email", email);
        aq.transformer(new GsonTransformer()).ajax(url, params, SimpleResponse.class, new AjaxCallback<SimpleResponse>(){
            @Override
            public void callback(String url, SimpleResponse response, AjaxStatus status)
            {
                if (response == null)
                {
                    if (callback != null) callback.onError(RequestError.build(status));
                }
                else if(!response.isOk())
                {
                    if (callback != null) callback.onError(new RequestError(status.getCode(), response.error));
                }
                else if (callback != null) callback.onSuccess(response, status);
            }
        });
    }

    /**
     * Adapter between SocialHelper and the caller: it stores the reported object as the session
     * and then forwards both outcomes unchanged.
     */
    private class SignedUserWatcher implements RequestCallback
    {
        RequestCallback callback;

        private SignedUserWatcher(RequestCallback callback)
        {
            this.callback = callback;
        }

        @Override
        public void onSuccess(Object object, AjaxStatus status)
        {
            try{
                // A non-SignedUser object throws ClassCastException, which is caught and printed,
                // so the caller is still notified; a null object casts cleanly and clears the
                // session.
                setSignedUser((SignedUser)object);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Forwards the original object, whether or not it was stored successfully.
            if(callback != null)
                callback.onSuccess(object, status);
        }

        @Override
        public void onError(RequestError object)
        {
            if(callback != null)
                callback.onError(object);
        }
    }

    /**
     * Gives the lower-case network name used in URLs and form fields; a null net throws
     * NullPointerException from the switch, and an unlisted constant returns null.
     */
    public static String getNetName(SocialNet net)
    {
        String netName = null;
        switch (net) {
            case FACEBOOK:
                netName = "facebook";
                break;
            case TWITTER:
                netName = "twitter";
                break;
            case VKONTAKTE:
                netName = "vkontakte";
                break;
        }
        return netName;
    }

    /**
     * Returns null when logged out, which saveSignedUser relies on to clear the stored entry.
     */
    private String userToJson()
    {
        if (signedUser == null) return null;
        Gson gson = new Gson();
        return gson.toJson(signedUser);
    }

    /**
     * Persists the current user, mirrors its token into SoundLib preferences and broadcasts
     * USER_UPDATE, in that order, so receivers that reload see the new data.
     */
    private void saveSignedUser()
    {
        Context context = aq.getContext();
        SharedPreferences settings = context.getSharedPreferences(SIGNED_USER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // A null value passed to putString removes the key, so after a logout loadSignedUser finds
        // nothing and leaves signedUser null.
        editor.putString("signedUser", userToJson());
        editor.apply();
        // The token copy is kept in step with the saved user; a logout sets it to null.
        SoundLib.getInstance().getPreferences().setUserToken(signedUser !=null ? signedUser.getToken(): null);
        Intent intent = new Intent(USER_UPDATE);
        context.sendBroadcast(intent);
    }

    /**
     * Runs once, from the constructor; when no JSON is stored, the field stays null and the
     * SoundLib token is left as it was.
     */
    private void loadSignedUser()
    {
        Context context = aq.getContext();
        SharedPreferences settings = context.getSharedPreferences(SIGNED_USER, Context.MODE_PRIVATE);
        // The key must match the one written in saveSignedUser, or a saved session would not be
        // restored.
        String userJsonString = settings.getString("signedUser", null);
        if (userJsonString != null) {
            Gson gson = new Gson();
            signedUser = gson.fromJson(userJsonString, SignedUser.class);
            // Restores the token copy from the decoded user; a JSON value of "null" decodes to
            // null and sets a null token.
            SoundLib.getInstance().getPreferences().setUserToken(signedUser !=null ? signedUser.getToken(): null);
        }
    }

    /**
     * Handler for requests that return only a SimpleResponse: on success it calls regetUserData,
     * so the caller ends up with the refreshed user and credits instead of the short reply.
     */
    private class RegetUserCallback extends AjaxCallback<SimpleResponse>
    {
        RequestCallback callback;

        private RegetUserCallback(RequestCallback callback)
        {
            this.callback = callback;
        }

        @Override
        public void callback(String url, SimpleResponse response, AjaxStatus status)
        {
            // Error handling matches the other callbacks in this class: a missing body goes
            // through RequestError.build, and a body that is not ok carries the server's error
            // text.
            if (response == null)
            {
                if (callback != null) callback.onError(RequestError.build(status));
            }
            else if(!response.isOk())
            {
                if (callback != null) callback.onError(new RequestError(status.getCode(), response.error));
            }
            else
                regetUserData(callback);
        }
    }
}
