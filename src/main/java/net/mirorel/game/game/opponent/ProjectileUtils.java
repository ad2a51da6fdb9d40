package net.mirorel.game.game.opponent;

import com.badlogic.gdx.math.MathUtils;

/**
 * Launch angles from the projectile formula tan θ = (v² ∓ sqrt(v⁴ − g(g x² + 2 y v²))) / (g x).
 */
class ProjectileUtils {

    /**
     *
     * @param dest_x float difference of player and target x axes
     * @param dest_y float difference of player and target y axes
     * @param velocity float
     * @param gravity float on y axes
     * @return boolean if it's possible to shoot projectile
     */
    public static boolean canHitCoordinate(float dest_x, float dest_y, float velocity, float gravity) {
        // A negative delta means no angle reaches the point at this speed.
        return calculateDelta(dest_x, dest_y, velocity, gravity) >= 0;
    }

    public static float calculateFlatAngleToHitCoordinate(float dest_x, float dest_y, float velocity, float gravity) {
        // Prevent divide by zero exception if somehow it happens
        if (dest_x == 0) {
            // Straight up or down. The caller maps -PI/2 to PI/2.
            return dest_y > 0? - MathUtils.PI / 2: MathUtils.PI / 2;
        }

        float delta = calculateDelta(dest_x, dest_y, velocity, gravity);
        // The minus root gives the flatter of the two arcs. A negative delta makes this NaN.
        float numerator = velocity * velocity - (float) Math.sqrt(delta);
        float denom = gravity * dest_x;

        return (float) Math.atan(numerator / denom);
    }

    public static float calculateSteepAngleToHitCoordinate(float dest_x, float dest_y, float velocity, float gravity) {
        // Prevent divide by zero exception if somehow it happens
        if (dest_x == 0) {
            return - MathUtils.PI / 2;
        }

        float delta = calculateDelta(dest_x, dest_y, velocity, gravity);
        // The plus root gives the steeper, lobbed arc.
        float numerator = velocity * velocity + (float) Math.sqrt(delta);
        float denom = gravity * dest_x;

        return (float) Math.atan(numerator / denom);
    }

    private static float calculateDelta(float dest_x, float dest_y, float velocity, float gravity) {
        float velocitySquared = velocity * velocity;
        float velocityQuad = velocity * velocity * velocity * velocity;
        float first = gravity * dest_x * dest_x;
        float second = 2 * dest_y * velocitySquared;

        return velocityQuad - gravity * (first + second);
    }
}
