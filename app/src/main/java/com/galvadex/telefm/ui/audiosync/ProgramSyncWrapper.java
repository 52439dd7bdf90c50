/*
 * Mutable holder exposing a single Program through its public card field.
 */
package com.galvadex.telefm.ui.audiosync;

import com.galvadex.telefm.pojo.Program;

public class ProgramSyncWrapper {

    public Program card;
}
