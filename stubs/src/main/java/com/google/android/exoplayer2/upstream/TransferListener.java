// Stands in for ExoPlayer 2.7's upstream.TransferListener (2.7 is served by no registry): told of the bytes a
// data source has read.
package com.google.android.exoplayer2.upstream;

public interface TransferListener<S> {
    void onBytesTransferred(S source, int bytesTransferred);
}
