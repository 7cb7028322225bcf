/*
 * Tests the file helpers against Robolectric's app files folder and external storage.
 * FileOperations writes, reads, copies, deletes and opens files and queues downloads.
 * AssetUtilities copies an asset out to storage, FolderRepository lists the public folders, and
 * Utilities builds paths, names and directory listings. ScalingImageView loads an image file into
 * an ImageView and retries with smaller bitmaps after an OutOfMemoryError. The image tests copy a
 * drawable from the source tree by relative path, so they depend on the working directory being
 * the module folder.
 */
package com.garritro.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.garritro.watchcore.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Files, assets, public folders, path helpers and the shrinking image view.
 */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    /**
     * The test application's files folder, used as scratch space by the tests.
     */
    private final File mFolder = RuntimeEnvironment.getApplication().getFilesDir();

    @Test
    public void filesAreWrittenOnceReadCopiedAndDeleted() throws Exception {
        String path = new File(mFolder, "note.txt").getPath();
        // writeToNewFile will not overwrite: the second call returns false and the file keeps
        // "first".
        assertTrue(FileOperations.writeToNewFile(path, "first".getBytes(StandardCharsets.UTF_8)));
        assertFalse(FileOperations.writeToNewFile(path, "second".getBytes(StandardCharsets.UTF_8)));
        assertEquals("first", FileOperations.readStringFromFilePath(path));
        // Reading a missing path throws FileNotFoundException.
        assertThrows(java.io.FileNotFoundException.class, () -> FileOperations.readBytesFromFilePath(new File(mFolder, "none").getPath()));

        File copy = new File(mFolder, "copy.txt");
        FileOperations.copyFile(new File(path), copy);
        assertArrayEquals("first".getBytes(StandardCharsets.UTF_8), FileOperations.readBytesFromFile(copy));
        assertTrue(FileOperations.doesFileExist(copy.getPath()));
        assertTrue(FileOperations.delete(copy.getPath()));
        assertFalse(FileOperations.doesFileExist(copy.getPath()));
        // Deleting a file that no longer exists returns false.
        assertFalse(FileOperations.delete(copy.getPath()));
    }

    @Test
    public void openingWithNoAppTellsTheUserAndDownloadsAreQueued() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        activity.setContentView(content);
        // With activity checking on, an intent that no activity can handle fails. openPdf and
        // openFile are then expected to tell the user in a snackbar on the content view.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        FileOperations.openPdf(activity, content, Uri.parse("file:///sdcard/Download/report.pdf"));
        FileOperations.openFile(activity, content, Uri.parse("file:///sdcard/Download/a.xyz"), "application/xyz", null);
        // Idling for a second lets the snackbar appear before the shown messages are read.
        MainScreen.idleFor(1000);
        assertTrue(MainScreen.snackbars(activity).contains("No application is installed that can open the file."));

        // One request must be queued. Its destination is a private field, so reflection reads it
        // to confirm the file goes to the public Downloads folder under the URI's last path
        // segment.
        FileOperations.downloadFile(activity, Uri.parse("https://files.example/reports/report.pdf"));
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        Field destination = DownloadManager.Request.class.getDeclaredField("mDestinationUri");
        destination.setAccessible(true);
        assertEquals(Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "report.pdf")),
                destination.get(request));
        assertEquals(Uri.parse("https://files.example/reports/report.pdf"), shadowOf(request).getUri());
        // The download notification stays visible after the download completes.
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, shadowOf(request).getNotificationVisibility());
    }

    @Test
    public void anAssetIsCopiedToStorage() throws Exception {
        File apk = new File(mFolder, "assets.zip");
        // Builds a zip with an assets/ entry and adds it as an asset path through reflection, so
        // an AssetManager can serve greeting.txt without a packaged asset.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/greeting.txt"));
            zip.write("hello".getBytes(StandardCharsets.UTF_8));
        }
        AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        // Only getAssets is overridden; everything else comes from the application.
        Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };

        // Asked for GREETING.txt, the helper finds greeting.txt, writes it under that name in a
        // newly made out/texts folder and returns the written path. A missing asset gives null.
        String copied = AssetUtilities.copyAssetToStorage(context, new File(mFolder, "out/texts").getPath(), "GREETING.txt");

        assertEquals(new File(mFolder, "out/texts/greeting.txt").getPath(), copied);
        assertEquals("hello", FileOperations.readStringFromFilePath(copied));
        assertNull(AssetUtilities.copyAssetToStorage(context, mFolder.getPath(), "missing.txt"));
    }

    @Test
    public void publicFoldersIncludeTheDcimSubfolders() {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        assertTrue(new File(dcim, "Camera").mkdirs());

        // The Camera folder inside DCIM is listed in its own right, ahead of DCIM itself, and
        // index 0 maps back to the Camera path.
        assertEquals(Arrays.asList("Camera", "DCIM", "Download", "Pictures"), FolderRepository.getDirectoryNames());
        assertEquals(new File(dcim, "Camera").getPath(), FolderRepository.getFolderPathFromDirectoryName(FolderRepository.getDirectoryName(0)));
        assertEquals(Environment.getExternalStoragePublicDirectory("Pictures").getPath(), FolderRepository.getFolderPathFromDirectoryName("Pictures"));
    }

    @Test
    public void pathNameAndExtensionHelpers() throws Exception {
        // buildPath adds a separator only when the first part does not already end with one.
        assertEquals("a/b", Utilities.buildPath("a", "b"));
        assertEquals("a/b", Utilities.buildPath("a/", "b"));
        assertEquals("c.txt", Utilities.getFileNameFromPath("a/b/c.txt"));
        assertEquals("report.pdf", Utilities.getFileNameFromUri(Uri.parse("https://x.example/files/report.pdf")));
        assertEquals("txt", Utilities.getExtensionFromFileNameOrPath("a/b.txt"));
        // A dot in a folder name does not count as an extension, so the fallback is returned.
        assertEquals("none", Utilities.getExtensionFromFileNameOrPath("a.d/file", "none"));
        assertTrue(Utilities.hasExtension("x.pdf", "pdf"));
        // Extension matching is case-sensitive.
        assertFalse(Utilities.hasExtension("x.PDF", "pdf"));
        assertEquals(".txt", Utilities.dotExtension("txt"));
        assertEquals("", Utilities.dotExtension(null));
        assertTrue(Utilities.isSubDirectory("/sdcard/Music", "/sdcard"));
        // A folder is not its own subdirectory, and sharing a name prefix does not make one folder
        // the parent of another.
        assertFalse(Utilities.isSubDirectory("/sdcard", "/sdcard"));
        assertFalse(Utilities.isSubDirectory("/sdcard2", "/sdcard"));
        // The name joins the prefix, the date, a 12-hour time and the extension. Calendar month
        // index 2 appears as 03, and hour 17 appears as 05 PM.
        assertEquals("Log 03-04-2026 05-06-07 PM.bwl",
                Utilities.buildPrefixedDateTimeFileName("Log", new GregorianCalendar(2026, 2, 4, 17, 6, 7).getTime(), "bwl"));

        File folder = new File(mFolder, "listing");
        // A second call for a folder that already exists returns false.
        assertTrue(Utilities.createSubDirectory(folder.getPath()));
        assertFalse(Utilities.createSubDirectory(folder.getPath()));
        assertTrue(new File(folder, "B.txt").createNewFile());
        assertTrue(new File(folder, "a.TXT").createNewFile());
        assertTrue(new File(folder, "sub").mkdir());
        // With these arguments the listing holds both files and folders, sorted ignoring case, so
        // a.TXT comes before B.txt.
        assertEquals(Arrays.asList("a.TXT", "B.txt", "sub"), Utilities.getItemsInDirectory(folder.getPath(), null, true, true));
        // The extension filter is case-sensitive, so a.TXT is left out.
        assertEquals(Arrays.asList("B.txt"), Utilities.getFilesInDirectory(folder.getPath(), new ArrayList<>(Arrays.asList(".txt"))));
        assertEquals(Arrays.asList("sub"), Utilities.getSubDirectoriesInDirectory(folder.getPath()));
        // A missing folder gives an empty list.
        assertTrue(Utilities.getSubDirectoriesInDirectory(new File(folder, "none").getPath()).isEmpty());
    }

    @Test
    public void anImageTooBigForMemoryIsShrunkUntilItFits() throws Exception {
        File image = new File(mFolder, "logo.png");
        Files.copy(Paths.get("src/main/res/drawable/reuters.png"), image.toPath());
        // The counter lives in an array so the anonymous view can change it: the first bitmap
        // throws and later ones are accepted.
        int[] bitmapsRefused = {0};
        // setImageURI always throws, which forces the helper to fall back to decoded bitmaps.
        ImageView view = new ImageView(RuntimeEnvironment.getApplication()) {
            @Override
            public void setImageURI(Uri uri) {
                throw new OutOfMemoryError("full image");
            }

            @Override
            public void setImageBitmap(Bitmap bitmap) {
                if (bitmapsRefused[0]++ == 0) {
                    throw new OutOfMemoryError("half image");
                }
                super.setImageBitmap(bitmap);
            }
        };

        // The full image holds 96 by 64 pixels. The half-size 48 by 32 bitmap is refused, so the
        // helper shrinks again and shows 24 by 16.
        ScalingImageView.setImageFromFile(view, image);

        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(Arrays.asList(24, 16), Arrays.asList(shown.getWidth(), shown.getHeight()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRealImageIsLoadedWhole() throws Exception {
        File image = new File(mFolder, "logo.png");
        Files.copy(Paths.get("src/main/res/drawable/reuters.png"), image.toPath());
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());

        ScalingImageView.setImageFromFile(view, image);

        // In native graphics mode setImageURI succeeds, so the drawable keeps the image's full 96
        // by 64 size.
        assertEquals(Arrays.asList(96, 64), Arrays.asList(view.getDrawable().getIntrinsicWidth(), view.getDrawable().getIntrinsicHeight()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFileThatIsNoImageFailsWithAnIOExceptionOnceMemoryRunsOut() throws Exception {
        File notAnImage = new File(mFolder, "logo.png");
        // Plain text is saved under an image name. Once setImageURI fails, decoding the bytes
        // fails as well, and the helper is expected to report that as an IOException.
        Files.write(notAnImage.toPath(), "no image".getBytes(StandardCharsets.UTF_8));
        ImageView view = new ImageView(RuntimeEnvironment.getApplication()) {
            @Override
            public void setImageURI(Uri uri) {
                throw new OutOfMemoryError("full image");
            }
        };

        assertThrows(java.io.IOException.class, () -> ScalingImageView.setImageFromFile(view, notAnImage));
    }
}
