/*
 * Typesafe enumeration of the transponder inversion setting used by the stream scanner, exchanged
 * with native code as ints via pglueJNI. Unknown takes its number from a native getter, and Auto,
 * On and Off follow consecutively. With anchor u, they are u+1, u+2 and u+3. swigToEnum maps a
 * native int back to one of these four shared instances.
 */
package com.britevan.eyetv.portablelib.swig;

public final class eStreamScannerTransponderInversion {
  public final static eStreamScannerTransponderInversion kStreamScannerTransponderInversion_Unknown = new eStreamScannerTransponderInversion("kStreamScannerTransponderInversion_Unknown", pglueJNI.kStreamScannerTransponderInversion_Unknown_get());
  public final static eStreamScannerTransponderInversion kStreamScannerTransponderInversion_Auto = new eStreamScannerTransponderInversion("kStreamScannerTransponderInversion_Auto");
  public final static eStreamScannerTransponderInversion kStreamScannerTransponderInversion_On = new eStreamScannerTransponderInversion("kStreamScannerTransponderInversion_On");
  public final static eStreamScannerTransponderInversion kStreamScannerTransponderInversion_Off = new eStreamScannerTransponderInversion("kStreamScannerTransponderInversion_Off");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Tries the index lookup first, guarded against negative and too-large ints. If the value at
   * that index differs, a full scan runs, and an int matching none of the four, such as u+4,
   * throws IllegalArgumentException.
   */
  public static eStreamScannerTransponderInversion swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + eStreamScannerTransponderInversion.class + " with value " + swigValue);
  }

  /**
   * Counter-based constructor whose result depends on the previous constant having set swigNext.
   * Reordering the declarations therefore changes the values of On and Off.
   */
  private eStreamScannerTransponderInversion(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private eStreamScannerTransponderInversion(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private eStreamScannerTransponderInversion(String swigName, eStreamScannerTransponderInversion swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  /**
   * Order here only affects the lookup fast path, since values come from the constructors, not
   * from positions.
   */
  private static eStreamScannerTransponderInversion[] swigValues = { kStreamScannerTransponderInversion_Unknown, kStreamScannerTransponderInversion_Auto, kStreamScannerTransponderInversion_On, kStreamScannerTransponderInversion_Off };
  private static int swigNext = 0;
}
