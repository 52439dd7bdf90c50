/*
 * Callback run with a TVProgram whose information should be opened.
 */
package ru.zaldavan.tvizlib.core.tviz;

import ru.zaldavan.tvizlib.core.model.TVProgram;

public interface OnOpenNewProgramInfo{
    void run(TVProgram program);
}
