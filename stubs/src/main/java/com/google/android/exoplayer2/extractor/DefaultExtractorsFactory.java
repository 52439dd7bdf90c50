// Stands in for ExoPlayer 2.7's extractor.DefaultExtractorsFactory (2.7 is served by no registry). The stand-in
// player demuxes nothing, so it holds no extractors.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
}
