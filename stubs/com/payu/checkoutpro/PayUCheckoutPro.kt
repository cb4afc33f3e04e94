// Stand-in for PayU Checkout Pro, a billing service that is not rebuilt here. It asks the app for
// the payment hash, as the real checkout does, and then answers unpaid: the payment is declined.
package com.payu.checkoutpro

import android.app.Activity
import com.payu.base.models.PayUPaymentParams
import com.payu.ui.model.listeners.PayUCheckoutProListener
import com.payu.ui.model.listeners.PayUHashGenerationListener

object PayUCheckoutPro {
    /** What the checkout does once the hash is there; it declines unless replaced. */
    @JvmStatic
    var gateway: (Activity, PayUPaymentParams, PayUCheckoutProListener) -> Unit =
        { _, _, listener -> listener.onPaymentCancel(false) }

    fun open(activity: Activity, params: PayUPaymentParams, listener: PayUCheckoutProListener) {
        val checkout = gateway
        val hashString = listOf(params.key, params.transactionId, params.amount, params.productInfo,
            params.firstName, params.email).joinToString("|") { it ?: "" } + "|||||||||||"
        val request = hashMapOf("hashString" to hashString, "hashName" to "payment_hash")
        listener.generateHash(request, object : PayUHashGenerationListener {
            override fun onHashGenerated(map: HashMap<String, String>) {
                if (!map["payment_hash"].isNullOrEmpty()) checkout(activity, params, listener)
            }
        })
    }
}
