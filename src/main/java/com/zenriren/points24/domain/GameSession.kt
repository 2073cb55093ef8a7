/*
 * Runs one attempt to combine the puzzle numbers into Rational.TARGET. The player taps a number,
 * then an operation, then a second number, and applyOperation merges the two into one item. The
 * attempt ends when only one item remains. Each accepted merge pushes the prior snapshot onto the
 * undo stack and clears redo, and every action appends a short code to actionLog.
 */
package com.zenriren.points24.domain

import java.io.Serializable

class GameSession(
    val mode: GameMode,
    val puzzle: List<Int>,
) : Serializable {
    private val undoStack = ArrayList<SessionSnapshot>()
    private val redoStack = ArrayList<SessionSnapshot>()
    /**
     * Merged items get tokens from 10 upward, which stay clear of puzzle tokens 0..n-1 while the
     * puzzle has at most ten numbers.
     */
    private var nextToken = 10L
    var state: SessionSnapshot = initialState()
        private set
    var assisted = false
        private set
    val actionLog = mutableListOf<String>()

    val allowedOperations: List<Operation>
        get() = if (mode == GameMode.EASY) listOf(Operation.ADD, Operation.SUBTRACT) else Operation.entries

    val canUndo: Boolean get() = undoStack.isNotEmpty()
    val canRedo: Boolean get() = redoStack.isNotEmpty()

    private fun initialState(): SessionSnapshot = SessionSnapshot(
        puzzle.mapIndexed { index, number -> GameItem(index.toLong(), NumberExpression(number, index), index) },
        emptyList(),
        AttemptStatus.PLAYING,
    )

    fun selectNumber(token: Long) {
        if (state.status != AttemptStatus.PLAYING || state.items.none { it.token == token }) return
        val first = state.selectedToken
        if (first == token) {
            // Tapping the selected number again deselects it.
            state = state.copy(selectedToken = null, selectedOperation = null)
            actionLog += "n:$token"
        } else if (state.selectedOperation == null) {
            state = state.copy(selectedToken = token)
            actionLog += "n:$token"
        } else if (first != null) {
            applyOperation(first, state.selectedOperation!!, token)
        }
    }

    fun selectOperation(operation: Operation) {
        if (state.status != AttemptStatus.PLAYING || operation !in allowedOperations || state.selectedToken == null) return
        state = state.copy(selectedOperation = operation)
        actionLog += "o:${operation.name}"
    }

    fun canSelectNumber(token: Long): Boolean {
        if (state.status != AttemptStatus.PLAYING) return false
        val item = state.items.firstOrNull { it.token == token } ?: return false
        val first = state.selectedToken ?: return true
        // Any number is allowed for other operations. Under DIVIDE the quotient must be an
        // integer: 6 then 4 is refused, 6 then 3 is accepted.
        if (first == token || state.selectedOperation != Operation.DIVIDE) return true
        val left = state.items.firstOrNull { it.token == first } ?: return false
        return item.expression.value != Rational.ZERO &&
            (left.expression.value / item.expression.value).isInteger
    }

    fun cancelSelection() {
        state = state.copy(selectedToken = null, selectedOperation = null)
        actionLog += "c"
    }

    private fun applyOperation(leftToken: Long, operation: Operation, rightToken: Long) {
        val left = state.items.firstOrNull { it.token == leftToken } ?: return
        val right = state.items.firstOrNull { it.token == rightToken } ?: return
        // Rejecting a zero divisor here keeps BinaryExpression from throwing. Non-integer results
        // such as 7 / 2 are then dropped with no state change.
        if (operation == Operation.DIVIDE && right.expression.value == Rational.ZERO) return
        val combined = BinaryExpression(left.expression, operation, right.expression)
        if (!combined.value.isInteger) return
        // The saved snapshot has its selection cleared, so undo returns to a board with nothing
        // picked.
        undoStack += state.copy(selectedToken = null, selectedOperation = null)
        redoStack.clear()
        // The result takes the left operand's slot and the right operand is removed, so the board
        // loses one item per merge.
        val item = GameItem(nextToken++, combined, left.slot)
        val items = state.items.mapNotNull {
            when (it.token) {
                leftToken -> item
                rightToken -> null
                else -> it
            }
        }
        // With one item left the attempt is decided: SUCCESS if it equals Rational.TARGET,
        // otherwise FAILURE.
        val status = if (items.size == 1) {
            if (combined.value == Rational.TARGET) AttemptStatus.SUCCESS else AttemptStatus.FAILURE
        } else AttemptStatus.PLAYING
        val steps = state.steps + GameStep(
            description = "${left.expression.value} ${operation.symbol} ${right.expression.value}",
            result = combined.value.toString(),
        )
        state = SessionSnapshot(items, steps, status, item.token)
        actionLog += "a:$leftToken:${operation.name}:$rightToken"
    }

    fun undo() {
        if (undoStack.isEmpty()) return
        redoStack += state
        state = undoStack.removeAt(undoStack.lastIndex)
        actionLog += "u"
    }

    fun redo() {
        if (redoStack.isEmpty()) return
        undoStack += state
        state = redoStack.removeAt(redoStack.lastIndex)
        actionLog += "r"
    }

    /**
     * actionLog is not cleared, so it keeps its history across resets.
     */
    fun reset() {
        undoStack.clear()
        redoStack.clear()
        assisted = false
        state = initialState()
        actionLog += "x"
    }

    fun requestHint(): String? {
        // The session is marked assisted even when the solver finds nothing and null is returned.
        assisted = true
        return Solver.solve(puzzle, allowedOperations.toSet()).firstOrNull()?.display()
    }

    val countsAsIndependentSuccess: Boolean get() = state.status == AttemptStatus.SUCCESS && !assisted
}
