package com.fenvolia.common.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.net.Uri;

import com.fenvolia.common.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

/**
 * Cached images are served as content://packageName/fileName.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentProviderImageManagerTest {
    @Test
    public void servesACachedFileAndNothingForAnUncachedOne() throws Exception {
        Context context = App.getInstance();
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Uri uri = ContentProviderImageManager.GetContentUri(context, "qr.png", image);
        assertEquals("content://" + context.getPackageName() + "/qr.png", uri.toString());
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(image, input.readAllBytes());
        }
        assertNull(context.getContentResolver().openFileDescriptor(ContentProviderImageManager.GetContentUri(context, "missing.png"), "r"));
    }
}
