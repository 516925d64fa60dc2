package app.analytics;

/** Java helper for backoff calculation. */
public final class BackoffMath {

    /** base * 2^retryCount + jitter */
    public static final long exponentialDelay(long base, int retryCount, long jitter) {
        // Example: base 1000, retryCount 3 and jitter 50 give 8050. Results too large for a long
        // clamp to Long.MAX_VALUE.
        return (long) (Math.pow(2.0, retryCount) * base + jitter);
    }

}
