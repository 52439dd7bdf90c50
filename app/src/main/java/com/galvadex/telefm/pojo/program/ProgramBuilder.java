/*
 * Fluent builder over a single Program: each setter writes one field and returns this so calls can
 * be chained, and getProgram hands back that same mutable instance.
 */
package com.galvadex.telefm.pojo.program;

import com.galvadex.telefm.pojo.Program;

public class ProgramBuilder {
    /**
     * Created at field initialisation, before any subclass constructor body runs, so subclasses
     * can preset fields on it.
     */
    protected Program program = new Program();

    public Program getProgram(){
        return program;
    }

    public ProgramBuilder setEntityId(int id) {
        program.entityId = id;
        return this;
    }

    /*
	 * уникальный автоинкриментальный id программы в локальной б.д.
	 * */
    public ProgramBuilder setProgramAutoId(long id) {
        program.programId = id;
        return this;
    }

    /**
     * Устанавливает Id программы
     */
    public ProgramBuilder setProgramId(long id) {
        // Writes program.id, which is a different field from the programId written by
        // setProgramAutoId.
        program.id = id;
        return this;
    }

    public ProgramBuilder setName(String name) {
        program.name = name;
        return this;
    }

    public ProgramBuilder setChannelTitle(String channelTitle) {
        program.channelTitle = channelTitle;
        return this;
    }

    /**
     * Устанавливает время начала программы
     */
    public ProgramBuilder setStartsAt(long startsAt) {
        program.startsAt = startsAt;
        return this;
    }

    public ProgramBuilder setFinishesAt(long finishesAt) {
        program.finishesAt = finishesAt;
        return this;
    }
}
