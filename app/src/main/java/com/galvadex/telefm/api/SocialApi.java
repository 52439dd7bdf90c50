/*
 * Account and posting operations against the server: log in, register, update user data and post a
 * SocialMessage, each answering through a RequestCallback.
 */
package com.galvadex.telefm.api;

import com.galvadex.telefm.model.api.message.SocialMessage;
import com.galvadex.telefm.model.api.user.UnsignedUser;
import com.galvadex.telefm.model.api.user.UpdateUserData;

public interface SocialApi {

    void login(UnsignedUser unsignedUser, RequestCallback callback);

    /* Регистрация нового пользователя */
    void register(UnsignedUser unsignedUser, RequestCallback callback);

    /* Обновление данных пользователя */
    void update(UpdateUserData updateUser, RequestCallback callback);

    /* Добавить пост */
    void post(SocialMessage message, RequestCallback callback);

}
