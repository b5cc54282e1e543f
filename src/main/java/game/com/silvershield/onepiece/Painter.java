package game.com.silvershield.onepiece;

// GameGraphics under the name the class registry (slot 43) uses.
public class Painter extends GameGraphics {
    public Painter(javax.microedition.lcdui.Graphics g) {
        super(g);
    }

    public static void cinitclone() {
    }

    public static void clears() {
    }
}
