/*
 * Wraps a single app id string; the field has no accessors.
 */
package getpoi.com.poibeaconsdk.Models;

public class AppIdObject {
    String appId;

    public AppIdObject(String appId) {
        this.appId = appId;
    }
}
