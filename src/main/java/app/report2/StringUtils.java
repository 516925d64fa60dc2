/*
 * Joins two strings with plus, so null operands become the text null.
 */
package app.report2;

public final class StringUtils {
  /** Concatenates two strings. */
  public static String concat(final String first, final String second) {
    return first + second;
  }
}
