/*
 * Runs SDK work on one daemon thread named sdk-executor, so tasks run one at a time in submission
 * order and the thread does not keep the process alive. The SupervisorJob keeps one failing task
 * from cancelling the scope or the others. The helpers start work in a given scope:
 * runDeferredResult folds a thrown exception into a Result, launchJob returns only a Job, and Task
 * exposes just await.
 */
package p8

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import java.util.concurrent.Executors

/**
 * The SDK's scope: one background thread, so its work runs in the order it is handed in.
 */
object SdkExecutor {
    private val scope = CoroutineScope(
        SupervisorJob() + Executors.newSingleThreadExecutor { Thread(it, "sdk-executor").apply { isDaemon = true } }
            .asCoroutineDispatcher()
    )

    fun get(): CoroutineScope = scope
}

class Task<T>(private val deferred: Deferred<T>) {
    suspend fun await(): T = deferred.await()
}

fun <T> runForResult(scope: CoroutineScope, block: suspend CoroutineScope.() -> T): Task<T> =
    Task(scope.async(block = block))

fun <T> runDeferred(scope: CoroutineScope, block: suspend CoroutineScope.() -> T): Deferred<T> =
    scope.async(block = block)

fun <T> runDeferredResult(scope: CoroutineScope, block: suspend CoroutineScope.() -> T): Deferred<Result<T>> =
    scope.async { runCatching { block() } }

fun launchJob(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job =
    scope.launch(block = block)
