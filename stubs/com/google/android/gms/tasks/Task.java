// Stand-in for a finished Play services task: holds its result or its failure.
package com.google.android.gms.tasks;

public class Task<TResult> {
    private final TResult result;
    private final Exception failure;

    public Task(TResult result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (failure == null) {
            return result;
        }
        if (exceptionType.isInstance(failure)) {
            throw exceptionType.cast(failure);
        }
        // Real Task throws RuntimeExecutionException here instead.
        throw new IllegalStateException(failure);
    }
}
