package com.evvabex.cashcounter.main.util

/**
 * Server address and PayU settings. The server is the system property "cashcounter.server"
 * (default: this machine, port 8080); PayU's merchant key is "payu.key". The merchant's salt is
 * the server's alone: it signs the payment hash.
 */
class Config {
    val BASE_URL: String = System.getProperty("cashcounter.server", "http://127.0.0.1:8080/")

    val KYCDOC_IMAGE_URL = BASE_URL + "upload_document"
    val KYCDOC_SALARY_SLIP_URL = BASE_URL + "upload_salary_slip"
    val BANK_STATEMENT__IMAGE_URL = BASE_URL + "upload_bank_statement"

    val prodKey: String = System.getProperty("payu.key", "")
    val merchantName = "Cash Counter"
    val surl = BASE_URL + "payment/success"
    val furl = BASE_URL + "payment/failure"
}
