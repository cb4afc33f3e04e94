// Stand-in for Fast Android Networking (not served by any registry here).
package com.androidnetworking.interfaces

fun interface UploadProgressListener {
    fun onProgress(bytesUploaded: Long, totalBytes: Long)
}
