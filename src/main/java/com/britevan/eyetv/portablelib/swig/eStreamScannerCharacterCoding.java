/*
 * Typesafe enumeration of the character codings the stream scanner can use, converted to and from
 * native ints through pglueJNI. Default reads its value from native code. ISDBT and SBTVD follow
 * as that value plus one and plus two, via the swigNext counter bumped in the one-argument
 * constructor.
 */
package com.britevan.eyetv.portablelib.swig;

public final class eStreamScannerCharacterCoding {
  public final static eStreamScannerCharacterCoding kStreamScannerCharacterCoding_Default = new eStreamScannerCharacterCoding("kStreamScannerCharacterCoding_Default", pglueJNI.kStreamScannerCharacterCoding_Default_get());
  public final static eStreamScannerCharacterCoding kStreamScannerCharacterCoding_ISDBT = new eStreamScannerCharacterCoding("kStreamScannerCharacterCoding_ISDBT");
  public final static eStreamScannerCharacterCoding kStreamScannerCharacterCoding_SBTVD = new eStreamScannerCharacterCoding("kStreamScannerCharacterCoding_SBTVD");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Returns the instance at the array index when its value matches, otherwise scans all three
   * constants, and throws IllegalArgumentException for any other int. With Default at 0, the int 2
   * maps straight to SBTVD.
   */
  public static eStreamScannerCharacterCoding swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + eStreamScannerCharacterCoding.class + " with value " + swigValue);
  }

  private eStreamScannerCharacterCoding(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private eStreamScannerCharacterCoding(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private eStreamScannerCharacterCoding(String swigName, eStreamScannerCharacterCoding swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  /**
   * Declared after the constants so that it holds the built instances, not nulls.
   */
  private static eStreamScannerCharacterCoding[] swigValues = { kStreamScannerCharacterCoding_Default, kStreamScannerCharacterCoding_ISDBT, kStreamScannerCharacterCoding_SBTVD };
  private static int swigNext = 0;
}
