package org.bukkit;

/**
 * Stand-in for the Paper server API's Sound: only the sound that config.yml names.
 */
public enum Sound {
    ENTITY_PLAYER_LEVELUP
}
