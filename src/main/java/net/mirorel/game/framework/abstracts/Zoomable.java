/*
 * Pinch-zoom callback given the starting and current finger distance, plus a callback for the end
 * of a pan.
 */
package net.mirorel.game.framework.abstracts;

public interface Zoomable {
    boolean zoom(float initialDistance, float distance);
    boolean panStop(float x, float y, int pointer, int button);
}
