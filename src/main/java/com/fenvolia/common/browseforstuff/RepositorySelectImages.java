package com.fenvolia.common.browseforstuff;

import images.ImageAdapter;
import images.ImageItem;

import com.fenvolia.common.viewmodel.RepositoryBaseListMemory;

/**
 * In-memory repository whose backing list is an ImageAdapter.
 */
public final class RepositorySelectImages extends RepositoryBaseListMemory<ImageItem, ImageAdapter> {
    @Override
    protected ImageAdapter createList() {
        return new ImageAdapter();
    }

}
