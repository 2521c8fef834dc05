/*
 * Rebases list update ops against the pending ops held in items and sends them to callback.
 * dispatchFirstPass takes one op of code 2 or 4, maps each of its positions back through the
 * pending ops with updatePosition, groups the results into runs made by obtainUpdateOp and passes
 * each run to dispatchFirstPassOp. addToPending appends an op to items and notifies callback at
 * once, and findPositionOffset maps a position forward through items. updatePosition also rewrites
 * and prunes the pending ops, so the order of calls changes the results.
 */
package app.ui.handlers

/*
 * SettingsPanel's kind 2: a copy of RecyclerView's AdapterHelper (update-op dispatch) that stood in
 * SettingsPanel. Nothing in the app reaches it and the RecyclerView internals it uses are package-private,
 * so it stays out of the build (see the README). Kept here as it stood in SettingsPanel.
 */
class SettingsPanelAdapterHelper {
    fun dispatchFirstPass(update: n1.a_2) {
        val pool = host as o0.b_2
        if (update.a == 1 || update.a == 8) {
            throw IllegalArgumentException("should not dispatch add or move for pre layout")
        }
        var tmpStart = updatePosition(update.b, update.a)
        var offsetStart = update.b
        // For code 2 every item is looked up at update.b again, because the items before it count
        // as removed, so the multiplier is 0. For code 4 item p sits at update.b + p. For example,
        // b=5 and c=3 with code 4 looks up 5, 6 and 7.
        val positionMultiplier = when (update.a) {
            2 -> 0
            4 -> 1
            else -> throw IllegalArgumentException("op should be remove or update.$update")
        }
        var tmpCnt = 1
        var p = 1
        while (p < update.c) {
            val pos = positionMultiplier * p + update.b
            val updatePos = updatePosition(pos, update.a)
            val cmd = update.a
            val typesMatch = if (cmd == 2) updatePos == tmpStart else cmd == 4 && updatePos == tmpStart + 1
            if (typesMatch) {
                tmpCnt++
            } else {
                // A position that breaks the run closes it: the run is dispatched at offsetStart,
                // and a new run of one starts at updatePos.
                val op = obtainUpdateOp(cmd, tmpStart, tmpCnt)
                dispatchFirstPassOp(op, offsetStart)
                pool.c(op)
                // Only for code 4 does offsetStart move past the run just sent. After code 2 the
                // removed items are gone, so the next run starts at the same offset.
                if (update.a == 4) {
                    offsetStart += tmpCnt
                }
                tmpCnt = 1
                tmpStart = updatePos
            }
            p++
        }
        // update goes back to the pool here. Only the local copies of its fields are used after
        // this point.
        pool.c(update)
        // tmpCnt is never below 1, so the last run is always dispatched.
        if (tmpCnt > 0) {
            val op = obtainUpdateOp(update.a, tmpStart, tmpCnt)
            dispatchFirstPassOp(op, offsetStart)
            pool.c(op)
        }
    }

    fun dispatchFirstPassOp(op: n1.a_2, position: Int) {
        val callback = callback as n1.a0_2
        // op.b holds the rebased start, while position is the offset in the view's current layout;
        // these can differ, and only position goes to O and to callback.c.
        callback.a(op)
        when (op.a) {
            2 -> {
                val count = op.c
                val recyclerView = callback.a
                recyclerView.O(position, count, true)
                recyclerView.l0_3 = true
                recyclerView.i0.c += count
            }

            4 -> callback.c(position, op.c)
            else -> throw IllegalArgumentException("only remove and update ops can be dispatched" + " in first pass")
        }
    }

