package com.solvevia.mdclib.pushmessage.actions;

import java.util.HashSet;
import java.util.Set;

/**
 * The button actions a push may carry.
 */
public class ActionRegistry {
    private final Set<String> actions = new HashSet<>();

    public void registerDefaultActions() {
        actions.add("open");
        actions.add("dismiss");
    }

}
