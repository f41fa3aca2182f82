/*
 * Bitmap helpers for attachments: encode a file as Base64 JPEG, shrink an image to a maximum side,
 * and write a bitmap back to a file as JPEG.
 */
package br.com.dorlato.mobypharma.core.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.util.Log

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class ImageUtil {

    companion object {

        /**
         * The file re-encoded as JPEG, in Base64 without line breaks, as the attachment upload sends
         * it. A file that does not decode as an image gives an empty string.
         */
        fun convertImageFileToBase64(file: File): String {
            // Decodes at full size with no sampling, so a large photo needs memory for all of its
            // pixels.
            val bitmap = BitmapFactory.decodeFile(file.absolutePath) ?: return ""
            val byteOutArray = ByteArrayOutputStream()
            // Re-encodes the decoded pixels rather than copying the file's bytes, so EXIF data
            // from the file is not carried into the result.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteOutArray)
            return Base64.encodeToString(byteOutArray.toByteArray(), Base64.NO_WRAP)
        }

        /**
         * Scales down so the longer side is maxSize, keeping the aspect ratio. For example, 4000x3000
         * with 1720 gives 1720x1290. An image that already fits is returned as it is.
         */
        fun getResizedBitmap(image: Bitmap, maxSize: Int): Bitmap {
            if (image.width <= maxSize && image.height <= maxSize)
                return image

            val bitmapRatio = image.width.toFloat() / image.height
            val width: Int
            val height: Int
            // A ratio above 1 means landscape and fixes the width. Square and portrait images fix
            // the height instead; for example, 3000x4000 with 1720 gives 1290x1720.
            if (bitmapRatio > 1) {
                width = maxSize
                height = (maxSize / bitmapRatio).toInt()
            } else {
                height = maxSize
                width = (maxSize * bitmapRatio).toInt()
            }
            // Math.max keeps a very thin image from getting a zero side. For example, 10000x2 with
            // 1720 gives a height of 0, which is raised to 1.
            return Bitmap.createScaledBitmap(image, Math.max(width, 1), Math.max(height, 1), true)
        }

        /**
         * Writes the bitmap to the file as JPEG at full quality, replacing what was there. A failed
         * write is logged, not thrown.
         */
        fun saveBitmap(bitmap: Bitmap, file: File) {
            try {
                // use closes the stream even when compress throws.
                FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            } catch (e: IOException) {
                // The message can be null, so the exception's own string is logged in its place.
                Log.e("ImageUtil saveBitmap", e.message ?: e.toString())
            }
        }
    }
}
