package com.garritro.core;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Arrays;

/**
 * Functions for operating on files.
 */
public class FileOperations {
    private static LogBase _log = new LogBase(FileOperations.class.getSimpleName());

    /**
     * Write bytes to a new file on the disk.
     * @param filePath The path of the new file to create.
     * @param contents The bytes to write into the new file.
     * @return True to indicate the file was actually written to the disk.
     * @throws IOException If writing fails.
     */
    public static boolean writeToNewFile(String filePath, byte[] contents) throws IOException {
        // Arrays.asList on a byte[] gives a one-element list holding the whole array, not a list
        // of bytes.
        return writeToNewFile(filePath, Arrays.asList(contents));
    }

    /**
     * Write an iterable collection of bytes to a new file on the disk.
     * @param filePath The path of the new file to create.
     * @param contents The bytes to write into the new file.
     * @return True to indicate the file was actually written to the disk.
     * @throws IOException If writing fails.
     */
    public static boolean writeToNewFile(String filePath, Iterable<byte[]> contents) throws IOException {
        return writeToNewFile(new File(filePath), contents);
    }

    /**
     * Write bytes to a new file on the disk.
     * @param file The new file to create.
     * @param contents The bytes to write into the new file.
     * @return True to indicate the file was actually written to the disk.
     * @throws IOException If writing fails.
     */
    public static boolean writeToNewFile(File file, byte[] contents) throws IOException {
        return writeToNewFile(file, Arrays.asList(contents));
    }

    /**
     * Write an iterable collection of bytes to a new file on the disk.
     * @param file The new file to create.
     * @param contents The bytes to write into the new file.
     * @return True to indicate the file was actually written to the disk.
     * @throws IOException If writing fails.
     */
    public static boolean writeToNewFile(File file, Iterable<byte[]> contents) throws IOException {
        // Never overwrites. If the file already exists, nothing is written and false is returned.
        // Null parts are skipped.
        if (!file.createNewFile()) {
            return false;
        }

        try (var output = new FileOutputStream(file)) {
            for (var content : contents) {
                if (content != null) {
                    output.write(content);
                }
            }
        }

        return true;
    }

    /**
     * Read the contents of a text file.
     * @param filePath The file to read from.
     * @return The contents of the file.
     * @throws IOException If the file can not be read.
     */
    public static String readStringFromFilePath(String filePath) throws IOException {
        var inputStream = new FileInputStream(filePath);
        var bytes = readBytesFromInputStream(inputStream);
        return Utilities.fromBytesToString(bytes);
    }

    /**
     * Read the binary contents of a file.
     * @param filePath The file to read from.
     * @return The contents of the file.
     * @throws IOException If the file can not be read.
     */
    public static byte[] readBytesFromFilePath(String filePath) throws IOException {
        var inputStream = new FileInputStream(filePath);
        return readBytesFromInputStream(inputStream);
    }

    /**
     * Read the binary contents of a file.
     * @param context The current context.
     * @param uri The file to read from.
     * @return The contents of the file.
     * @throws IOException If the file can not be read.
     */
    public static byte[] readBytesFromFileUri(Context context, Uri uri) throws IOException {
        var inputStream = context.getContentResolver().openInputStream(uri);
        return readBytesFromInputStream(inputStream);
    }

    /**
     * Read the binary contents of a file.
     * @param file The file to read from.
     * @return The contents of the file.
     * @throws IOException If the file can not be read.
     */
    public static byte[] readBytesFromFile(File file) throws IOException {
        var inputStream = new FileInputStream(file);
        return readBytesFromInputStream(inputStream);
    }

