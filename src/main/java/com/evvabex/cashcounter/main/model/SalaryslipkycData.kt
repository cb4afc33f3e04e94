/*
 * Salary slip approve, reject and upload flags, a reason, and file strings.
 */
package com.evvabex.cashcounter.main.model

data class SalaryslipkycData(
    val approve: Int,
    val reason: String,
    val reject: Int,
    val upload: Int,
    var file: List<String>
)
