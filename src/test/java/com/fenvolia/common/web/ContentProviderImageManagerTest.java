package com.fenvolia.common.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.fenvolia.common.App;
import com.fenvolia.common.TestWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import server.FileServer;

/**
 * Cached images are served as content://packageName/fileName.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentProviderImageManagerTest {
    @Test
    public void servesACachedFileAndNothingForAnUncachedOne() throws Exception {
        Context context = App.getInstance();
        // Arbitrary bytes that the provider is expected to return unchanged; the read below
        // compares them byte for byte.
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Uri uri = ContentProviderImageManager.GetContentUri(context, "qr.png", image);
        assertEquals("content://" + context.getPackageName() + "/qr.png", uri.toString());
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(image, input.readAllBytes());
        }
        // The two-argument GetContentUri only builds the Uri; nothing was cached under
        // missing.png, so the provider's openFileDescriptor is expected to yield null rather than
        // throw.
        assertNull(context.getContentResolver().openFileDescriptor(ContentProviderImageManager.GetContentUri(context, "missing.png"), "r"));
    }

    @Test
    public void aDownloadedImageIsCachedAndServed() throws Exception {
        File folder = Files.createTempDirectory("images").toFile();
        BufferedImage picture = new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(picture, "png", new File(folder, "logo.png"));
        // Port 0 lets the server pick a free port, and getBaseUrl supplies it to the download URL
        // below.
        FileServer files = new FileServer(0, folder);
        files.start();
        try {
            Context context = App.getInstance();
            AtomicReference<Uri> cached = new AtomicReference<>();
            // The call runs off the test thread and publishes its result through the
            // AtomicReference, which stays null until the call returns, so TestWait can poll it.
            new Thread(() -> cached.set(ImageManager.getCacheImageContent(context, files.getBaseUrl() + "files/logo.png", "logo.png"))).start();
            TestWait.until(() -> cached.get() != null);
            assertEquals("content://" + context.getPackageName() + "/logo.png", cached.get().toString());
            try (InputStream input = context.getContentResolver().openInputStream(cached.get())) {
                assertTrue(input.readAllBytes().length > 0);
            }
        } finally {
            files.stop();
        }
    }

    @Test
    public void aWideImageFitsAWideBox() {
        Bitmap wide = Bitmap.createBitmap(1000, 100, Bitmap.Config.ARGB_8888);
        // The expected 300x30 follows from scaling by min(300/1000, 100/100) = 0.3: the width
        // fills the box and the height shrinks to keep the 10:1 ratio.
        Bitmap fitted = ImageManagerKt.bitmapResizeNonNull(wide, 300, 100);
        assertEquals(300, fitted.getWidth());
        assertEquals(30, fitted.getHeight());
    }
}
