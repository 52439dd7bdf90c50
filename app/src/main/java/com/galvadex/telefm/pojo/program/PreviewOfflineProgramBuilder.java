/*
 * ProgramBuilder whose program has offline set to 1 before any setter runs.
 */
package com.galvadex.telefm.pojo.program;

public class PreviewOfflineProgramBuilder extends ProgramBuilder {

    public PreviewOfflineProgramBuilder() {
        program.offline = 1;
    }
}
