/*
 * Steps of the bot's turn, advanced by Opponent.update.
 */
package net.mirorel.game.game.opponent;

enum Status {
    READY,
    PLAYER_SELECTION,
    TARGET_SELECTION,
    WEAPON_SELECTION,
    PREPARE,
    ADJUST,
    SHOOT,
    WAITING,
    WAIT_FOR_CAMERA
}
