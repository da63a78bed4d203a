/*
 * A list of WaveNetVoiceLanguage whose Object-typed lookup and removal methods forward to typed
 * overloads, which call ArrayList's own versions. An argument of any other type never matches, and
 * neither does null, even if the list holds nulls: contains and remove return false and the index
 * methods return -1. size reaches super.size() through getSize, and removeAt and removeAtIndex
 * remove by position.
 */
package com.fenvolia.retrofit.wavenet;

import java.util.ArrayList;

public final class WaveNetVoiceList extends ArrayList<WaveNetVoiceLanguage> {
    public boolean contains(WaveNetVoiceLanguage language) {
        return super.contains(language);
    }

    public int indexOf(WaveNetVoiceLanguage language) {
        return super.indexOf(language);
    }

    public int lastIndexOf(WaveNetVoiceLanguage language) {
        return super.lastIndexOf(language);
    }

    public final WaveNetVoiceLanguage removeAtIndex(int index) {
        return removeAt(index);
    }

    @Override
    public final boolean contains(Object obj) {
        if (obj instanceof WaveNetVoiceLanguage) {
            return contains((WaveNetVoiceLanguage) obj);
        }
        return false;
    }

    @Override
    public final int indexOf(Object obj) {
        if (obj instanceof WaveNetVoiceLanguage) {
            return indexOf((WaveNetVoiceLanguage) obj);
        }
        return -1;
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (obj instanceof WaveNetVoiceLanguage) {
            return lastIndexOf((WaveNetVoiceLanguage) obj);
        }
        return -1;
    }

    @Override
    public final boolean remove(Object obj) {
        if (obj instanceof WaveNetVoiceLanguage) {
            return remove((WaveNetVoiceLanguage) obj);
        }
        return false;
    }

    public boolean remove(WaveNetVoiceLanguage language) {
        return super.remove(language);
    }

    @Override
    public final int size() {
        return getSize();
    }

    public int getSize() {
        return super.size();
    }

    public WaveNetVoiceLanguage removeAt(int index) {
        return super.remove(index);
    }
}
