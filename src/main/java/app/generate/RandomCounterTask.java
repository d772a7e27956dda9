package app.generate;

import android.widget.TextView;

import java.util.Random;
import java.util.TimerTask;

public class RandomCounterTask extends TimerTask {
    public int counterF = 3564;
    public int counterG = 67;
    public int counterH = 79;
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
                if (counterG > 5 && counterH > 5) {
                    counterF -= -(2 + random.nextInt(3));
                    counterG -= 2 + random.nextInt(3);
                    counterH -= 2 + random.nextInt(3);

                    firstView.setText(counterF + "");
                    secondView.setText(counterG + "");
                    thirdView.setText(counterH + "");
                }
            }
        });
    }
}
