/*
 * Playback states kept in MediaPlayerBase.status and moved by the players.
 */
package app.player;

public enum PlayerStatus {
    NONE,
    PREPARED,
    PLAYING,
    PAUSE,
    STOPPED,
    ERROR
}
