/*
 * Holds a channel list that starts empty; getChannels returns that same list, so callers can
 * change it in place.
 */
package com.galvadex.telefm.utils;

import java.util.ArrayList;

import ru.zaldavan.tvizlib.core.apiclasses.Chanal;

/**
 * Обертка для списка каналов
 */
public class DictionaryWrapper {
  private ArrayList<Chanal> channels = new ArrayList<Chanal>();

  public DictionaryWrapper() {
  }

  public ArrayList<Chanal> getChannels() {
    return channels;
  }
}
