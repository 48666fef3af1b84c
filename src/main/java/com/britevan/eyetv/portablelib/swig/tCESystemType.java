/*
 * Maps native broadcast system type codes to Java constants with the same counter scheme: Unknown
 * takes its value from pglueJNI, and each following declaration takes the next integer. swigToEnum
 * turns a native int back into the matching constant.
 */
package com.britevan.eyetv.portablelib.swig;

public final class tCESystemType {
  /**
   * Declared first because it seeds swigNext. Reordering the lines below it would change the code
   * of every system type.
   */
  public final static tCESystemType kCESystemType_Unknown = new tCESystemType("kCESystemType_Unknown", pglueJNI.kCESystemType_Unknown_get());
  public final static tCESystemType kCESystemType_DVBT = new tCESystemType("kCESystemType_DVBT");
  public final static tCESystemType kCESystemType_ISDBT = new tCESystemType("kCESystemType_ISDBT");
  public final static tCESystemType kCESystemType_ATSC = new tCESystemType("kCESystemType_ATSC");
  public final static tCESystemType kCESystemType_DVBS = new tCESystemType("kCESystemType_DVBS");
  public final static tCESystemType kCESystemType_CMMB = new tCESystemType("kCESystemType_CMMB");
  public final static tCESystemType kCESystemType_DVBC = new tCESystemType("kCESystemType_DVBC");
  public final static tCESystemType kCESystemType_DAB = new tCESystemType("kCESystemType_DAB");
  public final static tCESystemType kCESystemType_QAM = new tCESystemType("kCESystemType_QAM");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Indexes directly when the code matches its array position, falls back to a linear scan, and
   * throws IllegalArgumentException for codes that no constant holds.
   */
  public static tCESystemType swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + tCESystemType.class + " with value " + swigValue);
  }

  private tCESystemType(String swigName) {
    this.swigName = swigName;
    // Post-increment: this constant gets the current counter and the next one gets the counter
    // plus one.
    this.swigValue = swigNext++;
  }

  private tCESystemType(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private tCESystemType(String swigName, tCESystemType swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * Must list constants in declaration order, or the direct-index path in swigToEnum will miss and
   * fall back to scanning.
   */
  private static tCESystemType[] swigValues = { kCESystemType_Unknown, kCESystemType_DVBT, kCESystemType_ISDBT, kCESystemType_ATSC, kCESystemType_DVBS, kCESystemType_CMMB, kCESystemType_DVBC, kCESystemType_DAB, kCESystemType_QAM };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
