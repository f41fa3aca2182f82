/*
 * Loads a photo file at a reduced size that is still large enough for later resizing, then turns
 * it upright.
 */
package br.com.dorlato.mobypharma.core.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface

import java.io.File

class ImageRotatorUtil {

    companion object {

        // The largest size any caller resizes to afterwards (the order upload, 1280+440)
        private const val MAX_SIZE = 1720

        /**
         * Decodes the file at the largest power-of-two reduction that keeps the longer side at
         * least MAX_SIZE, then turns it upright by its EXIF orientation. Null when the file does not
         * decode as an image.
         */
        fun handleBitmapDownsamplingAndRotation(file: File): Bitmap? {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
            // are allocated. A file that is not an image leaves both at -1, so the loop below
            // never runs.
            BitmapFactory.decodeFile(file.absolutePath, options)

            var inSampleSize = 1
            // Halving continues only while the next halving keeps the longer side at or above
            // 1720. For example, for 4000x3000: 4000/2 = 2000 passes, 4000/4 = 1000 does not, so
            // inSampleSize is 2 and the image decodes at 2000x1500.
            while (Math.max(options.outWidth, options.outHeight) / (inSampleSize * 2) >= MAX_SIZE)
                inSampleSize *= 2

            options.inJustDecodeBounds = false
            options.inSampleSize = inSampleSize
            val bitmap = BitmapFactory.decodeFile(file.absolutePath, options) ?: return null

            return rotateImageIfRequired(bitmap, file)
        }

        private fun rotateImageIfRequired(bitmap: Bitmap, file: File): Bitmap {
            // A file with no orientation tag counts as normal.
            val orientation = ExifInterface(file.absolutePath)
                .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)

            // Only the three rotation values turn the image. Flipped and transposed orientations
            // leave it as decoded.
            val degrees = when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90f
                ExifInterface.ORIENTATION_ROTATE_180 -> 180f
                ExifInterface.ORIENTATION_ROTATE_270 -> 270f
                else -> return bitmap
            }

            val matrix = Matrix()
            matrix.postRotate(degrees)
            val rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            // The source bitmap is recycled, so callers must use only the returned one.
            bitmap.recycle()
            return rotated
        }
    }
}
