/*
 * Static helpers for number and boolean conversions, price and file-name formatting, directory
 * listing and path checks, UI shortcuts (toasts, alerts, snackbars, underlined links), and reading
 * file names and URIs out of intents. The intent helpers form a chain:
 * getDisplayFileNameFromIntent gets a URI from getUriFromAnywhereInIntent, URL-decodes it, and
 * passes it to getDisplayFileNameFromUriString, which falls back to the last path segment through
 * getFileNameFromPath. Directory listing goes through getItemsInDirectory, which filters by
 * extension and returns names sorted case-insensitively. The only fields are constant strings, so
 * no call depends on another having run first.
 */
package com.garritro.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Build;
import android.os.Environment;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.util.Pair;

import com.garritro.core.exceptions.EmptyObjectException;
import com.google.android.material.snackbar.Snackbar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

public final class Utilities {
    /**
     * Charset name used by every byte/string conversion below.
     */
    public static final String CHARSET_UTF8 = "UTF-8";

    public static final int convertBooleanToInt(final boolean value) {
        if (value) {
            return 1;
        }
        else {
            return 0;
        }
    }

    /**
     * Only exactly 1 maps to true; 0, 2 or -1 all give false, so this is not the usual nonzero
     * test.
     */
    public static final boolean convertIntToBoolean(final int value) {
        return value == 1;
    }

    /**
     * Same rule as convertIntToBoolean: only 1 is true.
     */
    public static final boolean toBoolean(final short value) {
        return value == 1;
    }

    public static final short toShort(final boolean value) {
        if (value) {
            return 1;
        } else {
            return 0;
        }
    }

    public static final Date convertLongToDate(long milliseconds) {
        Date date = new Date();
        date.setTime(milliseconds);
        return date;
    }

    /**
     * Rejects values outside int range instead of letting the cast wrap; 3000000000L throws, while
     * -5L returns -5.
     */
    public static final int convertLongToInt(final long inputLongValue) {
        if (inputLongValue < Integer.MIN_VALUE || inputLongValue > Integer.MAX_VALUE)
            throw new IllegalArgumentException
                    (inputLongValue + " cannot be cast to int without changing its value.");
        return (int)inputLongValue;
    }

    /**
     * Decodes the bytes as UTF-8, then trims and parses; null bytes decode to null, and the trim
     * then throws NullPointerException.
     */
    public static final int parseInt(final byte[] data) throws UnsupportedEncodingException {
        return parseInt(fromBytesToString(data));
    }

    public static final int parseInt(final String toConvert) {
        return Integer.parseInt(toConvert.trim());
    }

    public static final String formatPriceIntoDisplayString(final float priceToFormat) {
        return formatPriceIntoDisplayString(String.valueOf(priceToFormat));
    }

    /**
     * Truncates, never rounds, to two decimals and adds a leading dollar sign: "3.14159" ->
     * "$3.14", "3.5" -> "$3.50", "3." -> "$3.00", "3" -> "$3.00".
     */
    public static final String formatPriceIntoDisplayString(String priceToFormat) {
        final int decimalIndex = priceToFormat.indexOf('.');
        if (decimalIndex == -1)
            return "$" + priceToFormat + ".00";

        final int startOfDecimals = decimalIndex + 1;
        final int numDecimals = priceToFormat.length() - startOfDecimals;
        // Cutting at startOfDecimals + 2 keeps exactly two digits after the dot.
        if (numDecimals > 2)
            priceToFormat = priceToFormat.substring(0,startOfDecimals + 2);
        else if (numDecimals == 1)
            priceToFormat += "0";
        else if (numDecimals == 0)
            priceToFormat += "00";
        return "$" + priceToFormat;
    }

    public static final String convertHtmlToText(final String html) {
        if (isNullOrEmpty(html))
            return "";
        // The lazy pattern removes each tag separately, so "<b>hi</b> there" becomes "hi there"
        // instead of losing everything from the first "<" to the last ">".
        return html.replaceAll("\\<.*?\\>", "");
    }

