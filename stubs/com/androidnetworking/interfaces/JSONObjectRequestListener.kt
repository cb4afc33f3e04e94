// Stand-in for Fast Android Networking (not served by any registry here).
package com.androidnetworking.interfaces

import com.androidnetworking.error.ANError
import org.json.JSONObject

interface JSONObjectRequestListener {
    fun onResponse(response: JSONObject)
    fun onError(anError: ANError)
}
