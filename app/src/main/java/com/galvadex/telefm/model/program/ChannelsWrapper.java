/*
 * Wraps a list of channels, which starts empty rather than null.
 */
package com.galvadex.telefm.model.program;

import java.util.ArrayList;
import java.util.List;

public class ChannelsWrapper {
    public List<ChannelShortInfo> channels;

    public ChannelsWrapper() {
        channels = new ArrayList<>();
    }
}
