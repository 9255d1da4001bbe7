/*
 * Suspends a Kotlin coroutine until a com.google.android.gms.tasks Task finishes, in the
 * continuation-passing form that compiled suspend functions use. A finished task is handled at
 * once: its exception is thrown, a cancelled task throws CancellationException, and otherwise the
 * result is returned. An unfinished task gets a cancellable continuation that a completion
 * listener resumes, and the method returns either a value or the suspended marker. An optional
 * CancellationTokenSource is cancelled when the waiting coroutine is cancelled.
 */
package tasks.await;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.CancellationException;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.intrinsics.IntrinsicsKt__IntrinsicsJvmKt;
import kotlin.coroutines.jvm.internal.DebugProbesKt;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;

public abstract class TaskAwaitKt {

    /**
     * Same as awaitTaskCancellable with no token source, so cancelling the coroutine does not
     * cancel the task.
     */
    public static final Object awaitTask(Task task, Continuation continuation) {
        return awaitTaskCancellable(task, null, continuation);
    }

    public static final Object awaitTaskCancellable(Task task, CancellationTokenSource cancellation, Continuation continuation) {
        try {
            if (task.isComplete()) {
                Exception exception = task.getException();
                if (exception != null) {
                    // The task's exception is checked before isCanceled, so a task carrying an
                    // exception rethrows that exception instead of reporting cancellation.
                    throw exception;
                } else if (task.isCanceled()) {
                    throw new CancellationException("Task " + task + " was cancelled normally.");
                } else {
                    return task.getResult();
                }
            } else {
                // The intercepted continuation makes resumption go through the coroutine's
                // dispatcher rather than the thread that completes the task.
                CancellableContinuationImpl cancellable = new CancellableContinuationImpl(IntrinsicsKt__IntrinsicsJvmKt.intercepted(continuation), 1);
                CancellableContinuation cont = cancellable;
                cancellable.initCancellability();
                task.addOnCompleteListener(PackageHelper.directExecutor, new OnCompleteListener() {
                    @Override
                    public final void onComplete(Task completedTask) {
                        Exception exception = completedTask.getException();
                        if (exception == null) {
                            if (completedTask.isCanceled()) {
                                // A cancelled task with no exception cancels the continuation, so
                                // the awaiting coroutine sees a CancellationException.
                                CancellableContinuation.DefaultImpls.cancel$default(cont, null, 1, null);
                            } else {
                                cont.resumeWith(Result.constructor_impl(completedTask.getResult()));
                            }
                        } else {
                            // Resuming with a failure result makes the suspended caller throw the
                            // task's exception.
                            cont.resumeWith(Result.constructor_impl(ResultKt.createFailure(exception)));
                        }

                    }
                });
                // Registered only when a token source is given, so coroutine cancellation reaches
                // the task only through that source.
                if (cancellation != null) {
                    cancellable.invokeOnCancellation(new Function1() {
                        public final void onCancel(Throwable cause) {
                            cancellation.cancel();
                        }

                        @Override
                        public Object invoke(Object o) {
                            onCancel((Throwable) o);
                            return Unit.INSTANCE;
                        }
                    });
                }

                // Returns the value if the listener has already resumed the continuation,
                // otherwise the suspended marker, which tells the caller's state machine to
                // suspend.
                Object result = cancellable.getResult();
                if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    DebugProbesKt.probeCoroutineSuspended(continuation);
                }

                return result;
            }
        } catch (Throwable thrown) {
            // Every throwable, including the checked exception from getException, is rethrown
            // unchanged without being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure makes this cast unchecked, so the original throwable propagates; the
        // RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
