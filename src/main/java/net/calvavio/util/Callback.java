/*
 * Contract for a single no-argument action run when triggered.
 */
package net.calvavio.util;

public interface Callback {
  public void call();
}
