/*
 * Slides a view down into place from above and keeps it fully opaque.
 */
package vn.solvevia.linkhayapp.view.animation;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public class SlideInDownAnimator extends BaseViewAnimator {
    @Override
    protected void prepare(View target) {
        // Starting at minus (top plus height) puts the view's bottom edge at its parent's top:
        // with top 100 and height 50, it starts at -150.
        int top = target.getTop() + target.getHeight();
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 1, 1),
                ObjectAnimator.ofFloat(target, "translationY", -top, 0)
        );
    }
}
