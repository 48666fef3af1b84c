/*
 * Maps native transponder modulation codes 0 to 7 to fixed Java instances: Auto, then QPSK and
 * 8PSK, then QAM16 up to QAM256. swigValue() yields the code for native calls, and swigToEnum
 * turns a code back into the shared instance, so callers compare with ==. Each code equals its
 * position in swigValues.
 */
package com.britevan.eyetv.portablelib.swig;

/**
 * Modulation of a transponder.
 */
public final class eStreamScannerTransponderModulation {
  public final static eStreamScannerTransponderModulation kStreamScannerTransponderModulation_Auto = new eStreamScannerTransponderModulation("kStreamScannerTransponderModulation_Auto", 0);
  public final static eStreamScannerTransponderModulation kStreamScannerTransponderModulation_QPSK = new eStreamScannerTransponderModulation("kStreamScannerTransponderModulation_QPSK", 1);
  public final static eStreamScannerTransponderModulation kStreamScannerTransponderModulation_8PSK = new eStreamScannerTransponderModulation("kStreamScannerTransponderModulation_8PSK", 2);
  public final static eStreamScannerTransponderModulation kStreamScannerTransponderModulation_QAM16 = new eStreamScannerTransponderModulation("kStreamScannerTransponderModulation_QAM16", 3);
  public final static eStreamScannerTransponderModulation kStreamScannerTransponderModulation_QAM32 = new eStreamScannerTransponderModulation("kStreamScannerTransponderModulation_QAM32", 4);
  public final static eStreamScannerTransponderModulation kStreamScannerTransponderModulation_QAM64 = new eStreamScannerTransponderModulation("kStreamScannerTransponderModulation_QAM64", 5);
  public final static eStreamScannerTransponderModulation kStreamScannerTransponderModulation_QAM128 = new eStreamScannerTransponderModulation("kStreamScannerTransponderModulation_QAM128", 6);
  public final static eStreamScannerTransponderModulation kStreamScannerTransponderModulation_QAM256 = new eStreamScannerTransponderModulation("kStreamScannerTransponderModulation_QAM256", 7);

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
  public static eStreamScannerTransponderModulation swigToEnum(int swigValue) {
    // Example: 5 passes 5 < 8 and 5 >= 0, and swigValues[5] holds 5, so QAM64 returns at once; 8
    // or -1 fail the range test.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    // Because every code sits at its own index, this scan runs only for codes outside 0..7 and
    // then matches nothing.
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    // The message names the class and the bad code; a code of 9, for example, ends here rather
    // than mapping to a wrong modulation.
    throw new IllegalArgumentException("No enum " + eStreamScannerTransponderModulation.class + " with value " + swigValue);
  }

  /**
   * Private, so the eight constants are the only instances and == comparisons hold.
   */
  private eStreamScannerTransponderModulation(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
  }

  /**
   * Declared after the constants because static fields initialize in text order; placed above them
   * it would hold nulls and swigToEnum would throw a NullPointerException.
   */
  private static eStreamScannerTransponderModulation[] swigValues = { kStreamScannerTransponderModulation_Auto, kStreamScannerTransponderModulation_QPSK, kStreamScannerTransponderModulation_8PSK, kStreamScannerTransponderModulation_QAM16, kStreamScannerTransponderModulation_QAM32, kStreamScannerTransponderModulation_QAM64, kStreamScannerTransponderModulation_QAM128, kStreamScannerTransponderModulation_QAM256 };
  private final int swigValue;
  private final String swigName;
}
