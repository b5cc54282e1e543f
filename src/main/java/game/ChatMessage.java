/*
 * Holds one inbox notice and keeps the shared inbox list and the unread counter in step with it.
 * addMessage uses findByText to look for an existing notice with the same sender name and
 * category. If none exists, it creates one and appends it to Inbox.messages. It raises
 * World.unreadCount whenever a notice becomes registered, and passes new notices to Notifier in
 * most categories. display is the other half: it unregisters the notice, lowers the count, points
 * Engine.commands.entry at it and shows the prompt or chat window that its category selects.
 */
package game;

public final class ChatMessage
{
    /**
     * A new notice is unregistered, so it does not yet count as unread, and slot -1 marks it as
     * not yet placed by setAnchor.
     */
    public ChatMessage(int messageId)
    {
        hidden = false;
        style = 0;
        phase = -1;
        registered = false;
        this.messageId = messageId;
        slot = -1;
    }

    /**
     * The type byte is stored in style, not category; only addMessage sets category.
     */
    public final void setData(String name, short iconId, byte type)
    {
        this.name = name;
        this.iconId = iconId;
        style = type;
    }

    public final void setAnchor(int x, int y, int index)
    {
        anchorX = x;
        anchorY = y;
        slot = index;
    }

    /**
     * The unread count rises once per registration: a new notice or an existing unregistered one
     * adds one, while a repeat of a still-registered notice adds nothing, so two identical notices
     * arriving before any display raise the count by one.
     */
    public static void addMessage(int messageId, byte category, String name, String label)
    {
        boolean isNew = false;
        ChatMessage message = findByText(name, category);
        if(message == null)
        {
            World.unreadCount++;
            message = new ChatMessage(messageId);
            isNew = true;
        } else
        if(!message.registered)
            World.unreadCount++;
        // An existing match is updated in place, with its name and label replaced by the newest
        // values.
        message.category = category;
        message.name = name;
        message.registered = true;
        message.label = label;
        if(message.category == 0)
        {
            message.colorIndex = 1;
            if(isNew)
                Notifier.announce(message);
        } else
        if(message.category == 1)
        {
            message.colorIndex = 2;
            if(isNew)
                Notifier.announce(message);
        } else
        if(message.category == 2)
        {
            message.colorIndex = 0;
            // A category 2 notice whose name equals Texts.systemName is still added but is not
            // announced.
            if(isNew && name.compareTo(Texts.systemName) != 0)
                Notifier.announce(message);
        } else
        if(message.category == 3)
        {
            message.colorIndex = 3;
            if(isNew)
                Notifier.announce(message);
        } else
        if(message.category == 4)
        {
            message.colorIndex = 4;
            if(isNew)
                Notifier.announce(message);
        } else
        if(message.category == 5)
        {
            message.colorIndex = 2;
            // Category 5 rewrites the fields: detail becomes name followed by label, label becomes
            // the name cut to 16 characters, and name becomes Texts.mailTitle, so later findByText
            // calls in this category match on that title rather than on the sender.
            message.detail = new StringBuffer(String.valueOf(name)) + label;
            message.label = name;
            if(message.label.length() > 16)
                message.label = message.label.substring(0, 16);
            message.name = Texts.mailTitle;
            if(isNew)
                Notifier.announce(message);
        }
        // Only new notices are appended; a match is already in Inbox.messages.
        if(isNew)
            Inbox.messages.add(message);
    }

    /**
     * Linear scan that returns the first notice with an equal name and category, or null.
     */
    public static ChatMessage findByText(String name, byte category)
    {
        for(int i = 0; i < Inbox.messages.size(); i++)
        {
            ChatMessage candidate = (ChatMessage)Inbox.messages.get(i);
            if(candidate.name.compareTo(name) == 0 && candidate.category == category)
                return candidate;
        }

        return null;
    }

    /**
     * The same scan over a caller-supplied list, matching on messageId; returns null when nothing
     * matches.
     */
    public static ChatMessage findById(int messageId, game.com.silvershield.onepiece.ObjectList list)
    {
        for(int i = 0; i < list.size(); i++)
        {
            ChatMessage message = (ChatMessage)list.get(i);
            if(message.messageId == messageId)
                return message;
        }

        return null;
    }

    public final void display()
    {
        if(registered)
        {
            // Only a registered notice lowers the count, so showing the same notice again does not
            // lower the counter a second time.
            World.unreadCount--;
            registered = false;
        }
        game.com.silvershield.onepiece.ObjectList options = new game.com.silvershield.onepiece.ObjectList();
        // The command handlers act on this entry, so it must be set before the prompt offers them.
        Engine.commands.entry = this;
        switch(category)
        {
            case 0: // '\0'
                options.add(Engine.commands.acceptCommand);
                options.add(Engine.commands.cancelCommand);
                Engine.showPrompt((new StringBuffer(String.valueOf(name))).append(" ").append(Texts.requestText).toString(), options, true);
                break;

            case 1: // '\001'
                options.add(Engine.commands.replyCommand);
                options.add(Engine.commands.cancelCommand);
                Engine.showPrompt((new StringBuffer(String.valueOf(name))).append(Texts.messageText).toString(), options, true);
                break;

            case 2: // '\002'
                Engine.chatWindow.open(name, "", "", (byte)0, true);
                Engine.chatWindow.setReturnScreen(Engine.currentScreen);
                break;

            case 3: // '\003'
                options.add(Engine.commands.inviteCommand);
                options.add(Engine.commands.cancelCommand);
                Engine.showPrompt((new StringBuffer(String.valueOf(name))).append(" ").append(Texts.inviteText).toString(), options, true);
                break;

            case 4: // '\004'
                options.add(Engine.commands.challengeCommand);
                options.add(Engine.commands.cancelCommand);
                Engine.showPrompt((new StringBuffer(String.valueOf(name))).append(" ").append(Texts.challengeText).toString(), options, true);
                break;

            case 5: // '\005'
                options.add(Engine.commands.readCommand);
                options.add(Engine.commands.cancelCommand);
                Engine.showPrompt(detail, options, true);
                break;
        }
    }

    public short layoutX;
    public short layoutY;
    public short layoutW;
    public boolean hidden;
    public String name;
    public String label;
    public int anchorX;
    public int anchorY;
    public int slot;
    public int messageId;
    public byte category;
    private String detail;
    public short iconId;
    public byte style;
    public byte phase;
    public byte colorIndex;
    public boolean registered;
}
