/*
 * Adds fragments to one container view of a FragmentActivity through its support FragmentManager,
 * optionally recording each on the back stack under a tag, and pops the newest back-stack entry.
 * Added fragments sit on top of whatever the container already shows.
 */
package vn.solvevia.linkhayapp.view.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Puts the app's screens into one container of the activity, over the tabs, and takes them off.
 */
public class FragmentTransactionHelper {
    private final FragmentActivity activity;
    private final int containerId;

    public FragmentTransactionHelper(FragmentActivity activity, int containerId) {
        this.activity = activity;
        this.containerId = containerId;
    }

    public void addFragmentToView(Fragment fragment, boolean addToBackStack) {
        // The tag defaults to the fragment's simple class name, so two screens of one class share
        // a tag and a lookup by that tag returns only one of them.
        addFragmentToView(fragment, addToBackStack, fragment.getClass().getSimpleName());
    }

    public void addFragmentToView(Fragment fragment, boolean addToBackStack, String tag) {
        // A missing or finishing activity is skipped silently, and the fragment is simply not
        // shown.
        if (activity == null || activity.isFinishing()) return;
        FragmentTransaction transaction =
                activity.getSupportFragmentManager().beginTransaction().add(containerId, fragment, tag);
        if (addToBackStack) transaction.addToBackStack(tag);
        // commitAllowingStateLoss lets the add go through after the activity has saved its state
        // instead of throwing; such a change can be lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    /** Takes the top screen off; false when there is none. */
    public boolean popTopFragment() {
        if (activity == null) return false;
        FragmentManager manager = activity.getSupportFragmentManager();
        // Only back-stack entries count here: a fragment added with addToBackStack false is never
        // removed by this method. popBackStack is asynchronous, so the fragment is gone only once
        // the manager runs its pending work.
        if (manager.getBackStackEntryCount() == 0) return false;
        manager.popBackStack();
        return true;
    }
}
