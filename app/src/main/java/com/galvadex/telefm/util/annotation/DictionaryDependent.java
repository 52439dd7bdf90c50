package com.galvadex.telefm.util.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * All strings with this annotation should be replaced as soon
 *       as we have a proper dictionary
 */
@Retention(RetentionPolicy.SOURCE)
public @interface DictionaryDependent {
}
