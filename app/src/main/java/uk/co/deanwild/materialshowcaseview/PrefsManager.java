// Stands in for a class of the forked MaterialShowcaseView library that no registry serves (from its callers).
package uk.co.deanwild.materialshowcaseview;

/**
 * The statuses that a showcase sequence records under "status_" + its id in the preferences file
 * "material_showcaseview_prefs": 0 while it has never started, -1 once it has finished.
 */
public class PrefsManager {
    public static final int SEQUENCE_NEVER_STARTED = 0;
    public static final int SEQUENCE_FINISHED = -1;
}
