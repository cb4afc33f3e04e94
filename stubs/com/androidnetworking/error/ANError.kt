// Stand-in for Fast Android Networking (not served by any registry here): a failed request, with
// the HTTP code when the server answered.
package com.androidnetworking.error

class ANError(message: String?, cause: Throwable? = null, val errorCode: Int = 0) : Exception(message, cause)
