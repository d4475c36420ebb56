// Stand-in for the shrunk androidx function type that app.util.Lazy takes, which no registry
// serves: a function of no arguments.
package androidx.lifecycle;

public interface f0_2 {
    /** Computes and returns the value. */
    Object a();
}
