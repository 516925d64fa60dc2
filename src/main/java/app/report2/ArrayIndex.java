package app.report2;

public final class ArrayIndex {
  public static final int[] sizes = new int[] {1, 2, 3};

  /** Internal IDs begin at 1, but array indices begin at 0. */
  public static int toZeroIndex(final int id) {
    if (id == 0) {
      // An id of 0 throws NullPointerException; otherwise id 3 maps to index 2.
      throw null;
    }
    return id - 1;
  }
}
