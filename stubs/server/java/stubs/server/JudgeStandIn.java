// STAND-IN, not app code: the message judge https://api.example/sweep/v1/judge used by the report
// screen (LicenseCoroutine kind 1 -> JudgeResult.parse). It scores the posted text by simple rules
// (links, pressure words, money, codes/passwords, prizes) and answers
// {"verdict":"scam|suspicious|no_signals","type":..,"probability":0-99,"advice":..,"reasons":[..]}.
package stubs.server;

import static stubs.server.StandInServer.json;
import static stubs.server.StandInServer.obj;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.*;
import java.util.regex.*;

final class JudgeStandIn {
    /** Whole words or phrases, any case. */
    private static Pattern words(String alternatives) {
        return Pattern.compile("(?iu)(?<![\\p{L}\\d])(?:" + alternatives + ")(?![\\p{L}\\d])");
    }

    private static final Pattern LINK = Pattern.compile("(?i)(?:https?://|www\\.)[^\\s<>\"]+|\\b[a-z0-9-]+"
            + "(?:\\.[a-z0-9-]+)*\\.(?:com|net|org|info|biz|xyz|top|click|link|shop|online|site|live|tk|ly|me|co)"
            + "\\b(?:/[^\\s<>\"]*)?");
    private static final Pattern RISKY_HOST = Pattern.compile("(?i)\\d{1,3}(?:\\.\\d{1,3}){3}"
            + "|bit\\.ly|tinyurl\\.com|t\\.co|goo\\.gl|is\\.gd|cutt\\.ly|rb\\.gy"
            + "|.*\\.(?:xyz|top|click|link|tk|online|site|live)");
    private static final Pattern URGENCY = words("urgent|urgently|immediately|right away|asap|today only|last chance"
            + "|final (?:notice|warning|reminder)|within \\d+ (?:minutes?|hours?|days?)|expires?|expired"
            + "|suspended|suspend|locked|blocked|deactivated|will be (?:closed|cancelled|deleted)");
    private static final Pattern MONEY = Pattern.compile(words("pay|payment|fees?|transfer|wire|gift ?cards?"
            + "|bitcoin|crypto|iban|bank details|refund|outstanding|invoice").pattern()
            + "|[$€£]\\s?\\d+|\\d+(?:[.,]\\d+)?\\s?(?:€|£|eur|usd|gbp)\\b");
    private static final Pattern SECRETS = words("password|passcode|pin|otp|one-time (?:code|password)|tan"
            + "|(?:verification|security|confirmation|login|access|sms) code|card number|cvv|cvc|login details"
            + "|(?:verify|confirm) your (?:account|identity|details)");
    private static final Pattern PRIZE = words("congratulations|you(?:'ve| have) won|winner|prize|lottery|reward");
    private static final String[][] TYPES = {
            {"delivery", "parcel|package|delivery|shipment|courier|customs"}, {"bank", "bank|account|card|iban"},
            {"investment", "invest|investment|bitcoin|crypto|trading|profit"},
            {"family", "hi mum|hi mom|hi dad|my new number|new phone"}, {"prize", PRIZE.pattern()}};

    static void handle(HttpExchange ex) throws IOException {
        Map<String, Object> req = StandInServer.postedObject(ex, "text");
        if (req == null) return;
        if (!Boolean.TRUE.equals(req.get("consent"))) json(ex, 400, obj("error", "consent_required"));
        else json(ex, 200, judge((String) req.get("text")));
    }

    static Map<String, Object> judge(String text) {
        List<String> reasons = new ArrayList<>();
        int score = 0;
        Matcher link = LINK.matcher(text);
        boolean hasLink = link.find();
        if (hasLink) {
            score += 1;
            reasons.add("Contains a link: " + link.group());
            String host = link.group().replaceFirst("(?i)^https?://", "").replaceFirst("[/?#:].*$", "");
            if (RISKY_HOST.matcher(host).matches()) {
                score += 2;
                reasons.add("The link hides its target or uses an unusual address: " + host);
            }
        }
        score += signal(URGENCY, text, 2, "Pressure or urgency: ", reasons);
        score += signal(MONEY, text, 2, "Asks for money or a payment: ", reasons);
        int secrets = signal(SECRETS, text, 3, "Asks for codes, passwords or card data: ", reasons);
        score += secrets + signal(PRIZE, text, 2, "Promises a prize or reward: ", reasons);
        String verdict = score >= 5 ? "scam" : score >= 2 ? "suspicious" : "no_signals";
        String type = "";
        for (int k = 0; k < TYPES.length && type.isEmpty() && score >= 2; k++) {
            if (words(TYPES[k][1]).matcher(text).find()) type = TYPES[k][0];
        }
        if (type.isEmpty() && secrets > 0 && hasLink) type = "phishing";
        String advice = score >= 5 ? "Do not tap the link, reply, pay or share any code. Delete the message; if it "
                + "names a company or your bank, contact them through their official app or website."
                : score >= 2 ? "Be careful: check the sender through an official channel before you tap a link, "
                + "pay or share anything." : "";
        return obj("verdict", verdict, "type", type, "probability", Math.min(99, score * 15), "advice", advice,
                "reasons", reasons);
    }

    private static int signal(Pattern p, String text, int weight, String label, List<String> reasons) {
        Matcher m = p.matcher(text);
        if (!m.find()) return 0;
        reasons.add(label + "\"" + m.group() + "\"");
        return weight;
    }
}
