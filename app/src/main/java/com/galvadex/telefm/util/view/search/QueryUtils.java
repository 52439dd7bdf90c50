/*
 * Builds a case-insensitive regex that matches the query literally, because quote escapes special
 * characters, or returns null for a null or empty query.
 */
package com.galvadex.telefm.util.view.search;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.regex.Pattern;

public class QueryUtils {

    @Nullable
    public static Pattern getCaseInsensitivePattern(String query) {
        return !TextUtils.isEmpty(query)
                ? Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE)
                : null;
    }
}
