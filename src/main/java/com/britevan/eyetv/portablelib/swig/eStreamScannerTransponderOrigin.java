package com.britevan.eyetv.portablelib.swig;

/**
 * Where a transponder entry came from.
 */
public final class eStreamScannerTransponderOrigin {
  public final static eStreamScannerTransponderOrigin kStreamScannerTransponderOrigin_Unknown = new eStreamScannerTransponderOrigin("kStreamScannerTransponderOrigin_Unknown", 0);
  public final static eStreamScannerTransponderOrigin kStreamScannerTransponderOrigin_Scan = new eStreamScannerTransponderOrigin("kStreamScannerTransponderOrigin_Scan", 1);
  public final static eStreamScannerTransponderOrigin kStreamScannerTransponderOrigin_NIT = new eStreamScannerTransponderOrigin("kStreamScannerTransponderOrigin_NIT", 2);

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
  public static eStreamScannerTransponderOrigin swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + eStreamScannerTransponderOrigin.class + " with value " + swigValue);
  }

  private eStreamScannerTransponderOrigin(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
  }

  private static eStreamScannerTransponderOrigin[] swigValues = { kStreamScannerTransponderOrigin_Unknown, kStreamScannerTransponderOrigin_Scan, kStreamScannerTransponderOrigin_NIT };
  private final int swigValue;
  private final String swigName;
}
