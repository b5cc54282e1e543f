package unnamed;

// One text row of an Item's description.
public final class Line
{
    public String text;

    public Line(String text)
    {
        this.text = text;
    }
}
