/*
 * Called with a root view and whether it was added or removed.
 */
package com.bravemex.curtains;

import android.view.View;

public interface OnRootViewsChangedListener {
    void onRootViewsChanged(View rootView, boolean added);
}
