/*
 * Five recording lifecycle states; allStates returns a new array of all five on each call.
 */
package com.solvavan.screenshot;

public enum RecState {
    INIT, START, PAUSE, RESUME, STOP;

    public static RecState[] allStates() {
        return new RecState[]{INIT, START, PAUSE, RESUME, STOP};
    }
}
