package unnamed;

// A unit placed in the world: the base the character, monster and drop
// classes extend; everything it holds is in Unit.
public class Entity extends Unit
{
}
