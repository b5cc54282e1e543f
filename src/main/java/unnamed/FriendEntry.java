/*
 * Holds one incoming notice from a named sender and manages the shared PlayState.friends list of
 * them. addOrUpdate merges a notice into that list by sender name and category, sets its color and
 * raises an alert for new entries. openAction later shows the matching accept/decline choice, or a
 * chat. The registered flag keeps World.pendingCount in step: the count rises when an entry
 * becomes registered and falls when openAction clears it.
 */
package unnamed;

public final class FriendEntry
{

    /**
     * New entries start unregistered, with status and group at -1 until setPosition supplies
     * position and group.
     */
    public FriendEntry(int i)
    {
        kind = 0;
        status = -1;
        registered = false;
        pending = false;
        id = i;
        group = -1;
    }

    public final void setData(String newName, short newIconId, byte newKind)
    {
        name = newName;
        iconId = newIconId;
        kind = newKind;
    }

    public final void setPosition(int newX, int newY, int newGroupId)
    {
        posX = newX;
        posY = newY;
        group = newGroupId;
    }

    /**
     * Reuses the entry with the same sender name and category, or creates one with the given id;
     * an existing entry keeps its old id. pendingCount rises only on the change from unregistered
     * to registered, so repeated notices from one sender count once until openAction clears the
     * flag.
     */
    public static void addOrUpdate(int id, byte category, String senderName, String bodyText)
    {
        boolean flag = false;
        FriendEntry friend;

        if((friend = findByName(senderName, category)) == null)
        {
            World.pendingCount++;
            friend = new FriendEntry(id);
            flag = true;
        } else
        if(!friend.registered)
        {
            World.pendingCount++;
        }

        friend.category = category;
        friend.name = senderName;
        friend.registered = true;
        friend.displayName = bodyText;

        // Alerts fire only for newly created entries. A category outside 0 to 5 keeps the previous
        // color and raises no alert, but a new entry is still added to the list.
        if(friend.category == 0)
        {
            friend.colorIndex = 1;

            if(flag)
            {
                Flags.addAlert(friend);
            }
        } else
        if(friend.category == 1)
        {
            friend.colorIndex = 2;

            if(flag)
            {
                Flags.addAlert(friend);
            }
        } else
        if(friend.category == 2)
        {
            friend.colorIndex = 0;

            // Category 2 raises no alert when the sender equals TextIds.systemName.
            if(flag && senderName.compareTo(TextIds.systemName) != 0)
            {
                Flags.addAlert(friend);
            }
        } else
        if(friend.category == 3)
        {
            friend.colorIndex = 3;

            if(flag)
            {
                Flags.addAlert(friend);
            }
        } else
        if(friend.category == 4)
        {
            friend.colorIndex = 4;

            if(flag)
            {
                Flags.addAlert(friend);
            }
        } else
        if(friend.category == 5)
        {
            friend.colorIndex = 2;
            // Category 5 keeps sender plus body in fullText for the choice prompt and shows at
            // most 16 characters of the sender, so an 18-character name loses its last two.
            // Because name becomes TextIds.groupLabel, a later findByName with the same sender and
            // category 5 does not match this entry.
            friend.fullText = senderName + bodyText;
            friend.displayName = senderName;

            if(friend.displayName.length() > 16)
            {
                friend.displayName = friend.displayName.substring(0, 16);
            }

            friend.name = TextIds.groupLabel;

            if(flag)
            {
                Flags.addAlert(friend);
            }
        }

        if(flag)
        {
            PlayState.friends.add(friend);
        }
    }

    /**
     * Linear scan that returns the first entry with the id, or null; each element of the list is
     * cast to FriendEntry.
     */
    public static FriendEntry findById(int id,
                                       com.silvershield.onepiece.ObjectList list)
    {
        for(int j = 0; j < list.size(); j++)
        {
            FriendEntry match;
            if((match = (FriendEntry)list.get(j)).id == id)
            {
                return match;
            }
        }

        return null;
    }

    /**
     * Takes the entry out of pendingCount once and publishes it in GameCanvas.actions.entry so the
     * chosen action can reach it. Categories 0, 1, 3, 4 and 5 show a two-option choice, 2 opens
     * the chat with the sender, and any other value shows nothing.
     */
    public final void openAction()
    {
        if(registered)
        {
            World.pendingCount--;
            registered = false;
        }

        com.silvershield.onepiece.ObjectList items
                = new com.silvershield.onepiece.ObjectList();
        GameCanvas.actions.entry = this;

        switch(category)
        {
            default:
                break;

            case 0:
                items.add( GameCanvas.actions.acceptRequest);
                items.add( GameCanvas.actions.decline);
                GameCanvas.showChoice(name + " " + TextIds.requestSuffix, items, true
                );
                break;

            case 1:
                items.add( GameCanvas.actions.acceptInvite);
                items.add( GameCanvas.actions.decline);
                GameCanvas.showChoice(name + TextIds.inviteSuffix, items, true
                );
                break;

            case 2:
                GameCanvas.chat.open(name, "", "", (byte)0, true);
                GameCanvas.chat.show( GameCanvas.mainScreen);
                break;

            case 3:
                items.add( GameCanvas.actions.acceptJoin);
                items.add( GameCanvas.actions.decline);
                GameCanvas.showChoice(name + " " + TextIds.joinSuffix, items, true
                );
                break;

            case 4:
                items.add( GameCanvas.actions.acceptOffer);
                items.add( GameCanvas.actions.decline);
                GameCanvas.showChoice(name + " " + TextIds.offerSuffix, items, true
                );
                break;

            case 5:
                items.add( GameCanvas.actions.acceptGroup);
                items.add( GameCanvas.actions.decline);
                GameCanvas.showChoice(fullText, items, true);
                break;
        }
    }

    /**
     * Matches name and category together, since one sender can have separate entries per category;
     * returns the first match or null.
     */
    public static FriendEntry findByName(String name, byte category)
    {
        for(int i = 0; i < PlayState.friends.size(); i++)
        {
            FriendEntry fr;
            if((fr = (FriendEntry)PlayState.friends.get(i)).name.compareTo(name) == 0 && fr.category == category)
            {
                return fr;
            }
        }

        return null;
    }

    public short iconId;
    public String name;
    public String displayName;
    private String fullText;
    public int id;
    public int posX;
    public int posY;
    public int group;
    public byte kind;
    public byte status;
    public byte category;
    public byte colorIndex;
    public short rank;
    public short extra;
    public short maxValue;
    public boolean registered;
    public boolean pending;
}
