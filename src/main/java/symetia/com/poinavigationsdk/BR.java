/*
 * Integer ids for the data-binding variables, with _all reserved as zero.
 */
package symetia.com.poinavigationsdk;

public class BR {
  public static final int _all = 0;

  public static final int clicker = 1;

  public static final int listener = 2;

  public static final int map = 3;

  public static final int maps = 4;
}
