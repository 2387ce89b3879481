package unnamed;

/**
 * A menu entry with type, level and label
 */
public final class MenuEntry {

	public byte type;

	public byte level;

	/**
	 * Public init
	 */
	public MenuEntry(byte type, byte level, String label) {

		this.type = type;
		this.level = level;
		this.label = label;
	}

	public String label;
}
