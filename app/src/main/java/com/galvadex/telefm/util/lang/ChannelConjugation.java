/*
 * Returns the word "channel" declined for a count, resolved through the context: for example, 3
 * gives channel_genitive and 5 gives channels_genitive.
 */
package com.galvadex.telefm.util.lang;

import android.content.Context;

import com.galvadex.telefm.R;

public class ChannelConjugation {

    public static String conjugate(int amount, Context context) {
        int res = BaseConjugationPattern.conjugate(amount,
                R.string.channel, R.string.channel_genitive, R.string.channels_genitive);
        return context.getString(res);
    }

}
