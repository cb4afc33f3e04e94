// Stand-in for PayU Checkout Pro, a billing service that is not rebuilt here: the payment's fields.
package com.payu.base.models

class PayUPaymentParams private constructor(builder: Builder) {
    val amount = builder.amount
    val isProduction = builder.isProduction
    val key = builder.key
    val productInfo = builder.productInfo
    val phone = builder.phone
    val transactionId = builder.transactionId
    val firstName = builder.firstName
    val email = builder.email
    val surl = builder.surl
    val furl = builder.furl

    /**
     * This builder has only the setters shown. PayU's own builder also has others, such as
     * setUserCredential and setAdditionalParams.
     */
    class Builder {
        internal var amount: String? = null
        internal var isProduction = false
        internal var key: String? = null
        internal var productInfo: String? = null
        internal var phone: String? = null
        internal var transactionId: String? = null
        internal var firstName: String? = null
        internal var email: String? = null
        internal var surl: String? = null
        internal var furl: String? = null

        fun setAmount(amount: String?) = apply { this.amount = amount }
        fun setIsProduction(isProduction: Boolean) = apply { this.isProduction = isProduction }
        fun setKey(key: String?) = apply { this.key = key }
        fun setProductInfo(productInfo: String?) = apply { this.productInfo = productInfo }
        fun setPhone(phone: String?) = apply { this.phone = phone }
        fun setTransactionId(transactionId: String?) = apply { this.transactionId = transactionId }
        fun setFirstName(firstName: String?) = apply { this.firstName = firstName }
        fun setEmail(email: String?) = apply { this.email = email }
        fun setSurl(surl: String?) = apply { this.surl = surl }
        fun setFurl(furl: String?) = apply { this.furl = furl }
        fun build() = PayUPaymentParams(this)
    }
}
