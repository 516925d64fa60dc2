/*
 * Formats an int color as "#" plus lowercase hex, with no zero padding.
 */
package interval;

public final class HexColor {
    public static final String toHexString(int color) {
        return "#" + Integer.toHexString(color);
    }
}
