/*
 * Finds every expression over the four given numbers that evaluates to Rational.TARGET. The nested
 * search picks an ordered pair of the remaining expressions, combines them with each allowed
 * operation into a BinaryExpression, and recurses on the shorter list, so each branch ends after
 * three combinations. Hits are keyed by canonical form to drop duplicates, then ranked for
 * display.
 */
package com.zenriren.points24.domain

object Solver {
    fun solve(numbers: List<Int>, operations: Set<Operation> = Operation.entries.toSet()): List<Expression> {
        require(numbers.size == 4)
        val start = numbers.mapIndexed { index, value -> NumberExpression(value, index) }
        val results = linkedMapOf<String, Expression>()
        fun search(items: List<Expression>) {
            if (items.size == 1) {
                val only = items.single()
                // Equal canonical keys overwrite one another, so each distinct form is kept only
                // once.
                if (only.value == Rational.TARGET) results[only.canonical()] = only
                return
            }
            for (i in items.indices) for (j in items.indices) {
                if (i == j) continue
                val left = items[i]
                val right = items[j]
                operations.forEach { operation ->
                    // Commutative operations only need one operand order.
                    if ((operation == Operation.ADD || operation == Operation.MULTIPLY) && i > j) return@forEach
                    if (operation == Operation.DIVIDE && right.value == Rational.ZERO) return@forEach
                    val next = BinaryExpression(left, operation, right)
                    val rest = items.filterIndexed { index, _ -> index != i && index != j }
                    search(rest + next)
                }
            }
        }
        search(start)
        // Ranks expressions with more integer intermediates first, then shorter display text, then
        // alphabetical order for ties.
        return results.values.sortedWith(
            compareByDescending<Expression> { it.integerIntermediates }
                .thenBy { it.display().length }
                .thenBy { it.display() }
        )
    }
}
