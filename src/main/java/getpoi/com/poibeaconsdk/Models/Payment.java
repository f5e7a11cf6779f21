/*
 * Declares an empty class with no fields, constructor arguments or methods.
 */
package getpoi.com.poibeaconsdk.Models;

public class Payment {

}
