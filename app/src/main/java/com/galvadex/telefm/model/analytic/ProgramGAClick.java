/*
 * Callback for a click on a program card, which receives the clicked Program.
 */
package com.galvadex.telefm.model.analytic;

import com.galvadex.telefm.pojo.Program;

public interface ProgramGAClick {
    void onCardClicked(Program programItem);
}
