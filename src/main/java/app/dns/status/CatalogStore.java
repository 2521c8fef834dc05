/*
 * Loads and saves the filter catalog, a list of groups plus a list of filter entries, kept as one
 * JSON string under the "catalog" key of the "filters" shared preferences. saveCatalog builds that
 * string from two JSON inputs. loadCatalog parses it back, and when the key is absent or any part
 * fails to parse it builds a catalog from the bundled filter-to-group map instead. Either way the
 * groups and filters are then narrowed to those allowed by the build's group set, with groups
 * sorted by descending priority. Provenance records for bundled lists sit in static fields.
 */
package app.dns.status;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;

import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CatalogStore {

        /**
         Reads the stored catalog, falling back to one built from the bundled filters
         when it is missing or unreadable; groups come back sorted by priority.
         */
        public static FilterCatalog loadCatalog(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // Mode 0 is the private preferences file; getString yields null when saveCatalog has
            // never run.
            String stored = context.getSharedPreferences("filters", 0).getString("catalog", null);
            // Bundled map from filter id to group id, read only by the fallback below; the casts
            // there assume both are Strings.
            Map bundledFilters = (Map)GroupFilter.defaultFilters.getValue();
            // A group is visible when the build's group set is empty or names it.
            Set allowedGroups = ((GroupFilter) GroupFilter.defaultGroups.getValue()).groupIds;
            Function1<String, Boolean> enabledCheck = id -> allowedGroups.isEmpty() || allowedGroups.contains(id);
            // One shared empty list serves every filter without languages, both in parsing and in
            // the fallback.
            List emptyList = CollectionsKt.emptyList();

            Object result;
            try {
                // A missing catalog leaves stored null; that case, like any JSON error below, ends
                // in the bundled fallback.
                Intrinsics.checkNotNull(stored);
                JSONObject root = new JSONObject(stored);
                // Both "groups" and "filters" must be arrays; if either is missing, a
                // JSONException sends control to the fallback.
                JSONArray groupsArray = root.getJSONArray("groups");
                JSONArray filtersArray = root.getJSONArray("filters");
                // Each group's name falls back to its id and its priority to 0. A missing id or a
                // non-object entry throws, which discards the whole stored catalog, not just that
                // entry.
                int length = groupsArray.length();
                ArrayList groups = new ArrayList(length);
                for (int i = 0; i < length; i++) {
                    JSONObject groupJson = groupsArray.getJSONObject(i);
                    String id = groupJson.getString("id");
                    Intrinsics.checkNotNullExpressionValue(id, "getString(...)");
                    String name = groupJson.optString("name", groupJson.getString("id"));
                    Intrinsics.checkNotNullExpressionValue(name, "optString(...)");
                    groups.add(new FilterGroup(groupJson.optInt("priority", 0), id, name));
                }
                int length2 = filtersArray.length();
                ArrayList filters = new ArrayList(length2);
                for (int i2 = 0; i2 < length2; i2++) {
                    JSONObject filterJson = filtersArray.getJSONObject(i2);
                    String id = filterJson.getString("id");
                    Intrinsics.checkNotNullExpressionValue(id, "getString(...)");
                    // A filter without groupId gets the empty string, so it survives the
                    // visibility filter below only when the allowed group set is empty.
                    String groupId = filterJson.optString("groupId");
                    Intrinsics.checkNotNullExpressionValue(groupId, "optString(...)");
                    String name = filterJson.optString("name", filterJson.getString("id"));
                    Intrinsics.checkNotNullExpressionValue(name, "optString(...)");
                    String description = filterJson.optString("description");
                    Intrinsics.checkNotNullExpressionValue(description, "optString(...)");
                    String version = filterJson.optString("version");
                    Intrinsics.checkNotNullExpressionValue(version, "optString(...)");
                    String updatedAt = filterJson.optString("updatedAt");
                    Intrinsics.checkNotNullExpressionValue(updatedAt, "optString(...)");
                    String site = filterJson.optString("site");
                    Intrinsics.checkNotNullExpressionValue(site, "optString(...)");
                    String source = filterJson.optString("source");
                    Intrinsics.checkNotNullExpressionValue(source, "optString(...)");
                    String license = filterJson.optString("license");
                    Intrinsics.checkNotNullExpressionValue(license, "optString(...)");
                    // Languages are optional: a missing or non-array value becomes the shared
                    // empty list.
                    JSONArray languagesArray = filterJson.optJSONArray("languages");
                    ArrayList languageList;
                    if (languagesArray != null) {
                        int languageCount = languagesArray.length();
                        languageList = new ArrayList(languageCount);
                        for (int i3 = 0; i3 < languageCount; i3++) {
                            languageList.add(languagesArray.getString(i3));
                        }
                    } else {
                        languageList = null;
                    }
                    List languages = languageList == null ? emptyList : languageList;
                    filters.add(new FilterInfo(id, groupId, name, description, version, updatedAt, site, source, license, languages));
                }
                result = new FilterCatalog(groups, filters);
            } catch (Throwable error) {
                // Any Throwable, including the failed null check above, is captured as a failure
                // value instead of propagating.
                result = ResultKt.createFailure(error);
            }
            // A failure becomes null, which selects the bundled fallback.
            FilterCatalog filterCatalog = (FilterCatalog)(result instanceof Result.Failure ? null : result);

            if (filterCatalog == null) {
                Collection values = bundledFilters.values();
                // Distinct group ids in the order the map first yields them, e.g. {a→ads, b→ads,
                // c→security} gives [ads, security].
                Iterable groupIds = CollectionsKt.toList(new LinkedHashSet(values));
                int capacity = CollectionsKt.collectionSizeOrDefault(groupIds, 10);
                ArrayList fallbackGroups = new ArrayList(capacity);
                Iterator it = groupIds.iterator();
                while (it.hasNext()) {
                    String groupId = (String)it.next();
                    // Fallback groups all get priority 0 and use the id as name, so the later
                    // stable sort keeps their first-seen order.
                    fallbackGroups.add(new FilterGroup(0, groupId, groupId));
                }
                int size = bundledFilters.size();
                ArrayList fallbackFilters = new ArrayList(size);
                for (Map.Entry entry : (Set<Map.Entry>) bundledFilters.entrySet()) {
                    String filterId = (String)entry.getKey();

                    String groupId = (String)entry.getValue();
                    // Each bundled filter is named by its id, with empty metadata and no
                    // languages; the example above yields filters a, b and c.
                    fallbackFilters.add(new FilterInfo(filterId, groupId, filterId, "", "", "", "", "", "", emptyList));
                }
                filterCatalog = new FilterCatalog(fallbackGroups, fallbackFilters);
            }

            List allGroups = filterCatalog.groups;

            List visibleGroups = new ArrayList();

            for (Object item : allGroups) {
                if (enabledCheck.invoke(((FilterGroup)item).id)) {
                    visibleGroups.add(item);
                }
            }
            // Mode 0 orders by descending priority. The sort is stable, so groups of equal
            // priority keep their stored order, e.g. priorities 1, 5, 1 become 5, 1, 1.
            visibleGroups = CollectionsKt.sortedWith(visibleGroups, new SortKeyComparator(0));

            List allFilters = filterCatalog.filters;

            ArrayList visibleFilters = new ArrayList();
            // Filters are kept by their own groupId and left unsorted; a filter whose allowed
            // group has no group entry is still returned.
            for (Object item : allFilters) {
                if (enabledCheck.invoke(((FilterInfo)item).groupId)) {
                    visibleFilters.add(item);
                }
            }

            return new FilterCatalog(visibleGroups, visibleFilters);
        }
    /**
     * Expects groupsJson to be an object holding a "groups" array and filtersJson to be a bare
     * array. It stores them as the {"groups", "filters"} object that loadCatalog reads. Malformed
     * input throws JSONException before anything is written, so the earlier catalog stays.
     */
    public static void saveCatalog(Context context, String groupsJson, String filtersJson) throws JSONException {
        Intrinsics.checkNotNullParameter(context, "context");
        JSONObject catalog = new JSONObject().put("groups", new JSONObject(groupsJson).getJSONArray("groups")).put("filters", new JSONArray(filtersJson));
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        context.getSharedPreferences("filters", 0).edit().putString("catalog", catalog.toString()).apply();
    }

    // Provenance of the bundled filter lists, keyed by filter id.
    public static final Map BUNDLED_SOURCES;

    public static final Provenance OWN_SOURCE;

    static {

        Provenance phishingDatabase = new Provenance("Phishing.Database (github.com/Phishing-Database/Phishing.Database)", "MIT");
        BUNDLED_SOURCES = MapsKt.mapOf(new Pair("sweep-security", phishingDatabase));

        OWN_SOURCE = new Provenance("Northwind", "Northwind");
    }
}
