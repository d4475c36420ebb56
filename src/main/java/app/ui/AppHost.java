package app.ui;

/**
 * The activity that hosts the pages; BaseFragment.appContext holds it.
 */
public interface AppHost {
}
