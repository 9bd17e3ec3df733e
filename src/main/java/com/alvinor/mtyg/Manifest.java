/*
 * Holds the string name of the app's custom message permission.
 */
package com.alvinor.mtyg;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.alvinor.mtyg.permission.JPUSH_MESSAGE";
  }
}
