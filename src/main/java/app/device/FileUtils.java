/*
 * Gathers static helpers for Android file and storage work: locating external storage and
 * removable card mounts, reading and writing files, assets and serialized objects in app-private
 * storage, copying trees, reading metadata from APK archives, checking that a keystore opens with
 * a password, and asking for storage permission. Most methods catch their exceptions and report
 * failure as null, false, an empty result or a partial result, sometimes logging through Logger.
 * Several build on each other: copyFileOrDirectory recurses down to copyFile, readAssetAsString
 * uses readAssetToStream, loadScaledBitmapFromAssets uses loadBitmapFromAssets, getApkInfo uses
 * fillApkInfo and findExternalSdCardPath uses getExternalFilesDirs. The only shared state is the
 * two constants used for the permission request.
 */
package app.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.KeyManagerFactory;

import app.Logger;
import app.model.AppEntry;
import app.resources.SdkApplication;

public class FileUtils {

    /**
     * Passed to ActivityCompat.requestPermissions, so the answer reaches the activity's
     * onRequestPermissionsResult under this code.
     */
    private static final int REQUEST_PERMISSION_CODE = 1;

    @SuppressLint("InlinedApi")
    private static String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Returns the first readable directory under /storage that is not the primary storage path and
     * not a parent of it; failing that, the first fallback folder where a test directory can
     * actually be created. Returns null when storage is not mounted, when nothing qualifies or on
     * any exception.
     */
    public static String findExternalSdCardPath(Context ctx) {
        try {
            String state = Environment.getExternalStorageState();
            if ((Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))) {
                String primary = Environment.getExternalStorageDirectory().getAbsolutePath();
                // /storage has the emulated internal sdcard and the external one as well
                File storage = new File("/storage/");
                File[] files = storage.listFiles();
                if (files != null) {
                    for (File file : files) {
                        String instance = file.getAbsolutePath();
                        // A primary path of "/storage/emulated/0" causes "/storage/emulated" to be
                        // skipped because the primary path starts with it, while a readable
                        // "/storage/sdcard1" would be returned. listFiles gives no fixed order, so
                        // with several candidates the choice depends on the listing.
                        if (!instance.equalsIgnoreCase(primary) && !primary.startsWith(instance) && file.isDirectory() && file.canRead()) {
                            return file.getAbsolutePath();
                        }
                    }
                }

                List<String> possibleSdFolders = new ArrayList<String>();
                possibleSdFolders.add("/storage/extSdCard");
                possibleSdFolders.add("/mnt/external_sd");
                possibleSdFolders.add("/mnt/ext_sd");
                possibleSdFolders.add("/mnt/external");
                possibleSdFolders.add("/mnt/extSdCard");
                possibleSdFolders.add("/mnt/sdcard2");

                if (ctx != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // on API 19+ also check the secondary external files dir
                    File[] sdCards = getExternalFilesDirs(ctx);
                    // Index 0 of getExternalFilesDirs is the primary volume and index 1, when
                    // present, is a secondary one; entries can be null when a volume is
                    // unavailable, hence the null check.
                    if (sdCards != null && sdCards.length > 1 && sdCards[1] != null) {
                        possibleSdFolders.add(sdCards[1].getAbsolutePath());
                    }
                }
                for (int i = 0; i < possibleSdFolders.size(); i++) {
                    String path = possibleSdFolders.get(i);
                    File folder = new File(path);
                    // canWrite alone is not relied on; a real directory creation proves write
                    // access.
                    if (folder.isDirectory() && folder.canWrite()) { //check if access denied
                        File file = new File(path, ".test_" + System.currentTimeMillis());
                        // Clears any leftover with the same name first, because mkdirs returns
                        // false when the directory already exists.
                        file.delete();

                        if (file.mkdirs()) {
                            file.delete();
                            return path;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns null when the primary external storage is neither mounted nor mounted read-only.
     */
    public static String getExternalStoragePath() {
        String state = Environment.getExternalStorageState();
        if ((Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return null;
    }

    public static String getMimeType(String filename) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(!TextUtils.isEmpty(filename) && filename.startsWith("/") ? "file://" + filename : filename);
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String type = mime.getMimeTypeFromExtension(extension);
        // Any unknown or missing extension falls back to "text/html".
        return type == null ? "text/html" : type;
    }

    /**
     * Returns null when the asset is missing or cannot be decoded; the stream is closed in finally
     * even if decoding throws.
     */
    public static Drawable loadDrawableFromAssets(Context context, String drawableName) {
        Drawable drawable = null;
        try {
            InputStream ims = context.getAssets().open(drawableName);
            try {
                // load image as Drawable
                drawable = Drawable.createFromStream(ims, null);
            } finally {
                ims.close();
            }
        } catch (Exception ex) {
        }
        return drawable;
    }

    // Normalizes the path through java.io.File
    public static String normalizePath(String path) {
        if (!TextUtils.isEmpty(path)) {
            // java.io.File drops repeated and trailing separators, so "a//b/" becomes "a/b"; null
            // and "" are returned unchanged.
            return new File(path).getPath();
        }
        return path;
    }

    /**
     * Reads one serialized object from an app-private file such as writeObject produces. The cast
     * is unchecked, so a wrong T only fails where the caller uses the result. A missing file gives
     * null without logging; any other error is logged and also gives null.
     */
    public static <T> T readObject(Context ctx, String path) {
        T result = null;
        try {
            FileInputStream fi = ctx.openFileInput(path);
            try {
                ObjectInputStream input = new ObjectInputStream(fi);
                result = (T) input.readObject();
            } finally {
                // Closing the file stream is enough here, since the object stream only wraps it.
                fi.close();
            }
        } catch (FileNotFoundException ioe) {
            // nothing saved yet
        } catch (Exception e) {
            Logger.trace(e);
        }
        return result;
    }

    public static String readAssetAsString(Context context, String fileName) {
        ByteArrayOutputStream outputStream = readAssetToStream(context, fileName);
        // Decodes with the platform default charset; a missing asset gives "" because
        // readAssetToStream returns an empty stream on failure.
        return outputStream.toString();
    }

    /**
     * On a read error this returns the bytes read so far, and an empty array if the file cannot be
     * opened, so callers cannot tell a failure from an empty file.
     */
    public static byte[] readFileBytes(String fileName) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(fileName);
            byte[] buffer = new byte[1024];
            int length = 0;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            inputStream.close();
        } catch (Exception e) {
            Logger.info(e.getLocalizedMessage());
            Logger.trace(e);
        } finally {
            // Covers the path where read throws before the close inside the try is reached.
            if (inputStream != null) {
                try {
                    inputStream.close();
                }
                catch (Exception e) {
                    Logger.info(e.getLocalizedMessage());
                    Logger.trace(e);
                }
            }
        }
        return outputStream.toByteArray();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static File[] getExternalFilesDirs(Context context) {
        // Returns null below API 19, so callers must check before indexing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return context.getExternalFilesDirs(null);
        }
        return null;
    }

    /**
     * Returns null when the asset is missing or decodeStream cannot decode it.
     */
    public static Bitmap loadBitmapFromAssets(Context context, String bitmapName) {
        Bitmap bitmap = null;
        try {
            InputStream ims = context.getAssets().open(bitmapName);
            try {
                // load image as Bitmap
                bitmap = BitmapFactory.decodeStream(ims);
            } finally {
                ims.close();
            }
        } catch (Exception ex) {
        }
        return bitmap;
    }

    /**
     * Never returns null: a missing asset gives an empty stream and a read error leaves the bytes
     * read so far.
     */
    public static ByteArrayOutputStream readAssetToStream(Context context, String fileName) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(fileName);
            BufferedInputStream bufferStream = new BufferedInputStream(inputStream);
            byte[] buffer = new byte[1024];
            int length = 0;
            while ((length = bufferStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            // Closing the buffered wrapper also closes inputStream; the finally block closes it
            // again on error paths.
            bufferStream.close();
        } catch (Exception e) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                }
                catch (Exception e) {
                    Logger.trace(e);
                }
            }
        }
        return outputStream;
    }

    /**
     * FileOutputStream truncates an existing file, so the file is replaced. Errors, including null
     * bytes, are logged rather than thrown.
     */
    public static void writeBytesToFile(String fileName, byte[] bytes) {
        try {
            FileOutputStream fos = new FileOutputStream(fileName);
            try {
                fos.write(bytes);
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            Logger.info(e.getLocalizedMessage());
            Logger.trace(e);
        }
    }

    /**
     * Copies src into dstDir under src's own name, so copying "/a/photos" to "/b" produces
     * "/b/photos/..." and each child receives the new dst path as its target directory.
     * Directories appear only through copyFile creating parent folders, so an empty source
     * directory creates nothing. A source directory whose listing fails makes list return null,
     * and the resulting exception is printed.
     */
    public static void copyFileOrDirectory(String srcDir, String dstDir) {
        try {
            File src = new File(srcDir);
            File dst = new File(dstDir, src.getName());
            if (src.isDirectory()) {
                String[] files = src.list();
                int filesLength = files.length;
                for (int i = 0; i < filesLength; i++) {
                    String src1 = new File(src, files[i]).getPath();
                    String dst1 = dst.getPath();
                    copyFileOrDirectory(src1, dst1);
                }
            } else {
                copyFile(src, dst);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean appendToFile(String fileName, byte[] data) {
        // data.length is read outside any try block, so null data throws here instead of returning
        // false.
        return appendToFileRange(fileName, data, 0, data.length);
    }

    /**
     * A length of 0 means "the rest of the array from start": with 10 bytes of data, start 4 and
     * length 0, six bytes are written, so a zero-byte append cannot be requested. Returns false on
     * any failure.
     */
    public static boolean appendToFileRange(String fileName, byte[] data, int start, int length) {
        try {
            File fileObj = new File(fileName);
            if (!fileObj.exists()) {
                fileObj.createNewFile();
            }
            // "rwd" mode writes file content synchronously to storage on each write.
            RandomAccessFile accessFile = new RandomAccessFile(fileObj, "rwd");
            try {
                // Seeking to the current length turns the write into an append.
                accessFile.seek(fileObj.length());
                accessFile.write(data, start, length == 0 ? data.length - start : length);
            } finally {
                accessFile.close();
            }
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Only an IOException gives false; a false return from createNewFile, meaning the file
     * appeared meanwhile, still counts as success.
     */
    public static boolean createFileIfAbsent(String fileName) {
        boolean success = true;
        File fileObj = new File(fileName);
        if (!fileObj.exists()) {
            try {
                fileObj.createNewFile();
            } catch (IOException e) {
                success = false;
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Despite the parameter names, the result is stretched to exactly maxWidth by maxHeight
     * without keeping the aspect ratio, e.g. 200x100 asked for 50x50 becomes 50x50.
     */
    public static Bitmap loadScaledBitmapFromAssets(Context context, String filename, int maxWidth, int maxHeight) {
        Bitmap bitmap = null;
        try {
            Bitmap source = loadBitmapFromAssets(context, filename);
            if (source != null) {
                if (source.getWidth() == maxWidth && source.getHeight() == maxHeight) {
                    // With equal size the source itself is returned and must not be recycled.
                    bitmap = source;
                } else {
                    bitmap = Bitmap.createScaledBitmap(source, maxWidth, maxHeight, true);
                    // The source is freed only after a separate scaled copy exists.
                    source.recycle();
                }
            }
        }
        catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * The label field carries the archive path into fillApkInfo and still holds it afterwards.
     */
    public static AppEntry getApkInfo(PackageManager pm, String apkFile) {
        AppEntry global = new AppEntry();
        global.label = apkFile;
        fillApkInfo(global, pm);
        return global;
    }

    /**
     * Reads the archive at apk.label and stores the package name in detail, the loaded label in
     * packageName, plus the icon and description. An archive that cannot be parsed makes
     * getPackageArchiveInfo return null, and the exception is swallowed, leaving apk unchanged.
     */
    public static void fillApkInfo(AppEntry apk, PackageManager pm) {
        try {
            PackageInfo packageInfo = pm.getPackageArchiveInfo(apk.label, 0);
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            // Points the application info at the archive file so the label, icon and description
            // loads below read resources from it.
            appInfo.publicSourceDir = apk.label;
            apk.detail = appInfo.packageName;
            apk.packageName = appInfo.loadLabel(pm).toString();
            apk.icon = appInfo.loadIcon(pm);
            apk.description = appInfo.loadDescription(pm);
            if (apk.description == null) {
                // A missing description is stored as "" so callers never see null here.
                apk.description = "";
            }
        } catch (Exception e) {
        }
    }


    /**
     * A null obj writes nothing and leaves any existing file alone. MODE_PRIVATE replaces the file
     * on open, so a failed serialization, such as an object that is not Serializable, is logged
     * and can leave a truncated file.
     */
    public static void writeObject(Context ctx, String path, Object obj) {
        if (obj != null) {
            try {
                FileOutputStream fos = ctx.openFileOutput(path, Context.MODE_PRIVATE);
                try {
                    ObjectOutputStream output = new ObjectOutputStream(fos);
                    output.writeObject(obj);
                    output.close();
                } finally {
                    fos.close();
                }
            } catch (Exception ex) {
                Logger.trace(ex);
            }
        }
    }

    public static void deleteInternalFile(Context ctx, String path) {
        try {
            // The boolean result of deleteFile is ignored, so a missing file is not reported.
            ctx.deleteFile(path);
        } catch (Exception e) {
        }
    }

    public static void copyAssetToFile(Context context, String assetName, File file) {
        InputStream is = null;
        OutputStream os = null;
        try {
            // The target is deleted first, then rewritten in 10 KB chunks.
            file.delete();
            is = context.getAssets().open(assetName);
            os = new FileOutputStream(file);
            byte[] buffer = new byte[10240];
            int read;
            while ((read = is.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
        } catch (Exception e) {
            Logger.trace(e);
        } finally {
            try {
                // The nested try makes sure os is closed even when closing is throws.
                try {
                    if (is != null)
                        is.close();
                } finally {
                    if (os != null)
                        os.close();
                }
            } catch (IOException ioerr) {
                Logger.trace(ioerr);
            }
        }
    }

    /**
     * Creates missing parent folders, replaces any existing dst and copies the whole content
     * through channels in one transferFrom call. Errors are swallowed, so the caller gets no
     * signal of failure.
     */
    public static void copyFile(File src, File dst) {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            Logger.trace("copyFile %s -> %s", src.getAbsolutePath(), dst.getAbsolutePath());
            if (!dst.getParentFile().exists()) {
                dst.getParentFile().mkdirs();
            }
            if (dst.exists()) {
                dst.delete();
            } else {
                dst.createNewFile();
            }

            fis = new FileInputStream(src);
            fos = new FileOutputStream(dst);

            inChannel = fis.getChannel();
            outChannel = fos.getChannel();

            outChannel.transferFrom(inChannel, 0, inChannel.size());

        } catch (Exception e) {
        } finally {
            try {
                if (inChannel != null)
                    inChannel.close();
                if (outChannel != null)
                    outChannel.close();
                if (fis != null)
                    fis.close();
                if (fos != null)
                    fos.close();
            } catch (IOException ioerr) {
            }
        }
    }

    /**
     * Returns true only if the file loads as a keystore with the password and a KeyManagerFactory
     * can be initialised from it with the same password. Any exception, including null arguments
     * or a wrong password, gives false.
     */
    public static boolean isValidKeyStore(String clientCert, String clientCertPassword) {
        try {
            String certType = KeyStore.getDefaultType();
            // The extension check is case-sensitive: ".pfx" and ".p12" select PKCS12, while ".P12"
            // falls back to the platform default type.
            if (clientCert.endsWith(".pfx") || clientCert.endsWith(".p12")) {
                certType = "PKCS12";
            }
            KeyStore store = KeyStore.getInstance(certType);
            FileInputStream ks_fis = new FileInputStream(new File(clientCert));
            try {
                store.load(ks_fis, clientCertPassword.toCharArray());
            } finally {
                ks_fis.close();
            }

            javax.net.ssl.KeyManagerFactory kmf = javax.net.ssl.KeyManagerFactory.getInstance("X509");
            kmf.init(store, clientCertPassword.toCharArray());
            return true;
        } catch (Exception err) {
        }
        return false;
    }

    /**
     * Requests storage permission only when the app targets API 23 or higher and the device runs
     * API 22 or higher. If the target level cannot be read it stays 0, and nothing is requested.
     */
    @SuppressWarnings("deprecation")
    public static void requestStoragePermission(Activity activity) {
        int targetApiLevel = 0;
        try {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(SdkApplication.packageNameOf(activity), 0);
            if (info != null) {
                targetApiLevel = info.targetSdkVersion;
            }
        }
        catch (Exception e) {
        }
        if (targetApiLevel > Build.VERSION_CODES.LOLLIPOP_MR1 && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            try {
                // Only the write permission is checked, but both storage permissions are requested
                // together.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, REQUEST_PERMISSION_CODE);
                }
            }
            catch (Throwable err) {
            }
        }
    }

    /**
     * Runs the shell "mount" command and collects mount points of writable vold-managed volumes
     * with the listed filesystems, skipping lines that mention asec. A line such as
     * "/dev/block/vold/179:65 /mnt/extSdCard vfat rw" yields "/mnt/extSdCard", because the device
     * word contains "vold". If the command cannot run, the output stays empty and so does the set;
     * the set also removes duplicates.
     */
    public static HashSet<String> getMountedVolumes() {
        HashSet<String> mntSet = new HashSet<String>();
        String volumeInfo = "";
        try {
            ProcessBuilder builder = new ProcessBuilder().command("mount").redirectErrorStream(true);
            Process process = builder.start();
            InputStream in = process.getInputStream();
            byte[] re = new byte[1024];
            int len;
            while ((len = in.read(re)) != -1) {
                volumeInfo += new String(re, 0, len);
            }
            in.close();
            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (String line : volumeInfo.split("\n")) {
            if (!line.toLowerCase(Locale.US).contains("asec")) {
                // The match is case-insensitive, and "rw" may appear anywhere after the filesystem
                // name on the line.
                if (line.matches("(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*")) {
                    String[] words = line.split(" ");
                    for (String word : words) {
                        if (word.startsWith("/") && !word.toLowerCase(Locale.US).contains("vold")) {
                            mntSet.add(word);
                        }
                    }
                }
            }
        }
        return mntSet;
    }

    /**
     * Returns true when the path already exists, even if it is a regular file, otherwise the
     * result of mkdirs.
     */
    public static boolean ensureDirectory(String path) {
        boolean success = true;
        File file = new File(path);
        if( !file.exists() ) {
            success = file.mkdirs();
        }
        return success;
    }

}
