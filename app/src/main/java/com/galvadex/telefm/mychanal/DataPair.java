/*
 * Links a base program id, -1 when unset, to its ProgramInfo.
 */
package com.galvadex.telefm.mychanal;

import com.galvadex.telefm.json.ProgramInfo;

public class DataPair {
    public int baseProgramId = -1;
    public ProgramInfo info;

    public DataPair(int baseId, ProgramInfo info) {
        this.baseProgramId = baseId;
        this.info = info;
    }
}
