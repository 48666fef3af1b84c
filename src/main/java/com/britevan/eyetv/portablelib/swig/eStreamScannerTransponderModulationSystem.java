package com.britevan.eyetv.portablelib.swig;

/**
 * Modulation system of a satellite transponder.
 */
public final class eStreamScannerTransponderModulationSystem {
  public final static eStreamScannerTransponderModulationSystem kStreamScannerTransponderModulationSystem_DVBS = new eStreamScannerTransponderModulationSystem("kStreamScannerTransponderModulationSystem_DVBS", 0);
  public final static eStreamScannerTransponderModulationSystem kStreamScannerTransponderModulationSystem_DVBS2 = new eStreamScannerTransponderModulationSystem("kStreamScannerTransponderModulationSystem_DVBS2", 1);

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
  public static eStreamScannerTransponderModulationSystem swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + eStreamScannerTransponderModulationSystem.class + " with value " + swigValue);
  }

  private eStreamScannerTransponderModulationSystem(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
  }

  private static eStreamScannerTransponderModulationSystem[] swigValues = { kStreamScannerTransponderModulationSystem_DVBS, kStreamScannerTransponderModulationSystem_DVBS2 };
  private final int swigValue;
  private final String swigName;
}
