/*
 * Picks one of three plural-form ids for a non-negative count from its last two digits: 1 gives
 * one, 2 to 4 give twotofour, and everything else, including 11 to 19, gives others. Example: 121
 * loses its hundreds to become 21 and yields one, while 112 becomes 12 and yields others.
 */
package com.galvadex.telefm.util.lang;

public class BaseConjugationPattern {

    public static int conjugate(int amount, int one, int twotofour, int others) {
        int res = others;
        if (!(amount > 10 && amount < 20)) {
            if (String.valueOf(amount).length() >= 3) {
                res = conjugate(amount - amount / 100 * 100, one, twotofour, others);
            } else {
                int dec = amount % 10;
                if (dec == 1) {
                    res = one;
                } else if (dec >= 2 && dec <= 4) {
                    res = twotofour;
                }
            }
        }
        return res;
    }

}
