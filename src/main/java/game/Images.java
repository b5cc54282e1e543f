package game;

import game.com.silvershield.onepiece.GameImage;

// Shared UI images; set when the resources are loaded.
public final class Images {
    public static GameImage closeIcon;
}
