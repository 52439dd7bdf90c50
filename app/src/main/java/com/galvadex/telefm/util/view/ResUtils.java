/*
 * Picks drawable ids for play icons. The block flag chooses between the payplay and play sets, and
 * the size comes from the medium flag, the tablet check, or both.
 */
package com.galvadex.telefm.util.view;

import com.galvadex.telefm.R;
import com.galvadex.telefm.util.environment.EnvUtils;

public class ResUtils {

    /**
     * Defaults to sizing by the tablet check, without the medium size.
     */
    public static int getPlayIconDependsOnBlock(boolean block) {
        return getPlayIconDependsOnBlock(block, true);
    }

    /**
     * Passes medium=false, so only big or small icons come back.
     */
    public static int getPlayIconDependsOnBlock(boolean block, boolean tabletDepens) {
        return getPlayIconDependsOnBlock(block, false, tabletDepens);
    }

    /**
     * When medium is set, the medium icon is always returned. Otherwise tablets get big icons and
     * phones get small ones, and the size is always small when tabletDepens is false. For example,
     * block=true and medium=false on a tablet gives ic_payplay_big. Every branch overwrites the
     * initial value.
     */
    public static int getPlayIconDependsOnBlock(boolean block, boolean medium, boolean tabletDepens) {
        int result = R.drawable.ic_payplay_medium;

        if (tabletDepens) {
            if (EnvUtils.isTablet()) {
                if (block) {
                    result = medium ? R.drawable.ic_payplay_medium : R.drawable.ic_payplay_big;
                } else {
                    result = medium ? R.drawable.ic_play_medium : R.drawable.ic_play_big;
                }
            } else {
                if (block) {
                    result = medium ? R.drawable.ic_payplay_medium : R.drawable.ic_payplay_small;
                } else {
                    result = medium ? R.drawable.ic_play_medium : R.drawable.ic_play_small;
                }
            }
        } else {
            if (block) {
                result = medium ? R.drawable.ic_payplay_medium : R.drawable.ic_payplay_small;
            } else {
                result = medium ? R.drawable.ic_play_medium : R.drawable.ic_play_small;
            }
        }
        return result;
    }

    public static int getDisablePlayIcon() {
        return getDisablePlayIcon(true);
    }

    /**
     * Returns the big disabled icon only on a tablet with tabletDepens true; every other case gets
     * the small one.
     */
    public static int getDisablePlayIcon(boolean tabletDepens) {
        if (tabletDepens) {
            return EnvUtils.isTablet() ? R.drawable.ic_noplay_big : R.drawable.ic_noplay_small;
        }
        else {
            return R.drawable.ic_noplay_small;
        }
    }
}
