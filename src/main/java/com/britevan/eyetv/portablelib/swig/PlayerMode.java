/*
 * A typesafe enumeration of player modes whose int values are handed to native code, as
 * PlayerSWI.initProcessorForDevice does. A counter gives the constants consecutive values in
 * declaration order: WATCH 0, PLAYBACK 1, EPG 2, NUM_PLAYERMODES 3.
 */
package com.britevan.eyetv.portablelib.swig;

public final class PlayerMode {
  public final static PlayerMode PLAYERMODE_WATCH = new PlayerMode("PLAYERMODE_WATCH");
  public final static PlayerMode PLAYERMODE_PLAYBACK = new PlayerMode("PLAYERMODE_PLAYBACK");
  public final static PlayerMode PLAYERMODE_EPG = new PlayerMode("PLAYERMODE_EPG");
  public final static PlayerMode NUM_PLAYERMODES = new PlayerMode("NUM_PLAYERMODES");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Tries the array slot equal to the value first, then scans. For example, 2 returns
   * PLAYERMODE_EPG at once, while 7 or -1 fails both steps and throws.
   */
  public static PlayerMode swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + PlayerMode.class + " with value " + swigValue);
  }

  private PlayerMode(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private PlayerMode(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private PlayerMode(String swigName, PlayerMode swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static PlayerMode[] swigValues = { PLAYERMODE_WATCH, PLAYERMODE_PLAYBACK, PLAYERMODE_EPG, NUM_PLAYERMODES };
  /**
   * This field is declared after the constants, so while they are built they read its default 0;
   * this initializer then resets it to 0.
   */
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
