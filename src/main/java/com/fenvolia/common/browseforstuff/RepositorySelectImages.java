/*
 * Provides an in-memory repository of ImageItem objects, giving the base repository a new
 * SelectedImages each time it calls createItems for a backing list.
 */
package com.fenvolia.common.browseforstuff;

import images.SelectedImages;
import images.ImageItem;

import com.fenvolia.common.viewmodel.RepositoryBaseListMemory;

/**
 * In-memory repository whose backing list is a SelectedImages.
 */
public final class RepositorySelectImages extends RepositoryBaseListMemory<ImageItem, SelectedImages> {
    @Override
    protected SelectedImages createItems() {
        return new SelectedImages();
    }

}
