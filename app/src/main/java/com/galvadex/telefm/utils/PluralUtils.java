/*
 * Picks Russian word forms to follow a count.
 */
package com.galvadex.telefm.utils;

public class PluralUtils {
  /**
   * Only counts ending in 1 but not 11 get передачи, for example 21; 11 and 5 give передач.
   */
  public static String getPluralForPrograms(final int count) {
    if ((count % 10 == 1) && (count % 100 == 11)) {
      return "передач";
    } else if (count % 10 == 1) {
      return "передачи";
    } else {
      return "передач";
    }
  }

  /**
   * Every branch returns the same word.
   */
  public static String getPluralForWhich(final int count) {
    if ((count % 10 == 1) && (count % 100 == 11)) {
      return "которые";
    } else if (count % 10 == 1) {
      return "которые";
    } else {
      return "которые";
    }
  }
}
