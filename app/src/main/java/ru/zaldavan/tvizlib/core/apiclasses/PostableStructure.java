/*
 * Lists the channel, program, timing and media values that a broadcast exposes for posting.
 * ProgramItem implements it and gives its times in milliseconds.
 */
package ru.zaldavan.tvizlib.core.apiclasses;

public interface PostableStructure {
	
    String getPostChannelTitle();
    String getPostChannelPic();
    String getPostTitle();
    String getPostProgramPic();
    
    int getPostVodId();
    String getPostPlaylist();
    int getPostEid();

    int getPostChannelId();
    int getPostProgramId();
    int getPostProgramParentId();
    
    int getPostProgramType();
    long getPostTimeStart();
    long getPostTimeEnd();
    
    String getPostShortInfo();

}
