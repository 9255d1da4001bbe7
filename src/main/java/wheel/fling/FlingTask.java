/*
 * Steps a WheelView fling each time the timer runs this task. Each run moves totalScrollY by
 * velocity/100, pulls velocity 20 closer to zero, and posts message 1000. Once |velocity| is 20 or
 * less, it calls b() and posts 2000 instead. The starting speed is capped at ±2000, so 2000 gives
 * a 20 px first step that shrinks every run. When h() is false, the ends of the item range are
 * enforced with a short bounce.
 */
package wheel.fling;

import com.contrarywind.view.WheelView;

import java.util.TimerTask;

public final class FlingTask extends TimerTask {

    public final float initialVelocity;
    public float velocity;
    public final WheelView wheelView;

    public FlingTask(WheelView view, float velocityY) {
        wheelView = view;
        initialVelocity = velocityY;
        // Integer.MAX_VALUE marks that the initial velocity has not been taken over yet
        velocity = Integer.MAX_VALUE;
    }

    @Override
    public final void run() {
        if (velocity == Integer.MAX_VALUE) {
            if (Math.abs(initialVelocity) > 2000) {
                velocity = (initialVelocity > 0) ? 2000 : -2000;
            } else {
                velocity = initialVelocity;
            }
        }

        if (Math.abs(velocity) >= 0 && Math.abs(velocity) <= 20) {
            wheelView.b();
            wheelView.getHandler().sendEmptyMessage(2000);
            return;
        }
        // The cast truncates toward zero, so a velocity below 100 in size moves nothing.
        int delta = (int) (velocity / 100f);
        wheelView.setTotalScrollY(wheelView.getTotalScrollY() - delta);

        if (!wheelView.h()) {
            float itemHeight = wheelView.getItemHeight();
            float minimumY = -wheelView.getInitPosition() * itemHeight;
            float maximumY = (wheelView.getItemsCount() - 1 - wheelView.getInitPosition()) * itemHeight;
            double edge = itemHeight * 0.25;

            // Within a quarter item of an end, that bound becomes the offset before this step, so
            // a step still moving toward the end is undone below.
            if (wheelView.getTotalScrollY() - edge < minimumY) {
                minimumY = wheelView.getTotalScrollY() + delta;
            } else if (wheelView.getTotalScrollY() + edge > maximumY) {
                maximumY = wheelView.getTotalScrollY() + delta;
            }

            if (wheelView.getTotalScrollY() <= minimumY) {
                // After the decay below, this leaves 20, so the next run ends the fling.
                velocity = 40f;
                wheelView.setTotalScrollY((int) minimumY);

            } else if (wheelView.getTotalScrollY() >= maximumY) {
                wheelView.setTotalScrollY((int) maximumY);
                velocity = -40f;

            }
        }

        if (velocity < 0) {
            velocity = velocity + 20f;
        } else {
            velocity = velocity - 20f;
        }

        wheelView.getHandler().sendEmptyMessage(1000);
    }
}
