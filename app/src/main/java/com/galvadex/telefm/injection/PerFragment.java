/*
 * Dagger scope annotation, kept at runtime, for fragment-lifetime bindings.
 */
package com.galvadex.telefm.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface PerFragment {
}
