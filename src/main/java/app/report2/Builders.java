/*
 * Starts a StringBuilder already holding the given text, ready for chained appends.
 */
package app.report2;

public final class Builders {
    public static StringBuilder newBuilder(String text) {
        return new StringBuilder().append(text);
    }
}
