package com.galvadex.telefm.util.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * There are parts of code with this annotation should exists only until the task implemented.
 * Potentially code with this annotation may and should be confusing.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface Temporary {
}
