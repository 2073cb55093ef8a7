/*
 * Distinguishes the two rush variants, TEN and FIVE.
 */
package com.zenriren.points24.ui

internal enum class RushType {
  TEN,
  FIVE,
}
