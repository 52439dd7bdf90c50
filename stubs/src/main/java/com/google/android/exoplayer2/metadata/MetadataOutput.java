// Stands in for ExoPlayer 2.7's metadata.MetadataOutput (2.7 is served by no registry): receives the timed
// metadata (ID3, EMSG) found in a media; the stand-in player, decoding nothing, finds none.
package com.google.android.exoplayer2.metadata;

public interface MetadataOutput {
    void onMetadata(Metadata metadata);
}
