/*
 * Runs a numbered tutorial held as a stage and step pair, where stage -1 means no tutorial is
 * running. onSelect and tick move the step forward, and each move calls updateStep. updateStep
 * saves checkpoints, rewrites some positions outside fullMode, and then either opens a Dialog
 * placed near a screen element or builds a hotspot box that drawOnScreen or drawHint paints later.
 * Progress is stored as two bytes in record 1 by save and saveDefault and read back by load. With
 * altLayout, some positions use altTutorialTexts or other placements.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Buttons are built with this instance and an id. onSelect handles id 0, the id given to okButton
 * and continueButton, and id 1, the id given to the skip button that runStep creates.
 */
public final class StageMachine extends Component {
	/**
	 * -1 means no tutorial: tick skips all its work, and neither switch in updateStep matches.
	 * Stages 0 to 9 are the steps of the tutorial.
	 */
	public int stage = -1;
	/**
	 * Starts at -5, which runStep treats as idle, so nothing appears until the step changes. Steps
	 * -4 to -1 occur only in stage 0, before the first text.
	 */
	public int step = -5;
	/**
	 * Gates drawHint, which draws only when the caller's action equals this value or when this is
	 * -1 (any action). updateStep resets it to -2 on every call, so a value set by an earlier step
	 * never carries over.
	 */
	private int nextAction = -2;
	/**
	 * Counts tick calls while stage 0 waits in steps -4, -3 and -2, and while stage 5 waits at
	 * step 0.
	 */
	private int waitCounter = 0;
	/**
	 * While positive, tick decrements it and re-runs updateStep when it reaches 1. Negative
	 * values, such as the -1 set in stage 0, are ignored by tick.
	 */
	public int countdown = 0;
	/**
	 * Shared by every dialog opened here. Its id 0 makes onSelect advance one step.
	 */
	private Button okButton = new Button(Texts.okLabel, 0, this);
	private Button continueButton = new Button(Texts.continueLabel, 0, this);
	/**
	 * null means nothing is drawn. Two kinds exist: a world target from runStep (layer 0, style 0)
	 * drawn by drawInWorld, and a text box (layer 1, style 1) whose y is the box's bottom edge,
	 * drawn by drawOnScreen or drawHint.
	 */
	public Point hotspot;
	/**
	 * Assigned only in runStep step 4. Both draw methods check it for null.
	 */
	private FrameSprite pointer;
	/**
	 * Wrapped text for the current hotspot box. The box height is always its length times
	 * Main.lineHeight, so drawBox fills the box exactly.
	 */
	private String[] lines;
	/**
	 * drawBox uses index 0 for the outer frame and index 1 for the inner fill.
	 */
	private static int[] shadowColors = {-13427660, -16788};
	/**
	 * Makes the stage 5 step 8 cleanup outside fullMode run only once. It is private, and this
	 * class only ever sets it to true.
	 */
	private boolean menuClosed;

	/**
	 * Only these two long-lived buttons need relabelling. The skip button is rebuilt each time the
	 * help menu opens, so it takes the current label then.
	 */
	public final void resetLabels() {
		this.okButton.label = Texts.okLabel;
		this.continueButton.label = Texts.continueLabel;
	}

	/**
	 * The value argument is ignored. Id 0 advances one step. Id 1 ends the tutorial for good: it
	 * closes the dialog, clears the box, sets stage -1 and saves, so a reload does not bring the
	 * tutorial back.
	 */
	public final void onSelect(int id, int value) {
		switch(id) {
		case 0:
			// The step is incremented before updateStep so that updateStep renders the new
			// position, not the old one.
			this.step++;
			this.updateStep();
			return;
		case 1:
			Main.closeDialog();
			this.hotspot = null;
			this.stage = -1;
			this.step = 0;
			// With stage -1, updateStep matches no stage. It still resets the ok label and sets
			// nextAction to -2, which stops any pending hint from drawing.
			this.updateStep();
			this.save();
			break;
		default:
			break;
		}
	}

	/**
	 * Acts only on missing data. Unlike load, it leaves the hotspot and any existing state alone
	 * when data is present. Stage 0 step -5 is the idle fresh start.
	 */
	public final void resetIfEmpty(byte[] data) {
		if(data == null) {
			this.stage = 0;
			this.step = -5;
		}
	}

	/**
	 * Clears the hotspot first so that a box from the previous state is never painted over the
	 * loaded one. Missing data gives a fresh start and no display.
	 */
	public final void load(byte[] data) {
		this.hotspot = null;
		if(data == null) {
			this.stage = 0;
			this.step = -5;
			return;
		}
		ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
		DataInputStream input = new DataInputStream(byteStream);

		try {
			// readByte is signed, so negative steps survive the round trip. For example, -5 is
			// written by writeByte as the byte 0xFB and read back as -5.
			this.stage = input.readByte();
			this.step = input.readByte();
		} catch (Exception e) {
			// A short record ends up here, for example one byte or none, because DataInputStream
			// throws at end of input. Stage is reset even if its own byte was read, which leaves
			// the tutorial off.
			this.stage = -1;
			this.step = 0;
		}

		// The restored state is only shown outside the server list screen. Otherwise the next
		// updateStep call renders it.
		if(Main.state != Main.SERVER_LIST) {
			this.updateStep();
		}
	}

