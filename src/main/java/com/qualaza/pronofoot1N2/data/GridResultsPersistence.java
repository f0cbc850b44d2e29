/*
 * Keeps one counter of generated grids per grid-producing screen in a single instance created when
 * the class loads; the private constructor leaves getInstance as the only way in. The values live
 * only in memory, so a new process starts every counter at -1 again. The package-private reset
 * puts all five counters back to -1 for code in the data package. No method synchronises access to
 * the counters.
 */
package com.qualaza.pronofoot1N2.data;

/**
 * In-memory store of the number of generated grids per filter type
 * (-1 when not set)
 */
public class GridResultsPersistence {

    private static final GridResultsPersistence ourInstance = new GridResultsPersistence();

    /**
     * -1 marks a counter that has not been set, which keeps it apart from a real count of 0.
     */
    private int pronosticsNumberOfGeneratedGrids = -1;
    private int signs1N2NumberOfGeneratedGrids = -1;
    private int preferencesNumberOfGeneratedGrids = -1;
    private int reportEstimatorNumberOfGeneratedGrids = -1;
    private int reductionNumberOfGeneratedGrids = -1;

    public static GridResultsPersistence getInstance() {
        return ourInstance;
    }

    private GridResultsPersistence() {
    }

    public int getPronosticsNumberOfGeneratedGrids() {
        return pronosticsNumberOfGeneratedGrids;
    }

    public void setPronosticsNumberOfGeneratedGrids(int pronosticsNumberOfGeneratedGrids) {
        this.pronosticsNumberOfGeneratedGrids = pronosticsNumberOfGeneratedGrids;
    }

    public int getSigns1N2NumberOfGeneratedGrids() {
        return signs1N2NumberOfGeneratedGrids;
    }

    public void setSigns1N2NumberOfGeneratedGrids(int signs1N2NumberOfGeneratedGrids) {
        this.signs1N2NumberOfGeneratedGrids = signs1N2NumberOfGeneratedGrids;
    }

    public int getPreferencesNumberOfGeneratedGrids() {
        return preferencesNumberOfGeneratedGrids;
    }

    public void setPreferencesNumberOfGeneratedGrids(int preferencesNumberOfGeneratedGrids) {
        this.preferencesNumberOfGeneratedGrids = preferencesNumberOfGeneratedGrids;
    }

    public int getReportEstimatorNumberOfGeneratedGrids() {
        return reportEstimatorNumberOfGeneratedGrids;
    }

    public void setReportEstimatorNumberOfGeneratedGrids(int reportEstimatorNumberOfGeneratedGrids) {
        this.reportEstimatorNumberOfGeneratedGrids = reportEstimatorNumberOfGeneratedGrids;
    }

    public int getReductionNumberOfGeneratedGrids() {
        return reductionNumberOfGeneratedGrids;
    }

    public void setReductionNumberOfGeneratedGrids(int reductionNumberOfGeneratedGrids) {
        this.reductionNumberOfGeneratedGrids = reductionNumberOfGeneratedGrids;
    }

    /**
     * Resets every counter through its setter; the order differs from the field order but does not
     * matter, because each counter is independent.
     */
    void reset() {
        setPronosticsNumberOfGeneratedGrids(-1);
        setSigns1N2NumberOfGeneratedGrids(-1);
        setPreferencesNumberOfGeneratedGrids(-1);
        setReductionNumberOfGeneratedGrids(-1);
        setReportEstimatorNumberOfGeneratedGrids(-1);
    }
}
