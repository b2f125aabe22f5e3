/*
 * Shrinks a picked image on a background thread so its longer side is at most 1280 pixels, applies
 * its EXIF rotation, and writes it as a JPEG into a directory in Glide's photo cache. The new file
 * URI is then passed to a callback on the main thread. resizeImage is the entry point: it returns
 * GIFs unchanged, and it shows a progress indicator under a random id that it hides once the
 * callback has run. When loading, decoding or saving fails, the callback gets the original URI
 * instead of an error. Written files stay until clearTemporaryImages deletes them on a separate
 * thread.
 */
package com.naver.plug.cafe.ui.write;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.naver.plug.cafe.ui.widget.progress.ProgressManager;
import com.naver.plug.cafe.util.FileUtils;
import com.naver.plug.cafe.util.Logger;
import com.naver.plug.cafe.util.UriUtils;
import com.yg.glide370.Glide;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

@SuppressWarnings("unchecked")
public class ImageResizeTask extends AsyncTask<Uri, Void, Uri> {
    /**
     * Shared logger; resizeToFile and the helpers log caught exceptions here instead of rethrowing
     * them.
     */
    static final Logger LOG = Logger.getLogger(ImageResizeTask.class.getSimpleName());
    /**
     * Default compression quality, used by the two-argument resizeImage overload.
     */
    private static final int JPEG_QUALITY = 90;
    /**
     * Pixel limit for the longer side of the saved image; the shorter side is scaled by the same
     * ratio.
     */
    public static final int MAX_SIZE = 1280;

    /**
     * Set by resizeImage before the task runs and called once from onPostExecute.
     */
    private Callback callback;

    @SuppressLint("StaticFieldLeak")
    private Context context;
    /**
     * JPEG quality from 0 to 100, passed as is to Bitmap.compress.
     */
    private int quality;

    private ImageResizeTask(Context context, int quality) {
        this.context = context;
        this.quality = quality;
    }

    /**
     * Returns the largest power of two that still leaves half the image at least as large as the
     * target in both dimensions. Example: 4000x3000 with target 1280x960 gives halves 2000x1500;
     * at 1, 2000>=1280 and 1500>=960, so it doubles to 2; at 2, 750<960, so it returns 2 and
     * decodes to about 2000x1500. An image already within the target returns 1.
     */
    private static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height /2;
            final int halfWidth = width / 2;

