/*
 * Holds two public integer constants, 0 and 1, and nothing else.
 */
package com.selbenix.Hospital.Register.NewYaDon;

public class BR {
  public static final int _all = 0;

  public static final int data = 1;
}
