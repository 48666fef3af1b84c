/*
 * Maps native generic-device command codes to Java constants in the type-safe enum style, using a
 * private constructor per constant and an int-to-constant lookup. The first constant takes its
 * value from the native library through pglueJNI, and each later constant takes the next integer
 * through the shared static counter swigNext, so the order of the declarations fixes every code.
 * swigValue() and swigToEnum() convert in both directions, and the swigValues table must list the
 * constants in the same order for the fast lookup to hit.
 */
package com.britevan.eyetv.portablelib.swig;

public final class tCEGenericDeviceCommand {
  /**
   * This must stay first: its constructor seeds swigNext with the native value plus one, and every
   * constant after it counts on from there.
   */
  public final static tCEGenericDeviceCommand kCEGenericDeviceCommandUnknown = new tCEGenericDeviceCommand("kCEGenericDeviceCommandUnknown", pglueJNI.kCEGenericDeviceCommandUnknown_get());
  public final static tCEGenericDeviceCommand kCEGenericDeviceCommandInitialize = new tCEGenericDeviceCommand("kCEGenericDeviceCommandInitialize");
  public final static tCEGenericDeviceCommand kCEGenericDeviceCommandTuneToChannel = new tCEGenericDeviceCommand("kCEGenericDeviceCommandTuneToChannel");
  public final static tCEGenericDeviceCommand kCEGenericDeviceCommandStartReceiving = new tCEGenericDeviceCommand("kCEGenericDeviceCommandStartReceiving");
  public final static tCEGenericDeviceCommand kCEGenericDeviceCommandStopReceiving = new tCEGenericDeviceCommand("kCEGenericDeviceCommandStopReceiving");
  public final static tCEGenericDeviceCommand kCEGenericDeviceCommandSetPIDs = new tCEGenericDeviceCommand("kCEGenericDeviceCommandSetPIDs");
  public final static tCEGenericDeviceCommand kCEGenericDeviceCommandAddPIDs = new tCEGenericDeviceCommand("kCEGenericDeviceCommandAddPIDs");
  public final static tCEGenericDeviceCommand kCEGenericDeviceCommandRemovePIDs = new tCEGenericDeviceCommand("kCEGenericDeviceCommandRemovePIDs");
  public final static tCEGenericDeviceCommand kCEGenericDeviceCommandSetProperty = new tCEGenericDeviceCommand("kCEGenericDeviceCommandSetProperty");
  public final static tCEGenericDeviceCommand kCEGenericDeviceCommandGetProperty = new tCEGenericDeviceCommand("kCEGenericDeviceCommandGetProperty");
  public final static tCEGenericDeviceCommand kCEGenericDeviceCommandDisconnect = new tCEGenericDeviceCommand("kCEGenericDeviceCommandDisconnect");
  public final static tCEGenericDeviceCommand kCEGenericDeviceCommandPause = new tCEGenericDeviceCommand("kCEGenericDeviceCommandPause");
  public final static tCEGenericDeviceCommand kCEGenericDeviceCommandResume = new tCEGenericDeviceCommand("kCEGenericDeviceCommandResume");
  public final static tCEGenericDeviceCommand kCEGenericDeviceCommandExecuteJSON = new tCEGenericDeviceCommand("kCEGenericDeviceCommandExecuteJSON");
  public final static tCEGenericDeviceCommand kCEGenericDeviceCommandNOP = new tCEGenericDeviceCommand("kCEGenericDeviceCommandNOP");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Tries the value as an array index first. If the constant at that index holds a different
   * value, it scans all entries, and it throws IllegalArgumentException if none match. For
   * example, with Unknown at 0 the codes run 0 to 14 and every lookup hits directly. If Unknown
   * were -1, Initialize would be 0, so swigToEnum(0) would fail the index check and find
   * Initialize at index 1 by scanning.
   */
  public static tCEGenericDeviceCommand swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + tCEGenericDeviceCommand.class + " with value " + swigValue);
  }

  /**
   * Takes the current counter value and then advances it, so consecutive declarations get
   * consecutive codes.
   */
  private tCEGenericDeviceCommand(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  /**
   * Fixes an explicit code and restarts numbering just after it for the declarations that follow.
   */
  private tCEGenericDeviceCommand(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  /**
   * Reuses another constant's code as an alias, and numbering continues after that code.
   */
  private tCEGenericDeviceCommand(String swigName, tCEGenericDeviceCommand swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * Static initializers run in textual order, so this table is built after all the constants
   * exist. The reset of swigNext to 0 on the next line also runs only after the constants have
   * taken their codes.
   */
  private static tCEGenericDeviceCommand[] swigValues = { kCEGenericDeviceCommandUnknown, kCEGenericDeviceCommandInitialize, kCEGenericDeviceCommandTuneToChannel, kCEGenericDeviceCommandStartReceiving, kCEGenericDeviceCommandStopReceiving, kCEGenericDeviceCommandSetPIDs, kCEGenericDeviceCommandAddPIDs, kCEGenericDeviceCommandRemovePIDs, kCEGenericDeviceCommandSetProperty, kCEGenericDeviceCommandGetProperty, kCEGenericDeviceCommandDisconnect, kCEGenericDeviceCommandPause, kCEGenericDeviceCommandResume, kCEGenericDeviceCommandExecuteJSON, kCEGenericDeviceCommandNOP };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
