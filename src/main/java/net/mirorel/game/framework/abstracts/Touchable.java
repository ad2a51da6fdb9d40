/*
 * Touch callbacks given pointer coordinates; each returns whether the event was consumed.
 */
package net.mirorel.game.framework.abstracts;

public interface Touchable {
    boolean touchDown(float x, float y);
    boolean touchUp(float x, float y);
    boolean touchMove(float x, float y);
}
