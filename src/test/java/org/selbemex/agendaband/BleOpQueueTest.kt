/*
 * Exercises AgendaBandModule.runBleOp directly, without the host, using a cached thread pool to
 * create contention. holdGate parks one op inside the band so that later callers have to queue.
 * queued reads the private gateWaiters priority queue by reflection, so the test can wait until
 * each waiter is really enqueued before it submits the next one. That makes arrival order
 * deterministic. The tests then check run order, repeated attempts, the two timeout codes and the
 * OTA refusal.
 */
package org.selbemex.agendaband

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import java.util.Collections
import java.util.PriorityQueue
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.Future

/** runBleOp: one op at a time, waiters by priority then arrival, attempts, time limits, the OTA gate. */
class BleOpQueueTest {

  private val module = AgendaBandModule()
  private val threads = Executors.newCachedThreadPool()

  private fun queued(): Int {
    // Ties the test to the private field name gateWaiters and to its type being a PriorityQueue;
    // renaming either breaks this helper.
    val field = AgendaBandModule::class.java.getDeclaredField("gateWaiters").apply { isAccessible = true }
    return (field.get(module) as PriorityQueue<*>).size
  }

  /** Holds the band until the returned latch is counted down. */
  private fun holdGate(): Pair<CountDownLatch, Future<*>> {
    val started = CountDownLatch(1)
    val release = CountDownLatch(1)
    val holder = threads.submit { module.runBleOp("holder") { started.countDown(); release.await() } }
    // Waiting on started ensures the holder is inside its op, not merely submitted, before any
    // waiter is queued.
    started.await()
    return release to holder
  }

  @Test
  fun waitersRunByPriorityThenArrival() {
    val (release, holder) = holdGate()
    val order = Collections.synchronizedList(mutableListOf<String>())
    // Waiters arrive in list order, each submitted only once the previous one is queued. The
    // expected order puts startRecording first and deviceOverview second, ahead of the other two,
    // which keep arrival order. So priority comes from the op name or flag, not from submission
    // order.
    val waiters = listOf("setWaterReminder" to false, "deviceOverview" to true, "startRecording" to false, "setDoNotDisturb" to false)
      .mapIndexed { index, (name, duringOta) ->
        threads.submit { module.runBleOp(name, 1, 10_000L, duringOta) { order.add(name) } }
          .also { while (queued() < index + 1) Thread.sleep(5) }
      }
    release.countDown()
    (waiters + holder).forEach { it.get() }
    assertEquals(listOf("startRecording", "deviceOverview", "setWaterReminder", "setDoNotDisturb"), order)
  }

  @Test
  fun attemptsRepeatTheOpUntilOneSucceedsOrNoneAreLeft() {
    var calls = 0
    // With three attempts the block fails twice and returns on the third, leaving calls at 3.
    assertEquals("ok", module.runBleOp("read", 3, 10_000L) { if (++calls < 3) throw IllegalStateException("UTE_408") else "ok" })
    calls = 0
    val error = assertThrows(IllegalStateException::class.java) {
      module.runBleOp("read", 2, 10_000L) { calls++; throw IllegalStateException("UTE_408") }
    }
    // Once both attempts are spent, the last exception propagates with its type and message, and
    // the block ran exactly twice.
    assertEquals("UTE_408" to 2, error.message to calls)
  }

  @Test
  fun timeLimitsEndAStuckOpAndAWaiterThatNeverGetsTheBand() {
    // A 200 ms limit against a 10 s sleep: runBleOp must give up with BLE_OP_TIMEOUT rather than
    // wait for the block.
    val stuck = assertThrows(IllegalStateException::class.java) { module.runBleOp("stuck", 1, 200L) { Thread.sleep(10_000L) } }
    assertEquals("BLE_OP_TIMEOUT", stuck.message)
    // the stuck op gave the band back
    val (release, holder) = holdGate()
    // This block would return at once but never gets the band, so its own limit expires with
    // BLE_QUEUE_TIMEOUT, a different code from a stuck op.
    val waiter = assertThrows(IllegalStateException::class.java) { module.runBleOp("late", 1, 200L) { } }
    assertEquals("BLE_QUEUE_TIMEOUT", waiter.message)
    release.countDown()
    holder.get()
    // an op whose time is up before it starts gives the band back too
    runCatching { module.runBleOp("lateStart", 1, 0L) { } }
    // If the zero-limit op above had kept the band, this call would time out instead of returning
    // "next".
    assertEquals("next", module.runBleOp("next", 1, 2_000L) { "next" })
  }

  @Test
  fun duringOtaOnlyOpsAllowedThroughRun() {
    // The flag is set directly as a property; no update is running.
    module.otaInProgress = true
    val refused = assertThrows(IllegalStateException::class.java) { module.runBleOp("setDoNotDisturb") { } }
    assertEquals("BLE_OTA_IN_PROGRESS", refused.message)
    // The same gate admits an op flagged allowDuringOta and returns its block's value.
    assertEquals("read", module.runBleOp("deviceOverview", allowDuringOta = true) { "read" })
  }
}
