/*
 * Maps native device command result codes to fixed Java instances, with the errors running from -1
 * to -12. swigValue() gives the code and swigToEnum turns a returned code back into its instance.
 * Because the codes are negative, a code matches its position in swigValues only for OK.
 */
package com.britevan.eyetv.portablelib.swig;

/**
 * Result of a device command. OK is 0 and every error is negative, so callers may test result >= 0.
 */
public final class eCEGenericDeviceResult {
  public final static eCEGenericDeviceResult kCEGenericDeviceResultOK = new eCEGenericDeviceResult("kCEGenericDeviceResultOK", 0);
  public final static eCEGenericDeviceResult kCEGenericDeviceResultBadParameter = new eCEGenericDeviceResult("kCEGenericDeviceResultBadParameter", -1);
  public final static eCEGenericDeviceResult kCEGenericDeviceResultBadWeakPtr = new eCEGenericDeviceResult("kCEGenericDeviceResultBadWeakPtr", -2);
  public final static eCEGenericDeviceResult kCEGenericDeviceResultCommunicationError = new eCEGenericDeviceResult("kCEGenericDeviceResultCommunicationError", -3);
  public final static eCEGenericDeviceResult kCEGenericDeviceResultDeviceGone = new eCEGenericDeviceResult("kCEGenericDeviceResultDeviceGone", -4);
  public final static eCEGenericDeviceResult kCEGenericDeviceResultEHOSTUNREACH = new eCEGenericDeviceResult("kCEGenericDeviceResultEHOSTUNREACH", -5);
  public final static eCEGenericDeviceResult kCEGenericDeviceResultNoSignal = new eCEGenericDeviceResult("kCEGenericDeviceResultNoSignal", -6);
  public final static eCEGenericDeviceResult kCEGenericDeviceResultNotOwning = new eCEGenericDeviceResult("kCEGenericDeviceResultNotOwning", -7);
  public final static eCEGenericDeviceResult kCEGenericDeviceResultNotYet = new eCEGenericDeviceResult("kCEGenericDeviceResultNotYet", -8);
  public final static eCEGenericDeviceResult kCEGenericDeviceResultOSError = new eCEGenericDeviceResult("kCEGenericDeviceResultOSError", -9);
  public final static eCEGenericDeviceResult kCEGenericDeviceResultTimeoutError = new eCEGenericDeviceResult("kCEGenericDeviceResultTimeoutError", -10);
  public final static eCEGenericDeviceResult kCEGenericDeviceResultUnknownCommand = new eCEGenericDeviceResult("kCEGenericDeviceResultUnknownCommand", -11);
  public final static eCEGenericDeviceResult kCEGenericDeviceResultUnsupported = new eCEGenericDeviceResult("kCEGenericDeviceResultUnsupported", -12);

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
  public static eCEGenericDeviceResult swigToEnum(int swigValue) {
    // Only 0 takes this fast path. For any negative code the test swigValue >= 0 fails, and for 1
    // to 12 swigValues[i] holds -i, which does not match.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    // Example: -6 scans indexes 0 to 6 and returns NoSignal at index 6, so the cost grows with how
    // far down the list the code sits.
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    // Reached by positive codes and by anything below -12; for example, 1 fails the fast check
    // against -1 and then matches nothing in the scan.
    throw new IllegalArgumentException("No enum " + eCEGenericDeviceResult.class + " with value " + swigValue);
  }

  /**
   * Private, so the thirteen constants above are the only instances and == compares them.
   */
  private eCEGenericDeviceResult(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
  }

  /**
   * Each code -n sits at index n, though the scan does not rely on that. The array must still come
   * after the constants so that they are set when it is built.
   */
  private static eCEGenericDeviceResult[] swigValues = { kCEGenericDeviceResultOK, kCEGenericDeviceResultBadParameter, kCEGenericDeviceResultBadWeakPtr, kCEGenericDeviceResultCommunicationError, kCEGenericDeviceResultDeviceGone, kCEGenericDeviceResultEHOSTUNREACH, kCEGenericDeviceResultNoSignal, kCEGenericDeviceResultNotOwning, kCEGenericDeviceResultNotYet, kCEGenericDeviceResultOSError, kCEGenericDeviceResultTimeoutError, kCEGenericDeviceResultUnknownCommand, kCEGenericDeviceResultUnsupported };
  private final int swigValue;
  private final String swigName;
}
