/*
 * Config carried under data by V3ServiceObject; holds only the analysis settings.
 */
package getpoi.com.poibeaconsdk.Models;

public class ConfigObject {

    Analysis analysis;

    public Analysis getAnalysis() {
        return analysis;
    }

    public void setAnalysis(Analysis analysis) {
        this.analysis = analysis;
    }
}
