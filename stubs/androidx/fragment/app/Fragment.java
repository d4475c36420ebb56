// Stand-in for the shrunk androidx Fragment, which no registry serves: a platform Fragment whose
// lifecycle callbacks are forwarded to the short names that the app's fragments override.
package androidx.fragment.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.Fragment {
    /** Set by the fragments once a lifecycle callback has reached them. */
    public boolean C;

    public void u(Bundle bundle) { }
    public View v(LayoutInflater inflater, ViewGroup container) { return null; }
    public void F(View view) { }
    public void D() { }
    public void B() { }
    public void A() { }
    public void E() { }
    public void w() { }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        u(savedInstanceState);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return v(inflater, container);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        F(view);
    }

    @Override public void onStart() { super.onStart(); D(); }
    @Override public void onResume() { super.onResume(); B(); }
    @Override public void onPause() { A(); super.onPause(); }
    @Override public void onStop() { E(); super.onStop(); }
    @Override public void onDestroy() { w(); super.onDestroy(); }
}