    /**
     * Walks items forward from firstValidApproxPos. For example, with code 2, b=3 and c=2,
     * position 4 falls inside the range and gives -1, while position 6 gives 4. With code 1, b=3
     * and c=2, position 6 gives 8.
     */
    fun findPositionOffset(position: Int, firstValidApproxPos: Int): Int {
        var position = position
        val updateOps = items as ArrayList<*>
        var i = firstValidApproxPos
        val sz = updateOps.size
        while (i < sz) {
            val op = updateOps[i] as n1.a_2
            when (op.a) {
                8 -> {
                    // For code 8 with b=2 and c=5, position 2 becomes 5. Position 4 first drops to
                    // 3, and since 5 > 3 it stays 3.
                    if (op.b == position) position = op.c
                    else {
                        if (op.b < position) position--
                        if (op.c <= position) position++
                    }
                }

                else -> {
                    if (op.b <= position) {
                        if (op.a == 2) {
                            if (position < op.b + op.c) return -1
                            position -= op.c
                        } else if (op.a == 1) position += op.c
                    }
                }
            }
            i++
        }
        return position
    }

    fun hasPendingUpdates(): Boolean = (holder as ArrayList<*>).isNotEmpty()


    fun obtainUpdateOp(cmd: Int, positionStart: Int, itemCount: Int): n1.a_2 {
        // An op handed back by host is reused; its three fields are overwritten just as on a new
        // one.
        val op = (host as o0.b_2).a() as n1.a_2?
        if (op == null) {
            val created = n1.a_2()
            created.a = cmd
            created.b = positionStart
            created.c = itemCount
            return created
        }
        op.a = cmd
        op.b = positionStart
        op.c = itemCount
        return op
    }

    @Suppress("UNCHECKED_CAST")
    fun addToPending(op: n1.a_2) {
        val callback = callback as n1.a0_2
        (items as ArrayList<Any?>).add(op)
        when (op.a) {
            1 -> callback.d(op.b, op.c)
            2 -> {
                val recyclerView = callback.a
                recyclerView.O(op.b, op.c, false)
                recyclerView.l0_3 = true
            }

            4 -> callback.c(op.b, op.c)
            8 -> callback.e(op.b, op.c)
            else -> throw IllegalArgumentException("Unknown update op type for $op")
        }
    }

    fun recycleUpdateOps(updateOps: ArrayList<*>) {
        for (i in 0 until updateOps.size) {
            val op = updateOps[i] as n1.a_2
            (host as o0.b_2).c(op)
        }
        // Every op has already gone to host's c, so the list can be emptied.
        updateOps.clear()
    }


    /**
     * Walks items from newest to oldest, stepping position back through each op while shifting
     * each op's b and c for an op of type at that position. For example, a pending code 1 op with
     * b=2 and c=3 turns position 7 into 4. A pending op with b=9 and type 2 has its b lowered to
     * 8.
     */
    fun updatePosition(position: Int, type: Int): Int {
        var position = position
        val updateOps = items as ArrayList<*>
        var i = updateOps.size - 1
        val helper = host as o0.b_2
        while (i >= 0) {
            val pending = updateOps[i] as n1.a_2
            when {
                pending.a == 8 -> {
                    val start: Int
                    val end: Int
                    if (pending.b < pending.c) {
                        start = pending.b
                        end = pending.c
                    } else {
                        start = pending.c
                        end = pending.b
                    }
                    // A position inside a code 8 range moves one step, away from the range's
                    // source end.
                    if (position in start..end) {
                        if (start == pending.b) {
                            if (type == 1) pending.c++ else if (type == 2) pending.c--
                            position++
                        } else {
                            if (type == 1) pending.b++ else if (type == 2) pending.b--
                            position--
                        }
                    } else if (position < pending.b) {
                        if (type == 1) {
                            pending.b++
                            pending.c++
                        } else if (type == 2) {
                            pending.b--
                            pending.c--
                        }
                    }
                }

                pending.b <= position -> {
                    if (pending.a == 1) position -= pending.c
                    else if (pending.a == 2) position += pending.c
                }

                type == 1 -> pending.b++
                type == 2 -> pending.b--
            }
            --i
        }
        // A second pass drops the ops the first pass left empty: code 8 when b equals c or c is
        // negative, and any other code when c is zero or less.
        i = updateOps.size - 1
        while (i >= 0) {
            val op = updateOps[i] as n1.a_2
            if (op.a == 8) {
                if (op.c == op.b || op.c < 0) {
                    updateOps.removeAt(i)
                    helper.c(op)
                }
            } else if (op.c <= 0) {
                updateOps.removeAt(i)
                helper.c(op)
            }
            --i
        }
        return position
    }

}
