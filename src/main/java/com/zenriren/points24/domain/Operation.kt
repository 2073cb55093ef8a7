/*
 * Four arithmetic operators with display symbols and precedence levels, multiply and divide
 * ranking higher; apply returns null for division by zero instead of throwing.
 */
package com.zenriren.points24.domain

enum class Operation(
    val symbol: String,
    val precedenceValue: Int
) {
    ADD("+", 1),
    SUBTRACT("−", 1),
    MULTIPLY("×", 2),
    DIVIDE("÷", 2);

    fun apply(left: Rational, right: Rational): Rational? = when (this) {
        ADD -> left + right
        SUBTRACT -> left - right
        MULTIPLY -> left * right
        DIVIDE -> if (right == Rational.ZERO) null else left / right
    }
}
