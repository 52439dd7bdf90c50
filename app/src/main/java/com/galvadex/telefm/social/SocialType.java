/*
 * Lists three social network constants: FACEBOOK, TWITTER and VK.
 */
package com.galvadex.telefm.social;

public enum SocialType {

    FACEBOOK, TWITTER, VK

    }
