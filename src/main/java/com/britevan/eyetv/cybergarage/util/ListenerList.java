/*
 * A Vector of listeners that never holds the same object twice: add returns false and changes
 * nothing when indexOf already finds an equal entry.
 */
package com.britevan.eyetv.cybergarage.util;

import java.util.Vector;

public class ListenerList extends Vector 
{

  public boolean add(Object listener) 
  {
    if (0<=indexOf(listener))
      return false;
    return super.add(listener);
  }
  
}
