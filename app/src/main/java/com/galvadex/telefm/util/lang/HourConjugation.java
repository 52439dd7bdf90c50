/*
 * Returns the word "hour" declined for a count, resolved through the context: for example, 22
 * gives hour_genitive and 11 gives hours_genitive.
 */
package com.galvadex.telefm.util.lang;

import android.content.Context;

import com.galvadex.telefm.R;

public class HourConjugation {

    public static String conjugate(int amount, Context context) {
        int res = BaseConjugationPattern.conjugate(amount,
                R.string.hour, R.string.hour_genitive, R.string.hours_genitive);
        return context.getString(res);
    }

}
