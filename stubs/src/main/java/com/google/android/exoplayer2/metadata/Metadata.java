// Stands in for ExoPlayer 2.7's metadata.Metadata (2.7 is served by no registry): a list of metadata entries.
package com.google.android.exoplayer2.metadata;

public final class Metadata {
    /** One metadata entry. */
    public interface Entry {
    }

    private final Entry[] entries;

    public Metadata(Entry... entries) {
        this.entries = entries;
    }

    public int length() {
        return entries.length;
    }

    public Entry get(int index) {
        return entries[index];
    }
}