    /**
     * Closes the stream it is given, even on failure, so callers hand it over and must not reuse
     * it. Errors from close are ignored. Reads in 16 KB chunks until read returns -1.
     */
    private static byte[] readBytesFromInputStream(InputStream inputStream) throws IOException {
        try {
            var outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[16384];

            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }

            return outputStream.toByteArray();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) { }
            }
        }
    }

    /**
     * The caller owns the returned stream and must close it.
     */
    public static BufferedInputStream getInputStreamFromFilePath(String filePath) throws IOException {
        return new BufferedInputStream(new FileInputStream(filePath));
    }

    public static BufferedInputStream getInputStreamFromFileUri(Context context, Uri uri) throws IOException {
        return new BufferedInputStream(context.getContentResolver().openInputStream(uri));
    }

    private static boolean writeToFile(Context context, String filename, String data) {
        _log.logInfo("Writing to file: " + filename);
        try {
            // filename is used as a full path here, not one under the app's private storage.
            FileOutputStream outputStream = new FileOutputStream(filename);
            PrintWriter writer = new PrintWriter(outputStream);
            writer.write(data);
            writer.close();
            outputStream.close();
            return true;
        } catch (IOException e) {
            _log.logException("File write failed: " + e.toString());
            return false;
        }
    }

    private static boolean writeToPrivateFile(Context context, String filename, String data) {
        try {
            // MODE_PRIVATE replaces any existing file of that name and keeps it readable only by
            // this app.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput(filename, Context.MODE_PRIVATE));
            outputStreamWriter.write(data);
            outputStreamWriter.close();
            return true;
        }
        catch (IOException e) {
            _log.logException("File write failed: " + e.toString());
            return false;
        }
    }

    private static String readFromPrivateFile(Context context, String filename) {

        // Stays null when the file is missing or unreadable, so callers can tell that apart from
        // an empty file.
        String ret = null;

        try {
            InputStream inputStream = context.openFileInput(filename);

            if ( inputStream != null ) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                // readLine drops line endings, so lines are joined without separators: "a\nb"
                // reads back as "ab".
                while ( (receiveString = bufferedReader.readLine()) != null ) {
                    stringBuilder.append(receiveString);
                }

                inputStream.close();
                ret = stringBuilder.toString();
            } else {
                ret = "";
            }
        } catch (FileNotFoundException e) {
            _log.logException("File not found: " + e.toString());
        } catch (IOException e) {
            _log.logException("Can not read file: " + e.toString());
        }

        return ret;
    }
    
    @SuppressWarnings("WeakerAccess")
    public static void downloadFile(Context context, Uri uri) {
        DownloadManager.Request request = new DownloadManager.Request(uri);

        // The download runs in the background, and this returns once it is queued. The file lands
        // in public Downloads under a name taken from the URI, and a notification shows once it
        // completes.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, Utilities.getFileNameFromUri(uri));
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        DownloadManager manager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
    }

    public static void openPdf(Context context, View view, Uri filePath) {
        openFile(context, view, filePath, "application/pdf", "No PDF application is installed.");
    }

    public static void openFile(Context context, View view, Uri filePath, String mimeType, String descriptionOfTypeOfFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(filePath, mimeType);
        // NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent intentChooser = Intent.createChooser(intent, "Open File");
        // The read grant is set on both intents so the chosen app gets read access to the URI.
        intentChooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            context.startActivity(intentChooser);
        } catch (ActivityNotFoundException e) {
            // Falls back to a generic message when no description is given.
            Utilities.showSnackBar(view, Utilities.isNullOrEmpty(descriptionOfTypeOfFile) ?
                    "No application is installed that can open the file." :
                    descriptionOfTypeOfFile);

            Log.e("Sampleware", e.getMessage());
        } catch (Exception e) {
            Utilities.showSnackBar(view, "Error opening file.");
            Log.e("Sampleware", e.getMessage());
        }
    }

    /**
     * Any existing dst is overwritten.
     */
    public static void copyFile(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            copyFile(in, out);
            out.flush();
        }
    }

    /**
     * Copies until end of stream. Neither stream is flushed or closed, so the caller owns both.
     */
    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;

        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    public static boolean doesFileExist(String filePath) {
        var fileToCheck = new File(filePath);
        return fileToCheck.exists();
    }

    /**
     * Returns false if the file is missing or could not be deleted. A directory is deleted only
     * when empty.
     */
    public static boolean delete(String absolutePath) {
        var fileToDelete = new File(absolutePath);
        return fileToDelete.delete();
    }
}
