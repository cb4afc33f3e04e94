/*
 * Pairs an id with a name, both nullable and null by default.
 */
package com.evvabex.cashcounter.main.model

data class CustomeListItem(
    var id: String? = null,
    var name: String? = null,
)
