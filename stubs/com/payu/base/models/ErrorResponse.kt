// Stand-in for PayU Checkout Pro, a billing service that is not rebuilt here.
package com.payu.base.models

class ErrorResponse(var errorMessage: String? = null)
