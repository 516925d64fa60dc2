/*
 * Immutable start/end pair of longs with value equality: two instances are equal exactly when both
 * fields match, and both constructors without a start and end produce (0, 0).
 */
package interval;

public final class IntervalTimestamp {
    public final long start;
    public final long end;

    /**
     * The int argument is not read, so the result equals new IntervalTimestamp().
     */
    public IntervalTimestamp(int i) {
        this(0L, 0L);
    }

    @Override
    public final String toString() {
        StringBuilder builder = (new StringBuilder()).append("IntervalTimestamp(start=");
        return builder.append(this.start).append(", end=").append(this.end).append(')').toString();
    }

    public final long getEnd() {
        return this.end;
    }

    public final long getStart() {
        return this.start;
    }

    public IntervalTimestamp(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public IntervalTimestamp() {
        this(0L, 0L);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof IntervalTimestamp)) {
            return false;
        }
        IntervalTimestamp timestamp = (IntervalTimestamp) other;
        if (this.start != timestamp.start) {
            return false;
        }
        return this.end == timestamp.end;
    }

    @Override
    public final int hashCode() {
        // Computes 31 * hash(start) + hash(end), so swapping start and end usually changes the
        // hash.
        int result = Long.hashCode(this.start) * 31;
        return Long.hashCode(this.end) + result;
    }
}
