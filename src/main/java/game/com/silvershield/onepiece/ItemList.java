package game.com.silvershield.onepiece;

// The same list as ObjectList under the name some callers use.
public class ItemList extends ObjectList {
}
