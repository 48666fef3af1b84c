/*
 * Typesafe enumeration of channel filter identifiers, exchanged with native code as plain ints
 * through pglueJNI. The first constant takes its number from a native getter. Each later constant
 * takes the previous number plus one through the shared swigNext counter, so declaration order
 * fixes every value. swigToEnum maps an int back to a constant through the swigValues table.
 */
package com.britevan.eyetv.portablelib.swig;

public final class eChannel_filter_id {
  /**
   * The native getter anchors the sequence, and this constructor sets swigNext to that value plus
   * one. With anchor v, hd_h264 is v+1 and no_audio is v+7.
   */
  public final static eChannel_filter_id kChannel_filter_encrypted = new eChannel_filter_id("kChannel_filter_encrypted", pglueJNI.kChannel_filter_encrypted_get());
  public final static eChannel_filter_id kChannel_filter_hd_h264 = new eChannel_filter_id("kChannel_filter_hd_h264");
  public final static eChannel_filter_id kChannel_filter_sd_h264 = new eChannel_filter_id("kChannel_filter_sd_h264");
  public final static eChannel_filter_id kChannel_filter_bl_h264 = new eChannel_filter_id("kChannel_filter_bl_h264");
  public final static eChannel_filter_id kChannel_filter_hd_mpeg = new eChannel_filter_id("kChannel_filter_hd_mpeg");
  public final static eChannel_filter_id kChannel_filter_sd_mpeg = new eChannel_filter_id("kChannel_filter_sd_mpeg");
  public final static eChannel_filter_id kChannel_filter_ac3_only = new eChannel_filter_id("kChannel_filter_ac3_only");
  public final static eChannel_filter_id kChannel_filter_no_audio = new eChannel_filter_id("kChannel_filter_no_audio");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static eChannel_filter_id swigToEnum(int swigValue) {
    // Fast path: a constant whose value equals its array index is found without scanning. The
    // bounds checks come first, so the array read cannot go out of range.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    // Fallback scan for when values and positions differ. An int that matches no constant,
    // including any negative one, reaches the throw below.
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + eChannel_filter_id.class + " with value " + swigValue);
  }

  private eChannel_filter_id(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private eChannel_filter_id(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private eChannel_filter_id(String swigName, eChannel_filter_id swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  /**
   * Must be declared after the constants, because static initializers run in textual order. An
   * earlier declaration would fill the table with nulls.
   */
  private static eChannel_filter_id[] swigValues = { kChannel_filter_encrypted, kChannel_filter_hd_h264, kChannel_filter_sd_h264, kChannel_filter_bl_h264, kChannel_filter_hd_mpeg, kChannel_filter_sd_mpeg, kChannel_filter_ac3_only, kChannel_filter_no_audio };
  private static int swigNext = 0;
}
