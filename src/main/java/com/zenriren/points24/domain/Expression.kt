/*
 * Defines the serializable expression tree. display takes the parent's precedence, side and
 * operation to decide on parentheses, and canonical yields a comparison key.
 */
package com.zenriren.points24.domain

import java.io.Serializable

sealed interface Expression : Serializable {
    val value: Rational
    val precedence: Int
    val integerIntermediates: Boolean
    val leafIds: Set<Int>

    fun display(
        parentPrecedence: Int = 0,
        rightChild: Boolean = false,
        parentOp: Operation? = null,
    ): String

    fun canonical(): String
}
