/*
 * Slides a view up until it clears its parent's top edge and keeps it fully opaque.
 */
package vn.solvevia.linkhayapp.view.animation;

import android.view.View;
import android.view.ViewGroup;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public class SlideOutUpAnimator extends BaseViewAnimator {
    @Override public void prepare(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();

        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target,"alpha",1,1),
              ObjectAnimator.ofFloat(target, "translationY", 0,-target.getBottom())
        );
    }
}
