/*
 * Holds one spawn rule as five bytes set once by the constructor, which takes width first.
 */
package game;

public final class SpawnRule
{
    public byte kind;
    public byte code;
    public byte col;
    public byte row;
    public byte width;


    public SpawnRule(byte width, byte kind, byte code, byte col, byte row)
    {
        this.width = width;
        this.kind = kind;
        this.code = code;
        this.col = col;
        this.row = row;
    }
}
