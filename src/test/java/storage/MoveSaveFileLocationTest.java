/*
 * Checks StorageUtil.moveSaveFileLocation step by step on one legacy folder. It must report false
 * while there is no folder and while the folder holds only empty folders, then true once a file
 * exists. The moved file must sit at the same relative path under the default download folder, be
 * gone from the legacy folder, and read back through an IFileWrapper made from its path.
 */
package storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenvolia.common.App;
import com.fenvolia.common.BooleanPrefs;
import com.fenvolia.common.TestWait;
import com.fenvolia.common.FileUtils;
import com.fenvolia.common.StorageUtil;
import com.fenvolia.file.IFileWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The file migration moves the legacy folder's files into the Downloads folder, where they are
 * reached through IFileWrapper.
 */
@RunWith(RobolectricTestRunner.class)
public class MoveSaveFileLocationTest {
    @Test
    public void movesFilesKeepingFoldersAndReportsWhenThereIsNothingToMove() throws Exception {
        Context context = App.getInstance();
        // The app moves the legacy folder once at start, in the background: let it finish first.
        TestWait.until(() -> BooleanPrefs.getBoolean(context, "MoveLegacyFilesIfAvailablesssssss"));
        // Set before getExternalAppDir is called, so the legacy path is read with a new, empty
        // temporary directory as external storage.
        ShadowEnvironment.setExternalStorageDirectory(Files.createTempDirectory("external"));
        File legacy = FileUtils.getExternalAppDir(context);
        assertFalse("no legacy folder yet", StorageUtil.moveSaveFileLocation(context));
        File empty = new File(legacy, "codes/empty");
        empty.mkdirs();
        assertTrue(empty.isDirectory());
        // An empty subfolder alone still gives false, because only a file counts as something to
        // move.
        assertFalse("only empty folders", StorageUtil.moveSaveFileLocation(context));

        Files.write(new File(legacy, "codes/scan.txt").toPath(), "4711".getBytes(StandardCharsets.UTF_8));
        assertTrue(StorageUtil.moveSaveFileLocation(context));
        // The file keeps its relative path codes/scan.txt under the download folder.
        File moved = new File(FileUtils.getDefaultDownloadDir(context), "codes/scan.txt");
        assertTrue(moved.isFile());
        assertFalse(new File(legacy, "codes/scan.txt").exists());

        IFileWrapper wrapper = IFileWrapper.FileWrapperFactory.fromPath(context, moved.getAbsolutePath());
        assertTrue(wrapper.exists());
        assertFalse(wrapper.isDirectory());
        assertEquals(moved.getAbsolutePath(), wrapper.getPath());
        // Reading the four bytes 4711 back through the wrapper shows that the content moved intact
        // and that the wrapper opens the real file.
        assertEquals("4711", new String(wrapper.openInputStream().readAllBytes(), StandardCharsets.UTF_8));
        assertTrue(wrapper.getParent().isDirectory());
    }
}
