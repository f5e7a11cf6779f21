package symetia.com.poinavigationsdk.beacons.Models;

/**
 * The config the server gave last; null until save is called.
 */
public class ConfigObject {
    private static ConfigObject instance;

    private Navigation navigation;

    public static ConfigObject getInstance() {
        return instance;
    }

    public void save() {
        instance = this;
    }

    public Navigation getNavigation() {
        return navigation;
    }
}
