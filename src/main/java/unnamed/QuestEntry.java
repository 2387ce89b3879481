package unnamed;

/**
 * A quest the server told of. The lists: the quests taken (current), done and to hand
 * in (pending), finished (journal), offered by an NPC (primary) and hidden ones. An NPC
 * shows the quests of its type (typeId); choosing one shows it, and an offered one
 * can be taken; a pending one is handed in.
 */
public final class QuestEntry implements Listener
{
    public static EntryList currentList = new EntryList("quests taken");
    public static EntryList pendingList = new EntryList("quests done");
    public static EntryList journalList = new EntryList("quests finished");
    public static EntryList primaryEntries = new EntryList("quests offered");
    public static EntryList hiddenEntries = new EntryList("quests hidden");

    public int id;
    public int typeId;
    public String name = "";
    public boolean active;
    public String baseText = "";
    public String detailText;
    /** 0 objectives to gather, 1 monsters to beat (their names from the world); others have none. */
    public int kind;
    public int[] targetIds = new int[0];
    public int[] progress = new int[0];
    public int[] required = new int[0];
    public String[] notes = new String[0];

    /** Shows the quest; one offered by the NPC can be taken. */
    public final void select()
    {
        detailText = baseText;
        for (int i = 0; i < primaryEntries.size(); i++)
            if (primaryEntries.get(i) == this) {
                Clock2.showConfirm(name + "\n" + baseText, new MenuButton(Strings.takeQuest, 0, this));
                return;
            }
        Clock2.showMessage(name + "\n" + baseText);
    }

    /** Hands the quest in. */
    public final void confirm()
    {
        Controller.getInstance().updateQuest((short) this.id, (byte) 0, (byte) 1);
    }

    /** The take button of an offered quest. */
    public final void onSelect(int action, int param)
    {
        Controller.getInstance().updateQuest((short) this.id, (byte) 1, (byte) 0);
    }
}
