package com.evvabex.cashcounter.main.util

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File

object Utils {
    /**
     * A file path for a picked document: the path itself for a file URI, otherwise a copy of the
     * content in the app's cache, under the document's own name.
     */
    fun getPath(uri: Uri?, context: Context): String {
        if (uri == null) return ""
        if (uri.scheme == null || uri.scheme == "file") return uri.path ?: ""
        var name = "picked_" + System.currentTimeMillis()
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst() && !it.isNull(0)) name = it.getString(0)
        }
        val file = File(context.cacheDir, name)
        context.contentResolver.openInputStream(uri)!!.use { input ->
            file.outputStream().use { input.copyTo(it) }
        }
        return file.path
    }
}
