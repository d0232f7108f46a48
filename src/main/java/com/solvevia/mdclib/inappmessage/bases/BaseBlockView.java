package com.solvevia.mdclib.inappmessage.bases;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * A view of one content block: it builds its views once and then shows each item bound to it.
 */
public abstract class BaseBlockView<T> extends RelativeLayout {

    public BaseBlockView(Context context) {
        super(context);
        initViews();
    }

    protected abstract void initViews();

    public abstract void bindItem(T data);
}
