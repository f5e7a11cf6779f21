/*
 * Holds four integer settings for data selection and windowing, with plain accessors. Any int,
 * including zero or a negative value, is stored as given.
 */
package getpoi.com.poibeaconsdk.Models;

public class DataFilter {

    int windowingTotalSignalSize;
    int dataSelectionMode;
    int maxScannedPoiCount;
    int windowingTime;

    /**
     * The arguments come in a different order from the field declarations, with
     * windowingTotalSignalSize last, so positional calls must follow this signature. For example,
     * new DataFilter(1, 20, 5, 100) sets windowingTime to 5 and windowingTotalSignalSize to 100.
     */
    public DataFilter(int dataSelectionMode, int maxScannedPoiCount, int windowingTime, int windowingTotalSignalSize) {
        this.dataSelectionMode = dataSelectionMode;
        this.maxScannedPoiCount = maxScannedPoiCount;
        this.windowingTime = windowingTime;
        this.windowingTotalSignalSize = windowingTotalSignalSize;
    }

    public int getWindowingTotalSignalSize() {
        return windowingTotalSignalSize;
    }

    public void setWindowingTotalSignalSize(int windowingTotalSignalSize) {
        this.windowingTotalSignalSize = windowingTotalSignalSize;
    }

    public int getDataSelectionMode() {
        return dataSelectionMode;
    }

    public void setDataSelectionMode(int dataSelectionMode) {
        this.dataSelectionMode = dataSelectionMode;
    }

    public int getMaxScannedPoiCount() {
        return maxScannedPoiCount;
    }

    public void setMaxScannedPoiCount(int maxScannedPoiCount) {
        this.maxScannedPoiCount = maxScannedPoiCount;
    }

    public int getWindowingTime() {
        return windowingTime;
    }

    public void setWindowingTime(int windowingTime) {
        this.windowingTime = windowingTime;
    }

}
