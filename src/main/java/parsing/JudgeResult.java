/*
 * Turns the judge's reply text into a Judgement. The verdict string picks the enum value and
 * decides whether anything is returned at all. The other fields are read leniently with org.json's
 * opt getters, and a JSON syntax error yields null instead of an exception.
 */
package parsing;

import java.util.ArrayList;
import java.util.List;

import judgement.Judgement;
import judgement.Verdict;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the judge's reply {"verdict":"scam"|"suspicious"|"no_signals","type":..,"probability":int,
 * "advice":..,"reasons":[..]}.
 */
public final class JudgeResult {
    private JudgeResult() {
    }

    /** Null when the text is no JSON object or its verdict is missing or unknown. */
    public static Judgement parse(String text) {
        try {
            JSONObject json = new JSONObject(text);
            Verdict verdict;
            // optString gives "" for a missing verdict, which falls to default and returns null.
            // Matching is case-sensitive, so "Scam" also yields null.
            switch (json.optString("verdict")) {
                case "scam": verdict = Verdict.SCAM; break;
                case "suspicious": verdict = Verdict.SUSPICIOUS; break;
                case "no_signals": verdict = Verdict.NO_SIGNALS; break;
                default: return null;
            }
            List<String> reasons = new ArrayList<>();
            JSONArray array = json.optJSONArray("reasons");
            // A missing or non-array "reasons" leaves the list empty. Non-string items become
            // text; for example, 3 becomes "3".
            for (int i = 0; array != null && i < array.length(); i++) {
                reasons.add(array.optString(i));
            }
            // A missing type or advice becomes "", and a missing or non-numeric probability
            // becomes 0.
            return new Judgement(verdict, json.optString("type"), json.optInt("probability"), json.optString("advice"), reasons);
        } catch (JSONException e) {
            return null;
        }
    }
}
