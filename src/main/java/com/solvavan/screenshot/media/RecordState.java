/*
 * Lists the five states a recording moves through, from initial to stopped.
 */
package com.solvavan.screenshot.media;

public enum RecordState {
    INIT, START, PAUSE, RESUME, STOP;
}
