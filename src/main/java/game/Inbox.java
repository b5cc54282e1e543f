package game;

import game.com.silvershield.onepiece.ObjectList;

// The social inbox: the ChatMessages received so far.
public final class Inbox {
    public static ObjectList messages = new ObjectList();
}
