/*
 * Title and body with getters only; nothing here sets them.
 */
package getpoi.com.poibeaconsdk.Models;

public class Notification {
    private String title;
    private String body;

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }
}
