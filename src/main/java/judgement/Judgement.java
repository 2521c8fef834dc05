package judgement;

import java.util.List;

/** A parsed judge reply (parsing.JudgeResult.parse), shown on the report screen's verdict card. */
public final class Judgement {
    public final Verdict verdict;
    /** The kind of scam, "" when the judge names none. */
    public final String scamType;
    public final int probability;
    /** "" when the judge gives none. */
    public final String advice;
    public final List<String> reasons;

    public Judgement(Verdict verdict, String scamType, int probability, String advice, List<String> reasons) {
        this.verdict = verdict;
        this.scamType = scamType;
        this.probability = probability;
        this.advice = advice;
        this.reasons = reasons;
    }
}
