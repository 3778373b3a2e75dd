/*
 * A message type that carries no data.
 */
package com.nordafen.im;

public class EmptyMsg implements BaseMsg{
}
