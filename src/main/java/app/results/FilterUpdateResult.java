package app.results;

/** Outcome of the filter-list download step of a sync: Empty, FailedDownload or FilterIdsUpdated. */
public abstract class FilterUpdateResult {
}
