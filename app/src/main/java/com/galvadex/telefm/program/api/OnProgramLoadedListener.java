package com.galvadex.telefm.program.api;

import java.util.ArrayList;

import ru.zaldavan.tvizlib.core.apiclasses.ProgramItem;

/**
 * Hears ProgramManager's downloads: the channel's programs in time order, or null when the
 * download failed.
 */
public interface OnProgramLoadedListener {
    void onProgramLoaded(int idChanal, ArrayList<ProgramItem> programs);
}
