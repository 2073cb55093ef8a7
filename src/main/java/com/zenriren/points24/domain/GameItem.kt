/*
 * Pairs an expression with a unique token and the board slot it holds.
 */
package com.zenriren.points24.domain

import java.io.Serializable

data class GameItem(
    val token: Long,
    val expression: Expression,
    val slot: Int,
) : Serializable
