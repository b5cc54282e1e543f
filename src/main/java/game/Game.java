package game;

// Engine under the name some callers use (Game.map, Game.currentTime...).
public class Game extends Engine {
}
