/*
 * Wraps a Throwable as a serializable value; two Failures are equal when Utils.areEqual holds for
 * their errors, and hashing and printing delegate to the error.
 */
package app.util;

import java.io.Serializable;

import common.Utils;

public final class Failure implements Serializable {

    @Override
    public final boolean equals(Object other) {
        return (other instanceof Failure) && Utils.areEqual(this.error, ((Failure) other).error);
    }

    @Override
    public final int hashCode() {
        return this.error.hashCode();
    }

    @Override
    public final String toString() {
        return "Failure(" + this.error + ')';
    }

    public final Throwable error;

    public Failure(Throwable error) {
        super();
        this.error = error;
    }

}
