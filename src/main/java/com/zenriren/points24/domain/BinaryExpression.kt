/*
 * Builds an immutable node that combines two sub-expressions with an operation. Its value, integer
 * flag and leaf ids are computed once, at construction. display lets each child choose its own
 * parentheses from this node's precedence, side and operation.
 */
package com.zenriren.points24.domain

data class BinaryExpression(
    val left: Expression,
    val operation: Operation,
    val right: Expression,
) : Expression {
    /**
     * Throws IllegalStateException when operation.apply returns null, so callers must reject a
     * zero divisor before building the node.
     */
    override val value: Rational = operation.apply(left.value, right.value)
        ?: error("除数不能为零")
    override val precedence: Int = operation.precedenceValue
    /**
     * True only if this node and every node beneath it evaluate to integers.
     */
    override val integerIntermediates: Boolean =
        value.isInteger && left.integerIntermediates && right.integerIntermediates
    override val leafIds: Set<Int> = left.leafIds + right.leafIds

    override fun display(parentPrecedence: Int, rightChild: Boolean, parentOp: Operation?): String {
        val text = "${left.display(precedence, false, operation)} ${operation.symbol} ${right.display(precedence, true, operation)}"
        // Parenthesize when the parent binds tighter, or when this is the right operand
        // of a non-associative (or mixed) operator at the same level.
        val ambiguous = precedence < parentPrecedence || (
            rightChild && precedence == parentPrecedence &&
                parentOp in setOf(Operation.SUBTRACT, Operation.DIVIDE)
            ) || (rightChild && parentOp == Operation.ADD && operation == Operation.SUBTRACT) ||
            (rightChild && parentOp == Operation.MULTIPLY && operation == Operation.DIVIDE)
        return if (ambiguous) "($text)" else text
    }

    override fun canonical(): String {
        val left = left.canonical()
        val right = right.canonical()
        // ADD and MULTIPLY operands are sorted as strings, so a+b and b+a give the same key, while
        // a-b and b-a stay distinct.
        return if (operation == Operation.ADD || operation == Operation.MULTIPLY) {
            "${operation.name}(${listOf(left, right).sorted().joinToString(",")})"
        } else {
            "${operation.name}($left,$right)"
        }
    }
}
