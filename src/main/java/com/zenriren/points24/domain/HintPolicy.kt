/*
 * Applies the hint balance rules. A VIP's balance never changes. Others spend one per hint,
 * getting null at zero, and earn one up to MAXIMUM_BALANCE, getting null at the cap.
 */
package com.zenriren.points24.domain

object HintPolicy {
    const val INITIAL_BALANCE = 5
    const val MAXIMUM_BALANCE = 10

    fun consume(balance: Int, isVip: Boolean): Int? =
        when {
            isVip -> balance
            balance > 0 -> balance - 1
            else -> null
        }

    fun reward(balance: Int, isVip: Boolean): Int? =
        if (isVip || balance >= MAXIMUM_BALANCE) null else balance + 1
}
