package vn.solvevia.base.controllers.interfaces;

import android.os.Bundle;

import vn.solvevia.base.views.fragments.BaseFragment;

public interface IPopoverFragmentController {

    /**
     * Flag for fragment is in first stack.
     */
    String FIRST_POPOVER_FRAGMENT_FLAG = "first_stack";

    /**
     * (For popover frg) Show a fragment.
     */
    void pushFragment(BaseFragment fragment, Bundle extras, int type, int changeOrientation) throws Exception;

    /**
     * Like pushFragment, this may throw any Exception, which callers must handle.
     */
    void popFragment() throws Exception;
}
