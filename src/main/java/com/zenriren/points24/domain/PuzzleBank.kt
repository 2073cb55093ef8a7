/*
 * Builds every sorted four-card hand with values from 1 to 13 that can make 24, once for an easy
 * mode using only addition and subtraction and once for a classic mode using integer-only
 * arithmetic. It then deals hands from per-mode shuffled bags. Both lists are built at
 * construction.
 */
package com.zenriren.points24.domain

import kotlin.random.Random

class PuzzleBank(seed: Int = Random.nextInt()) {
    private val random = Random(seed)
    private val easyBag = ArrayDeque<List<Int>>()
    private val classicBag = ArrayDeque<List<Int>>()
    private val easy = buildEasyPuzzles()
    private val classic = buildClassicPuzzles()

    fun next(mode: GameMode): List<Int> {
        val source = if (mode == GameMode.EASY) easy else classic
        val bag = if (mode == GameMode.EASY) easyBag else classicBag
        // Each refill holds every puzzle once, so no hand repeats until all of that mode's hands
        // are dealt.
        if (bag.isEmpty()) {
            source.shuffled(random).forEach { bag.addLast(it) }
        }
        // Hands are stored sorted ascending, so card order is shuffled again per deal.
        return bag.removeFirst().shuffled(random)
    }

    fun all(mode: GameMode): List<List<Int>> = if (mode == GameMode.EASY) easy else classic

    private fun buildEasyPuzzles(): List<List<Int>> =
        buildList {
            for (a in 1..13)
            for (b in a..13)
            for (c in b..13)
            for (d in c..13) {
                val puzzle = listOf(a, b, c, d)
                if (canReach24WithAddSubtract(puzzle)) add(puzzle)
            }
        }

    // 24 is reachable when some subset, subtracted instead of added, sums to half the excess
    private fun canReach24WithAddSubtract(puzzle: List<Int>): Boolean {
        val target = 24
        val diff = puzzle.sum() - target
        // Subtracting a subset with sum t turns total S into S - 2t, so the excess must be
        // non-negative and even. For 1, 5, 10, 10: S = 26, half = 1, and subtracting the 1 gives
        // 24.
        if (diff < 0 || diff % 2 != 0) return false
        val half = diff / 2

        for (mask in 0 until (1 shl puzzle.size)) {
            var sum = 0
            for (index in puzzle.indices) {
                if (mask and (1 shl index) != 0) {
                    sum += puzzle[index]
                }
            }
            if (sum == half) return true
        }
        return false
    }

    private fun buildClassicPuzzles(): List<List<Int>> =
        buildList {
            for (a in 1..13)
            for (b in a..13)
            for (c in b..13)
            for (d in c..13) {
                val puzzle = listOf(a, b, c, d)
                if (canReach24WithIntegerOperations(puzzle)) add(puzzle)
            }
        }

    // sets[mask] holds every integer value reachable from the cards selected by mask
    private fun canReach24WithIntegerOperations(puzzle: List<Int>): Boolean {
        // One slot per subset of the card positions; the size assumes exactly four cards.
        val sets = Array(1 shl 4) { mutableSetOf<Int>() }

        puzzle.forEachIndexed { index, value ->
            sets[1 shl index] += value
        }

        // Ascending order guarantees every proper submask, being numerically smaller, is complete
        // before use.
        for (mask in 1 until (1 shl 4)) {
            // (s - 1) and mask walks the nonempty proper submasks of mask in descending order.
            var submask = (mask - 1) and mask
            while (submask > 0) {
                val other = mask xor submask
                // Each unordered split is visited once, so both subtraction orders and division
                // directions are added.
                if (submask < other) {
                    sets[submask].forEach { left ->
                        sets[other].forEach { right ->
                            sets[mask] += left + right
                            sets[mask] += left - right
                            sets[mask] += right - left
                            sets[mask] += left * right
                            // Only exact divisions are kept, so intermediates stay integers.
                            if (right != 0 && left % right == 0) sets[mask] += left / right
                            if (left != 0 && right % left == 0) sets[mask] += right / left
                        }
                    }
                }
                submask = (submask - 1) and mask
            }
        }
        return 24 in sets[(1 shl 4) - 1]
    }
}
