package com.bravemex.replay;

import android.view.View;

import java.util.List;

/**
 * Explicit redaction and allow marks, by view or by tag.
 */
public interface ViewRedactionManager {
    List<Object> getAllowTags();

    List<Object> getRedactionTags();

    boolean isViewExplicitlyAllowed(View view);

    boolean isViewExplicitlyRedacted(View view);
}
