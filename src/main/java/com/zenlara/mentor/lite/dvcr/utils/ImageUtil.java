/*
 * Image helpers for photo capture and storage. One writes a bitmap as a JPEG under the app's
 * external files folder and has the media scanner index it. One loads a photo from a uri and
 * rotates it upright using its EXIF orientation. Others create temp files in the report folder's
 * tmp subfolder and write a heavily compressed JPEG for upload. Failures are logged and reported
 * as false or null, except in createTemporaryFile, which throws.
 */
package com.zenlara.mentor.lite.dvcr.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.zenlara.mentor.lite.EdMentorApp;
import com.zenlara.mentor.lite.util.FileUtils;
import com.zenlara.mentor.lite.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

public class ImageUtil {
    /**
     * JPEG quality on the 0 to 100 scale: QUALITY for photos kept on the device, LOW_QUALITY for
     * the smaller files written by saveFile.
     */
    private static final int QUALITY = 65;
    private static final int LOW_QUALITY = 15;
    private static final Logger logger = Logger.getLogger(ImageUtil.class.getSimpleName());

    public static boolean saveImageInDevice(Context pContext, Bitmap imageBitmap, String photoName, String fileStorePath) {
        if( imageBitmap == null)
            return false;

        // Create the binary image content
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The JPEG is encoded fully into memory before any folder or file is touched.
        imageBitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);

        // fileStorePath is appended as a raw string, so it needs a leading separator; "/photos"
        // gives <external files dir>/photos.
        String path = pContext.getExternalFilesDir(null).toString() + fileStorePath;
        File folder = new File(path);

        // The mkdirs result is not checked; if the folder still does not exist, createNewFile
        // throws and the method returns false.
        if (!folder.exists())
            folder.mkdirs();

        try {
            // The name is lower-cased, so "Front" and "front" both map to front.jpeg.
            // createNewFile leaves an existing file in place, and the stream then overwrites its
            // contents.
            File f = new File(folder, photoName.toLowerCase() + ".jpeg");
            f.createNewFile();

            try (FileOutputStream fo = new FileOutputStream(f)) {
                fo.write(stream.toByteArray());

                // Scanning only happens after write returned without exception, and it lets
                // gallery apps list the new image.
                MediaScannerConnection.scanFile(pContext, new String[]{f.getPath()}, new String[]{"image/jpeg"}, null);
            }

            return true;

        } catch (IOException e) {
            logger.error("Error:" + e.getMessage(), e);
            return false;
        }
    }

    /**
     * Loads the image at the given uri and rotates it according to its EXIF orientation
     * @param context the calling context
     * @param photoUri the photo uri
     * @return the grabbed bitmap or null on failure
     */
    public static Bitmap grabImage(Context context, Uri photoUri)
    {
        Bitmap bitmap;
        try
        {
            ExifInterface ei;
            // From API 24 ExifInterface can read from a stream opened through the content
            // resolver. Older releases take a file path, here taken from the uri's path.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try (InputStream in = context.getContentResolver().openInputStream(photoUri)) {
                    ei = new ExifInterface(in);
                }
            } else {
                ei = new ExifInterface(photoUri.getPath());
            }

            // Decodes the full-size image through the content resolver; EXIF data was read
            // separately because the decoded bitmap does not carry it.
            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), photoUri);
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);

            int orientation = ei.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);

            int rotatedDegress = 0;
            // Only the three plain rotations are handled. Mirrored, transposed and undefined
            // orientations keep rotatedDegress at 0, which leaves the image as decoded.
            switch(orientation) {

                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotatedDegress = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotatedDegress = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotatedDegress = 270;
                    break;

            }
            Matrix matrix = new Matrix();
            // Rotates about the centre; createBitmap then sizes the output to the rotated bounds,
            // so a 4000x3000 photo tagged ROTATE_90 comes out 3000x4000.
            matrix.postRotate(rotatedDegress, (float)bitmap.getWidth()/2, (float)bitmap.getHeight()/2);

            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        catch (Exception e)
        {
            // Any exception, such as a uri that cannot be opened, yields null; only the message is
            // logged, not the stack trace.
            logger.error("camera_capture_failed" + e.getMessage());
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * @param prefix   Prefix for the File name
     * @param ext      Extension for the File name
     * @return File
     * @throws Exception Thrown when the Create method fails.
     */
    public static File createTemporaryFile(String prefix, String ext) throws Exception {

        // The base folder comes from the app-wide report path and is created on demand before its
        // tmp subfolder is resolved.
        String folderPath = EdMentorApp.Companion.getInstance().getReportPath();

        File fileToCheck = new File(folderPath);
        if (!fileToCheck.exists()) {
            fileToCheck.mkdirs();
        }
        File folder = FileUtils.getTmpFolder(folderPath);

        if (!folder.exists()) {
            // mkdir creates only the last path level, unlike the mkdirs call above.
            folder.mkdir();
        }
        // createTempFile inserts a unique random part between prefix and ext. It uses ".tmp" when
        // ext is null and throws IOException if the folder is missing.
        return File.createTempFile(prefix, ext, folder);
    }


    /**
     * Compresses a bitmap into a file to be uploaded
     * @param tempDir the output folder
     * @param questionName the base name of the output file
     * @param bitmap the bitmap to be compressed
     * @return result of saving the file
     */
    public static boolean saveFile(File tempDir, String questionName, Bitmap bitmap)
    {
        File outputFile ;
        try {
            // The ".jpg" suffix is attached before the name goes through
            // Util.getStandardPhotoName.
            outputFile = new File(tempDir, Util.INSTANCE.getStandardPhotoName( questionName + ".jpg"));
            // An existing file is deleted and recreated so the output starts empty. An IOException
            // from createNewFile returns false before any encoding happens.
            if(outputFile.exists()){
                outputFile.delete();
            }

            outputFile.createNewFile();
        } catch (IOException e) {
            return false;
        }
        FileOutputStream fileOutputStream = null;
        try
        {
            fileOutputStream = new FileOutputStream(outputFile);
            // A null bitmap raises an exception here, which the catch below turns into false.
            bitmap.compress(Bitmap.CompressFormat.JPEG, LOW_QUALITY, fileOutputStream);
            return true;
        }
        catch (Exception e)
        {
            logger.warn("Error in the compressed file", e);
            return false;
        }
        finally {
            // Closing in finally releases the file handle on success and on failure. A close error
            // is only logged and does not change the value already returned.
            if(fileOutputStream != null)
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    logger.warn("Error in the compressed file", e);
                }
        }
    }
}
