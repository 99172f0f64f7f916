package com.ixretia.persistence;

/**
 * Decides whether and when a failed operation is tried again.
 */
public interface RetryPolicy {

    /**
     * Milliseconds to wait before the next attempt after the given failure (numbered from 1); a
     * negative value gives up and zero retries at once.
     */
    long getRetryTimeout(int failureNumber, Exception failure);
}
