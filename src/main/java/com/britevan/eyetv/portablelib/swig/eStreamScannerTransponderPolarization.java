package com.britevan.eyetv.portablelib.swig;

/**
 * Polarization of a satellite transponder (the scan lists send the stored value plus one).
 */
public final class eStreamScannerTransponderPolarization {
  public final static eStreamScannerTransponderPolarization kStreamScannerTransponderPolarization_Unknown = new eStreamScannerTransponderPolarization("kStreamScannerTransponderPolarization_Unknown", 0);
  public final static eStreamScannerTransponderPolarization kStreamScannerTransponderPolarization_Horizontal = new eStreamScannerTransponderPolarization("kStreamScannerTransponderPolarization_Horizontal", 1);
  public final static eStreamScannerTransponderPolarization kStreamScannerTransponderPolarization_Vertical = new eStreamScannerTransponderPolarization("kStreamScannerTransponderPolarization_Vertical", 2);
  public final static eStreamScannerTransponderPolarization kStreamScannerTransponderPolarization_CircularLeft = new eStreamScannerTransponderPolarization("kStreamScannerTransponderPolarization_CircularLeft", 3);
  public final static eStreamScannerTransponderPolarization kStreamScannerTransponderPolarization_CircularRight = new eStreamScannerTransponderPolarization("kStreamScannerTransponderPolarization_CircularRight", 4);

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
  public static eStreamScannerTransponderPolarization swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + eStreamScannerTransponderPolarization.class + " with value " + swigValue);
  }

  private eStreamScannerTransponderPolarization(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
  }

  private static eStreamScannerTransponderPolarization[] swigValues = { kStreamScannerTransponderPolarization_Unknown, kStreamScannerTransponderPolarization_Horizontal, kStreamScannerTransponderPolarization_Vertical, kStreamScannerTransponderPolarization_CircularLeft, kStreamScannerTransponderPolarization_CircularRight };
  private final int swigValue;
  private final String swigName;
}
