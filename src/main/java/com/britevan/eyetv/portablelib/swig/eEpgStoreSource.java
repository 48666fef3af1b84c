/*
 * Typesafe enumeration of EPG store sources, passed to and from native code as ints through
 * pglueJNI. Values come from two native anchors, Unknown and TVTV. Every other constant takes the
 * previous value plus one through the shared swigNext counter, so its number depends on
 * declaration order. swigToEnum turns an int back into a constant, trying an index lookup first
 * and then a scan of swigValues.
 */
package com.britevan.eyetv.portablelib.swig;

public final class eEpgStoreSource {
  /**
   * Anchors None through CurrentNext. With anchor u, None is u+1 and CurrentNext is u+8.
   */
  public final static eEpgStoreSource kEpgStoreSource_Unknown = new eEpgStoreSource("kEpgStoreSource_Unknown", pglueJNI.kEpgStoreSource_Unknown_get());
  public final static eEpgStoreSource kEpgStoreSource_None = new eEpgStoreSource("kEpgStoreSource_None");
  public final static eEpgStoreSource kEpgStoreSource_XDS = new eEpgStoreSource("kEpgStoreSource_XDS");
  public final static eEpgStoreSource kEpgStoreSource_Teletext = new eEpgStoreSource("kEpgStoreSource_Teletext");
  public final static eEpgStoreSource kEpgStoreSource_DVB = new eEpgStoreSource("kEpgStoreSource_DVB");
  public final static eEpgStoreSource kEpgStoreSource_ATSC = new eEpgStoreSource("kEpgStoreSource_ATSC");
  public final static eEpgStoreSource kEpgStoreSource_ISDB = new eEpgStoreSource("kEpgStoreSource_ISDB");
  public final static eEpgStoreSource kEpgStoreSource_XMLTV = new eEpgStoreSource("kEpgStoreSource_XMLTV");
  public final static eEpgStoreSource kEpgStoreSource_CurrentNext = new eEpgStoreSource("kEpgStoreSource_CurrentNext");
  /**
   * The second anchor restarts the count regardless of CurrentNext's value. With anchor t, IceTV
   * is t+1 and Gracenote is t+5.
   */
  public final static eEpgStoreSource kEpgStoreSource_TVTV = new eEpgStoreSource("kEpgStoreSource_TVTV", pglueJNI.kEpgStoreSource_TVTV_get());
  public final static eEpgStoreSource kEpgStoreSource_IceTV = new eEpgStoreSource("kEpgStoreSource_IceTV");
  public final static eEpgStoreSource kEpgStoreSource_TitanTV = new eEpgStoreSource("kEpgStoreSource_TitanTV");
  public final static eEpgStoreSource kEpgStoreSource_Gemstar = new eEpgStoreSource("kEpgStoreSource_Gemstar");
  public final static eEpgStoreSource kEpgStoreSource_TVToday = new eEpgStoreSource("kEpgStoreSource_TVToday");
  public final static eEpgStoreSource kEpgStoreSource_Gracenote = new eEpgStoreSource("kEpgStoreSource_Gracenote");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static eEpgStoreSource swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    // Reached when value and index differ, which can happen for the constants after TVTV if t is
    // not 9. If two constants share a value, the first match in table order wins.
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    // Any int matched by no constant ends here instead of returning null.
    throw new IllegalArgumentException("No enum " + eEpgStoreSource.class + " with value " + swigValue);
  }

  private eEpgStoreSource(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private eEpgStoreSource(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  /**
   * Alias form: takes another constant's value and continues numbering right after it.
   */
  private eEpgStoreSource(String swigName, eEpgStoreSource swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  private static eEpgStoreSource[] swigValues = { kEpgStoreSource_Unknown, kEpgStoreSource_None, kEpgStoreSource_XDS, kEpgStoreSource_Teletext, kEpgStoreSource_DVB, kEpgStoreSource_ATSC, kEpgStoreSource_ISDB, kEpgStoreSource_XMLTV, kEpgStoreSource_CurrentNext, kEpgStoreSource_TVTV, kEpgStoreSource_IceTV, kEpgStoreSource_TitanTV, kEpgStoreSource_Gemstar, kEpgStoreSource_TVToday, kEpgStoreSource_Gracenote };
  private static int swigNext = 0;
}
