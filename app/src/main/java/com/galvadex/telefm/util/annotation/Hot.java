package com.galvadex.telefm.util.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Code with this annotation is more important that usual
 * or have too many at the moment thins to read it fully.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface Hot {
}
