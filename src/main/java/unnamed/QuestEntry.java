package unnamed;

/**
 * A quest the server told of. The lists hold the quests by the NPC that gives
 * them: offered (primary, by npcType), taken (secondary), done and to hand in
 * (tertiary), and hidden ones; the others by typeId.
 */
public final class QuestEntry
{
    public static EntryList primaryEntries = new EntryList("quests offered");
    public static EntryList secondaryEntries = new EntryList("quests taken");
    public static EntryList tertiaryEntries = new EntryList("quests done");
    public static EntryList hiddenEntries = new EntryList("quests hidden");

    public int id;
    public int npcType;
    public int typeId;
    public String label;
    public String text = "";

    /** Shows the quest. */
    public final void select()
    {
        Clock2.showMessage(this.label + "\n" + this.text);
    }

    /** Hands the quest in. */
    public final void confirm()
    {
        Controller.getInstance().updateQuest((short) this.id, (byte) 0, (byte) 1);
    }
}
