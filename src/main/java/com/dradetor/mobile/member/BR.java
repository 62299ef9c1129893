/*
 * Binding variable ids that the mapper turns back into names.
 */
package com.dradetor.mobile.member;

public class BR {
  public static final int _all = 0;

  public static final int data = 1;
}
