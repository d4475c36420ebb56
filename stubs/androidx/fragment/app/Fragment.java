// Stand-in for androidx Fragment, which no registry serves: the platform Fragment under the
// androidx name, whose lifecycle callbacks the app's fragments override.
package androidx.fragment.app;

/**
 * Unlike androidx's Fragment, which does not extend the platform class, this inherits everything
 * from it.
 */
public class Fragment extends android.app.Fragment {
}
