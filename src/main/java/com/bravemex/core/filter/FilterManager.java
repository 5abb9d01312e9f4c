package com.bravemex.core.filter;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The caller's "view shown" filters, each a view class name, and when each was first matched.
 */
public class FilterManager {
    private final Set<String> filters;
    private final Map<String, Long> matchTimes = new HashMap<>();

    public FilterManager(Collection<String> viewClassNames) {
        this.filters = new HashSet<>(viewClassNames);
    }

    public synchronized Set<String> getUnmatchedFilters() {
        Set<String> unmatched = new HashSet<>(filters);
        unmatched.removeAll(matchTimes.keySet());
        return unmatched;
    }

    /**
     * Only a filter's first match time is kept.
     */
    public synchronized void markMatched(String viewClassName, long time) {
        matchTimes.putIfAbsent(viewClassName, time);
    }

    public synchronized Map<String, Long> getMatchTimes() {
        return new HashMap<>(matchTimes);
    }
}
