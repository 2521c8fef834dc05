/*
 * Immutable value of three ints (type, label, icon) whose equality, hashing and text come from all
 * three fields, so cards compare by content rather than by identity.
 */
package app.traffic.ui;

public final class CardInfo {
    public final int type;
    public final int label;
    public final int icon;

    public CardInfo(int type, int label, int icon) {
        this.type = type;
        this.label = label;
        this.icon = icon;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CardInfo)) {
            return false;
        }
        CardInfo cardInfo = (CardInfo) obj;
        if (this.type != cardInfo.type || this.label != cardInfo.label || this.icon != cardInfo.icon) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the fields with multiplier 31; for example, type 1, label 2 and icon 3 give
        // (1*31+2)*31+3 = 1026.
        return (((this.type * 31) + this.label) * 31) + this.icon;
    }

    @Override
    public final String toString() {
        return "Card(type=" + this.type + ", label=" + this.label + ", icon=" + this.icon + ")";
    }
}
