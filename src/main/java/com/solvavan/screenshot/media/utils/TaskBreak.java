/*
 * An unchecked exception with no fields or message, so code can throw it without declaring it.
 */
package com.solvavan.screenshot.media.utils;

public class TaskBreak extends RuntimeException { }
