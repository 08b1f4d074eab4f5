/*
 * Guards a main-thread step of UpdateChecker. run() checks the checker's cancelled flag and
 * whether its activity is finishing at the moment it runs, and skips the payload if either holds.
 */
package app.common;

import app.ui.UpdateChecker;

/**
 * Main-thread step of the update checker. Kind 28 runs payload unless the checker was cancelled
 * or its activity is finishing.
 */
public final class RunnableTask implements Runnable {
    public final Object target;
    public final Object payload;
    public final int kind;

    public RunnableTask(Object target, Object payload, int kind) {
        this.target = target;
        this.payload = payload;
        this.kind = kind;
    }

    @Override
    public void run() {
        UpdateChecker checker = (UpdateChecker) target;
        // Both checks happen when run() executes, not when the task was created, so a cancel made
        // in between still stops the payload.
        if (!checker.cancelled && !checker.activity.isFinishing()) {
            ((Runnable) payload).run();
        }
    }
}
