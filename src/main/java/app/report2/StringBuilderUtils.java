/*
 * Appends two strings to a builder and returns its entire accumulated contents.
 */
package app.report2;

public final class StringBuilderUtils {
  public static String appendTwo(final StringBuilder builder, final String first, final String second) {
    builder.append(first);
    builder.append(second);
    return builder.toString();
  }
}
