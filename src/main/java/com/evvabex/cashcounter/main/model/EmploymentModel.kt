/*
 * Holds an id and a name, both nullable and null unless set.
 */
package com.evvabex.cashcounter.main.model

data class EmploymentModel(
    var id: String? = null,
    var name: String? = null
)
