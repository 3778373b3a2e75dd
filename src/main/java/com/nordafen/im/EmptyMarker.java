/*
 * Class with no state and only a public no-argument constructor.
 */
package com.nordafen.im;

public class EmptyMarker {
  public EmptyMarker() {}
}
