/*
 * Computes a value once, on the first getValue call, by running the stored initializer, with a
 * sentinel marking the not-yet-computed state. The volatile field allows a read without locking
 * once the value is set, and the lock is the instance itself.
 */
package app.util;

import core.Sentinels;

import java.io.Serializable;

import common.Utils;
import kotlin.jvm.functions.Function0;

public final class Lazy implements Serializable {

    public Function0<?> initializer;
    public volatile Object value;
    public final Object lock;

    public Lazy(Function0<?> initializer) {
        super();
        this.initializer = initializer;
        this.value = Sentinels.UNINITIALIZED;
        this.lock = this;
    }

    public final Object getValue() {
        Object result;
        Object current = this.value;
        Sentinels uninitialized = Sentinels.UNINITIALIZED;
        if (current != uninitialized) {
            return current;
        }
        // Double-checked initialization under the lock
        synchronized (this.lock) {
            result = this.value;
            if (result == uninitialized) {
                Function0<?> pending = this.initializer;
                if (pending == null) {
                    NullPointerException exception = new NullPointerException();
                    Utils.sanitizeStackTrace(exception);
                    throw exception;
                }
                // Runs until one call succeeds; concurrent callers wait on the lock and then
                // return the stored result without invoking again.
                result = pending.invoke();
                this.value = result;
                // If pending.invoke() throws, nothing is stored and the next call retries with the
                // same initializer.
                this.initializer = null;
            }
        }
        return result;
    }

    @Override
    public final String toString() {
        // Reads the field directly, so printing never triggers initialization.
        return this.value != Sentinels.UNINITIALIZED ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
