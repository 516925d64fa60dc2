/*
 * Appends two parts joined by a one-character separator and returns the same builder for chaining.
 */
package app.report2;

public final class Strings {

    public static StringBuilder appendSeparated(StringBuilder builder,
            String firstPart, char separator, String secondPart) {
        // For "a", ',' and "b" the builder gains "a,b"; a null part is appended as the text null.
        return builder.append(firstPart)
                .append(separator)
                .append(secondPart);
    }
}
