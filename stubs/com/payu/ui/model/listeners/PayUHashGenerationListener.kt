// Stand-in for PayU Checkout Pro, a billing service that is not rebuilt here.
package com.payu.ui.model.listeners

interface PayUHashGenerationListener {
    fun onHashGenerated(map: HashMap<String, String>)
}
