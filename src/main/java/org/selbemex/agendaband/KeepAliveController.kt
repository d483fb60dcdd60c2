/*
 * Keeps the armed flag and last device address in private SharedPreferences, mirrors them into one
 * shared KeepAlivePolicy, and drives the keepalive Service and its watchdog alarm from that state.
 * Every entry point calls load first, because load fills the policy flags from storage, and it
 * reads storage only once per process. arm and noteConnected write storage and set the policy
 * flags, then start the Service, and starting the Service also books the next watchdog alarm.
 * disarm clears the flag, cancels the alarm and stops the Service. snapshot collects policy,
 * Service and system state into one map for diagnostics.
 */
package org.selbemex.agendaband

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.PowerManager
import androidx.core.app.NotificationManagerCompat

/** Persists the keepalive state and starts the keepalive Service and watchdog alarm. */
object KeepAliveController {

    /**
     * Set only after the first read, so later load calls return early and do not overwrite flags
     * that arm, disarm or noteDevice have since changed in memory.
     */
    @Volatile private var loaded = false
    val policy = KeepAlivePolicy { System.currentTimeMillis() }

    @Synchronized
    fun load(context: Context) {
        if (loaded) return
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        policy.armed = prefs.getBoolean(KEY_ARMED, false)
        // A device counts as known only when a non-blank address is stored, so a missing, empty or
        // whitespace address leaves the flag false.
        policy.hasKnownDevice = !prefs.getString(KEY_ADDRESS, null).isNullOrBlank()
        loaded = true
    }

    fun knownAddress(context: Context): String? =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_ADDRESS, null)

    @Synchronized
    fun arm(context: Context, address: String?) {
        load(context)
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // The inner apply is Kotlin's scope function and returns the same editor, so the address
        // is written only when one is given; the trailing apply() then commits both values
        // asynchronously.
        prefs.edit()
            .putBoolean(KEY_ARMED, true)
            .apply {
                if (!address.isNullOrBlank()) putString(KEY_ADDRESS, address)
            }
            .apply()
        policy.armed = true
        // A null or blank address keeps any earlier known device instead of clearing it.
        if (!address.isNullOrBlank()) policy.hasKnownDevice = true
        ensureService(context)
    }

    @Synchronized
    fun disarm(context: Context) {
        load(context)
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putBoolean(KEY_ARMED, false).apply()
        // armed is cleared before the alarm is cancelled, so a tick that still fires returns early
        // in the receiver and ensureService refuses to start anything.
        policy.armed = false
        cancelWatchdog(context)
        context.stopService(Intent(context, MemoraKeepAliveService::class.java))
    }

    @Synchronized
    fun noteDevice(context: Context, address: String?) {
        if (address.isNullOrBlank()) return
        load(context)
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putString(KEY_ADDRESS, address).apply()
        policy.hasKnownDevice = true
    }

    @Synchronized
    fun noteConnected(context: Context, address: String?) {
        arm(context, address)
        // Observing a connection after arming clears the idle timer and resets the reconnect
        // backoff.
        policy.observe(hasWork = false, connected = true)
    }

    fun ensureService(context: Context) {
        load(context)
        if (!policy.armed) return
        val intent = Intent(context, MemoraKeepAliveService::class.java)
        // Start failures are swallowed, so the watchdog below is still booked and can try again on
        // its next tick.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        } catch (_: Throwable) {}
        scheduleWatchdog(context)
    }

    /** Inexact (batched) by the OS. */
    fun scheduleWatchdog(context: Context) {
        load(context)
        if (!policy.armed) return
        val alarm = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
        val intent = Intent(context, KeepAliveWatchdogReceiver::class.java)
            .setAction(KeepAliveWatchdogReceiver.ACTION_TICK)
        // The receiver, action and request code are the same on every call, so this PendingIntent
        // matches the earlier one and the new alarm replaces any pending alarm instead of adding a
        // second.
        val pending = PendingIntent.getBroadcast(
            context, KeepAliveWatchdogReceiver.REQUEST_CODE, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        // The alarm is due about 15 minutes (900,000 ms) from now, and setAndAllowWhileIdle lets
        // it fire during Doze, at the cost of exact timing.
        val at = System.currentTimeMillis() + KeepAlivePolicy.WATCHDOG_INTERVAL_MS
        try {
            alarm.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, pending)
        } catch (_: Throwable) {}
    }

    fun cancelWatchdog(context: Context) {
        val alarm = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
        val intent = Intent(context, KeepAliveWatchdogReceiver::class.java)
            .setAction(KeepAliveWatchdogReceiver.ACTION_TICK)
        // This is built exactly like the one in scheduleWatchdog, so the cancel matches the booked
        // alarm.
        val pending = PendingIntent.getBroadcast(
            context, KeepAliveWatchdogReceiver.REQUEST_CODE, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        try { alarm.cancel(pending) } catch (_: Throwable) {}
    }

    fun snapshot(context: Context): Map<String, Any?> {
        load(context)
        val power = context.getSystemService(Context.POWER_SERVICE) as? PowerManager
        // heartbeatAgeMs is null when the heartbeat is 0; otherwise a heartbeat at 1,000 ms read
        // at 4,500 ms gives an age of 3,500 ms.
        return mapOf(
            "armed" to policy.armed,
            "hasKnownDevice" to policy.hasKnownDevice,
            "serviceRunning" to MemoraKeepAliveService.running,
            "heartbeatAgeMs" to MemoraKeepAliveService.heartbeatMs
                .takeIf { it != 0L }?.let { System.currentTimeMillis() - it },
            "batteryOptimizationExempt" to
                (power?.isIgnoringBatteryOptimizations(context.packageName) ?: false),
            "notificationsEnabled" to NotificationManagerCompat.from(context).areNotificationsEnabled(),
            "lastRevivalAttemptAt" to MemoraKeepAliveService.lastRevivalAttemptAt,
            "policy" to policy.snapshot(),
        )
    }

    private const val PREFS = "memora_keepalive"
    private const val KEY_ARMED = "armed"
    private const val KEY_ADDRESS = "deviceAddress"
}
