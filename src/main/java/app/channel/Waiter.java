/*
 * Holds one final a1_2 element; toString prints it as WaiterEB(element).
 */
package app.channel;

import V5.a1_2;

public final class Waiter {

    public final a1_2 element;

    public Waiter(a1_2 element) {
        this.element = element;
    }

    @Override
    public String toString() {
        return "WaiterEB(" + element + ")";
    }

}
