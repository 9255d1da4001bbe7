package com.solvavan.screenshot.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

/** Reads the activities and services the code under test started. */
public final class A1Started {
    private A1Started() {
    }

    /** The last started activity of that class (the queue is emptied), or null. */
    public static Intent activity(Class<?> cls) {
        Intent found = null;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                found = next;
            }
        }
        return found;
    }

    /** The last started service with that action (the queue is emptied), or null. */
    public static Intent service(String action) {
        Intent found = null;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (action.equals(next.getAction())) {
                found = next;
            }
        }
        return found;
    }
}
