/*
 * Exact fractions over BigInteger, reduced by the factory of to lowest terms with a positive
 * denominator, providing arithmetic, ordering and value equality.
 */
package com.zenriren.points24.domain

import java.io.Serializable
import java.math.BigInteger

data class Rational private constructor(
    val numerator: BigInteger,
    val denominator: BigInteger
) : Comparable<Rational>, Serializable {
    operator fun plus(other: Rational): Rational =
        of(
            numerator * other.denominator + other.numerator * denominator,
            denominator * other.denominator
        )

    operator fun minus(other: Rational): Rational =
        of(
            numerator * other.denominator - other.numerator * denominator,
            denominator * other.denominator
        )

    operator fun times(other: Rational): Rational =
        of(
            numerator * other.numerator,
            denominator * other.denominator
        )

    operator fun div(other: Rational): Rational {
        require(other.numerator != BigInteger.ZERO) { "除数不能为零" }
        return of(
            numerator * other.denominator,
            denominator * other.numerator
        )
    }

    val isInteger: Boolean get() = denominator == BigInteger.ONE

    /**
     * Cross-multiplying preserves order only because both denominators are positive.
     */
    override fun compareTo(other: Rational): Int =
        (numerator * other.denominator).compareTo(other.numerator * denominator)

    /**
     * Integers print without a denominator, so 6/1 shows as 6.
     */
    override fun toString(): String {
        return if (isInteger) {
            numerator.toString()
        } else {
            "$numerator/$denominator"
        }
    }

    companion object {
        val ZERO: Rational = of(0)
        val TARGET: Rational = of(24)

        fun of(value: Int): Rational = Rational(value.toBigInteger(), BigInteger.ONE)

        /**
         * Example: of(4, -6) takes sign -1 and gcd 2, giving -2/3; a zero numerator has gcd equal
         * to the denominator's magnitude, so 0/-5 becomes 0/1.
         */
        fun of(numerator: BigInteger, denominator: BigInteger): Rational {
            require(denominator != BigInteger.ZERO) { "除数不能为零" }
            val sign = if (denominator.signum() < 0) (-1).toBigInteger() else BigInteger.ONE
            // Reducing here lets data-class equality and isInteger work on the stored fields
            // alone.
            val divisor = numerator.gcd(denominator)
            return Rational(
                (numerator / divisor) * sign,
                (denominator / divisor) * sign
            )
        }
    }
}
