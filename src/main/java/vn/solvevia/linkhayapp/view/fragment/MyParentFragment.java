/*
 * Base for app fragments that builds each view in a fixed order: it inflates the layout from
 * getLayoutId, passes the fragment arguments to initArgument, then passes the inflated view to
 * init. It also keeps the attached activity and pops back through MainActivity.
 */
package vn.solvevia.linkhayapp.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import vn.solvevia.base.views.fragments.BaseFragment;
import vn.solvevia.linkhayapp.view.activity.MainActivity;

public abstract class MyParentFragment extends BaseFragment {
    protected Activity context;

    protected abstract int getLayoutId();

    protected abstract void initArgument(Bundle bundle);

    protected abstract void init(View view);

    protected void onOrientationChanged(Bundle savedInstanceState) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before inflation only when the fragment is being recreated from saved state, such
        // as after a rotation.
        if (savedInstanceState != null) onOrientationChanged(savedInstanceState);

        View v = inflater.inflate(getLayoutId(), container, false);
        // getArguments() returns null if no arguments were set, and the subclass receives that
        // value as it is.
        initArgument(getArguments());
        init(v);
        return v;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void popbackstack() {
        ((MainActivity) getActivity()).popFragment();
    }
}
