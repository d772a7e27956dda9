/*
 * On each Timer tick, posts an update to the first view's thread that raises the first counter,
 * lowers the other two by a random step, and shows all three in the given text views.
 */
package app.generate;

import android.widget.TextView;

import java.util.Random;
import java.util.TimerTask;

public class RandomCounterTask extends TimerTask {
    public int firstCount = 3564;
    public int secondCount = 67;
    public int thirdCount = 79;
    public final TextView firstView;
    public final TextView secondView;
    public final TextView thirdView;
    public final Random random;

    public RandomCounterTask(TextView firstView, TextView secondView, TextView thirdView) {
        this.firstView = firstView;
        this.secondView = secondView;
        this.thirdView = thirdView;
        this.random = new Random();
    }

    @Override
    public void run() {
        firstView.post(new Runnable() {
            @Override
            public void run() {
                if (secondCount > 5 && thirdCount > 5) {
                    // nextInt(3) gives 0 to 2, so each step is 2 to 4; updates stop for good once
                    // the second or third count is 5 or less, e.g. a count of 6 can drop to 2 and
                    // then all three freeze.
                    firstCount += 2 + random.nextInt(3);
                    secondCount -= 2 + random.nextInt(3);
                    thirdCount -= 2 + random.nextInt(3);

                    firstView.setText(firstCount + "");
                    secondView.setText(secondCount + "");
                    thirdView.setText(thirdCount + "");
                }
            }
        });
    }
}
