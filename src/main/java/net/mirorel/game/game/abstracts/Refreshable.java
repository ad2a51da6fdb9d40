/*
 * Contract for objects that refresh and respond when their state is active again.
 */
package net.mirorel.game.game.abstracts;

public interface Refreshable {
    void refresh();

    void onStateActiveAgain();
}
