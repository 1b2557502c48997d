package com.zendavel.qfile.common

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * A utility class that manages binding of Android Services.
 *
 * It supports concurrent binding: if multiple callers try to bind the same service
 * at the same time, only one binding request is actually made, and all callers
 * receive the same binder result (or null if binding fails).
 */
internal class ServiceHolder(val ctx: Context) {

    /**
     * Bind a service and get the transformed binder result.
     * If the service is already bound by another caller, waits for that binding to complete.
     *
     * @param startAndBind Whether to start the service (if not already started) and then bind
     * @param binderTransform Transform the IBinder to the desired result type
     * @return The transformed binder result, or null if binding failed
     */
    suspend inline fun <reified T, reified B : IBinder> bind(
        startAndBind: Boolean = true,
        crossinline binderTransform: (binder: B) -> T
    ): T? {
        return withContext(Dispatchers.Main) {
            // The map key and the class that is started and bound both come from T's class name,
            // so T must name the service class itself, while B is only the binder type that is
            // cast to.
            bindInternal<T, B>(T::class.java.name, startAndBind) {binderTransform(it as B)}
        }
    }

    suspend fun <T, B : IBinder> bindInternal(
        serviceName: String,
        startAndBind: Boolean,
        binderTransform: (binder: B) -> T
    ): T? {
        return withContext(Dispatchers.Main) {
            // Step 1: Atomically get existing connection or create new one
            val existingConnection = mapMutex.withLock {
                connectionMap[serviceName]
            }

            if (existingConnection != null) {
                // Binding already in progress, wait for it to complete with timeout
                log("retrieve service from cache or wait for ongoing binding: $serviceName")
                // waitResult returns Unit, so a null result here can only mean BIND_TIMEOUT_MS (10
                // 000 ms, 10 s) ran out.
                val result = withTimeoutOrNull(BIND_TIMEOUT_MS) {
                    existingConnection.waitResult()
                }
                if (result == null) {
                    log("timeout waiting for service binding: $serviceName")
                    return@withContext null
                }
                // cacheBinder is still null when the waiters were released by markAsFailed, or
                // when the service has disconnected since, so this caller then gets null.
                return@withContext existingConnection.cacheBinder?.let { binderTransform(it as B) }
            }

            // Step 2: No existing connection, try to create one atomically
            val connectionAndService = ServiceAndConnection(serviceName)

            // Double-check locking: re-check after acquiring lock to handle concurrent binding
            val actualConnection = mapMutex.withLock {
                val doubleCheck = connectionMap[serviceName]
                if (doubleCheck != null) {
                    // Another  coroutine came first, use their connection
                    log("concurrent binding detected, joining existing connection: $serviceName")
                    doubleCheck
                } else {
                    // We got here first, add our connection
                    log("adding new connection to map: $serviceName")
                    connectionMap[serviceName] = connectionAndService
                    connectionAndService
                }
            }

            // Step 3: If we're the one binding, do the actual binding operation
            if (actualConnection === connectionAndService) {
                // This first caller is not under BIND_TIMEOUT_MS; it resumes only from the initial
                // callback or from the two failure paths below.
                suspendCoroutine<T?> { continuation ->
                    // Register callback before binding to avoid race condition
                    connectionAndService.setInitialCallback {
                        // A null binder from onServiceConnected resumes this caller with null
                        // instead of calling binderTransform.
                        if (it != null) {
                            val value = try {
                                binderTransform(it as B)
                            } catch (e: Exception) {
                                log("binder transform failed: $serviceName, ${e.message}")
                                null
                            }
                            continuation.resume(value)
                        } else {
                            log("service binder type mismatch: $serviceName")
                            continuation.resume(null)
                        }
                    }
                    try {
                        // A class-name lookup failure lands in the catch below and is handled like
                        // a failed bind.
                        val clz = Class.forName(serviceName)
                        if (startAndBind) {
                            log("Start service: $serviceName")
                            // Starting the service first keeps it running apart from this binding;
                            // without it, BIND_AUTO_CREATE alone creates the service for the life
                            // of the binding.
                            ctx.startService(Intent(ctx, clz))
                            log("Start service: $serviceName, end")
                        }
                        log("bind service: $serviceName")
                        val success = ctx.bindService(
                            Intent(ctx, clz),
                            connectionAndService,
                            Context.BIND_AUTO_CREATE
                        )
                        log("bind service: $serviceName, end")
                        if (!success) {
                            // Binding failed, clean up
                            log("bindService failed: $serviceName")
                            // This has to run before cleanup, so that callers queued in waitResult
                            // are released instead of waiting out the timeout.
                            connectionAndService.markAsFailed()
                            // Removing the map entry lets a later call try to bind again. It is
                            // launched because mapMutex can only be taken from a coroutine, and
                            // this block does not suspend.
                            launchCleanup(serviceName)
                            continuation.resume(null)
                        }
                    } catch (e: Exception) {
                        // Exception during binding, clean up
                        log("exception during service binding: ${e.message}")
                        connectionAndService.markAsFailed()
                        launchCleanup(serviceName)
                        continuation.resume(null)
                    }
                }
            } else {
                // Step 4: We're joining an existing connection, wait for it with timeout
                log("waiting for existing connection: $serviceName")
                val result = withTimeoutOrNull(BIND_TIMEOUT_MS) {
                    actualConnection.waitResult()
                }
                if (result == null) {
                    log("timeout waiting for existing connection: $serviceName")
                    return@withContext null
                }
                actualConnection.cacheBinder?.let { binderTransform(it as B) }
            }
        }
    }

