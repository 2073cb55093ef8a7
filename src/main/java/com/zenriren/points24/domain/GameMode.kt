/*
 * Selects the rule set; EASY limits play to addition and subtraction.
 */
package com.zenriren.points24.domain

enum class GameMode {
    EASY,
    CLASSIC,
}
