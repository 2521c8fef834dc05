/*
 * Names the pages that the main activity can show and switch between.
 */
package app.main;

public enum Page {
        MAIN, LOG, FILTERS, SWEEP_SETTINGS, DNS, SUPPORT, SETTINGS, UPDATES
    }