    /**
     * Appends and returns the index where the string landed, which is the last index after the
     * add.
     */
    public static final int addObjectToArray (final ArrayList<String> objects, final String stringToAdd)
    {
        objects.add(stringToAdd);
        return objects.size() - 1;
    }

    public static final boolean doesArrayListContainString (final ArrayList<String> array, final String stringToFind) {
        for(final String curr : array) {
            // Calling equals on stringToFind lets null entries in the list be skipped without
            // error.
            if(stringToFind.equals(curr))
                return true;
        }

        return false;
    }

    public static final List<String> getSubDirectoriesInDirectory(String path) {
        return getItemsInDirectory(path, null, true, false);
    }

    public static final List<String> getFilesInDirectory (String path, final ArrayList<String> dottedExtensions) {
        return getItemsInDirectory(path, dottedExtensions, false, true);
    }

    /**
     * Lists the names of items directly inside path, without recursing, keeping directories and/or
     * plain files as the two flags ask; a missing path or a non-directory gives an empty list.
     */
    public static final List<String> getItemsInDirectory(String path, final ArrayList<String> dottedExtensions, final boolean includeDirectories, final boolean includeFiles) {
        List<String> itemNames = new ArrayList<String>();
        try {
            final File f = new File(path);
            if (!f.exists() || !f.isDirectory())
                return itemNames;

            File[] files;
            // A null or empty extension list means no filter, so every entry is listed.
            if (dottedExtensions == null || dottedExtensions.isEmpty())
                files = f.listFiles((FilenameFilter) null);
            else {
                files = f.listFiles(new FilenameFilter() {
                    public boolean accept(File directory, String fileName) {
                        for (final String dottedExtension : dottedExtensions) {
                            // Extensions need their dot ("\.pdf") and matching is case-sensitive;
                            // because the filter also applies to directories, a directory is kept
                            // only if its name ends with one of the extensions.
                            if (fileName.endsWith(dottedExtension))
                                return true;
                        }

                        return false;
                    }
                });
            }

            // If the listing cannot be read, iterating the result throws and the catch below
            // returns the list built so far, sorted.
            for (final File inFile : files) {
                if (includeDirectories && inFile.isDirectory())
                    itemNames.add(inFile.getName());

                if (includeFiles && !inFile.isDirectory())
                    itemNames.add(inFile.getName());
            }
        }
        catch(Exception error) {
        }

        sort(itemNames);
        return itemNames;
    }

