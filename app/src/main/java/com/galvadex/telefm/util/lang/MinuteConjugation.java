/*
 * Returns the word "minute" declined for a count, resolved through the context: for example, 21
 * gives minute and 14 gives minutes_genitive.
 */
package com.galvadex.telefm.util.lang;

import android.content.Context;

import com.galvadex.telefm.R;

public class MinuteConjugation {

    public static String conjugate(int amount, Context context) {
        int res = BaseConjugationPattern.conjugate(amount,
                R.string.minute, R.string.minute_genitive, R.string.minutes_genitive);
        return context.getString(res);
    }

}
