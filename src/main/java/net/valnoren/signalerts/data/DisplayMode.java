package net.valnoren.signalerts.data;

/**
 * Defines how a sign area alert is displayed to the player.
 */
public enum DisplayMode {
    /**
     * Display as an action bar message (above the hotbar).
     */
    ACTION_BAR,

    /**
     * Display as a title screen message (center of screen).
     */
    TITLE,

    /**
     * Display as a boss bar at the top of the screen.
     */
    BOSS_BAR
}
