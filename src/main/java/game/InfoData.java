package game;

import game.com.silvershield.onepiece.ObjectList;

// An achievement/quest entry shown by Dialog.showInfo. status 0 locked,
// 1 in progress, 2 done; kind 0 needs a level; requirements are Requirements.
public final class InfoData {
    public int id;
    public int kind;
    public int status;
    public String name = "";
    public String description = "";
    public String detail = "";
    public int value;
    public ObjectList requirements = new ObjectList();

    public final String kindText() {
        return Texts.levelText;
    }
}
