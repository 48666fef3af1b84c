/*
 * Maps the player's zoom type codes 0 to 4 to fixed Java instances. swigValue() yields the code
 * for native calls, and swigToEnum converts a code back into the shared instance. Every code sits
 * at its own index in swigValues.
 */
package com.britevan.eyetv.portablelib.swig;

/**
 * Zoom types of the player.
 */
public final class CTSPlayerZoomType {
  public final static CTSPlayerZoomType kZoomTypeBlackBars = new CTSPlayerZoomType("kZoomTypeBlackBars", 0);
  public final static CTSPlayerZoomType kZoomTypeNoBlackBars = new CTSPlayerZoomType("kZoomTypeNoBlackBars", 1);
  public final static CTSPlayerZoomType kZoomType1x = new CTSPlayerZoomType("kZoomType1x", 2);
  public final static CTSPlayerZoomType kZoomType15x = new CTSPlayerZoomType("kZoomType15x", 3);
  public final static CTSPlayerZoomType kZoomType2x = new CTSPlayerZoomType("kZoomType2x", 4);

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Returns the single instance for a value, so callers may compare with ==. Unknown values throw
   * IllegalArgumentException.
   */
  public static CTSPlayerZoomType swigToEnum(int swigValue) {
    // Example: 3 passes 3 < 5 and 3 >= 0, and swigValues[3] holds 3, so kZoomType15x is returned
    // without a scan.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + CTSPlayerZoomType.class + " with value " + swigValue);
  }

  /**
   * Private, so the five constants are the only instances and == comparisons hold.
   */
  private CTSPlayerZoomType(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
  }

  /**
   * Keep this array after the constants and in code order, or swigToEnum reads nulls or loses its
   * direct index.
   */
  private static CTSPlayerZoomType[] swigValues = { kZoomTypeBlackBars, kZoomTypeNoBlackBars, kZoomType1x, kZoomType15x, kZoomType2x };
  private final int swigValue;
  private final String swigName;
}
