/*
 * Stand-in for Huawei Mobile Services' tasks (not served by a registry): the stand-in services
 * answer at once, so a task is complete when it is made and hands its outcome to each listener.
 */
package com.huawei.hmf.tasks;

public class Task<T> {
	private final T result;
	private final Exception exception;

	private Task(T result, Exception exception) {
		this.result = result;
		this.exception = exception;
	}

	/** For the stand-in services: a task that succeeded. */
	public static <T> Task<T> success(T result) {
		return new Task<T>(result, null);
	}

	/** For the stand-in services: a task that failed. */
	public static <T> Task<T> failure(Exception exception) {
		return new Task<T>(null, exception);
	}

	public boolean isSuccessful() {
		return exception == null;
	}

	public T getResult() {
		return result;
	}

	public Exception getException() {
		return exception;
	}

	public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
		if (isSuccessful()) {
			listener.onSuccess(result);
		}
		return this;
	}

	public Task<T> addOnFailureListener(OnFailureListener listener) {
		if (!isSuccessful()) {
			listener.onFailure(exception);
		}
		return this;
	}
}
