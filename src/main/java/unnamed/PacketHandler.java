/*
 * Applies saved or received records by id in loadRecord, and writes records 3 and 4 back in
 * saveState and saveSettings. Record 3 is a status block: a ready flag, two bonus percents, a
 * profile flag with three profile indexes, a tier byte at index 7, then one flag per upgrade from
 * byte 8. saveState writes the same layout, with zero indexes when there is no profile. Decoding
 * record 3 also builds a notice message that is shown once on the home screen.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public final class PacketHandler {

	public static boolean received;

	public static boolean showNotice = true;

	public static String message = "";

	public static void requestStatus() {
		Controller.getInstance().send((byte) 1, (byte) 0,
				null);
		// Applies record 0 with no data, which reaches Inventory only while a session exists.
		loadRecord((byte) 0, null);
	}

	public static void loadRecord(byte record, byte[] data) {
		int notify = 0;
		switch (record) {
		case 0:
			if (Game2.session != null) {
				Inventory.load(data);
				return;
			}
			break;
		case 1:
			Game2.tutorial.load(data);
			Clock2.playerInfo.dirty = true;

			// Outside state 1, any tutorial progress ends the running game and marks it pending.
			if ((Clock2.state != 1)
					&& ((Game2.tutorial.stage > 0) || (Game2.tutorial.step > -5))) {
				Game2.pending = true;
				Clock2.leaveGame();

				Game.running = false;
				return;
			}
			break;
		case 2:
			Game2.tutorial.resetIfEmpty(data);
			received = true;
			return;
		case 3:
			if ((data != null) && (data.length >= 8)) {
				message = "";
				Game.ready = (data[0] == 1);

				Stats.bonusPercents[0] = data[1];

				Stats.bonusPercents[1] = data[2];
				if ((Game.ready) && (Options.hintsOn)) {
					notify = 1;
					message = new StringBuffer(String.valueOf(message))
							.append(Strings.bonusTitle).append("\n").append("  +")

							.append(Strings.bonusLabels[0]).append(Stats.bonusPercents[0])
							.append("%").append("\n").append("  +")

							.append(Strings.bonusLabels[1]).append(Stats.bonusPercents[1])
							.append("%").toString();
				}
				// A profile is built only when the flag is set and each index fits its
				// profileValues list, so the later lookups stay in range.
				boolean hasProfile = (data[3] == 1)
						&& (data[4] >= 0) && (data[4] < Strings.profileValues[0].length)
						&& (data[5] >= 0) && (data[5] < Strings.profileValues[1].length)
						&& (data[6] >= 0) && (data[6] < Strings.profileValues[2].length);
				if (hasProfile) {
					Game.profile = new Profile(data[4],
							data[5], data[6]);
				}
				if ((hasProfile) && (Options.hintsOn)) {
					// notify records that a section is already in the message, so the next section
					// starts on a new line.
					if (notify != 0) {
						message = new StringBuffer(String.valueOf(message))
								.append("\n").toString();
					} else {
						notify = 1;
					}
					message = new StringBuffer(String.valueOf(message))
							.append(Strings.profileTitle).append("\n").append("  +")

							.append(Strings.profileLabels[0]).append(": ")

							.append(Strings.profileValues[0][Game.profile.characterClass])

							.toString();
					message = new StringBuffer(String.valueOf(message))
							.append("\n").append("  +")

							.append(Strings.profileLabels[1]).append(": ")

							.append(Strings.profileValues[1][Game.profile.home])

							.toString();
					message = new StringBuffer(String.valueOf(message))
							.append("\n").append("  +")

							.append(Strings.profileLabels[2]).append(": ")

							.append(Strings.profileValues[2][Game.profile.style])

							.toString();
				}
				Game.tier = data[7];
				int count = Stats.upgradeCount;
				// When fewer upgrade bytes arrived than expected, this yields exactly data.length
				// - 8; for example, upgradeCount 10 and length 15 give 10 - (|10 - 8| + 1) = 7.
				if (data.length - 8 < count) {
					count -= ItemUtils.abs(count
							- (data.length - 7)) + 1;
				}
				if (count > data.length - 8) {
					count = data.length - 8;
				}
				if (count > Stats.upgrades.length) {
					count = Stats.upgrades.length;
				}
				for (int index = 0; index < count; index++) {
					Stats.upgrades[index][1] = data[(index + 8)];
				}
				if ((Game.tier == 1) && (Options.hintsOn)) {
					if (notify != 0) {
						message = new StringBuffer(String.valueOf(message))
								.append("\n").toString();
					}
					message = new StringBuffer(String.valueOf(message))
							.append(Strings.upgradesTitle).toString();
					for (int index = 0; index < count; index++) {
						if (Stats.upgrades[index][1] == 1) {
							ListItem upgrade = StatNames
									.find(Stats.upgrades[index][2]);
							// the catalogue may not hold it yet (records are read at start)
							if (upgrade != null)
							message = new StringBuffer(String.valueOf(message))
									.append("\n").append("  ")

									.append(upgrade.label).toString();
						}
					}
				}
				// Clearing showNotice limits the notice to one display; off the home screen the
				// message is kept but not shown.
				if ((message.length() > 0) && (showNotice)
						&& (Clock2.currentScreen == Clock2.homeScreen)) {
					showNotice = false;
					Clock2.showMessage(new StringBuffer(String
							.valueOf(Strings.noticeHeader)).append("\n").append("  ")
							.append(message).toString(),

					Strings.noticeTitle);
				}
				return;
			}
			break;
		case 4:
			if ((data != null) && (data.length > 0)) {
				// Music is taken from the record only in touch mode, and hints need a second byte.
				if (Clock2.touchMode) {
					Options.musicOn = (data[0] == 1);
					Options.apply();
				}
				if (data.length > 1) {
					Options.hintsOn = (data[1] == 1);
				}
			}
			break;
		}
	}

	public static void saveState() {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(
				buffer);
		try {
			out.writeByte(Game.ready ? 1 : 0);

			out.writeByte(Stats.bonusPercents[0]);

			out.writeByte(Stats.bonusPercents[1]);

			out.writeByte(Game.profile != null ? 1 : 0);
			if (Game.profile == null) {
				out.writeByte(0);

				out.writeByte(0);

				out.writeByte(0);
			} else {
				out.writeByte(Game.profile.characterClass);

				out.writeByte(Game.profile.home);

				out.writeByte(Game.profile.style);
			}
			out.writeByte(Game.tier);
			for (int i = 0; i < Stats.upgradeCount; i++) {
				out.writeByte(Stats.upgrades[i][1]);
			}
			// Any exception here is swallowed, so a failure simply skips the save.
			ItemUtils.saveRecord((byte) 3, buffer.toByteArray());
			out.close();
		} catch (Exception e) {
		}
	}

	public static void saveSettings() {
		// The layout matches what case 4 reads: music in byte 0, hints in byte 1.
		byte[] settings = new byte[2];
		settings[0] = ((byte) (Options.musicOn ? 1 : 0));
		settings[1] = ((byte) (Options.hintsOn ? 1 : 0));
		try {
			ItemUtils.saveRecord((byte) 4, settings);
		} catch (Exception e) {
		}
	}
}
