/*
 * Unit tests for the app.util helpers. They check that Lazy runs its supplier on the first
 * getValue, stays uninitialized and runs it again after a throw, then caches the value. They check
 * that Pair's equality and hash depend on order and accept nulls, and that Failure's equality
 * follows the wrapped error object.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

/** Lazy, Pair and Failure. */
public class UtilTest {

    @Test
    public void lazyComputesOnceAndRetriesAfterAFailure() {
        // An array so the lambda can change the count, since captured locals must be effectively
        // final.
        int[] calls = {0};
        Lazy lazy = new Lazy(() -> {
            if (++calls[0] == 1) {
                throw new IllegalStateException("not yet");
            }
            return "value" + calls[0];
        });
        assertEquals("Lazy value not initialized yet.", lazy.toString());
        // The first call throws, which leaves the value unset, as the next toString shows.
        assertThrows(IllegalStateException.class, lazy::getValue);
        assertEquals("Lazy value not initialized yet.", lazy.toString());
        // The retry runs the supplier a second time, so calls[0] is 2 and the value is "value2".
        assertEquals("value2", lazy.getValue());
        assertEquals("value2", lazy.getValue());
        assertEquals("value2", lazy.toString());
        // Three getValue calls but only two supplier runs: the third call returned the cached
        // value, and toString never runs the supplier.
        assertEquals(2, calls[0]);
        // Constructing with a null supplier succeeds; the NullPointerException comes only from
        // getValue.
        assertThrows(NullPointerException.class, new Lazy(null)::getValue);
    }

    @Test
    public void pairEqualityAndHashFollowTheOrder() {
        assertEquals(new Pair(2, 5), new Pair(2, 5));
        assertNotEquals(new Pair(2, 5), new Pair(5, 2));
        assertEquals(new Pair(null, "a"), new Pair(null, "a"));
        assertNotEquals(new Pair(null, "a"), new Pair("a", null));
        // These exact hash values are asserted, so any change to Pair's hash formula fails this
        // test.
        assertEquals(67, new Pair(2, 5).hashCode());
        assertEquals(0, new Pair(null, null).hashCode());
        assertEquals("(2, 5)", new Pair(2, 5).toString());
    }

    @Test
    public void failuresAreEqualWhenTheirErrorsAre() {
        RuntimeException error = new RuntimeException("x");
        assertEquals(new Failure(error), new Failure(error));
        // An identical message is not enough; RuntimeException uses identity equality, so only the
        // same error object makes two Failures equal.
        assertNotEquals(new Failure(error), new Failure(new RuntimeException("x")));
        assertEquals("Failure(java.lang.RuntimeException: x)", new Failure(error).toString());
    }
}
