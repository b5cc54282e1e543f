package unnamed;

// A button owned by a Screen; the registry's button class (slot 53), whose
// statics live in MenuItem.
public class Button extends MenuItem
{
    public static void cinitclone()
    {
        MenuItem.cinitclone();
    }

    public static void clears()
    {
        MenuItem.clears();
    }

    public Button(String label, int kind, int index, Screen owner)
    {
        super(label, kind, index, owner);
    }
}