            while((halfHeight / sampleSize >= reqHeight)
                    && (halfWidth / sampleSize >= reqWidth)){
                sampleSize *= 2;
            }
        }
        return sampleSize;
    }

    /**
     * Maps the EXIF rotate-90, 180 and 270 orientations to degrees. Any other value, including
     * flips, a missing tag or an unreadable file, gives 0.
     */
    private int readExifRotation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);

            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
            }
        } catch (IOException ex) {
            LOG.error(ex);
        }
        return 0;
    }

    /**
     * Runs the deletion on a new thread so the caller's thread does no file IO; a null context
     * does nothing.
     */
    public static void clearTemporaryImages(Context context) {
        if(context == null){
            return;
        }
        new Thread(TempFileCleaner.create(context)).start();
    }

    public static void resizeImage(Context context, Uri uri, Callback callback) {
        resizeImage(context, uri, callback, JPEG_QUALITY, true);
    }

    /**
     * A null uri or callback drops the request, and the callback is never called. When checkGif is
     * set, GIFs go back unchanged, because decoding and JPEG encoding would keep only a still
     * image.
     */
    public static void resizeImage(Context context, Uri uri, Callback callback, int quality, boolean checkGif){
        if(uri == null || callback == null){
            return;
        }
        if(checkGif && isGif(context, uri)){
            callback.onImageResized(uri);
            return;
        }
        // A unique id pairs this show with its own hide, so resizes running at the same time each
        // clear only their own indicator.
        final String progressId = UUID.randomUUID().toString();
        ProgressManager.show(progressId);
        ImageResizeTask imageResizeTask = new ImageResizeTask(context, quality);
        // Wraps the caller's callback so the indicator is hidden after the result has been
        // delivered.
        imageResizeTask.setCallback(resultUri -> {
            callback.onImageResized(resultUri);
            ProgressManager.hide(progressId);
        });
        // The thread pool lets several resizes run in parallel rather than queue on AsyncTask's
        // serial default executor.
        imageResizeTask.executeOnExecutor(THREAD_POOL_EXECUTOR, uri);
    }

    private void setCallback(Callback callback){
        this.callback = callback;
    }

    /**
     * Writes only to a file it creates itself; if the path already exists, nothing is written. A
     * failed compress or an exception deletes the file, and a deleted file reports length 0, which
     * resizeToFile treats as failure.
     */
    private void saveBitmap(String path, Bitmap bitmap, int quality){
        if(bitmap == null){
            return;
        }
        File file = new File(path);

        OutputStream os = null;

        try {
            if (!file.createNewFile()) {
                return;
            }

            os = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os)) {
                file.delete();
            }
        } catch (Exception e) {
            LOG.error(e);
            file.delete();
        } finally {
            try {
                if(os != null){
                    os.close();
                }
            } catch (IOException e) {
                LOG.error(e);
            }
        }
    }

    public static boolean isGif(Context context, Uri uri){
        if(uri == null){
            return false;
        }
        final boolean isMimeType = "image/gif".equals(getMimeType(context, uri));

        if(isMimeType){
            return true;
        }
        // Fallback when the resolver gives no GIF type: the extension is checked
        // case-insensitively, so a path ending in ".GIF" also counts.
        final String path = uri.getPath();
        return path != null && path.toLowerCase().endsWith(".gif");
    }

    /**
     * Both saving and cleanup resolve this same named subdirectory, so the two must keep using the
     * same name for cleanup to find the files.
     */
    public static File getTempDir(Context context){
        return Glide.getPhotoCacheDir(context, "write_temporary_images_disk_cache");
    }

    /**
     * Reads the "mime_type" column of the first row. It returns null when the cursor is null, has
     * no rows, or the query throws, and the cursor is closed in every case.
     */
    private static String getMimeType(Context context, Uri uri){
        Cursor cursor = null;
        String mimeType = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"mime_type"}, null, null, null);
            if(cursor != null && cursor.moveToNext()){
                mimeType = cursor.getString(0);
            }
        } catch (Exception e) {
            LOG.error(e);
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return mimeType;
    }

    // Deletes the JPEG files left in the temporary image directory.
    static void deleteTemporaryImages(Context context) {
        File dir = getTempDir(context);
        // listFiles returns null when the path is not a readable directory, so that case ends here
        // before the loop.
        if (dir == null || dir.listFiles() == null) {
            return;
        }
        for (File file : dir.listFiles()) {
            // Only files whose extension is "jpeg", the suffix resizeToFile gives its output, are
            // removed; other cache files stay.
            if (TextUtils.equals(FileUtils.getExtension(file), "jpeg")) {
                LOG.debug("delete temporary file: " + file.getAbsolutePath(), new Object[0]);
                file.delete();
            }
        }
    }

    /**
     * Runs on the worker thread. A file URI is used directly after an existence check; any other
     * scheme is downloaded through Glide, and the cached file it returns is decoded.
     */
    @SuppressWarnings("SuspiciousNameCombination")
    protected Uri resizeToFile(Uri... params) {
        Uri sourceUri = params[0];

        try {
            File file;
            if (TextUtils.equals(sourceUri.getScheme(), "file")) {
                file = new File(sourceUri.getPath());
                if (!file.exists()) {
                    throw new FileNotFoundException();
                }
            } else {
                file = (File) Glide.with(context)
                        .load(sourceUri)
                        .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .get();
            }

            // The first decode reads only the dimensions into options, without allocating pixels,
            // so the target size can be planned first.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);

            final int resizeWidth, resizeHeight;

            // Caps the longer side at MAX_SIZE and scales the other with integer division. For
            // example, 3000x4000 portrait gives height 1280 and width 1280*3000/4000 = 960.
            // Squares take the else branch, and images smaller than the cap keep their size.
            if (options.outWidth > options.outHeight) {
                resizeWidth = Math.min(options.outWidth, MAX_SIZE);
                resizeHeight = resizeWidth * options.outHeight / options.outWidth;
            } else {
                resizeHeight = Math.min(options.outHeight, MAX_SIZE);
                resizeWidth = resizeHeight * options.outWidth / options.outHeight;
            }

            // Subsampling cuts memory while decoding, but it only divides by powers of two, so the
            // bitmap can still exceed MAX_SIZE; the check below handles that.
            options.inSampleSize = calculateSampleSize(options, resizeWidth, resizeHeight);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);

            // Scales to the exact planned size, for example the 2000x1500 decode above becomes
            // 1280x960.
            if (bitmap.getWidth() > MAX_SIZE || bitmap.getHeight() > MAX_SIZE) {
                bitmap = Bitmap.createScaledBitmap(bitmap, resizeWidth, resizeHeight, false);
            }

            // Orientation is read from the source file because the decoded bitmap carries no EXIF
            // data; for 90 and 270 the matrix swaps width and height.
            int rotation = readExifRotation(file.getPath());
            if (rotation != 0) {
                Matrix matrix = new Matrix();
                matrix.setRotate(rotation);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }

            // A random UUID name gives a fresh path, so saveBitmap's createNewFile normally
            // succeeds.
            final String path = getTempDir(context) + "/" + UUID.randomUUID().toString() + ".jpeg";

            saveBitmap(path, bitmap, quality);
            // An empty or absent file means saveBitmap wrote nothing, so the source URI is
            // returned instead.
            if (new File(path).length() == 0) {
                return sourceUri;
            }

            return UriUtils.parse("file://" + path);
        } catch (Exception e){
            LOG.error(e);
        }

        return sourceUri;
    }

    /**
     * Runs on the main thread through onPostExecute and relies on the callback that resizeImage
     * set before executing.
     */
    protected void deliverResult(Uri result) {
        callback.onImageResized(result);
    }

    /**
     * Receives the new file URI, or the source URI when resizing was skipped or failed.
     */
    public interface Callback {
        void onImageResized(Uri uri);
    }

    @Override
    protected Uri doInBackground(Uri... params) {
        return resizeToFile(params);
    }

    @Override
    protected void onPostExecute(Uri result) {
        deliverResult(result);
    }
}
