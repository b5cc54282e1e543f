package unnamed;

// The type of ItemGrid's scroller field; the grid scrolls with its own Rect.
public class Scroller
{
}
