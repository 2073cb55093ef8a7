/*
 * Leaf of an expression tree: one card value with its own id, evaluating exactly to that integer
 * as a Rational.
 */
package com.zenriren.points24.domain

data class NumberExpression(
    val number: Int,
    val id: Int
) : Expression {
    override val value: Rational = Rational.of(number)
    override val precedence: Int = 3
    override val integerIntermediates: Boolean = true
    override val leafIds: Set<Int> = setOf(id)

    override fun display(parentPrecedence: Int, rightChild: Boolean, parentOp: Operation?): String =
        number.toString()

    override fun canonical(): String = "n:$number"
}
