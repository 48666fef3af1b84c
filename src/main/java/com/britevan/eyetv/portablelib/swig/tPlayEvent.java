/*
 * Maps native playback event codes to four Java constants, numbered consecutively from the native
 * value of Unknown. swigToEnum converts an event code back into its constant.
 */
package com.britevan.eyetv.portablelib.swig;

public final class tPlayEvent {
  /**
   * The native value fetched here sets the base. FirstFrame, NeedReset and FrameOut follow it as
   * base+1, base+2 and base+3.
   */
  public final static tPlayEvent kPlayEvent_Unknown = new tPlayEvent("kPlayEvent_Unknown", pglueJNI.kPlayEvent_Unknown_get());
  public final static tPlayEvent kPlayEvent_FirstFrame = new tPlayEvent("kPlayEvent_FirstFrame");
  public final static tPlayEvent kPlayEvent_NeedReset = new tPlayEvent("kPlayEvent_NeedReset");
  public final static tPlayEvent kPlayEvent_FrameOut = new tPlayEvent("kPlayEvent_FrameOut");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * An unknown event code raises IllegalArgumentException rather than returning null, so callers
   * must pass only codes the native side defines.
   */
  public static tPlayEvent swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + tPlayEvent.class + " with value " + swigValue);
  }

  private tPlayEvent(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private tPlayEvent(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private tPlayEvent(String swigName, tPlayEvent swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static tPlayEvent[] swigValues = { kPlayEvent_Unknown, kPlayEvent_FirstFrame, kPlayEvent_NeedReset, kPlayEvent_FrameOut };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
