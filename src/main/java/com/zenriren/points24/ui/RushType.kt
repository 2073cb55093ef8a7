/*
 * Distinguishes the two rush variants, TEN and FIVE.
 */
package com.zenriren.points24.ui

private enum class RushType {
  TEN,
  FIVE,
}