    /**
     * Sorts in place by lowercase form; Collections.sort is stable, so names that differ only in
     * case keep their input order.
     */
    public static final void sort(List<String> list) {
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                return s1.toLowerCase().compareTo(s2.toLowerCase());
            }
        });
    }

    public static final String buildPrefixedDateTimeFileName(final String prefix, final Date modifiedTime, final String extension) {
        // Pattern uses a 12-hour clock with an AM/PM marker and dashes instead of colons, so the
        // name has no colon; Locale.US keeps the marker text fixed whatever the device language.
        final SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy hh-mm-ss a", Locale.US);
        return prefix + " " + formatter.format(modifiedTime) + dotExtension(extension);
    }

    public static final String getSDCardPath() {
        final String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();

        String sdCardDirectory = null;
        try {
            File sdCard = new File(sdCardPath);
            // The canonical path resolves symbolic links; if that fails, the plain absolute path
            // is returned.
            sdCardDirectory = sdCard.getCanonicalPath();
        } catch (final IOException e) {
            e.printStackTrace();
            sdCardDirectory = sdCardPath;
        }

        return sdCardDirectory;
    }

    private static final String PATH_SEPARATOR = "/";

    public static final String buildPath(final String begin, final String end) {
        String fullPath = begin;
        // Checks whether begin already ends with a separator, so "a/" + "b" and "a" + "b" both
        // give "a/b"; an empty begin yields "/" + end because startsWith at offset -1 is false.
        if (!begin.startsWith(PATH_SEPARATOR, begin.length() - 1))
            fullPath += PATH_SEPARATOR;

        return fullPath + end;
    }

    /**
     * Returns false when the path already exists, directory or not; mkdir makes only the last
     * level, so a missing parent also gives false.
     */
    public static final boolean createSubDirectory(final String fullDirectoryToCreate) {
        final File subDirectory = new File(fullDirectoryToCreate);
        if (subDirectory.exists())
            return false;

        return subDirectory.mkdir();
    }

    public static final boolean isDirectory(final String path) {
        final File file = new File(path);
        return file.isDirectory();
    }

    /**
     * Any path that is not a directory counts as a file, including one that does not exist.
     */
    public static final boolean isFile(final String path) {
        return !isDirectory(path);
    }

    public static final boolean isSubDirectory(final String fullSubDirectoryPath, final String fullParentDirectoryPath) {
        // A parent at least as long as the child cannot contain it, and this also rules out a path
        // being its own subdirectory.
        if (fullParentDirectoryPath.length() >= fullSubDirectoryPath.length())
            return false;

        // The parent must end at a separator: "/sdcard2" is not inside "/sdcard".
        return fullSubDirectoryPath.substring(0, fullParentDirectoryPath.length()).equals(fullParentDirectoryPath) &&
                (fullParentDirectoryPath.endsWith(PATH_SEPARATOR) || fullSubDirectoryPath.startsWith(PATH_SEPARATOR, fullParentDirectoryPath.length()));
    }

    public static final boolean isNullOrEmpty(final String stringToCheck) {
        return stringToCheck == null || stringToCheck.isEmpty();
    }

    public static final String trim(final String stringToTrim) {
        if (stringToTrim == null)
            return null;

        return stringToTrim.trim();
    }

    public static final void showToast(final Context context, final String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static final void showSimpleAlert(final Context context, final String title, final String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();
    }

    public static final Drawable loadIconDrawable(final Context context, final String iconName) {
        // Looks the drawable up by name in this package's resources at run time; the name is given
        // without extension, as in "ic_star".
        return ContextCompat.getDrawable(context, context.getResources().getIdentifier(iconName, "drawable", context.getPackageName()));
    }

    public static final boolean isRunningOnEmulator() {
        try {
            // Relies only on the build fingerprint containing "generic"; any failure reading it
            // counts as a real device.
            return Build.FINGERPRINT.contains("generic");
        }
        catch (final Exception error) {
            return false;
        }
    }

    /**
     * Picks the singular form only for exactly 1: (1, "file", "files") -> "1 file", (0, ...) -> "0
     * files".
     */
    public static final String buildNumericString(final int number, final String singular, final String plural) {
        if (number == 1)
            return "1 " + singular;
        else
            return number + " " + plural;
    }

    public static final void loadBitmapIntoWebView(final Bitmap inBitmap, final WebView webView) {
        final String htmlFormat = "<html><body style='background-color:white'><img style='width:100%' src='{IMAGE_PLACEHOLDER}' /></body></html>";

        // Compress the bitmap to PNG bytes so it can be BASE64 encoded
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect on the result.
        inBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

        // Embed the image as a data URI in an img tag sized to the full width
        final String htmlString = htmlFormat.replace("{IMAGE_PLACEHOLDER}", "data:image/png;base64," + Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
        // Loading with a base URL in the app's asset folder lets relative references in the HTML
        // resolve against bundled assets.
        webView.loadDataWithBaseURL("file:///android_asset/", htmlString, "text/html", "utf-8", "");
    }

    public static final void startWebIntent(final Context context, final String url) {
        final Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            // Starting the activity fails when no installed app can handle the URL or it is
            // malformed; the catch logs it and tells the user with a short toast instead of
            // crashing.
            context.startActivity(webIntent);
        }
        catch(final Exception error) {
            Log.e("Utilities", error.getMessage());
            showToast(context, "Could not open link");
        }
    }

    public static final void setupUnderlinedClickableLink(final TextView textView, final String linkText, final View.OnClickListener listener) {
        // When no link text is given, the view's current text is underlined instead.
        final CharSequence text = isNullOrEmpty(linkText) ? textView.getText() : linkText;

        final SpannableString spannableString = new SpannableString(text);
        // The underline covers the whole text, so the listener on the view acts as the link's
        // click handler.
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        textView.setText(spannableString);
        textView.setOnClickListener(listener);
    }

    /**
     * Builds a listener that opens url in a browser via startWebIntent, then underlines the text.
     */
    public static final void setupUnderlinedClickableLink(final TextView textView, final String linkText, final Context context, final String url) {
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.startWebIntent(context, url);
            }
        };

        setupUnderlinedClickableLink(textView, linkText, listener);
    }

    public static final void setupUnderlinedClickableLink(final TextView textView, final Context context, final String url) {
        setupUnderlinedClickableLink(textView, null, context, url);
    }

    /**
     * Returns a user-facing file name for content received through an intent, or null when none
     * should be taken. Order: rejected provider prefixes first, then raw download documents, then
     * the title extra, the subject extra, the stream extra, and finally the intent's own URI.
     */
    public static final String getDisplayFileNameFromIntent(Intent intent) {
        final Uri uri = getUriFromAnywhereInIntent(intent);

        // Don't capture the file name coming from the Dropbox app.
        if (uri != null && uri.toString().startsWith("content://com.dropbox.android."))
            return null;

        // Don't capture the file name coming from the Google Files or Google Drive providers.
        if (uri != null &&
                (uri.toString().startsWith("content://com.google.android.apps.nbu.files.provider") ||
                uri.toString().startsWith("content://com.google.android.apps.docs.storage.legacy")))
            return null;

        // Don't capture the file name coming from the Google Mail App.
        if (uri != null && uri.toString().startsWith("content://com.google.android.gm.sapi"))
            return null;

        // Don't capture the file name from user-prefixed content URIs.
        if (uri != null && uri.toString().startsWith("content://0@"))
            return null;

        // Raw download documents carry the real path in the URI, so the name comes from the
        // decoded URI before any extras are checked.
        if (uri != null && uri.toString().startsWith("content://com.android.providers.downloads.documents/document/raw"))
            return getDisplayFileNameFromUriString(decodeUri(uri.toString()));

        // Try with the title.
        final String title = intent.getStringExtra(Intent.EXTRA_TITLE);
        // The title is ignored when it is the generic "Open this file" prompt text, as it names no
        // file.
        if (!isNullOrEmpty(title) && !compare(title, "Open this file"))
            return title;

        // Try with the subject.  Some apps set this, but others don't, so go on.
        final String subject = intent.getStringExtra(Intent.EXTRA_SUBJECT);
        if (!isNullOrEmpty(subject))
            return subject;

        final Uri streamUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (streamUri != null)
            return getDisplayFileNameFromUriString(decodeUri(streamUri.toString()));

        if (uri == null)
            return null;

        return getDisplayFileNameFromUriString(decodeUri(uri.toString()));
    }

    /**
     * URL-decodes with UTF-8, turning "%20" and "+" into spaces; returns an empty string if the
     * charset is unsupported.
     */
    private static String decodeUri(String url) {
        try {
            return URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public static final String getDisplayFileNameFromUriString(final String uriString) {
        final UrlQuerySanitizer filePathSanitizer = new UrlQuerySanitizer();
        filePathSanitizer.registerParameter("_display_name", UrlQuerySanitizer.getSpaceLegal());

        filePathSanitizer.parseUrl(uriString);
        final String displayFileName = filePathSanitizer.getValue("_display_name");
        if (!isNullOrEmpty(displayFileName))
            return displayFileName;

        // If we're still here, try to use the filename within the path.
        return getFileNameFromUriString(uriString);
    }

    public static final String getFileNameFromUri(final Uri uri) {
        return getFileNameFromUriString(uri.toString());
    }

    public static final String getFileNameFromUriString(final String uriString) {
        return getFileNameFromPath(uriString);
    }

    /**
     * Returns the text after the last '/', the whole string when there is no slash, and an empty
     * string when it ends with a slash; null stays null.
     */
    public static final String getFileNameFromPath(final String uriString) {
        if (uriString == null)
            return null;

        final int lastPathIndex = uriString.lastIndexOf('/');
        if (lastPathIndex == -1)
            return uriString;

        return uriString.substring(lastPathIndex + 1);
    }

    public static final void showSnackBar(final View targetView, final String message) {
        showSnackBar(targetView, message, Snackbar.LENGTH_LONG);
    }

    public static final void showSnackBar(final View targetView, final String message, final int length) {
        Snackbar.make(targetView, message, length).show();
    }

    /**
     * Same range check as convertLongToInt: values outside int range throw instead of wrapping.
     */
    public static int safeLongToInt(long l) {
        if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE) {
            throw new IllegalArgumentException
                    (l + " cannot be cast to int without changing its value.");
        }
        return (int) l;
    }

    /**
     * Returns the first element of every pair in list order, keeping duplicates and nulls.
     */
    public static ArrayList<String> getKeys(ArrayList<Pair<String,String>> pairList) {
        ArrayList<String> keyList = new ArrayList<>();
        for (Pair<String,String> pair : pairList) {
            keyList.add(pair.first);
        }

        return keyList;
    }

    public static ArrayList<String> getValues(ArrayList<Pair<String,String>> pairList) {
        ArrayList<String> valueList = new ArrayList<>();
        for (Pair<String,String> pair : pairList) {
            valueList.add(pair.second);
        }

        return valueList;
    }

    /**
     * Linear scan that returns the value of the first pair whose key matches exactly, or null when
     * none does; a later pair with the same key is never reached.
     */
    public static String getValueFromKey(ArrayList<Pair<String,String>> pairList, String key) {
        for (Pair<String,String> pair : pairList) {
            if (pair.first.compareTo(key) == 0)
                return pair.second;
        }

        return null;
    }

    public static String getDomainName(String url) {
        try {
            URI uri = new URI(url);
            String domain = uri.getHost();
            return domain.startsWith("www.") ? domain.substring(4) : domain;
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Reaches the menu's private helper by reflection, through a field named "mPopup", and calls
     * its setForceShowIcon(true) so item icons are drawn. Any failure is printed and ignored, and
     * the menu then shows without icons.
     */
    public static void setForceShowIcon(PopupMenu popupMenu) {
        try {
            Field[] fields = popupMenu.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper
                            .getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod(
                            "setForceShowIcon", Boolean.TYPE);
                    setForceIcons.invoke(menuPopupHelper, true);
                    // Only one field can have that name, so the scan stops once it is handled.
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static String[] toStringArray(final ArrayList<String> arrayList) {
        final String[] stringArray = new String[arrayList.size()];
        arrayList.toArray(stringArray);
        return stringArray;
    }

    /**
     * Unboxes each element, so a null in the list throws NullPointerException.
     */
    public static boolean[] toBooleanArray(final ArrayList<Boolean> arrayList) {
        final boolean[] booleanArray = new boolean[arrayList.size()];
        for (int i = 0; i < arrayList.size(); i++)
            booleanArray[i] = arrayList.get(i);
        return booleanArray;
    }

    public static int[] toIntegerArray(final ArrayList<Integer> arrayList) {
        final int[] intArray = new int[arrayList.size()];
        for (int i = 0; i < arrayList.size(); i++)
            intArray[i] = arrayList.get(i);
        return intArray;
    }

    /**
     * Returns the index of the first exact match or -1; compareTo throws if an element of the list
     * is null.
     */
    public static int findString(final ArrayList<String> arrayList, final String stringToFind) {
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).compareTo(stringToFind) == 0)
                return i;
        }
        return -1;
    }

    public static int getColorFromAttr(Context context, int attrId) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // resolveRefs true follows references to the final value; if the attribute is not in the
        // theme, data stays 0 from the new TypedValue and 0 is returned.
        theme.resolveAttribute(attrId, typedValue, true);
        @ColorInt int color = typedValue.data;
        return color;
    }

    public static String generateDeveloperPayload(String packageName, String sku) {
        // The random UUID makes each payload unique even for the same package and product:
        // "pkg.sku-<uuid>".
        return packageName + "." + sku + "-" + UUID.randomUUID().toString();
    }

    public static String buildExtraKey(String packageName, String extra) {
        return packageName + "." + extra;
    }

    /**
     * Returns null when the package lookup fails; getAppVersionCode returns -1 in the same case.
     */
    public static String getAppVersion(Context context) {
        String version = null;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    public static int getAppVersionCode(Context context) {
        int version = -1;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * Left is the text before leftEndIndex and right starts at rightStartIndex; characters in
     * between are dropped. Example: "abcdef", 2, 4 -> "ab" and "ef".
     */
    public static LeftRightText splitText(final String originalText, int leftEndIndex, int rightStartIndex) {
        // Both substring calls throw if an index is out of range; with leftEndIndex greater than
        // rightStartIndex the two parts overlap, as "abcdef", 4, 2 -> "abcd" and "cdef".
        final String leftText = originalText.substring(0, leftEndIndex);
        final String rightText = originalText.substring(rightStartIndex);
        return new LeftRightText(leftText, rightText);
    }

    public static boolean isPhone(final Activity activity) {
        return !isScreenSw600dp(activity);
    }

    public static boolean isTablet(final Activity activity) {
        return isScreenSw600dp(activity);
    }

    /**
     * Treats the screen as a tablet when its smaller side is at least 600 dp. A 1200x1920 px
     * screen at density 2.0 has 600 dp and counts as a tablet; 1080x2340 px at 2.75 gives about
     * 393 dp, a phone. Using the smaller side makes the answer the same in either orientation.
     */
    private static boolean isScreenSw600dp(final Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int smallestWidthPx = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);

        float density = displayMetrics.density;
        float smallestWidthDp = smallestWidthPx / density;
        return smallestWidthDp >= 600;
    }

    public static byte[] fromStringToBytes(String text) throws UnsupportedEncodingException {
        return text.getBytes(CHARSET_UTF8);
    }

    /**
     * A null byte array gives null rather than an exception.
     */
    public static String fromBytesToString(byte[] bytes) throws UnsupportedEncodingException {
        if (bytes == null)
            return null;

        return new String(bytes, CHARSET_UTF8);
    }

    public static <T> T requireNonNull(T obj, String message) {
        return Objects.requireNonNull(obj, message);
    }

    /**
     * Null throws NullPointerException with the message; a zero-length array throws
     * EmptyObjectException with it; otherwise the same array is returned.
     */
    public static byte[] requireNonNullAndNotEmpty(byte[] obj, String message) {
        requireNonNull(obj, message);
        if (obj.length == 0)
            throw new EmptyObjectException(message);
        return obj;
    }

    public static Uri getUriFromFile(final File file, final Context context, final String fileProviderAuthority) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            try {
                return FileProvider.getUriForFile(context, fileProviderAuthority, file);
            }
            catch(Exception ex) {
                // A failure while loading the provider's XML metadata is rethrown as an Error
                // naming the missing provider setup; any other exception is rethrown unchanged.
                if (ex.getMessage().contains("ProviderInfo.loadXmlMetaData"))
                    throw new Error("FileProvider is not set or doesn't have needed permissions");

                throw ex;
            }
        }
        else {
            return Uri.fromFile(file);
        }
    }

    /**
     * Null-safe equality: two nulls are equal, one null is not equal to anything else, otherwise
     * String.equals decides.
     */
    public static boolean compare(String string1, String string2) {
        if (string1 == null && string2 == null)
            return true;

        if (string1 == null || string2 == null)
            return false;

        return string1.equals(string2);
    }

    /**
     * Blocks until exactly numDesiredBytes have been gathered from the reader, over as many
     * partial reads as it takes: for 10 bytes, reads of 4 and 6 end the loop. End of stream before
     * that throws, so a short result is never returned.
     */
    public static byte[] keepReadingBytesUntilAllAreReceived(IBufferedReader reader, int numDesiredBytes) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] temp = new byte[numDesiredBytes];
        int bytesRead = -1;
        int totalBytesRead = 0;

        do {
            // Each read asks only for the bytes still missing, so later data stays in the reader.
            // A reader that returns more than it was asked for is rejected after the loop.
            bytesRead = reader.read(temp, numDesiredBytes - totalBytesRead);
            if (bytesRead == -1)
                throw new IOException("EOF reached unexpectedly");

            totalBytesRead += bytesRead;
            // Each read fills temp from its start, so only the first bytesRead bytes are new and
            // are appended in arrival order.
            byteArrayOutputStream.write(temp, 0, bytesRead);
        } while (totalBytesRead < numDesiredBytes);

        if (totalBytesRead > numDesiredBytes)
            throw new IOException("More bytes received than expected");

        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Looks for a URI in three places in order: the intent's data, EXTRA_STREAM as a string, then
     * EXTRA_STREAM as a Uri; null intent or nothing found gives null.
     */
    public static Uri getUriFromAnywhereInIntent(Intent intent) {
        if (intent == null)
            return null;

        final Uri intentData = intent.getData();
        if (intentData != null)
            return intentData;

        // When EXTRA_STREAM holds a Uri instead of a String, this lookup yields null and the
        // parcelable lookup below finds it.
        String dataString = intent.getStringExtra(Intent.EXTRA_STREAM);
        if (dataString != null) {
            Uri dataUri = Uri.parse(dataString);
            if (dataUri != null)
                return dataUri;
        }

        final Uri extraStreamData = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (extraStreamData != null)
            return extraStreamData;

        return null;
    }

    /**
     * Extension is compared without its dot and case-sensitively, so pass "pdf", not ".pdf" or
     * "PDF".
     */
    public static boolean hasExtension(String fileNameOrPath, String desiredExtension) {
        String extension = getExtensionFromFileNameOrPath(fileNameOrPath);
        return compare(extension, desiredExtension);
    }

    public static String getExtensionFromFileNameOrPath(String fileNameOrPath) {
        return getExtensionFromFileNameOrPath(fileNameOrPath, "");
    }

    /**
     * Returns the text after the last dot, without the dot, unless that dot sits in a directory
     * name: "a/b.tar.gz" -> "gz", "dir.v2/file" -> defaultValue, ".bashrc" -> "bashrc".
     */
    public static String getExtensionFromFileNameOrPath(String fileNameOrPath, String defaultValue) {
        if (isNullOrEmpty(fileNameOrPath))
            return defaultValue;

        int lastDotIndex = fileNameOrPath.lastIndexOf('.');
        if (lastDotIndex == -1)
            return defaultValue;

        int lastPathIndex = fileNameOrPath.lastIndexOf('/');
        if (lastPathIndex != -1 && lastPathIndex >= lastDotIndex)
            return defaultValue;

        return fileNameOrPath.substring(lastDotIndex + 1);
    }

    /**
     * Ensures exactly one leading dot: "pdf" -> ".pdf", ".pdf" unchanged, null or empty -> "" so
     * no lone dot is added.
     */
    public static String dotExtension(String extension) {
        if (isNullOrEmpty(extension))
            return "";

        if (extension.startsWith("."))
            return extension;

        return "." + extension;
    }

    public static Point getScreenSize(final Activity context) {
        Display display = context.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // getSize fills the point with the display's width and height in pixels.
        display.getSize(size);

        return size;
    }

    /**
     * A null input gives null, not an empty list; a null element throws on toString.
     */
    public static ArrayList<String> convertToStringArrayList(Iterable<Long> input) {
        if (input == null)
            return null;

        ArrayList<String> output = new ArrayList<>();
        for (Long item : input) {
            output.add(item.toString());
        }

        return output;
    }

    /**
     * Long.valueOf throws NumberFormatException for any element that is not a plain decimal
     * number, and a null input gives null.
     */
    public static ArrayList<Long> convertToLongArrayList(Iterable<String> input) {
        if (input == null)
            return null;

        ArrayList<Long> output = new ArrayList<>();
        for (String item : input) {
            output.add(Long.valueOf(item));
        }

        return output;
    }
}
