package game;

// The string table under the name Dialog uses.
public class Text extends Texts {
}
