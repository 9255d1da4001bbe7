/*
 * Starts suspend blocks directly in the calling thread, with no dispatch, and turns what they
 * return at once into either a resumed continuation or a returned value. runCoroutine wraps the
 * completion with debug probes and installs its context's thread context while the block starts.
 * It resumes the completion itself when the block returns at once or throws. invokeAndCatch and
 * invokeAndHandleTimeout use the coroutine as the block's continuation. They wrap a thrown
 * exception in Failure and pass any result that did not suspend through makeCompletingOnce.
 */
package app.coroutine

import debug.CoroutineSupport
import kotlinx.coroutines.TimeoutCancellationException
import scope.Coroutine
import scope.ThreadContext
import state.Failure
import state.Markers
import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * Starts [block] in the calling thread without dispatching and resumes [completion] with its outcome.
 */
fun <R, T> runCoroutine(
    block: suspend R.() -> T,
    receiver: R,
    completion: Continuation<T>
) {
    val contCompletion = CoroutineSupport.probeCoroutineCreated(completion)
    val result = try {
        val threadContext = contCompletion.context
        // The state returned here must be handed back to restoreThreadContext in the finally, so
        // the thread gets its previous context back even when the block throws.
        val threadContextState = ThreadContext.updateThreadContext(threadContext, null)
        try {
            CoroutineSupport.probeCoroutineResumed(contCompletion)
            block.startCoroutineUninterceptedOrReturn(receiver, contCompletion)
        } finally {
            ThreadContext.restoreThreadContext(threadContext, threadContextState)
        }
    } catch (e: Throwable) {
        // This catch also covers exceptions from the probes and the context update; returning here
        // keeps the success path below from resuming the completion a second time.
        contCompletion.resumeWith(Result.failure(e))
        return
    }

    // A suspended block resumes contCompletion on its own later, so it is resumed here only for an
    // immediate result.
    if (result !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        contCompletion.resumeWith(Result.success(result as T))
    }
}

/**
 * Runs [block] without dispatching on behalf of [coroutine]; returns [COROUTINE_SUSPENDED]
 * while the coroutine still has to wait, otherwise its final value.
 */
fun <T, R> invokeAndCatch(
    coroutine: Coroutine<T>,
    receiver: R,
    block: suspend R.() -> T
): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, coroutine)
    } catch (e: Throwable) {
        Failure(e)
    }
    if (result === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }

    val value = coroutine.makeCompletingOnce(result)
    return when {
        // UNDEFINED from makeCompletingOnce means the coroutine has not finished completing, so
        // the caller is told to wait.
        value === Markers.UNDEFINED -> COROUTINE_SUSPENDED
        value is Failure -> {
            throw value.cause
        }
        else -> Markers.unbox(value)
    }
}

/**
 * Like [invokeAndCatch], but a timeout raised for [coroutine] itself gives back the block's own result.
 */
fun <T, R> invokeAndHandleTimeout(
    coroutine: Coroutine<T>,
    receiver: R,
    block: suspend R.() -> T
): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, coroutine)
    } catch (e: Throwable) {
        Failure(e)
    }
    if (result === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }

    val value = coroutine.makeCompletingOnce(result)
    return when {
        value === Markers.UNDEFINED -> COROUTINE_SUSPENDED
        value is Failure -> {
            val cause = value.cause
            // Only a TimeoutCancellationException raised for this very coroutine is absorbed;
            // every other failure is rethrown.
            if (cause !is TimeoutCancellationException || cause.coroutine !== coroutine) {
                throw cause
            }
            // If the block itself threw, its own exception wins; otherwise the block's raw result
            // is returned rather than the completed value.
            if (result is Failure) {
                throw result.cause
            }
            result
        }
        else -> Markers.unbox(value)
    }
}