	/**
	 * Writes two bytes, stage then step, to record 1. writeByte keeps only the low 8 bits, so 300
	 * would be stored as 44. Errors are dropped silently, and the in-memory state stays as it is.
	 */
	public final void save() {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream output = new DataOutputStream(byteStream);

		try {
			output.writeByte(this.stage);
			output.writeByte(this.step);
			// DataOutputStream writes each byte straight to the ByteArrayOutputStream, so
			// toByteArray already holds both bytes without a flush. Closing afterwards does not
			// change what was saved.
			Util.saveRecord((byte)1, byteStream.toByteArray());
			output.close();
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Uses the same record and byte layout as save, so load can read it back, but it needs no
	 * instance and does not touch any state held in memory.
	 */
	public static void saveDefault(byte stageValue, byte stepValue) {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream output = new DataOutputStream(byteStream);

		try {
			output.writeByte(stageValue);
			output.writeByte(stepValue);
			Util.saveRecord((byte)1, byteStream.toByteArray());
			output.close();
		} catch (Exception e) {
			return;
		}
	}

	/** The next stage, and its first step shown. */
	public final void advance() {
		advanceStage();
		updateStep();
	}

	/**
	 * Only forwards to drawHint with the same arguments.
	 */
	public final void renderHint(Canvas canvas, StatNames item, byte action) { drawHint(canvas, item, action); }

	/**
	 * Moves to the next stage's first step without rendering or saving. Callers run updateStep
	 * afterwards, as advance and the stage 2 step 13 case do. For example, stage 0 step 5 becomes
	 * stage 1 step 0.
	 */
	public final void advanceStage() {
		this.stage++;
		this.step = 0;
	}

	/**
	 * Renders the current position. It does nothing while the map phase is nonzero or the scene is
	 * paused, and then state is unchanged and nothing is saved. Otherwise it saves checkpoints,
	 * applies the redirects used outside fullMode, lets altLayout handle or retarget some
	 * positions, and then takes the per-stage branch. Most branches close the current dialog first
	 * and open new text only when the texts table has a non-empty string at [stage][step].
	 */
	public final void updateStep() {
		if(Main.map.phase != 0) {
			return;
		}
		if(Scene.paused) {
			return;
		}
		// Each call starts from the plain label and nextAction -2. Only the branches below that
		// set nextAction change it.
		this.okButton.label = Texts.okLabel;
		this.nextAction = -2;

		// progress is stored when one of these checkpoint steps is reached
		boolean reached;
		// Stage 4 has no entry, so stage 4 is stored here only through the stage 2 step 11
		// redirect below, which saves on its own.
		switch(this.stage) {
		case 0:
			reached = this.step == 0;
			break;
		case 1:
			reached = this.step == 1 || this.step == 9;
			break;
		case 2:
			reached = this.step == 4 || this.step == 9;
			break;
		case 3:
			reached = this.step == 4 || this.step == 8;
			break;
		case 5:
			reached = this.step == 0 || this.step == 8;
			break;
		case 6:
			reached = this.step == 2 || this.step == 0;
			break;
		case 7:
			reached = this.step == 6 || this.step == 9;
			break;
		case 8:
			reached = this.step == 7 || this.step == 10;
			break;
		case 9:
			reached = this.step == 1 || this.step == 7;
			break;
		default:
			reached = false;
			break;
		}
		// This save runs before the redirects. A redirect saves again, so the stored pair is
		// always the final position. For example, stage 1 step 8 is not a checkpoint, but outside
		// fullMode it becomes step 9 and is saved.
		if(reached) {
			this.save();
		}

		// Outside fullMode, some steps are replaced by later ones before anything is shown: 0/1 to
		// 0/2, 1/8 to 1/9, 2/6 to 2/7, 2/11 to 4/9, 7/1 to 8/0, and 6/1 to 6/2. The checks run in
		// order on the updated values. Each one saves so that a reload resumes at the target.
		if(!Main.fullMode) {
			if(this.stage == 0 && this.step == 1) {
				this.stage = 0;
				this.step = 2;
				this.save();
			}

			if(this.stage == 1 && this.step == 8) {
				this.stage = 1;
				this.step = 9;
				this.save();
			}

			if(this.stage == 2 && this.step == 6) {
				this.stage = 2;
				this.step = 7;
				this.save();
			}

			// Skips all of stage 3 and stage 4 up to its step 9.
			if(this.stage == 2 && this.step == 11) {
				this.stage = 4;
				this.step = 9;
				this.save();
			}

			if(this.stage == 7 && this.step == 1) {
				this.stage = 8;
				this.step = 0;
				this.save();
			}

			if(this.stage == 6 && this.step == 1) {
				this.stage = 6;
				this.step = 2;
				this.save();
			}
		}

		// The default table. Alt branches either switch to altTutorialTexts for the shared
		// rendering below, or render on their own and return.
		String[][] texts = Texts.tutorialTexts;
		if(Main.altLayout) {
			switch(this.stage) {
			case 0:
				if(this.step == 2) {
					Main.closeDialog();
					// Shared guard: an index past the row or an empty string shows nothing, but
					// the dialog closing and the return still happen.
					if(this.step < Texts.altTutorialTexts[this.stage].length && Texts.altTutorialTexts[this.stage][this.step].length() > 0) {
						Dialog dialog = new Dialog();
						// The x is offset by 45, half of the width 90 passed last.
						dialog.open(Texts.altTutorialTexts[this.stage][this.step], this.okButton, Layout.menuX - 45, Layout.menuBottom - Layout.menuGap - 5, 2, 90);
						Main.dialog = dialog;
					}
					return;
				}
				if(this.step == 3) {
					texts = Texts.altTutorialTexts;
				}
				break;
			case 1:
				if(this.step == 0) {
					Main.closeDialog();
					if(this.step < Texts.altTutorialTexts[this.stage].length && Texts.altTutorialTexts[this.stage][this.step].length() > 0) {
						Dialog dialog = new Dialog();
						dialog.open(Texts.altTutorialTexts[this.stage][this.step], this.okButton, Layout.buttonX - 40, Layout.buttonY - 40, 2, 80);
						Main.dialog = dialog;
					}
					return;
				}
				if(this.step == 8) {
					Main.closeDialog();
					if(this.step < Texts.altTutorialTexts[this.stage].length && Texts.altTutorialTexts[this.stage][this.step].length() > 0) {
						Dialog dialog = new Dialog();
						dialog.open(Texts.altTutorialTexts[this.stage][this.step], this.okButton, Layout.slots[0][0], Layout.slots[0][1] + 22, 3, 90);
						Main.dialog = dialog;
					}
					return;
				}
				if(this.step == 9) {
					Main.closeDialog();
					if(this.step < Texts.altTutorialTexts[this.stage].length && Texts.altTutorialTexts[this.stage][this.step].length() > 0) {
						// This box has no ok button. It is painted by drawOnScreen, which accepts
						// stage 1 with layer 1 and style 1.
						this.hotspot = new Point();
						this.hotspot.x = Layout.slots[0][0];
						this.hotspot.width = 80;
						this.lines = Font.regular.wrap(Texts.altTutorialTexts[this.stage][this.step], this.hotspot.width);
						this.hotspot.height = this.lines.length * Main.lineHeight;
						// drawBox treats y as the bottom edge, so adding the height puts the top
						// at slot y + 22. With 3 lines of height 10, y is slot y + 52 and the top
						// is slot y + 22.
						this.hotspot.y = Layout.slots[0][1] + 22 + this.hotspot.height;
						this.hotspot.arrow = 3;
						this.hotspot.layer = 1;
						this.hotspot.style = 1;
					}
					return;
				}
				break;
			case 2:
				switch(this.step) {
				case 2:
				case 3:
				case 7:
					texts = Texts.altTutorialTexts;
					break;
				case 4:
				case 9:
				case 10:
					Main.closeDialog();
					if(this.step < Texts.altTutorialTexts[this.stage].length && Texts.altTutorialTexts[this.stage][this.step].length() > 0) {
						this.hotspot = new Point();
						// drawOnScreen never draws in stage 2, so this box is shown only through
						// drawHint, which needs an action matching nextAction 0 and an item with
						// category 4 and mode 0.
						this.hotspot.x = MoreInfoPanel.getInstance().panelX + MoreInfoPanel.rowHeight + (MoreInfoPanel.padding << 2);
						this.hotspot.width = 80;
						this.lines = Font.regular.wrap(Texts.altTutorialTexts[this.stage][this.step], this.hotspot.width);
						this.hotspot.height = this.lines.length * Main.lineHeight;
						MoreInfoPanel.getInstance();
						// The top edge lands at screenHeight/5 plus two rows. With screenHeight
						// 320 and rowHeight 20, the top is 104 and y is 104 + height.
						this.hotspot.y = 0 + Main.screenHeight / 5 + (MoreInfoPanel.rowHeight << 1) + this.hotspot.height;
						this.hotspot.arrow = 3;
						this.hotspot.layer = 1;
						this.hotspot.style = 1;
					}
					this.nextAction = 0;
					return;
				default:
					break;
				}
				break;
			case 3:
				switch(this.step) {
				case 4:
					// Outside fullMode, the arrow points at the column of the first item with
					// category 3, using its position plus one, and falls back to 3 when there is
					// none. For example, a match at index 1 gives index 2, so x = panelX +
					// 2*rowHeight - 40 + 4*padding. FullMode always uses column 3.
					if(!Main.fullMode) {
						Main.closeDialog();
						int index = 3;
						for(int i = 0; i < StatNames.allItems.size(); i++) {
							StatNames item = (StatNames)StatNames.allItems.get(i);
							if(item.category == 3) {
								index = i + 1;
								break;
							}
						}
						if(this.step < Texts.altTutorialTexts[this.stage].length && Texts.altTutorialTexts[this.stage][this.step].length() > 0) {
							this.hotspot = new Point();
							this.hotspot.x = MoreInfoPanel.getInstance().panelX + MoreInfoPanel.rowHeight * index - 40 + (MoreInfoPanel.padding << 2);
							this.hotspot.width = 80;
							this.lines = Font.regular.wrap(Texts.altTutorialTexts[this.stage][this.step], this.hotspot.width);
							this.hotspot.height = this.lines.length * Main.lineHeight;
							MoreInfoPanel.getInstance();
							this.hotspot.y = 0 + Main.screenHeight / 5 + (MoreInfoPanel.rowHeight << 1) + this.hotspot.height;
							this.hotspot.arrow = 5;
							this.hotspot.layer = 1;
							this.hotspot.style = 1;
						}
						this.nextAction = 0;
						return;
					}
					Main.closeDialog();
					if(this.step < Texts.altTutorialTexts[this.stage].length && Texts.altTutorialTexts[this.stage][this.step].length() > 0) {
						this.hotspot = new Point();
						this.hotspot.x = MoreInfoPanel.getInstance().panelX + MoreInfoPanel.rowHeight * 3 - 40 + (MoreInfoPanel.padding << 2);
						this.hotspot.width = 80;
						this.lines = Font.regular.wrap(Texts.altTutorialTexts[this.stage][this.step], this.hotspot.width);
						this.hotspot.height = this.lines.length * Main.lineHeight;
						MoreInfoPanel.getInstance();
						this.hotspot.y = 0 + Main.screenHeight / 5 + (MoreInfoPanel.rowHeight << 1) + this.hotspot.height;
						this.hotspot.arrow = 5;
						this.hotspot.layer = 1;
						this.hotspot.style = 1;
					}
					this.nextAction = 0;
					return;
				case 8:
					texts = Texts.altTutorialTexts;
					break;
				default:
					break;
				}
				break;
			case 4:
				if(this.step == 9) {
					Main.closeDialog();
					if(this.step < Texts.altTutorialTexts[this.stage].length && Texts.altTutorialTexts[this.stage][this.step].length() > 0) {
						this.hotspot = new Point();
						this.hotspot.x = TabScreen.backButtonX;
						// The box bottom sits one button height above backButtonY, so the box ends
						// just where the button's height begins.
						this.hotspot.y = TabScreen.backButtonY - Button.buttonHeight;
						this.hotspot.width = 80;
						this.lines = Font.regular.wrap(Texts.altTutorialTexts[this.stage][this.step], this.hotspot.width);
						this.hotspot.height = this.lines.length * Main.lineHeight;
						this.hotspot.arrow = 0;
						this.hotspot.layer = 1;
						this.hotspot.style = 1;
					}
					// -1 lets drawHint draw this box for any action passed in.
					this.nextAction = -1;
					return;
				}
				break;
			case 5:
				switch(this.step) {
				case 1:
					Main.closeDialog();
					if(this.step < Texts.altTutorialTexts[this.stage].length && Texts.altTutorialTexts[this.stage][this.step].length() > 0) {
						Dialog dialog = new Dialog();
						// Both placements hang off the board: board rows times cellSize, plus 16,
						// measured down from the top.
						dialog.open(Texts.altTutorialTexts[this.stage][this.step], this.okButton, Main.screenWidth - 96, Main.board.rows * Stage.cellSize + 16, 5, 90);
						Main.dialog = dialog;
					}
					return;
				case 2:
					Main.closeDialog();
					if(this.step < Texts.altTutorialTexts[this.stage].length && Texts.altTutorialTexts[this.stage][this.step].length() > 0) {
						Dialog dialog = new Dialog();
						dialog.open(Texts.altTutorialTexts[this.stage][this.step], this.okButton, Main.screenWidth - 96, Main.board.rows * Stage.cellSize + 16, 6, 90);
						Main.dialog = dialog;
					}
					// Stage.trigger is called whether or not any text was shown, just as in the
					// non-alt stage 5 step 2.
					Stage.trigger(51, 2, Main.map.phase);
					return;
				case 4:
					Main.closeDialog();
					if(this.step < Texts.altTutorialTexts[this.stage].length && Texts.altTutorialTexts[this.stage][this.step].length() > 0) {
						Dialog dialog = new Dialog();
						dialog.open(Texts.altTutorialTexts[this.stage][this.step], this.okButton, Main.screenWidth - Main.board.columns * Stage.cellSize - 96, 45, 4, 90);
						Main.dialog = dialog;
					}
					return;
				case 5:
					Main.closeDialog();
					if(this.step < Texts.altTutorialTexts[this.stage].length && Texts.altTutorialTexts[this.stage][this.step].length() > 0) {
						Dialog dialog = new Dialog();
						dialog.open(Texts.altTutorialTexts[this.stage][this.step], this.okButton, Layout.slots[3][0] - 96 + 25, Layout.slots[3][1] - 10, 1, 90);
						Main.dialog = dialog;
					}
					return;
				case 6:
					Main.closeDialog();
					if(this.step < Texts.altTutorialTexts[this.stage].length && Texts.altTutorialTexts[this.stage][this.step].length() > 0) {
						Dialog dialog = new Dialog();
						dialog.open(Texts.altTutorialTexts[this.stage][this.step], this.okButton, Layout.slots[2][0] - 96 + 25, Layout.slots[2][1] - 10, 1, 90);
						Main.dialog = dialog;
					}
					return;
				case 7:
					Main.closeDialog();
					if(this.step < Texts.altTutorialTexts[this.stage].length && Texts.altTutorialTexts[this.stage][this.step].length() > 0) {
						Dialog dialog = new Dialog();
						dialog.open(Texts.altTutorialTexts[this.stage][this.step], this.okButton, Layout.slots[1][0], Layout.slots[1][1] + 45, 3, 90);
						Main.dialog = dialog;
					}
					return;
				default:
					break;
				}
				break;
			case 6:
				if(this.step == 2) {
					Main.closeDialog();
					if(this.step < Texts.altTutorialTexts[this.stage].length && Texts.altTutorialTexts[this.stage][this.step].length() > 0) {
						this.hotspot = new Point();
						this.hotspot.x = Layout.slots[0][0];
						this.hotspot.width = 80;
						this.lines = Font.regular.wrap(Texts.altTutorialTexts[this.stage][this.step], this.hotspot.width);
						this.hotspot.height = this.lines.length * Main.lineHeight;
						this.hotspot.y = Layout.slots[0][1] + this.hotspot.height + 22;
						this.hotspot.arrow = 3;
						this.hotspot.layer = 1;
						this.hotspot.style = 1;
					}
					return;
				}
				break;
			case 7:
				switch(this.step) {
				case 6:
				case 9:
					texts = Texts.altTutorialTexts;
					break;
				default:
					break;
				}
				break;
			case 8:
				if(this.step == 7) {
					texts = Texts.altTutorialTexts;
				}
				break;
			case 9:
				// Stages 7, 8 and 9 change only the text source in alt mode, and keep the normal
				// placement below.
				if(this.step == 1 || this.step == 5) {
					texts = Texts.altTutorialTexts;
				}
				break;
			default:
				break;
			}
		}

		// Main rendering, keyed on the stage and then on the step. A stage or step not listed
		// shows nothing new.
		switch(this.stage) {
		case 0:
			// Stage 0 has its own scripted sequence, including negative steps.
			this.runStep(texts);
			return;
		case 1:
			// Steps 2 and 5 only close the dialog and leave the screen clear. Step 9 is a box in
			// the bottom-left corner. Any other step shows the wide help dialog.
			switch(this.step) {
			case 2:
				Main.closeDialog();
				break;
			case 5:
				Main.closeDialog();
				break;
			case 9:
				Main.closeDialog();
				if(this.step < texts[this.stage].length && texts[this.stage][this.step].length() > 0) {
					this.hotspot = new Point();
					this.hotspot.x = 3;
					this.hotspot.y = Main.screenHeight - Main.barHeight - 14;
					this.hotspot.width = 80;
					this.lines = Font.regular.wrap(texts[this.stage][this.step], this.hotspot.width);
					this.hotspot.height = this.lines.length * Main.lineHeight;
					this.hotspot.arrow = 2;
					this.hotspot.layer = 1;
					this.hotspot.style = 1;
				}
				break;
			default:
				if(this.step < texts[this.stage].length && texts[this.stage][this.step].length() > 0) {
					int width;
					// Width is screenWidth - 30, capped at 200. For 176 that gives 146, and for
					// 240 it gives 210, which is capped to 200. left = centerX - width/2.
					if((width = Main.screenWidth - 30) > 200) {
						width = 200;
					}
					int left = Main.centerX - width / 2;
					int top = Main.screenHeight - (Main.barHeight << 1);
					Dialog dialog = new Dialog();
					dialog.open(texts[this.stage][this.step], this.okButton, left, top, -1, width);
					Main.dialog = dialog;
				}
				break;
			}
			return;
		case 2:
			switch(this.step) {
			case 0:
				Main.closeDialog();
				// Anchors the dialog to row 0 of the info panel. See showLine.
				this.showLine(0, texts);
				break;
			case 1:
				Main.closeDialog();
				if(this.step < texts[this.stage].length && texts[this.stage][this.step].length() > 0) {
					Dialog dialog = new Dialog();
					int x = MoreInfoPanel.getInstance().panelX + MoreInfoPanel.rowHeight + MoreInfoPanel.padding * 3;
					MoreInfoPanel.getInstance();
					dialog.open(texts[this.stage][this.step], this.okButton, x, 0 + Main.screenHeight / 5 + (MoreInfoPanel.rowHeight << 1) + 22, 5, 90);
					Main.dialog = dialog;
				}
				break;
			case 2:
			case 3:
			case 7:
			case 8:
				Main.closeDialog();
				if(this.step < texts[this.stage].length && texts[this.stage][this.step].length() > 0) {
					Dialog dialog = new Dialog();
					int x = MoreInfoPanel.getInstance().panelX + MoreInfoPanel.rowHeight + (MoreInfoPanel.padding << 2);
					MoreInfoPanel.getInstance();
					dialog.open(texts[this.stage][this.step], this.okButton, x, 0 + Main.screenHeight / 5 + (MoreInfoPanel.rowHeight << 1) + 22, 3, 90);
					Main.dialog = dialog;
				}
				break;
			case 4:
				Main.closeDialog();
				if(this.step < texts[this.stage].length && texts[this.stage][this.step].length() > 0) {
					this.hotspot = new Point();
					this.hotspot.x = Main.centerX - 40;
					this.hotspot.y = Main.screenHeight - Main.barHeight - 14;
					this.hotspot.width = 80;
					this.lines = Font.regular.wrap(texts[this.stage][this.step], this.hotspot.width);
					this.hotspot.height = this.lines.length * Main.lineHeight;
					this.hotspot.arrow = 2;
					this.hotspot.layer = 1;
					this.hotspot.style = 1;
				}
				// The hint draws only for action 0 in drawHint, and only with a category 4, mode 0
				// item.
				this.nextAction = 0;
				break;
			case 5:
			case 6:
				Main.closeDialog();
				if(this.step < texts[this.stage].length && texts[this.stage][this.step].length() > 0) {
					Dialog dialog = new Dialog();
					int x = Main.centerX - 45;
					MoreInfoPanel.getInstance();
					dialog.open(texts[this.stage][this.step], this.okButton, x, 0 + Main.screenHeight / 5 + (MoreInfoPanel.rowHeight << 1) + 22, 6, 90);
					Main.dialog = dialog;
				}
				break;
			case 9:
				Main.closeDialog();
				if(this.step < texts[this.stage].length && texts[this.stage][this.step].length() > 0) {
					this.hotspot = new Point();
					this.hotspot.x = Main.centerX - 40;
					this.hotspot.y = Main.screenHeight - Main.barHeight - 14;
					this.hotspot.width = 80;
					this.lines = Font.regular.wrap(texts[this.stage][this.step], this.hotspot.width);
					this.hotspot.height = this.lines.length * Main.lineHeight;
					this.hotspot.arrow = 2;
					this.hotspot.layer = 1;
					this.hotspot.style = 1;
				}
				this.nextAction = 0;
				break;
			case 10:
				// Step 10 neither closes nor replaces anything, so the step 9 box stays. tick
				// sends step 10 back to 9 when popupMenu is hidden, without calling updateStep.
				this.nextAction = 0;
				break;
			case 11:
			case 12:
				Main.closeDialog();
				if(this.step < texts[this.stage].length && texts[this.stage][this.step].length() > 0) {
					Dialog dialog = new Dialog();
					int x = MoreInfoPanel.getInstance().panelX + (MoreInfoPanel.rowHeight << 1) + (MoreInfoPanel.padding << 2);
					MoreInfoPanel.getInstance();
					dialog.open(texts[this.stage][this.step], this.okButton, x, 0 + Main.screenHeight / 5 + (MoreInfoPanel.rowHeight << 1) + 22, 3, 90);
					Main.dialog = dialog;
				}
				break;
			case 13:
				// Re-enters updateStep once to render stage 3 step 0 in the same call. Stage 3
				// never recurses, so the depth stays at one.
				this.advanceStage();
				this.updateStep();
				break;
			default:
				break;
			}
			return;
		case 3:
			switch(this.step) {
			case 0:
			case 1:
			case 2:
			case 3:
				Main.closeDialog();
				if(this.step < texts[this.stage].length && texts[this.stage][this.step].length() > 0) {
					Dialog dialog = new Dialog();
					int x = MoreInfoPanel.getInstance().panelX + MoreInfoPanel.rowHeight * 3 - 40 + (MoreInfoPanel.padding << 2);
					MoreInfoPanel.getInstance();
					dialog.open(texts[this.stage][this.step], this.okButton, x, 0 + Main.screenHeight / 5 + (MoreInfoPanel.rowHeight << 1) + 22, 5, 90);
					Main.dialog = dialog;
				}
				break;
			case 4:
				Main.closeDialog();
				if(this.step < texts[this.stage].length && texts[this.stage][this.step].length() > 0) {
					this.hotspot = new Point();
					this.hotspot.x = Main.centerX - 40;
					this.hotspot.y = Main.screenHeight - Main.barHeight - 14;
					this.hotspot.width = 80;
					this.lines = Font.regular.wrap(texts[this.stage][this.step], this.hotspot.width);
					this.hotspot.height = this.lines.length * Main.lineHeight;
					this.hotspot.arrow = 2;
					this.hotspot.layer = 1;
					this.hotspot.style = 1;
				}
				this.nextAction = 0;
				break;
			case 5:
			case 6:
				if(this.step < texts[this.stage].length && texts[this.stage][this.step].length() > 0) {
					Dialog dialog = new Dialog();
					int x = Main.centerX - 45;
					MoreInfoPanel.getInstance();
					dialog.open(texts[this.stage][this.step], this.okButton, x, 0 + Main.screenHeight / 5 + (MoreInfoPanel.rowHeight << 1) + 22, 6, 90);
					Main.dialog = dialog;
				}
				break;
			case 7:
				Main.closeDialog();
				this.showLine(1, texts);
				break;
			case 8:
				Main.closeDialog();
				if(this.step < texts[this.stage].length && texts[this.stage][this.step].length() > 0) {
					this.hotspot = new Point();
					this.hotspot.x = MoreInfoPanel.getInstance().panelX + MoreInfoPanel.padding + MoreInfoPanel.padding / 2;
					this.hotspot.width = 80;
					this.lines = Font.regular.wrap(texts[this.stage][this.step], this.hotspot.width);
					this.hotspot.height = this.lines.length * Main.lineHeight;
					MoreInfoPanel.getInstance();
					this.hotspot.y = 0 + Main.screenHeight / 5 + (MoreInfoPanel.rowHeight << 1) + 16 + this.hotspot.height;
					this.hotspot.arrow = 3;
					this.hotspot.layer = 1;
					this.hotspot.style = 1;
				}
				// -1 makes drawHint paint this box whatever action it is given.
				this.nextAction = -1;
				break;
			default:
				break;
			}
			return;
		case 4:
			switch(this.step) {
			case 0:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
				if(this.step < texts[this.stage].length && texts[this.stage][this.step].length() > 0) {
					Dialog dialog = new Dialog();
					int x = Main.centerX - 45;
					MoreInfoPanel.getInstance();
					dialog.open(texts[this.stage][this.step], this.okButton, x, 0 + Main.screenHeight / 5 + (MoreInfoPanel.rowHeight << 1) + 22, 6, 90);
					Main.dialog = dialog;
				}
				break;
			case 1:
				if(this.step < texts[this.stage].length && texts[this.stage][this.step].length() > 0) {
					Dialog dialog = new Dialog();
					int x = MoreInfoPanel.getInstance().panelX + MoreInfoPanel.rowHeight + MoreInfoPanel.padding * 3 + (MoreInfoPanel.innerWidth / 5 << 1) + Icon.width + 16;
					MoreInfoPanel.getInstance();
					// Shifts bind more loosely than division: (innerHeight/12 << 3)/2 is
					// innerHeight/12 times 4. With innerHeight 120, that is 10 << 3 = 80, then 40.
					dialog.open(texts[this.stage][this.step], this.okButton, x, 0 + Main.screenHeight / 5 + (MoreInfoPanel.rowHeight << 1) + (MoreInfoPanel.innerHeight / 12 << 3) / 2, 7, 90);
					Main.dialog = dialog;
				}
				break;
			case 2:
				if(this.step < texts[this.stage].length && texts[this.stage][this.step].length() > 0) {
					Dialog dialog = new Dialog();
					int x = MoreInfoPanel.getInstance().panelX + MoreInfoPanel.rowHeight + MoreInfoPanel.padding * 3 + (MoreInfoPanel.innerWidth / 5 << 1) + Icon.width - 16;
					MoreInfoPanel.getInstance();
					dialog.open(texts[this.stage][this.step], this.okButton, x, 0 + Main.screenHeight / 5 + (MoreInfoPanel.rowHeight << 1) + (MoreInfoPanel.innerHeight / 12 << 3) / 2, 8, 90);
					Main.dialog = dialog;
				}
				break;
			case 3:
				if(this.step < texts[this.stage].length && texts[this.stage][this.step].length() > 0) {
					Dialog dialog = new Dialog();
					int x = MoreInfoPanel.getInstance().panelX + MoreInfoPanel.innerWidth / 2;
					MoreInfoPanel.getInstance();
					dialog.open(texts[this.stage][this.step], this.okButton, x, 0 + Main.screenHeight / 5 + MoreInfoPanel.rowHeight + MoreInfoPanel.innerHeight - (MoreInfoPanel.rowHeight << 1) - MoreInfoPanel.padding - 20, 2, 90);
					Main.dialog = dialog;
				}
				break;
			case 9:
				Main.closeDialog();
				if(this.step < texts[this.stage].length && texts[this.stage][this.step].length() > 0) {
					this.hotspot = new Point();
					// The box is 80 wide, so x = screenWidth - 83 leaves 3 pixels at the right,
					// matching the x of 3 used for the boxes at bottom-left.
					this.hotspot.x = Main.screenWidth - 83;
					this.hotspot.y = Main.screenHeight - Main.barHeight - 14;
					this.hotspot.width = 80;
					this.lines = Font.regular.wrap(texts[this.stage][this.step], this.hotspot.width);
					this.hotspot.height = this.lines.length * Main.lineHeight;
					this.hotspot.arrow = 2;
					this.hotspot.layer = 1;
					this.hotspot.style = 1;
				}
				this.nextAction = -1;
				break;
			default:
				break;
			}
			return;
		case 5:
			switch(this.step) {
			case 0:
				// Only fullMode resets waitCounter here. tick then counts 20 calls at step 0
				// before moving to step 1.
				if(Main.fullMode) {
					Main.closeDialog();
					this.hotspot = null;
					Scene.player.speech = Texts.idleRemark;
					this.waitCounter = 0;
				}
				break;
			case 1:
				Main.closeDialog();
				if(this.step < texts[this.stage].length && texts[this.stage][this.step].length() > 0) {
					Dialog dialog = new Dialog();
					dialog.open(texts[this.stage][this.step], this.okButton, Main.screenWidth - 96, Main.screenHeight - 23 - Main.board.rows * Stage.cellSize - 16, 2, 90);
					Main.dialog = dialog;
				}
				break;
			case 2:
				Main.closeDialog();
				if(this.step < texts[this.stage].length && texts[this.stage][this.step].length() > 0) {
					Dialog dialog = new Dialog();
					dialog.open(texts[this.stage][this.step], this.okButton, Main.screenWidth - 96, Main.screenHeight - 23 - Main.board.rows * Stage.cellSize - 16, -1, 90);
					Main.dialog = dialog;
				}
				// Fired after the dialog opens, with the current map phase, which updateStep
				// already required to be 0.
				Stage.trigger(51, 2, Main.map.phase);
				break;
			case 3:
				Main.closeDialog();
				if(this.step < texts[this.stage].length && texts[this.stage][this.step].length() > 0) {
					Dialog dialog = new Dialog();
					dialog.open(texts[this.stage][this.step], this.okButton, 3, 60, 5, 90);
					Main.dialog = dialog;
				}
				break;
			case 4:
				Main.closeDialog();
				if(this.step < texts[this.stage].length && texts[this.stage][this.step].length() > 0) {
					Dialog dialog = new Dialog();
					dialog.open(texts[this.stage][this.step], this.okButton, Main.screenWidth - 93, 45, 5, 90);
					Main.dialog = dialog;
				}
				break;
			case 5:
				Main.closeDialog();
				if(this.step < texts[this.stage].length && texts[this.stage][this.step].length() > 0) {
					Dialog dialog = new Dialog();
					dialog.open(texts[this.stage][this.step], this.okButton, Main.screenWidth - 93, Main.screenHeight - Main.barHeight, 2, 90);
					Main.dialog = dialog;
				}
				break;
			case 6:
				Main.closeDialog();
				if(this.step < texts[this.stage].length && texts[this.stage][this.step].length() > 0) {
					Dialog dialog = new Dialog();
					dialog.open(texts[this.stage][this.step], this.okButton, Main.centerX - 45, Main.screenHeight - Main.barHeight - 14 - 25, 2, 90);
					Main.dialog = dialog;
				}
				break;
			case 7:
				Main.closeDialog();
				this.showHelp(texts);
				break;
			case 8:
				if(!Main.fullMode) {
					// The latch stops a repeated updateStep at this position from repeating the
					// cleanup and the player remark.
					if(!this.menuClosed) {
						Main.closeDialog();
						this.hotspot = null;
						Scene.player.speech = Texts.idleRemark;
						this.waitCounter = 0;
						Main.closeDialog();
						this.menuClosed = true;
					}
				} else {
					Main.closeDialog();
				}
				break;
			default:
				break;
			}
			return;
		case 6:
			switch(this.step) {
			case 0:
			case 1:
				this.showHelp(texts);
				break;
			case 2:
				Main.closeDialog();
				if(this.step < texts[this.stage].length && texts[this.stage][this.step].length() > 0) {
					this.hotspot = new Point();
					this.hotspot.x = 3;
					this.hotspot.y = Main.screenHeight - Main.barHeight - 14;
					this.hotspot.width = 80;
					this.lines = Font.regular.wrap(texts[this.stage][this.step], this.hotspot.width);
					this.hotspot.height = this.lines.length * Main.lineHeight;
					this.hotspot.arrow = 2;
					this.hotspot.layer = 1;
					this.hotspot.style = 1;
				}
				break;
			default:
				break;
			}
			return;
		case 7:
			switch(this.step) {
			case 0:
				Main.closeDialog();
				this.showLine(2, texts);
				break;
			case 1:
			case 2:
			case 3:
				Main.closeDialog();
				if(this.step < texts[this.stage].length && texts[this.stage][this.step].length() > 0) {
					Dialog dialog = new Dialog();
					// The gap between rows grows from 20 to 24 in altLayout. With 5 menu entries,
					// the offset is 100 or 120.
					int rowStep = 20;
					if(Main.altLayout) {
						rowStep = 24;
					}
					int x = MoreInfoPanel.getInstance().panelX + MoreInfoPanel.innerWidth / 2;
					int entriesHeight = rowStep * Texts.menuEntries.length;
					MoreInfoPanel.getInstance();
					dialog.open(texts[this.stage][this.step], this.okButton, x, entriesHeight + Main.screenHeight / 5 + MoreInfoPanel.rowHeight + 20, 5, 90);
					Main.dialog = dialog;
				}
				break;
			case 4:
				Main.closeDialog();
				if(this.step < texts[this.stage].length && texts[this.stage][this.step].length() > 0) {
					Dialog dialog = new Dialog();
					int rowStep = 20;
					if(Main.altLayout) {
						rowStep = 24;
					}
					int x = MoreInfoPanel.getInstance().panelX + MoreInfoPanel.innerWidth / 2;
					int entriesHeight = rowStep * Texts.menuEntries.length;
					MoreInfoPanel.getInstance();
					dialog.open(texts[this.stage][this.step], this.okButton, x, entriesHeight + Main.screenHeight / 5 + MoreInfoPanel.rowHeight, 2, 90);
					Main.dialog = dialog;
				}
				break;
			case 5:
			case 7:
			case 8:
				Main.closeDialog();
				if(this.step < texts[this.stage].length && texts[this.stage][this.step].length() > 0) {
					Dialog dialog = new Dialog();
					int x = Main.centerX - 45;
					MoreInfoPanel.getInstance();
					dialog.open(texts[this.stage][this.step], this.okButton, x, 0 + Main.screenHeight / 5 + (MoreInfoPanel.rowHeight << 1) + 22, 6, 90);
					Main.dialog = dialog;
				}
				break;
			case 6:
				Main.closeDialog();
				if(this.step < texts[this.stage].length && texts[this.stage][this.step].length() > 0) {
					int x = MoreInfoPanel.getInstance().panelX + MoreInfoPanel.innerWidth / 4 + 30;
					MoreInfoPanel.getInstance();
					// This y is the box's bottom edge: lineHeight + screenHeight/5 + 4, plus 4
					// more in altLayout.
					int y = 0 + Main.lineHeight + Main.screenHeight / 5 + 4 + (Main.altLayout ? 4 : 0);
					this.hotspot = new Point();
					this.hotspot.x = x;
					this.hotspot.width = 80;
					this.lines = Font.regular.wrap(texts[this.stage][this.step], this.hotspot.width);
					this.hotspot.height = this.lines.length * Main.lineHeight;
					this.hotspot.y = y;
					this.hotspot.arrow = 2;
					this.hotspot.layer = 1;
					this.hotspot.style = 1;
				}
				// drawHint draws this box only when it is called with action 2.
				this.nextAction = 2;
				break;
			case 9:
				Main.closeDialog();
				if(this.step < texts[this.stage].length && texts[this.stage][this.step].length() > 0) {
					this.hotspot = new Point();
					this.hotspot.x = MoreInfoPanel.getInstance().panelX + MoreInfoPanel.padding + MoreInfoPanel.padding / 2;
					this.hotspot.width = 80;
					this.lines = Font.regular.wrap(texts[this.stage][this.step], this.hotspot.width);
					this.hotspot.height = this.lines.length * Main.lineHeight;
					MoreInfoPanel.getInstance();
					this.hotspot.y = 0 + Main.screenHeight / 5 + MoreInfoPanel.rowHeight + MoreInfoPanel.rowHeight * 3 + 16 + this.hotspot.height;
					this.hotspot.arrow = 3;
					this.hotspot.layer = 1;
					this.hotspot.style = 1;
				}
				this.nextAction = -1;
				break;
			default:
				break;
			}
			return;
		case 8:
			// Stage 8 branches on fullMode step by step, so it is handled in showDialog.
			this.showDialog(texts);
			return;
		case 9:
			switch(this.step) {
			case 0:
				Main.closeDialog();
				this.showHelp(texts);
				return;
			case 1:
				Main.closeDialog();
				if(this.step < texts[this.stage].length && texts[this.stage][this.step].length() > 0) {
					this.hotspot = new Point();
					this.hotspot.x = MoreInfoPanel.getInstance().panelX + MoreInfoPanel.padding + MoreInfoPanel.padding / 2;
					this.hotspot.width = 80;
					this.lines = Font.regular.wrap(texts[this.stage][this.step], this.hotspot.width);
					this.hotspot.height = this.lines.length * Main.lineHeight;
					MoreInfoPanel.getInstance();
					this.hotspot.y = 0 + Main.screenHeight / 5 + MoreInfoPanel.rowHeight * 5 + 16 + this.hotspot.height;
					this.hotspot.arrow = 3;
					this.hotspot.layer = 1;
					this.hotspot.style = 1;
				}
				this.nextAction = -1;
				return;
			case 2:
			case 5:
			case 6:
				Main.closeDialog();
				if(this.step < texts[this.stage].length && texts[this.stage][this.step].length() > 0) {
					Dialog dialog = new Dialog();
					int x = Main.centerX - 45;
					MoreInfoPanel.getInstance();
					dialog.open(texts[this.stage][this.step], this.okButton, x, 0 + Main.screenHeight / 5 + (MoreInfoPanel.rowHeight << 1) + 22, 6, 90);
					Main.dialog = dialog;
					return;
				}
				break;
			case 3:
				Main.closeDialog();
				if(this.step < texts[this.stage].length && texts[this.stage][this.step].length() > 0) {
					Dialog dialog = new Dialog();
					int x = MoreInfoPanel.getInstance().panelX + MoreInfoPanel.rowHeight + MoreInfoPanel.innerWidth / 4 - 45;
					MoreInfoPanel.getInstance();
					dialog.open(texts[this.stage][this.step], this.okButton, x, 0 + MoreInfoPanel.rowHeight + Main.screenHeight / 5 + 22, 5, 90);
					Main.dialog = dialog;
					return;
				}
				break;
			case 4:
				Main.closeDialog();
				if(this.step < texts[this.stage].length && texts[this.stage][this.step].length() > 0) {
					Dialog dialog = new Dialog();
					int x = MoreInfoPanel.getInstance().panelX + MoreInfoPanel.rowHeight + MoreInfoPanel.innerWidth / 4 * 3 - 45;
					MoreInfoPanel.getInstance();
					dialog.open(texts[this.stage][this.step], this.okButton, x, 0 + MoreInfoPanel.rowHeight + Main.screenHeight / 5 + 22, 5, 90);
					Main.dialog = dialog;
					return;
				}
				break;
			case 7:
				Main.closeDialog();
				// Ends the tutorial and saves stage -1, so tick stops and a reload keeps it off.
				this.stage = -1;
				this.step = 0;
				this.save();
				break;
			default:
				break;
			}
			// Stage 9 steps 2 to 6 reach this break only when no text exists, which falls out of
			// the method just like a return.
			break;
		default:
			break;
		}
	}

	/**
	 * True only when both parts match exactly.
	 */
	public final boolean isAt(int stageValue, int stepValue) {
		return this.stage == stageValue && this.step == stepValue;
	}

	/**
	 * Does nothing while stage is negative. The countdown fires on the call that brings it to 1,
	 * so a countdown of 3 fires on the second call. If a dialog or popup is open then, it is set
	 * to 20 and tried again 19 calls later. A countdown of 1 only falls to 0 and never fires.
	 */
	public final void tick() {
		if(this.stage >= 0) {
			if(this.countdown > 0) {
				this.countdown--;
				if(this.countdown == 1) {
					if(Main.dialog == null && Main.popup == null) {
						this.updateStep();
					} else {
						this.countdown = 20;
					}
				}
			}

			switch(this.stage) {
			case 0:
				// Steps -4 and -2 wait for the scripted walk. When the player's path is null and
				// more than 10 calls have passed, the step moves to -3 or -1. Closing a dialog
				// here also cancels any pending countdown by setting it negative.
				if(this.step == -4 || this.step == -2) {
					this.waitCounter++;
					if(Main.dialog != null) {
						Main.closeDialog();
						this.countdown = -1;
					}

					if(Scene.player.path == null && this.waitCounter > 10) {
						this.step++;
						this.updateStep();
					}
				}

				// The pause at step -3 lasts for more than 60 calls before the step moves to -2.
				if(this.step == -3) {
					if(Main.dialog != null) {
						Main.closeDialog();
					}

					this.waitCounter++;
					if(this.waitCounter > 60) {
						this.step++;
						this.updateStep();
						this.waitCounter = 0;
					}
				}

				// Reached when the player is within 10 units on each axis, a square rather than a
				// circle. A player at (105, 98) with the hotspot at (100, 100) differs by 5 and 2,
				// so the check succeeds and stage 1 begins.
				if(this.step == 5 && this.hotspot != null && Util.abs(Scene.player.posX - this.hotspot.x) < 10 && Util.abs(Scene.player.posY - this.hotspot.y) < 10) {
					this.hotspot = null;
					this.advanceStage();
					this.updateStep();
					return;
				}
				break;
			case 2:
				// Falls back to the step 9 state without re-rendering, so the box and nextAction 0
				// from step 9 stay in place.
				if(!Main.popupMenu.visible && this.step == 10) {
					this.step = 9;
					return;
				}
				break;
			case 5:
				// Stage 5 step 0 waits 20 calls after its counter reset, then shows step 1.
				if(this.step == 0) {
					this.waitCounter++;
					if(this.waitCounter >= 20) {
						this.step++;
						this.updateStep();
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Draws only a world target (layer 0). Each animation frame lasts two ticks. With 4 frames,
	 * tick 9 gives 4 % 4, which is frame 0.
	 */
	public final void drawInWorld(Canvas canvas) {
		if(this.stage != 2 && this.stage != 3 && this.stage != 4 && this.stage != 7 && this.stage != 8 && (this.stage != 9 || this.step == 0) && this.hotspot != null && this.hotspot.layer == 0 && this.pointer != null) {
			this.pointer.drawFrame(Main.tick / 2 % this.pointer.frameCount, this.hotspot.x, this.hotspot.y, 0, 3, canvas);
		}
	}

	public final void drawOnScreen(Canvas canvas) {
		// Stages 2, 3, 4, 7 and 8, and stage 9 after step 0, are excluded here. Their boxes appear
		// only through drawHint. Style 0 draws the pointer sprite, and style 1 draws the text box.
		if(this.stage != 2 && this.stage != 3 && this.stage != 4 && this.stage != 7 && this.stage != 8 && (this.stage != 9 || this.step == 0) && this.hotspot != null && this.hotspot.layer == 1) {
			if(this.hotspot.style == 0) {
				if(this.pointer != null) {
					this.pointer.drawFrame(Main.tick / 2 % this.pointer.frameCount, this.hotspot.x, this.hotspot.y, 0, 3, canvas);
				}
			} else if(this.hotspot.style == 1) {
				drawBox(canvas, this.hotspot.x, this.hotspot.y, this.hotspot.width, this.hotspot.height, this.hotspot.arrow, this.lines);
			}
		}
	}

	/**
	 * Returns a fixed number for a few positions and -1 for every other one, including when stage
	 * is -1. The positions match those where hint boxes are built.
	 */
	public final int getChoice() {
		switch(this.stage) {
		case 1:
			if(this.step == 9) {
				return 0;
			}
			break;
		case 2:
			if(this.step == 4) {
				return 0;
			}

			if(this.step == 9) {
				return 1;
			}

			if(this.step == 10) {
				return 4;
			}
			break;
		case 3:
			if(this.step == 4) {
				return 0;
			}
			break;
		case 6:
			if(this.step == 2) {
				return 0;
			}
			break;
		default:
			break;
		}

		return -1;
	}

	/**
	 * Draws the shade and the current box over the caller's item when the position and the item
	 * match. The first check is the nextAction filter. Stage 2 steps 4 and 9 never draw outside
	 * fullMode.
	 */
	public final void drawHint(Canvas canvas, StatNames item, byte action) {
		if(this.nextAction != action && this.nextAction != -1) {
			return;
		}
		switch(this.stage) {
		case 2:
			if(!Main.fullMode && (this.step == 4 || this.step == 9)) {
				return;
			}

			// Needs an item with category 4 and mode 0, the same test the alt comment at stage 2
			// relies on.
			if((this.step == 4 || this.step == 9) && item != null && item.category == 4 && item.mode == 0 && this.hotspot != null) {
				Main.drawShade(canvas);
				drawBox(canvas, this.hotspot.x, this.hotspot.y, this.hotspot.width, this.hotspot.height, this.hotspot.arrow, this.lines);
				return;
			}
			break;
		case 3:
			// Needs the item with category 3 and level 6. Step 8 needs no item at all.
			if(this.step == 4 && item != null && item.category == 3 && item.level == 6 && this.hotspot != null) {
				Main.drawShade(canvas);
				drawBox(canvas, this.hotspot.x, this.hotspot.y, this.hotspot.width, this.hotspot.height, this.hotspot.arrow, this.lines);
			}

			if(this.step == 8 && this.hotspot != null) {
				Main.drawShade(canvas);
				drawBox(canvas, this.hotspot.x, this.hotspot.y, this.hotspot.width, this.hotspot.height, this.hotspot.arrow, this.lines);
				return;
			}
			break;
		case 4:
			if(this.step == 9 && this.hotspot != null) {
				Main.drawShade(canvas);
				drawBox(canvas, this.hotspot.x, this.hotspot.y, this.hotspot.width, this.hotspot.height, this.hotspot.arrow, this.lines);
				return;
			}
			break;
		case 7:
			if((this.step == 6 || this.step == 9) && this.hotspot != null) {
				Main.drawShade(canvas);
				drawBox(canvas, this.hotspot.x, this.hotspot.y, this.hotspot.width, this.hotspot.height, this.hotspot.arrow, this.lines);
				return;
			}
			break;
		case 8:
			if(this.step == 7 && this.hotspot != null) {
				Main.drawShade(canvas);
				drawBox(canvas, this.hotspot.x, this.hotspot.y, this.hotspot.width, this.hotspot.height, this.hotspot.arrow, this.lines);
				return;
			}
			break;
		case 9:
			if(this.step == 1 && this.hotspot != null) {
				Main.drawShade(canvas);
				drawBox(canvas, this.hotspot.x, this.hotspot.y, this.hotspot.width, this.hotspot.height, this.hotspot.arrow, this.lines);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Static, so it reads shared state such as Scene.tutorial rather than this instance. It draws
	 * a frame, a fill, four corner pieces, the centred lines, and then an optional arrow chosen by
	 * the arrow code. Codes without a case, such as -1 and 6, draw no arrow.
	 */
	public static void drawBox(Canvas canvas, int x, int y, int width, int height, int arrow, String[] text) {
		// y is the bottom edge of the box
		int top = y - height;
		canvas.setColor(shadowColors[0]);
		// Two overlapping rectangles form a frame that reaches 3 pixels past the box on every
		// side, but leave the corner squares open for the corner images. For width 80 and height
		// 30, the rectangles are 86 by 30 and 80 by 36.
		canvas.fillRect(x - 3, top, width + 6, height);
		canvas.fillRect(x, top - 3, width, height + 6);
		canvas.setColor(shadowColors[1]);
		canvas.fillRect(x - 2, top - 2, width + 4, height + 4);
		// Each corner is a 3 by 3 cut from boxCorners[0]. Source rows 0, 3, 9 and 6 go to
		// top-left, top-right, bottom-left and bottom-right.
		canvas.drawRegion(Images.boxCorners[0], 0, 0, 3, 3, 0, x - 3, top - 3, 0);
		canvas.drawRegion(Images.boxCorners[0], 0, 3, 3, 3, 0, x + width, top - 3, 0);
		canvas.drawRegion(Images.boxCorners[0], 0, 9, 3, 3, 0, x - 3, top + height, 0);
		canvas.drawRegion(Images.boxCorners[0], 0, 6, 3, 3, 0, x + width, top + height, 0);

		// Lines start 1 pixel below the top, one lineHeight apart, using the middle of the box as
		// their x.
		for(int line = 0; line < text.length; line++) {
			Font.regular.drawString(canvas, text[line], x + width / 2, top + 1 + line * Main.lineHeight, 2, false);
		}

		switch(arrow) {
		case 0:
			// (tick / 2) % 4 gives an offset of 0 to 3 that changes every two ticks, so the arrow
			// bobs just below the bottom edge.
			canvas.drawImage(Component.arrowImage, x, y + 2 + Main.tick / 2 % 4, 0);
			return;
		case 1:
			canvas.drawImage(Component.arrowImage, x + width, y + 2 + Main.tick / 2 % 4, 24);
			return;
		case 2:
			// Outside fullMode, the downward middle arrow is hidden while the global tutorial is
			// at stage 8 step 2 or 3.
			if(!Main.fullMode && Scene.tutorial.stage == 8 && (Scene.tutorial.step == 3 || Scene.tutorial.step == 2)) {
				return;
			}
			canvas.drawImage(Component.arrowImage, x + width / 2, y + 2 + Main.tick / 2 % 4, 17);
			return;
		case 3:
			// Arrows 3, 4 and 5 sit 20 pixels above the box's top edge, at the left, the right and
			// the middle.
			canvas.drawRegion(Component.arrowImage, 0, 0, 12, 16, 1, x, y - height - 20 + 2 + Main.tick / 2 % 4, 0);
			return;
		case 4:
			canvas.drawRegion(Component.arrowImage, 0, 0, 12, 16, 1, x + width, y - height - 20 + 2 + Main.tick / 2 % 4, 24);
			return;
		case 5:
			canvas.drawRegion(Component.arrowImage, 0, 0, 12, 16, 1, x + width / 2, y - height - 20 + 2 + Main.tick / 2 % 4, 17);
			return;
		case 7:
			// Arrows 7 and 8 sit at half height, at the left and right edges, and bob sideways
			// rather than up and down.
			canvas.drawRegion(Component.arrowImage, 0, 0, 12, 16, 5, x + Main.tick / 2 % 4, y - height / 2, 10);
			return;
		case 8:
			canvas.drawRegion(Component.arrowImage, 0, 0, 12, 16, 4, x + width + 1 + Main.tick / 2 % 4, y - height / 2, 6);
			break;
		default:
			break;
		}
	}

	/**
	 * Stage 0's scripted sequence. Step -5 waits. Step -4 writes a 0 to record 2 and walks the
	 * player to tile (10, 16). Step -3 shows a thinking pause. Step -2 walks to a randomised tile.
	 * Step -1 opens the continue/skip menu. Step 4 hands control back and places a world target.
	 * Step 5 closes the dialog. Steps 0 to 3 show help text. tick advances the negative steps.
	 */
	private void runStep(String[][] texts) {
		switch(this.step) {
		case -5:
			return;
		case -4:
			this.waitCounter = 0;
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream output = new DataOutputStream(byteStream);

			try {
				output.writeByte(0);
				Util.saveRecord((byte)2, byteStream.toByteArray());
				output.close();
			} catch (Exception e) {
			}

			// Autopilot stays on through steps -4 to -1 and is turned off only at step 4.
			Game.autoPilot = true;
			Scene.player.path = null;
			Scene.player.stopMoving();
			Scene.player.targetX = Scene.player.posX;
			Scene.player.targetY = Scene.player.posY;
			Scene.player.velX = 0;
			Scene.player.velY = 0;
			// Start tile is the pixel position divided by tileSize. With posX 200 and tileSize 16,
			// that is column 12.
			Scene.player.path = Main.pathFinder.findPath(10, 16, Scene.player.posX / Scale.tileSize, Scene.player.posY / Scale.tileSize, 40);
			return;
		case -3:
			Game.autoPilot = true;
			Scene.player.path = null;
			Scene.player.stopMoving();
			Scene.player.emote = 2;
			Scene.player.speech = "...";
			// tick counts this from zero to time the pause before step -2.
			this.waitCounter = 0;
			return;
		case -2:
			this.waitCounter = 0;
			Game.autoPilot = true;
			Scene.player.stopMoving();
			Scene.player.targetX = Scene.player.posX;
			Scene.player.targetY = Scene.player.posY;
			Scene.player.velX = 0;
			Scene.player.velY = 0;
			// The destination is tile (24, 21) with Util.random(3) added on each axis.
			Scene.player.path = Main.pathFinder.findPath(24 + Util.random(3), 21 + Util.random(3), Scene.player.posX / Scale.tileSize, Scene.player.posY / Scale.tileSize, 40);
			return;
		case -1:
			List menu = new List("help menu");
			menu.add(this.continueButton);
			// Id 1 routes to the skip case in onSelect. Continue shares okButton's id 0 and just
			// advances.
			menu.add(new Button(Texts.skipLabel, 1, this));
			Main.showMenu(Texts.helpMenuTitle, menu);
			return;
		case 4:
			// Ends the scripted movement and marks the intro as seen before the first free-play
			// instruction.
			if(Game.autoPilot) {
				Game.autoPilot = false;
			}

			if(!Game.introDone) {
				Game.introDone = true;
			}

			if(this.step < texts[this.stage].length && texts[this.stage][this.step].length() > 0) {
				int width;
				if((width = Main.screenWidth - 30) > 200) {
					width = 200;
				}

				int left = Main.centerX - width / 2;
				int top = Main.screenHeight - (Main.barHeight << 1);
				Dialog dialog = new Dialog();
				dialog.open(texts[this.stage][this.step], this.okButton, left, top, -1, width);
				Main.dialog = dialog;
			}

			// pick a random free spot around the player, widening the range after every ten misses
			int range = 80;
			int attempts = 0;
			boolean found = false;

			do {
				attempts++;
				int targetX = Scene.player.posX + Util.randomBetween(40, range);
				int targetY = Scene.player.posY + Util.randomBetween(40, range);
				int tile = Main.map.tileAt(targetX, targetY);
				// A spot qualifies when Scene.isFree accepts it and its tile is neither -1 nor 1.
				if(Scene.isFree(targetX, targetY) && tile != -1 && tile != 1) {
					found = true;
					this.hotspot = new Point();
					this.hotspot.x = targetX;
					this.hotspot.y = targetY;
					this.hotspot.layer = 0;
					this.hotspot.style = 0;
					this.pointer = Layout.pointerSprite;
				}

				// After 11 failed tries at one range, the range widens by 10, so 80 becomes 90 and
				// then 100. The loop ends only when a spot is found, and the range has no upper
				// limit.
				if(attempts > 10) {
					range += 10;
					attempts = 0;
				}
			} while(!found);

			return;
		// Nothing is shown at step 5. tick ends the stage when the player reaches the target.
		case 5:
			Main.closeDialog();
			return;
		// Steps 0 to 3, and any other step without a case, land here.
		default:
			Main.closeDialog();
			this.showHelp(texts);
			return;
		}
	}

	/**
	 * Stage 8. Outside fullMode, steps 0 and 1 point at panel rows 3 and 4 and select the same
	 * index on the main screen, and step 4 ends the tutorial. FullMode shows dialogs instead. Step
	 * 7 is a box with arrow code -1, so drawBox draws no arrow, and nextAction 3. Step 10 only
	 * closes the dialog.
	 */
	private void showDialog(String[][] texts) {
		switch(this.step) {
		case 0:
			if(!Main.fullMode) {
				Main.closeDialog();
				this.showLine(3, texts);
				// The selected index matches the row passed to showLine, so the highlighted entry
				// sits under the dialog.
				Main.mainScreen.selectedIndex = 3;
				return;
			}
			Main.closeDialog();
			if(this.step < texts[this.stage].length && texts[this.stage][this.step].length() > 0) {
				Dialog dialog = new Dialog();
				int x = Main.centerX - 45;
				MoreInfoPanel.getInstance();
				dialog.open(texts[this.stage][this.step], this.okButton, x, 0 + Main.screenHeight / 5 + (MoreInfoPanel.rowHeight << 1) + 22, 6, 90);
				Main.dialog = dialog;
				return;
			}
			break;
		case 1:
			if(!Main.fullMode) {
				Main.closeDialog();
				this.showLine(4, texts);
				Main.mainScreen.selectedIndex = 4;
				return;
			}
			Main.closeDialog();
			if(this.step < texts[this.stage].length && texts[this.stage][this.step].length() > 0) {
				Dialog dialog = new Dialog();
				int x = MoreInfoPanel.getInstance().panelX + MoreInfoPanel.padding + MoreInfoPanel.innerWidth / 2 + MoreInfoPanel.innerWidth / 8;
				MoreInfoPanel.getInstance();
				dialog.open(texts[this.stage][this.step], this.okButton, x, 0 + Main.screenHeight / 5 + MoreInfoPanel.rowHeight + MoreInfoPanel.innerHeight / 2, 7, 90);
				Main.dialog = dialog;
				return;
			}
			break;
		case 2:
			if(!Main.fullMode) {
				Main.closeDialog();
				if(this.step < texts[this.stage].length && texts[this.stage][this.step].length() > 0) {
					Dialog dialog = new Dialog();
					int x = MoreInfoPanel.getInstance().panelX + MoreInfoPanel.padding + MoreInfoPanel.innerWidth / 2 + MoreInfoPanel.innerWidth / 8;
					MoreInfoPanel.getInstance();
					dialog.open(texts[this.stage][this.step], this.okButton, x, 0 + Main.screenHeight / 5 + MoreInfoPanel.rowHeight + MoreInfoPanel.innerHeight / 2, 2, 90);
					Main.dialog = dialog;
					return;
				}
				break;
			}
			Main.closeDialog();
			if(this.step < texts[this.stage].length && texts[this.stage][this.step].length() > 0) {
				Dialog dialog = new Dialog();
				int x = MoreInfoPanel.getInstance().panelX + MoreInfoPanel.padding + MoreInfoPanel.innerWidth / 2 + MoreInfoPanel.innerWidth / 8;
				MoreInfoPanel.getInstance();
				dialog.open(texts[this.stage][this.step], this.okButton, x, 0 + Main.screenHeight / 5 + MoreInfoPanel.rowHeight + MoreInfoPanel.innerHeight / 2, 7, 90);
				Main.dialog = dialog;
				return;
			}
			break;
		case 3:
			if(!Main.fullMode) {
				Main.closeDialog();
				if(this.step < texts[this.stage].length && texts[this.stage][this.step].length() > 0) {
					Dialog dialog = new Dialog();
					int x = MoreInfoPanel.getInstance().panelX + MoreInfoPanel.padding + MoreInfoPanel.innerWidth / 4 * 3;
					MoreInfoPanel.getInstance();
					dialog.open(texts[this.stage][this.step], this.okButton, x, 0 + Main.screenHeight / 5 + MoreInfoPanel.rowHeight + MoreInfoPanel.innerHeight / 2, 2, 90);
					Main.dialog = dialog;
					return;
				}
				break;
			}
			Main.closeDialog();
			if(this.step < texts[this.stage].length && texts[this.stage][this.step].length() > 0) {
				Dialog dialog = new Dialog();
				int x = MoreInfoPanel.getInstance().panelX + MoreInfoPanel.padding + MoreInfoPanel.innerWidth / 4 * 3;
				MoreInfoPanel.getInstance();
				dialog.open(texts[this.stage][this.step], this.okButton, x, 0 + Main.screenHeight / 5 + MoreInfoPanel.rowHeight + MoreInfoPanel.innerHeight / 2, 8, 90);
				Main.dialog = dialog;
				return;
			}
			break;
		case 4:
			if(!Main.fullMode) {
				Main.closeDialog();
				this.stage = -1;
				this.step = 0;
				this.save();
				return;
			}
			Main.closeDialog();
			if(this.step < texts[this.stage].length && texts[this.stage][this.step].length() > 0) {
				Dialog dialog = new Dialog();
				int x = Main.centerX - 45;
				MoreInfoPanel.getInstance();
				dialog.open(texts[this.stage][this.step], this.okButton, x, 0 + Main.screenHeight / 5 + (MoreInfoPanel.rowHeight << 1) + 22, 6, 90);
				Main.dialog = dialog;
				return;
			}
			break;
		case 5:
		case 6:
		case 8:
		case 9:
			Main.closeDialog();
			if(this.step < texts[this.stage].length && texts[this.stage][this.step].length() > 0) {
				Dialog dialog = new Dialog();
				int x = Main.centerX - 45;
				MoreInfoPanel.getInstance();
				dialog.open(texts[this.stage][this.step], this.okButton, x, 0 + Main.screenHeight / 5 + (MoreInfoPanel.rowHeight << 1) + 22, 6, 90);
				Main.dialog = dialog;
				return;
			}
			break;
		case 7:
			Main.closeDialog();
			if(this.step < texts[this.stage].length && texts[this.stage][this.step].length() > 0) {
				this.hotspot = new Point();
				// x = panelX + 1.5 paddings + 3/8 of innerWidth. With innerWidth 160, the last
				// term is 160/8*3 = 60.
				this.hotspot.x = MoreInfoPanel.getInstance().panelX + MoreInfoPanel.padding + MoreInfoPanel.padding / 2 + MoreInfoPanel.innerWidth / 8 * 3;
				this.hotspot.width = 80;
				this.lines = Font.regular.wrap(texts[this.stage][this.step], this.hotspot.width);
				this.hotspot.height = this.lines.length * Main.lineHeight;
				MoreInfoPanel.getInstance();
				this.hotspot.y = 0 + Main.screenHeight / 5 + MoreInfoPanel.rowHeight;
				this.hotspot.arrow = -1;
				this.hotspot.layer = 1;
				this.hotspot.style = 1;
			}
			// The box appears only when drawHint is called with action 3.
			this.nextAction = 3;
			return;
		case 10:
			Main.closeDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * The wide help dialog centred above the bar. It never calls closeDialog itself, so callers
	 * that need a clean screen close first.
	 */
	private void showHelp(String[][] texts) {
		if(this.step < texts[this.stage].length && texts[this.stage][this.step].length() > 0) {
			int width;
			if((width = Main.screenWidth - 30) > 200) {
				width = 200;
			}

			int left = Main.centerX - width / 2;
			int top = Main.screenHeight - (Main.barHeight << 1);
			Dialog dialog = new Dialog();
			dialog.open(texts[this.stage][this.step], this.okButton, left, top, -1, width);
			Main.dialog = dialog;
		}
	}

	/**
	 * Closes the current dialog itself, then anchors the new one to a panel row. With screenHeight
	 * 320, rowHeight 20 and row 2, y is 64 + 20 + 16 + 40 = 140.
	 */
	private void showLine(int row, String[][] texts) {
		Main.closeDialog();
		if(this.step < texts[this.stage].length && texts[this.stage][this.step].length() > 0) {
			Dialog dialog = new Dialog();
			int x = MoreInfoPanel.getInstance().panelX + MoreInfoPanel.padding + MoreInfoPanel.padding / 2;
			MoreInfoPanel.getInstance();
			dialog.open(texts[this.stage][this.step], this.okButton, x, 0 + Main.screenHeight / 5 + MoreInfoPanel.rowHeight + 16 + row * MoreInfoPanel.rowHeight, 3, 90);
			Main.dialog = dialog;
		}
	}
}
