/*
 * A mutable, nullable pair of id and name, where RelationModel() with no arguments leaves both
 * null.
 */
package com.evvabex.cashcounter.main.model

data class RelationModel (
        var id: String? = null,
        var name: String? = null
)
