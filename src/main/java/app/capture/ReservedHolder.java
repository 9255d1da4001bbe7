/*
 * Declares an empty class with no fields or methods.
 */
package app.capture;

public class ReservedHolder {
}
