/*
 * Immutable two-value holder whose equality compares both slots with Utils.areEqual.
 */
package app.util;

import java.io.Serializable;

import common.Utils;

public final class Pair implements Serializable {

    public final Object first;
    public final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Pair)) {
            return false;
        }
        Pair pair = (Pair) obj;
        Object otherFirst = pair.first;
        if (!Utils.areEqual(this.first, otherFirst)) {
            return false;
        }
        if (!Utils.areEqual(this.second, pair.second)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Object first = this.first;
        // Combines as 31 * hash(first) + hash(second), with null counting as 0; e.g. first hash 2
        // and second hash 5 give 67, and (null, null) gives 0.
        int hash = (first == null ? 0 : first.hashCode()) * 31;
        Object second = this.second;
        return hash + (second != null ? second.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // Prints as (first, second), e.g. (a, 1).
        return "(" + this.first + ", " + this.second + ')';
    }
}
