package unnamed;

// A button owned by a Screen; the registry's button class (slot 53), whose
// statics live in MenuItem.
public class Button extends MenuItem
{
    /**
     * Button keeps no statics of its own; setting up and clearing goes to MenuItem's.
     */
    public static void initStatics()
    {
        MenuItem.initStatics();
    }

    public static void clearStatics()
    {
        MenuItem.clearStatics();
    }

    public Button(String label, int kind, int index, Screen owner)
    {
        super(label, kind, index, owner);
    }
}
