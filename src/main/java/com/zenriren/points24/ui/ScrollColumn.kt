/*
 * A vertical LinearLayout whose only direct child is the given scroll view, while both addView
 * overloads redirect children into the inner column.
 */
package com.zenriren.points24.ui

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView

// Wraps a scroll view and forwards added children into its inner column
internal class ScrollColumn(
  scroll: ScrollView,
  private val column: LinearLayout,
  activity: Activity,
) : LinearLayout(activity) {
  init {
    orientation = VERTICAL
    // Calling super bypasses the overrides, so the scroll view itself is attached here rather than
    // inside the column.
    super.addView(
      scroll,
      LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
    )
  }

  override fun addView(child: View) {
    column.addView(child)
  }

  override fun addView(child: View, params: ViewGroup.LayoutParams) {
    column.addView(child, params)
  }
}
