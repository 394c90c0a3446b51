package com.ralrilix.framework.view.imagezoom.easing;

public class Cubic implements Easing {

    @Override
    public double easeOut(double time, double start, double end, double duration) {
        // Despite its name, end is added as a change to start. At half duration this gives start +
        // 0.875*end.
        return end*((time=time/duration-1)*time*time + 1) + start;
    }

    @Override
    public double easeIn(double time, double start, double end, double duration) {
        // At half duration this gives start + end/8.
        return end*(time/=duration)*time*time + start;
    }

    @Override
    public double easeInOut(double time, double start, double end, double duration) {
        // At half duration time becomes 1, so the second branch runs and returns start + end/2.
        if ((time/=duration/2) < 1) return end/2*time*time*time + start;
        return end/2*((time-=2)*time*time + 2) + start;
    }

}
