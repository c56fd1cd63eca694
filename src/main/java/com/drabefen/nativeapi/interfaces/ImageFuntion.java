/*
 * Image utilities built on Android bitmaps. compressImage reads a file's bounds and picks a sample
 * factor from either the heap limit or the maximum dimensions. It then decodes the file,
 * re-encodes it as JPEG at a quality chosen by compressImageSize, and writes the result beside the
 * original with "compress" put before the name, through writeFileFromBitmap. Helpers split a path
 * into name, directory and extension, check and measure files, and delete files or whole directory
 * trees. A separate writer builds 24-bit BMP headers and pixel rows by hand.
 */
package com.drabefen.nativeapi.interfaces;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class ImageFuntion {

    private static final String TAG = "ImageFuntion";
    /**
     * Set only by getImageSize, which overwrites both fields on each call.
     */
    public int imageWidth = 0;
    public int imageHeight = 0;

    // BMP file header: "BM", size, reserved, pixel data offset 54
    private byte[] addBMPImageHeader(int size) {
        // size is the total file length, written low byte first. For a 100x100 image it is
        // 30000+54 = 30054.
        return new byte[]{66, 77, (byte) (size >> 0), (byte) (size >> 8), (byte) (size >> 16), (byte) (size >> 24),
                0, 0, 0, 0, 54, 0, 0, 0};
    }

    // BMP info header: 40 bytes, 24 bits per pixel
    private byte[] addBMPImageInfosHeader(int width, int height) {
        // Width and height are stored low byte first. A positive height tells readers that rows
        // run bottom-up, which is the order addBmpRgb888 produces.
        return new byte[]{40, 0, 0, 0, (byte) (width >> 0), (byte) (width >> 8), (byte) (width >> 16),
                (byte) (width >> 24), (byte) (height >> 0), (byte) (height >> 8), (byte) (height >> 16),
                (byte) (height >> 24), 1, 0, 24, 0, 0, 0, 0, 0, 0, 0, 0, 0, -32, 1, 0, 0, 2, 3, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0};
    }

    private byte[] addBmpRgb888(int[] pixels, int width, int height) {
        int len = pixels.length;
        System.out.println(pixels.length);
        byte[] buffer = new byte[height * width * 3];
        int offset = 0;
        // BMP rows are stored bottom-up
        for (int end = len - 1; end >= width - 1; end -= width) {
            int start = end - width + 1;
            for (int j = start; j <= end; j++) {
                // Each ARGB int gives its blue, green and red bytes in that order, and alpha is
                // dropped.
                buffer[offset] = (byte) pixels[j];
                buffer[offset + 1] = (byte) (pixels[j] >> 8);
                buffer[offset + 2] = (byte) (pixels[j] >> 16);
                offset += 3;
            }
        }
        return buffer;
    }

    private boolean writeBmpFileFromBitmap(Bitmap bmp, String sFileName, String sDirPath) {
        // An empty name or directory returns false, while a null name or directory throws instead.
        if (bmp == null || sFileName.isEmpty() || sDirPath.isEmpty()) {
            return false;
        }
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] pixels = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] rgb = addBmpRgb888(pixels, width, height);
        // 54 is the 14-byte file header plus the 40-byte info header, which is why infos goes at
        // offset 14 and the pixels at 54.
        byte[] header = addBMPImageHeader(rgb.length + 54);
        byte[] infos = addBMPImageInfosHeader(width, height);
        byte[] buffer = new byte[rgb.length + 54];
        System.arraycopy(header, 0, buffer, 0, header.length);
        System.arraycopy(infos, 0, buffer, 14, infos.length);
        System.arraycopy(rgb, 0, buffer, 54, rgb.length);
        FileOutputStream out = null;
        try {
            // The name is appended to the directory as is, so sDirPath needs a trailing separator.
            out = new FileOutputStream(sDirPath + sFileName);
            out.write(buffer);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void getImageSize(String path) {

        Log.w("imagefuntion-", "ImagePath="+path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only the header is read: no pixel memory is allocated,
        // decodeFile returns null, and the size arrives in outWidth and outHeight.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(path, options);
        imageWidth = options.outWidth;
        imageHeight = options.outHeight;
    }

    private Bitmap compressImageSize(Bitmap image, int maxSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // maxSize is in KB. Integer math: 50 KB bitmap with maxSize 100 gives 100/50*100 = 200,
        // clamped to 100; a 4096 KB bitmap gives 0, clamped to 30. A bitmap under 1024 bytes is
        // counted as 1 KB.
        int options = (maxSize / Math.max(1, image.getByteCount() / 1024)) * 100;

        if (options < 30) {
            options = 30;
        }else if (options > 100) {
            options = 100;
        }

        // The image is encoded to JPEG in memory and decoded back. The result keeps its
        // dimensions, but JPEG stores no alpha.
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);

        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    /**
     * A missing file returns false without logging, and any exception from File or getFileSize
     * also gives false.
     */
    public boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if(!f.exists()) {
                return false;
            } else {
                Log.w(TAG, "fileIsExists and size :" + getFileSize(f));
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }


    /**
     * For an existing file, the size is what FileInputStream.available reports, or 0 if opening
     * fails. A missing file is created empty and 0 is returned.
     */
    private long getFileSize(File file) throws Exception
    {
        long size = 0;
        if (file.exists()){
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                size = fis.available();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if(fis!=null){
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }else{
            file.createNewFile();
        }
        return size;
    }

    /**
     * Deletes depth first, removing a directory's children before the directory itself, because a
     * non-empty directory cannot be deleted. The results of delete are ignored.
     */
    public void deleteFile(File file) {
        if (file.exists()){
            if (file.isFile()){
                file.delete();
            } else if (file.isDirectory()){
                File files[] = file.listFiles();
                for (int i = 0;i<files.length;i++){
                    this.deleteFile(files[i]);
                }
            }
            file.delete();
        } else {
            Log.w(TAG, "detelefile:file not exist！");
        }
    }

    /**
     * Returns the text after the last '/': "/a/b.png" gives "b.png" and "/a/" gives "". A path
     * with no '/' gives null.
     */
    public static String getFileName(String sFullPath) {
        int pos = sFullPath.lastIndexOf("/");
        if (pos != -1) {
            return sFullPath.substring(pos + 1, sFullPath.length());
        }
        return null;
    }

    /**
     * Keeps everything up to and including the last '/', so "/a/b.png" gives "/a/". The result is
     * null unless the path holds both a '/' and a '.' somewhere, so "/x.y/z" still gives "/x.y/".
     */
    public String getDirPath(String sFullPath) {
        int pos = sFullPath.lastIndexOf("/");
        int pos_2 = sFullPath.lastIndexOf(".");
        if (pos != -1 && pos_2 != -1) {
            return sFullPath.substring(0, pos + 1);
        }
        return null;
    }

    /**
     * Returns the text after the last '.': "b.tar.gz" gives "gz" and "b." gives "". No dot gives
     * null.
     */
    public static String getFileExName(String sFullPath) {
        int pos = sFullPath.lastIndexOf(".");
        if (pos != -1) {
            return sFullPath.substring(pos + 1, sFullPath.length());
        }
        return null;
    }

    /**
     * Returns true only when the path splits into a name, a directory and a known extension and
     * the encode and write both finish. Any exception is logged and gives false.
     */
    private boolean writeFileFromBitmap(String sFullPath, Bitmap bmp) {
        try {
            if (null == bmp) {
                Log.v(TAG, "writeFileFromBitmap image was nil");
                return false;
            }
            if (sFullPath.isEmpty()) {
                Log.v(TAG, "sFullPath.isEmpty");
                return false;
            }
            String sFileName = getFileName(sFullPath);
            String sDirPath = getDirPath(sFullPath);
            // A path with no '.' gets a null sDirPath. The exception this raises is caught below,
            // and the method returns false.
            if (sFileName == null || sFileName.isEmpty() || sDirPath.isEmpty()) {
                Log.v(TAG, "sFileName.isEmpty() || sDirPath.isEmpty()");
                return false;
            }
            String sFileExName = getFileExName(sFileName);
            if (sFileExName == null || sFileExName.isEmpty()) {
                Log.v(TAG, "sFileExName.isEmpty");
                return false;
            }
            // Upper-casing makes the match ignore case, so ".Jpg" and ".jpg" both pick JPEG.
            sFileExName = sFileExName.toUpperCase(Locale.getDefault());
            if (sFileExName.equals("BMP")) {
                Log.v(TAG, "sFileExName.equals( sBmp )");
                // Any existing file or directory with this name is removed first, and the stream
                // then creates it fresh.
                deleteFile(new File(sDirPath, sFileName));
                File file = new File(sDirPath, sFileName);
                FileOutputStream out = new FileOutputStream(file);
                try {
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                } finally {
                    out.close();
                }
            } else if (sFileExName.equals("PNG")) {
                Log.v(TAG, "sFileExName.equals( sPng )");
                deleteFile(new File(sDirPath, sFileName));
                File file = new File(sDirPath, sFileName);
                FileOutputStream out = new FileOutputStream(file);
                try {
                    // PNG is lossless, so the quality value of 100 has no effect on it.
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                } finally {
                    out.close();
                }
            } else if (sFileExName.equals("JPG") || sFileExName.equals("JPEG")) {
                Log.v(TAG, "sFileExName.equals( sJpg/sJpeg )");
                deleteFile(new File(sDirPath, sFileName));
                File file = new File(sDirPath, sFileName);
                FileOutputStream out = new FileOutputStream(file);
                try {
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                } finally {
                    out.close();
                }
            } else {
                // Any other extension writes nothing and returns false.
                return false;
            }
            return true;
        } catch (Exception e) {
            Log.w(TAG, "writeFileFromBitmap faild");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns 1 when a compressed copy was written and -1 otherwise. The source file is left in
     * place.
     */
    public int compressImage(String sFullPath, int iVideoType, int MAX_WIDTH, int MAX_HEIGHT) {
        if (sFullPath.isEmpty()) {
            Log.v(TAG, "sFullPath.isEmpty()");
            return -1;
        }
        if (!fileIsExists(sFullPath)) {
            Log.v(TAG, "sFullPath not have file!");
            return -1;
        }
        if (getFileExName(sFullPath) == null) {
            Log.v(TAG, "sFileExName.isEmpty()");
            return -1;
        }

        // Heap limit in whole megabytes, e.g. 268435456 bytes gives 256.
        long maxMemory = Runtime.getRuntime().maxMemory();
        int memoryClass = ((int) maxMemory) / (1024 * 1024);
        int n = 1;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sFullPath, options);
        // Under 64 MB of heap, n is the square root of the decoded ARGB size in 256 KB units. A
        // 2000x1500 image gives 2000*1500*4/1024/256 = 45, and the square root of that is 6;
        // BitmapFactory rounds the sample size down to a power of two, here 4.
        if(memoryClass < 64){
            n = options.outWidth * options.outHeight * 4 / 1024 / 256;
            n = n>1?((int) Math.sqrt(n)):1;
        } else if(options.outWidth > MAX_WIDTH || options.outHeight > MAX_HEIGHT) {
            int h = options.outHeight/MAX_HEIGHT;
            int w = options.outWidth/MAX_WIDTH;
            n = h>w?h:w;
        }
        options.inSampleSize = n;
        // With inJustDecodeBounds turned off, the second decodeFile loads the pixels at the chosen
        // sample size.
        options.inJustDecodeBounds = false;
        File file = new File(sFullPath);
        Bitmap bitmap_2 = BitmapFactory.decodeFile(sFullPath, options);
        if (bitmap_2 != null) {
            // 100 is the KB target that compressImageSize uses to pick the JPEG quality.
            Bitmap new_bitmap = compressImageSize(bitmap_2, 100);
            int pos = sFullPath.lastIndexOf("/") + 1;
            String sFileName = sFullPath.substring(pos);
            String sDirPath = sFullPath.substring(0, pos);
            // The copy goes into the same directory with "compress" put before the name, so
            // /d/a.jpg becomes /d/compressa.jpg. Its extension then picks the output format.
            String sNewFullPath = sDirPath + "compress" + sFileName;
            boolean writeFileResult_2 = writeFileFromBitmap(sNewFullPath, new_bitmap);
            return (writeFileResult_2 ? 1 : -1);
        }
        Log.v(TAG, "BitmapFactory.decodeFile2 was null!");
        return -1;
    }
}
