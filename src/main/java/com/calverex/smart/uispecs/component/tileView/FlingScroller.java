/*
 * Animates a fling as a straight glide whose speed decays to zero. fling() turns a velocity into a
 * direction, a duration and a distance, and precomputes the end point. update() is then called
 * with the elapsed fraction of that duration to refresh the current position and velocity, and
 * positions are clamped against the bounds given to fling().
 */
package com.calverex.smart.uispecs.component.tileView;

public class FlingScroller {
    public int startX;
    public int startY;
    public int currX;
    public int currY;
    public int minX, minY;
    public int maxX, maxY;
    public double unitX, unitY;
    public int distance;
    public int duration;
    public int finalX, finalY;

    public void update(float elapsedTime) {
        elapsedTime = Math.min(elapsedTime, 1f);
        // Positions follow an eased curve, the velocity uses the linear time.
        float easedTime = 1f - (((float)Math.pow(1 - elapsedTime, 4)));
        currX = interpolateX(easedTime);
        currY = interpolateY(easedTime);
        currVelocity = velocityAt(elapsedTime);
    }

    public double currVelocity;

    public void fling(int startX, int startY, int velocityX, int velocityY,
               int minX, int maxX, int minY, int maxY) {
        this.startX = startX;
        this.startY = startY;
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
        // Example: velocity (0, 1000) gives magnitude 1000, duration round(50 * cbrt(1000)) = 500
        // ms, distance round(1000 * 500 / 4 / 1000) = 125 and unit vector (0, 1).
        double magnitudeV = Math.hypot(velocityX, velocityY);
        unitX = velocityX / magnitudeV;
        unitY = velocityY / magnitudeV;
        duration = (int) Math.round(50 * Math.pow(Math.abs(magnitudeV), 1.0/3));
        distance = (int) Math.round((magnitudeV * duration / 4) / 1000);
        finalX = interpolateX(1);
        finalY = interpolateY(1);

    }

    public int getCurrX() {
        return currX;
    }
    public int getCurrY() {
        return currY;
    }

    public int getDuration() {
        return duration;
    }

    public final double velocityAt(float elapsedTime) {
        // Slope of the eased path, per second: with distance 125 and duration 500 it starts at 4 *
        // 125000 / 500 = 1000, the fling speed, and falls to 0 at t = 1.
        return 4 * (distance * 1000) * Math.pow(1.0f - elapsedTime, 3) / duration;
    }

    public final int interpolateX(float elapsedTime) {
        int dx = (int)Math.round(startX + elapsedTime * distance * unitX);
        // Clamps only when moving toward a bound that the start lies within, so a start already
        // past the bound is not snapped back.
        if (unitX > 0 && startX <= maxX) {
            dx = Math.min(dx, maxX);
        }
        if (unitX < 0 && startX >= minX) {
            dx = Math.max(dx, minX);
        }
        return dx;
    }

    public final int interpolateY(float elapsedTime) {
        int dy = (int)Math.round(startY + elapsedTime * distance * unitY);
        if (unitY > 0 && startY <= maxY) {
            dy = Math.min(dy, maxY);
        }
        if (unitY < 0 && startY >= minY) {
            dy = Math.max(dy, minY);
        }
        return dy;
    }
}
