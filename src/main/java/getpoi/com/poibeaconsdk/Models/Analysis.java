/*
 * Holds the two Mode configurations, a standard one and a suspended one, as a plain mutable pair.
 * The setters replace either reference, and nothing is copied or checked for null.
 */
package getpoi.com.poibeaconsdk.Models;

public class Analysis {

    private Mode standardMode;
    private Mode suspendedMode;


    public Analysis(Mode standardMode, Mode suspendedMode) {
        this.standardMode = standardMode;
        this.suspendedMode = suspendedMode;
    }

    public Mode getStandardMode() {
        return standardMode;
    }

    public void setStandardMode(Mode standardMode) {
        this.standardMode = standardMode;
    }

    public Mode getSuspendedMode() {
        return suspendedMode;
    }

    public void setSuspendedMode(Mode suspendedMode) {
        this.suspendedMode = suspendedMode;
    }
}
