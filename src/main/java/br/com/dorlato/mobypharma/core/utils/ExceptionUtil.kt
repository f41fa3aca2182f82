/*
 * Turns the throwable of a failed request into text that can be shown to the user.
 */
package br.com.dorlato.mobypharma.core.utils

import android.content.Context

import br.com.dorlato.mobypharma.R

import java.io.IOException

import retrofit2.HttpException

class ExceptionUtil {

    companion object {

        /**
         * An HTTP error gives the text the server sent back (or "HTTP 400 Bad Request" when it sent
         * none), read without consuming it, so the same error can be asked again. A connection
         * failure gives the standard internet error text; anything else its own message.
         */
        fun getMessage(context: Context, throwable: Throwable): String {
            return when (throwable) {
                is HttpException -> getErrorBody(throwable).ifEmpty { throwable.message ?: "" }
                is IOException -> context.getString(R.string.error_standard_request_internet)
                else -> throwable.message ?: ""
            }
        }

        private fun getErrorBody(exception: HttpException): String {
            // A missing response or error body gives an empty string, which makes getMessage fall
            // back to the exception's message.
            val source = exception.response()?.errorBody()?.source() ?: return ""
            // Buffers the whole body first, so the clone below holds all of it.
            source.request(Long.MAX_VALUE)
            // Always decodes as UTF-8, whatever charset the body declares.
            return source.buffer.clone().readUtf8()
        }
    }
}
