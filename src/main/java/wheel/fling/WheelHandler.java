/*
 * Runs WheelView updates on this handler's thread for the codes FlingTask posts: 1000 redraws the
 * view, 2000 calls q with FLING, and 3000 calls m. Any other code is ignored.
 */
package wheel.fling;

import android.os.Handler;
import android.os.Message;

import com.contrarywind.view.WheelView;

public final class WheelHandler extends Handler {

    public final WheelView wheelView;

    public WheelHandler(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                wheelView.invalidate();
                break;

            case 2000:
                wheelView.q(WheelView.ACTION.FLING);
                break;

            case 3000:
                wheelView.m();
                break;

            default:
                break;
        }
    }
}
