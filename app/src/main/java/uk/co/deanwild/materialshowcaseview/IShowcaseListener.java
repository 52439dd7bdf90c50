// Stands in for a class of the forked MaterialShowcaseView library that no registry serves (from its callers).
package uk.co.deanwild.materialshowcaseview;

/**
 * Told what happens to a showcase. Displayed and dismissed are always reported; the button, a tap into the
 * highlighted shape and an implicit dismissal (a tap elsewhere) only to listeners that want them.
 */
public interface IShowcaseListener {
    void onShowcaseDisplayed(MaterialShowcaseView showcaseView);

    void onShowcaseDismissed(MaterialShowcaseView showcaseView);

    default void onShowcaseButtonClick(MaterialShowcaseView showcaseView) {
    }

    default void onShowcaseTapIntoShape(MaterialShowcaseView showcaseView) {
    }

    default void onShowcaseDismissImplicitly(MaterialShowcaseView showcaseView) {
    }
}
