/*
 * Presents a p_2 as an a1_2 by passing each a(segment, index) call straight to the wrapped object.
 */
package app.channel;

import V5.a1_2;
import V5.p_2;
import b6.z_2;

public final class SendAdapter implements a1_2 {

    public final p_2 delegate;

    public SendAdapter(p_2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public void a(z_2 segment, int index) {
        delegate.a(segment, index);
    }

}
