/*
 * Fills a new Preview through chained setters that each return the builder, and getPreview hands
 * back that same instance.
 */
package com.galvadex.telefm.ui.preview;

import com.galvadex.telefm.pojo.preview.Preview;

public class PreviewBuilder {
    private Preview preview;

    public PreviewBuilder() {
        preview = new Preview();
    }

    public Preview getPreview() {
        return preview;
    }

    public PreviewBuilder setPreviewId(Integer previewId) {
        // A null id is skipped and the field keeps its current value, while setName stores null as
        // given.
        if(previewId != null) {
            preview.id = previewId;
        }
        return this;
    }

    public PreviewBuilder setEntityId(Integer entityId) {
        if(entityId != null) {
            preview.entity_id = entityId;
        }
        return this;
    }

    public PreviewBuilder setName(String name) {
        preview.name = name;
        return this;
    }
}
