/*
 * Social networks the controller can connect, disconnect or query.
 */
package com.galvadex.telefm.api;

public enum SocialNet {
    FACEBOOK,
    VKONTAKTE,
    TWITTER;
}
