package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** J10: an item's stat lines come in type order with the level footer; a group's highest or lowest item goes into its quick slot. */
public class ItemsTest
{
    @Before
    public void setUp()
    {
        Phone.canvas();
        StatNames.allItems.clear();
        Clock2.grid = new Slot[4][5];
        Clock2.currentRow = 1;
    }

    private static Item stat(int type, int amount)
    {
        Item item = new Item();
        item.typeIndex = type;
        item.quality = amount;
        return item;
    }

    @Test
    public void statLinesAreSortedByTypeAndEndWithTheLevel()
    {
        ListItem sword = ListItem.createWithParts(7, "Sword", 7, (byte) 2, 1, 0, 1, new Item[] { stat(11, 5), stat(9, 12) },
                0, false, (short) 0, 3, (short) 0, (byte) 0, (byte) 0, 0, (byte) 0, (byte) 0);
        assertEquals("Sword +2", sword.label);
        assertArrayEquals(new String[] { "Attack: +12", "Critical: +5%" }, sword.lines);
        assertEquals(StatNames.typeValues[9], sword.values[0]);
        assertEquals(Strings.levelLabel + ": 3", sword.footer[0]);
        assertTrue(sword.maxWidth > Font.regular.stringWidth("Critical: +5%"));
    }

    @Test
    public void theGroupsHighestOrLowestItemFillsItsQuickSlot()
    {
        int[] ids = { 12, 30, 21 };
        for (int i = 0; i < ids.length; i++)
            StatNames.allItems.add(new ListItem(ids[i], 0, "potion", null, 0, 4, 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
        StatNames.allItems.add(new ListItem(50, 0, "other group", null, 0, 4, 0, (byte) 1, (byte) 0, (byte) 0, (byte) 0));
        ListItem.notifyGroup((byte) 0, true);
        assertEquals(30, Clock2.grid[1][4].itemId);
        assertTrue(Clock2.grid[1][4].state != Slot.EMPTY);
        ListItem.notifyGroup((byte) 0, false);
        assertEquals(12, Clock2.grid[1][4].itemId);
        ListItem.notifyGroup((byte) 1, false);
        assertEquals(50, Clock2.grid[1][3].itemId);
    }
}
