/*
 * Decodes local image files into bitmaps under a pixel budget, applying EXIF rotation and an
 * optional target box, and offers mirroring and scaling helpers. decodeSampled reads the raw
 * bounds through getImageSize and swaps them according to getExifRotation. It then picks a decoder
 * sample size with nearestPowerOf2Sample, which rounds calculateSampleSize, decodes and rotates
 * the bitmap. Finally it shrinks the result when the requested box is smaller than what sampling
 * produced. The static methods share no state.
 */
package media.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public abstract class ImageUtils {
    /**
     * 根据图片local路径，生成Bitmap
     * @param srcPath：图片Local路径
     * @param maxSize：获取bitmap时，最大像素数（取一个近似值）
     * @param reqWidth：需求图片宽，-1表示不限制
     * @param reqHeight：需求图片高，-1表示不限制
     */
    public static Bitmap decodeSampled(String srcPath, int maxSize, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        // 获取本地图片真实尺寸
        int[] size = getImageSize(srcPath);
        int rotate = getExifRotation(srcPath);
        if (rotate == 90 || rotate == 270) {// 说明需要旋转
            int temp = size[0];
            size[0] = size[1];
            size[1] = temp;
        }

        // 抽样率
        int sampleSize = nearestPowerOf2Sample(size, -1, maxSize);
        options.inSampleSize = sampleSize;

        // 正式decode bitmap
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return null;
        }

        // 是否需要旋转
        if (rotate == 90 || rotate == 180 || rotate == 270) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        }

        if (reqWidth <= 0 && reqHeight <= 0) {
            return bitmap;
        }

        // 是否需要拉伸
        reqWidth = reqWidth > 0 ? reqWidth : size[0];
        reqHeight = reqHeight > 0 ? reqHeight : size[1];
        float sampleRate = (float) Math.ceil(Math.max(
                (double) size[0] / reqWidth, (double) size[1] / reqHeight));

        // The bitmap is scaled only when the box needs more reduction than sampling gave. In the
        // example, a sample of 4 already matches, so the 1000x750 bitmap is returned. With a
        // sample of 1, ratioW 0.25 and ratioH 1 give a uniform 0.25 scale to 1000x750, which keeps
        // the aspect ratio.
        if (sampleRate > 1 && sampleRate > options.inSampleSize) {
            float ratioW = reqWidth / (float) bitmap.getWidth();
            float ratioH = reqHeight / (float) bitmap.getHeight();
            float ratioMin = Math.min(ratioW, ratioH);
            Matrix m = new Matrix();
            m.postScale(ratioMin, ratioMin);
            Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
            return resizeBmp;
        }

        return bitmap;
    }

    /**
     * 从一个文件中获取真实宽、高
     *
     * @return width=int[0], height=int[1]
     */
    public static int[] getImageSize(String path) {
        return getBoundsSize(path, true);
    }

    /**
     * 获取本地文件Bounds尺寸
     *
     * @param path            图片路径
     * @param withoutRotation true：不获取exif旋转信息，仅根据本地文件中的图片真实尺寸返回
     */
    public static int[] getBoundsSize(String path, boolean withoutRotation) {
        // inJustDecodeBounds reads only the header, so no pixel memory is allocated. When decoding
        // fails the outputs report -1. With withoutRotation false, a 90 or 270 EXIF angle swaps
        // the returned pair.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ALPHA_8;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int[] size = new int[]{
                options.outWidth, options.outHeight,
        };
        if (!withoutRotation) {
            int rotate = getExifRotation(path);
            if (rotate == 90 || rotate == 270) {
                size[0] = options.outHeight;
                size[1] = options.outWidth;
            }
        }
        return size;
    }

    /**水平镜像或垂直镜像
     *
     * @param src Bitmap
     * @param H true:上下翻转，false:左右翻转
     */
    public static Bitmap mirror(Bitmap src,boolean H){
        if (src == null){
            return null;
        }
        // mirror_y negates x, giving a left-right flip, and mirror_x negates y, giving an
        // upside-down flip. createBitmap with the chosen matrix returns a filtered bitmap of the
        // same size.
        float[] mirror_y = new float[] {
                -1, 0, 0,
                0, 1, 0,
                0, 0, 1
        };
        float[] mirror_x = new float[] {
                1, 0, 0,
                0, -1, 0,
                0, 0, 1
        };
        float[] values = H ? mirror_x : mirror_y;
        Matrix m = new Matrix();
        m.setValues(values);
        Bitmap dstBm = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
        return dstBm;
    }

    /**
     * 从exif信息中获取图片旋转角度
     * @param filePath
     * @return 角度
     */
    public static int getExifRotation(String filePath) {
        try {
            String srcPath = filePath;
            ExifInterface exifInterface = new ExifInterface(srcPath);
            // A missing tag reads as 1 (normal). Flip and transpose orientations, like an
            // unreadable file, also fall through to 0.
            int Orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            if (Orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                return 90;
            } else if (Orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                return 180;
            } else if (Orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                return 270;
            }
        } catch (IOException e) {
        }
        return 0;
    }


    /**
     * @Return: the calculated sample size rounded up to a power of 2,
     * or up to a multiple of 8 when it is larger than 8
     */
    public static int nearestPowerOf2Sample(int[] size, int minSideLength,
                                             int maxNumOfPixels) {
        // Sizes above 8 round up to a multiple of 8 and smaller ones to the next power of two: 3
        // gives 4, 5 gives 8, 10 gives 16, and 0 or 1 give 1.
        int computeSize = calculateSampleSize(size, minSideLength,
                maxNumOfPixels);
        if (computeSize > 8) {
            return (computeSize + 7) / 8 * 8;
        }

        int roundedSize = 1;
        while (roundedSize < computeSize) {
            roundedSize <<= 1;
        }

        return roundedSize;
    }

    /** compute the sample size as a function of minSideLength
     * and maxNumOfPixels.
     *
     * @param minSideLength
     *		-1: disregard minSideLength param..
     * @param maxNumOfPixels
     * 		-1: disregard maxNumOfPixels param.
     * If both parameters are -1, the sample size is 1.
     * A sample size of value n means that the decoder samples one pixel out
     * of n in each dimension, resulting in one nth of the bitmap's dimensions.
	 */
    public static int calculateSampleSize(int[] size, int minSideLength, int maxNumOfPixels) {
        final int width = size[0];
        final int height = size[1];
        int initialSize;
        // The result is the larger of this pixel-budget bound and the side-length bound below.
        // When minSideLength is -1 the placeholder 128 never wins, so the pixel bound alone
        // decides, and with both parameters at -1 the result is 1.
        if (maxNumOfPixels == -1) {
            initialSize = 1;
        } else {
            final int lowerBound = (int) Math.ceil(Math.sqrt((double) width * height / maxNumOfPixels));
            initialSize = lowerBound;
        }
        int lowerBound;
        if (minSideLength == -1) {
            // arbitrary, just
            // for speed
            lowerBound = 128;
        } else {
            lowerBound = (int) Math.min(Math.floor(width / (double)minSideLength),
                    Math.floor(height / (double)minSideLength));
        }
        if (lowerBound >= initialSize) {
            if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
                return 1;
            }
            if (minSideLength == -1) {
                return initialSize;
            } else {
                return lowerBound;
            }
        }
        return initialSize;
    }

    /**
     * 根据宽高系数调整图片大小
     *
     * @param original   原始图片
     * @param multiplier 系数
     * @return 返回生成后的图片
     */
    public static Bitmap scaleBitmap(Bitmap original, float multiplier) {
        // Each side is truncated toward zero, so 1001x501 at 0.5 becomes 500x250, with filtering.
        int newWidth = (int) ((float)original.getWidth() * multiplier);
        int newHeight = (int) ((float)original.getHeight() * multiplier);
        Bitmap scaledBitmapImg = Bitmap.createScaledBitmap(original, newWidth, newHeight, true);
        return scaledBitmapImg;
    }
}
