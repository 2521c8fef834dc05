package judgement;

/** The judge's verdict on a message; the report screen maps it by ordinal (label, icon, colours). */
public enum Verdict {
    SCAM,
    SUSPICIOUS,
    NO_SIGNALS
}