    /**
     * Helper function to launch cleanup coroutine when bind fails.
     */
    private fun launchCleanup(serviceName: String) {
        // After destroy cancels the scope, a pending removal no longer runs and the failed entry
        // stays in the map.
        scope.launch {
            mapMutex.withLock {
                connectionMap.remove(serviceName)
            }
            log("cleaned up failed connection: $serviceName")
        }
    }

    fun destroy() {
        scope.cancel()
        connectionMap.values.forEach {
            try {
                ctx.unbindService(it)
            } catch (e: Exception) {
                log("error unbinding service: ${e.message}")
            }
        }
        connectionMap.clear()
    }

    fun log(msg: String) {
        Log.i(TAG, msg)
    }

    /**
     * Internal connection handler that manages the service connection lifecycle.
     *
     * Implements double-check locking pattern to ensure thread-safe callback execution:
     * - Either initialCallback is registered first, then executed when service connects
     * - Or service connects first, then initialCallback executes immediately upon registration
     * This prevents callback from being lost in race conditions.
     */
    inner class ServiceAndConnection(private val serviceName: String) : ServiceConnection {
        /**
         * Volatile because bindInternal reads it without taking queueMutex.
         */
        @Volatile
        var cacheBinder: IBinder? = null

        // Thread-safe callback handling using double-check locking
        // If setInitialCallback is called first: stored here, executed on connect
        // If service connects first: executed immediately upon setInitialCallback
        private var initialCallback: ((IBinder?) -> Unit)? = null
        
        // Flag to indicate whether binding has failed
        @Volatile
        private var isFailed: Boolean = false
        
        // Thread-safe queue for waiting callbacks
        private val waitingQueue = mutableListOf<Continuation<Unit>>()
        /**
         * A plain monitor rather than a coroutine Mutex, because the ServiceConnection callbacks
         * and the suspendCoroutine block cannot suspend.
         */
        private val queueMutex = Any()

        /**
         * Register the initial callback for service connection.
         *
         * This method uses double-check locking to handle the race condition where
         * the service may connect before or after this method is called:
         * - If service already connected: executes callback immediately
         * - If service hasn't connected yet: stores callback for later execution
         *
         * This ensures the callback is always executed, preventing lost callbacks.
         *
         * @param callback The callback to execute when service connects, receives binder
         */
        fun setInitialCallback(callback: (IBinder?) -> Unit) {
            // The callback is stored and the cached binder is checked under the same lock that
            // onServiceConnected uses. So on the first connect it runs exactly once, either here
            // or from onServiceConnected.
            synchronized(queueMutex) {
                // Store the callback for later execution
                initialCallback = callback

                // Double-check: if service already connected, execute immediately
                val binder = cacheBinder
                if (binder != null) {
                    try {
                        callback(binder)
                    } catch (e: Exception) {
                        log("error in immediate initial callback: ${e.message}")
                    }
                }
            }
        }

        /**
         * Mark this connection as failed.
         * This is called when bindService returns false or when exception occurs.
         * It will resume all waiting continuations to prevent them from waiting forever.
         */
        fun markAsFailed() {
            synchronized(queueMutex) {
                isFailed = true
                // Resume all waiting continuations since connection failed
                waitingQueue.forEach { continuation ->
                    try {
                        continuation.resume(Unit)
                    } catch (e: Exception) {
                        log("error resuming continuation on failure: ${e.message}")
                    }
                }
                waitingQueue.clear()
            }
        }

        override fun onServiceDisconnected(componentName: ComponentName?) {
            log("onServiceDisconnected ${componentName?.className}")
            if (componentName?.className?.endsWith(serviceName) == true) {
                synchronized(queueMutex) {
                    // The entry stays in the map after a disconnect. Later callers queue in
                    // waitResult until the service reconnects or the timeout runs out.
                    cacheBinder = null
                }
            }
        }

        override fun onServiceConnected(componentName: ComponentName?, binder: IBinder?) {
            log("onServiceConnected ${componentName?.className}")
            if (componentName?.className?.endsWith(serviceName) == true) {
                val callback: ((IBinder?) -> Unit)?
                val continuations: List<Continuation<Unit>>
                // The callback and the waiting continuations are copied under the lock and run
                // after it is released, so resumed code never runs while the monitor is held.
                synchronized(queueMutex) {
                    cacheBinder = binder
                    callback = initialCallback
                    continuations = waitingQueue.toList()
                    waitingQueue.clear()
                }

                // Execute initial callback if already registered
                callback?.let {
                    try {
                        it(binder)
                    } catch (e: Exception) {
                        log("error in initial callback: ${e.message}")
                    }
                }

                // Resume all waiting continuations
                continuations.forEach { continuation ->
                    try {
                        continuation.resume(Unit)
                    } catch (e: Exception) {
                        log("error resuming continuation: ${e.message}")
                    }
                }
            }
        }

        suspend fun waitResult() {
            return suspendCoroutine { continuation ->
                synchronized(queueMutex) {
                    // A caller that arrives after markAsFailed but before the cleanup has removed
                    // the entry sees no binder and stays queued until its timeout.
                    if (cacheBinder != null) {
                        // Connection already established, resume immediately
                        continuation.resume(Unit)
                    } else {
                        // Connection not yet established, add to queue
                        waitingQueue.add(continuation)
                    }
                }
            }
        }
    }

    // Coroutine scope for cleanup operations that outlive specific callers
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    // Thread-safe storage for service connections using coroutine mutex
    private val connectionMap = mutableMapOf<String, ServiceAndConnection>()
    /**
     * Entries are removed only when a bind fails, so a successful connection is reused by every
     * later call with the same service name.
     */
    private val mapMutex = Mutex()

    companion object {

        const val TAG = "ServiceHolder"
        // Default timeout for bind operations in milliseconds
        const val BIND_TIMEOUT_MS = 10000L
    }
}
