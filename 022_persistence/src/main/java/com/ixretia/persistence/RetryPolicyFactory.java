/*
 * Builds RetryPolicy objects, each mapping the number of the failure just seen to a wait, where a
 * negative result means give up. The retry loop in PersistenceManager stops on a negative wait,
 * retries at once on zero and sleeps that many milliseconds on a positive value. Fixed policies
 * are shared singletons, while the constant and list policies are built fresh on each call.
 */
package com.ixretia.persistence;

public final class RetryPolicyFactory {
    private RetryPolicyFactory() {
    }

    public static RetryPolicy getNoRetryPolicy() {
        return NO_RETRY;
    }

    private static RetryPolicy NO_RETRY = new NoRetryPolicy();


    private static class NoRetryPolicy implements RetryPolicy {
        public long getRetryTimeout(int failureNumber, Exception unused) {
            return -1;
        }
    }



    private static class ConstantTimeoutRetryPolicy implements RetryPolicy {
        private long timeOut;
        private int maxAttempts;

        ConstantTimeoutRetryPolicy(int maxAttempts, long timeOut) {
            this.timeOut = timeOut;
            this.maxAttempts = maxAttempts;
        }

        /**
         * With maxAttempts 3, failures 1 and 2 return timeOut and failure 3 returns -1, so the
         * operation runs at most three times.
         */
        public long getRetryTimeout(int failureNumber, Exception unused) {
            if (failureNumber < 1) {
                throw new IllegalArgumentException("failureNumber is < 1");
            }
            return (failureNumber < maxAttempts) ? timeOut : -1;
        }
    }

    public static RetryPolicy getConstantTimeoutPolicy(int maxAttempts, long timeout) {
        return new ConstantTimeoutRetryPolicy(maxAttempts, timeout);
    }


    private static class TimeoutListRetryPolicy implements RetryPolicy {
        private int maxAttempts;
        private long[] timeouts;

        TimeoutListRetryPolicy(int maxAttempts, long[] timeouts) {
            if (timeouts == null) {
                throw new NullPointerException("timeouts must not be null");
            }
            if (timeouts.length == 0) {
                throw new IllegalArgumentException("List of timeouts is empty");
            }

            this.maxAttempts = maxAttempts;
            this.timeouts = timeouts;

            // Since the list is non-empty, maxAttempts must be at least 2, and the list can hold
            // at most maxAttempts - 1 waits, one for each retry that can happen.
            if (timeouts.length >= maxAttempts) {
                throw new IllegalArgumentException("Too many timeouts specified");
            }
            
            for (int i = 0; i < timeouts.length; i++) {
               if (timeouts[i] < 0) {
                   throw new IllegalArgumentException("Some timeout < 0");
               }
            }
        }

        public long getRetryTimeout(int failureNumber, Exception unused) {
            if (failureNumber < 1) {
                throw new IllegalArgumentException("failureNumber is < 1");
            }

            if (failureNumber >= maxAttempts) {
                return -1;
            }

            // Failure n uses entry n-1, and later failures reuse the last entry; for n equal to
            // the list length both branches pick the same element.
            if (failureNumber < timeouts.length) {
                return timeouts[failureNumber - 1];
            } else {
                return timeouts[timeouts.length - 1];
            }
        }
    }

    public static RetryPolicy getTimeoutListPolicy(int maxAttempts, long[] timeouts) {
        return new TimeoutListRetryPolicy(maxAttempts, timeouts);
    }

    /**
     * Failure 1 returns 0 (retry at once), failure 2 returns 1000, and failure 3 returns -1, so
     * three attempts in all.
     */
    private final static RetryPolicy DEFAULT_POLICY =     new TimeoutListRetryPolicy(3, new long[] {0, 1000});

    public static RetryPolicy getDefaultPolicy() {
        return DEFAULT_POLICY;
    }
}
