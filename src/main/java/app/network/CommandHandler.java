/*
 * Decodes incoming server packets by numeric type and forwards the decoded fields to one static
 * listener, which also receives the connection open, close and error callbacks. handlePacket reads
 * fields with DataReader in a fixed order, so each case must consume fields in exactly the order
 * the sender wrote them, including fields it reads and throws away. Some types also write shared
 * state in GameState, NameList, ClientFlags or the static sessionKey, and several compare a table
 * name with GameState's currentName before forwarding. Static accessors first call initClass,
 * which runs staticInit once behind a lock while other threads wait, and cleanup resets every
 * static field so the next access initializes again.
 */
package app.network;

import java.util.Vector;

public final class CommandHandler extends PacketHandler
{
	/**
	 * Listener that receives every decoded event; it is static, so all handler instances share it,
	 * and it is set through setTarget or putTarget.
	 */
	private static ServerEventListener target;
	/**
	 * Lazily created by getInstance; staticInit and cleanup set it back to null.
	 */
	private static CommandHandler instance;
	/**
	 * Written by packet type 44 and readable through getSessionKey; being public, other code can
	 * also assign it directly.
	 */
	public static String sessionKey;

	private CommandHandler()
	{
	}

	/**
	 * initClass runs before the null check, so the one-time reset in staticInit happens before the
	 * lazy creation rather than wiping a freshly created instance.
	 */
	public static CommandHandler getInstance()
	{
		initClass();
		if (instance == null)
		{
			instance = new CommandHandler();
		}
		return instance;
	}

	/**
	 * Does the same as putTarget: runs initClass, then replaces the shared listener for every
	 * instance.
	 */
	public static void setTarget(
			ServerEventListener target)
	{
		initClass();
		CommandHandler.target = target;
	}

	/**
	 * The three connection callbacks dereference target without calling initClass or checking for
	 * null, so a listener must be installed before the connection reports anything.
	 */
	public final void onOpen()
	{
		target.onConnected();
	}

	/**
	 * Forwards a closed connection to the listener's onDisconnected.
	 */
	public final void onClose()
	{
		target.onDisconnected();
	}

	/**
	 * A failed connection attempt is reported as onConnectFailed.
	 */
	public final void onError()
	{
		target.onConnectFailed();
	}

	/**
	 * The type selects the field layout; a type with no matching case falls out of the switch with
	 * nothing read and nothing delivered.
	 */
	public final void handlePacket(
			Packet packet,
			int type)
	{
		// jid and buf are shared by several cases as scratch variables; each case assigns them
		// before use.
		String jid = null;
		byte[] buf = null;

		switch (type)
		{
			case -6:
			{
				// Count-prefixed list of interleaved pairs: with count 2 the reads are name0,
				// code0, name1, code1, and count 0 delivers two empty arrays.
				int count = DataReader.readInt(packet);
				String[] names = new String[count];
				int[] codes = new int[count];
				int k = 0;
				while (k < count)
				{
					names[k] = DataReader.readString(packet);
					codes[k] = DataReader.readInt(packet);
					k++;
				}
				target.receiveArrays(names, codes);
				return;
			}
			// Types -5, -3, -2 and -1 carry no payload; each only fires its listener callback.
			case -5:
			{
				target.onReset();
				return;
			}
			case -3:
			{
				target.onDisconnect();
				return;
			}
			case -2:
			{
				target.onPing();
				return;
			}
			case -1:
			{
				target.onQuit();
				return;
			}
			case 3:
			{
				jid = DataReader.readString(packet);
				// The second string is read only to advance past it to the message text.
				DataReader.readString(packet);
				String msg = DataReader.readString(packet);
				target.onMessage(jid, msg);
				return;
			}
			case 8:
			{
				String chatJid = DataReader.readString(packet);
				String displayName = DataReader.readString(packet);
				// The listener always receives the fixed code 1 for this type.
				target.onEventWithCode(chatJid, displayName, 1);
				return;
			}
			case 9:
			{
				// Each record is a triple of strings, and the listener is called once per record,
				// so totalItems 0 produces no calls.
				int totalItems = DataReader.readInt(packet);
				String groupChatId = null;
				int i = 0;
				while (i < totalItems)
				{
					jid = DataReader.readString(packet);
					String resource = DataReader.readString(packet);
					groupChatId = DataReader.readString(packet);
					target.onNotifyWithSource(jid, resource, groupChatId);
					i++;
				}
				return;
			}
			case 15:
			{
				String name = DataReader.readString(packet);
				int count = DataReader.readInt(packet);
				// As with type 8, the fixed code 1 is passed along with the decoded name and
				// count.
				target.onCount(name, count, 1);
				return;
			}
			case 27:
			{
				String remoteJid = DataReader.readString(packet);
				// The second string is skipped; only the first reaches onMute.
				DataReader.readString(packet);
				target.onMute(remoteJid);
				return;
			}
			case 37:
			{
				jid = DataReader.readString(packet);
				String roomName = DataReader.readString(packet);
				target.onGrant(jid, roomName);
				return;
			}
			case 39:
			{
				jid = DataReader.readString(packet);
				int kind = DataReader.readInt(packet);
				// Kind 0 reports a file event with id 0, jid in the file-name position and no
				// buffer; kind 1 calls onInfo; any other kind consumes both fields and delivers
				// nothing.
				if (kind == 0)
				{
					target.onFileData(0, jid, null, 20L, 20L, null);
				}
				else if (kind == 1)
				{
					target.onInfo(jid);
				}
				return;
			}
			case 44:
			{
				// Stores the key in the static field only; no listener is notified.
				sessionKey = DataReader.readString(packet);
				return;
			}
			case 45:
			{
				jid = DataReader.readString(packet);
				String resource = DataReader.readString(packet);
				target.onHide(jid, resource);
				return;
			}
			case 49:
			{
				jid = DataReader.readString(packet);
				// This int is discarded; the listener gets only jid, kind, name and the two
				// coordinates.
				DataReader.readInt(packet);
				// Single bytes are read straight from the packet's reader rather than through
				// DataReader.
				byte kind = packet.getReader().readByte();
				String name = DataReader.readString(packet);
				int x = DataReader.readInt(packet);
				int y = DataReader.readInt(packet);
				// Four single bytes and then two ints follow the coordinates and are consumed only
				// to keep the read position aligned.
				packet.getReader().readByte();
				packet.getReader().readByte();
				packet.getReader().readByte();
				packet.getReader().readByte();
				DataReader.readInt(packet);
				DataReader.readInt(packet);
				target.onByteEvent(jid, kind, name, x, y);
				return;
			}
			case 55:
			{
				// Type 55 is accepted without reading or forwarding anything.
				return;
			}
			// Types 56 and 117 share one layout: a count followed by that many file records.
			case 56:
			case 117:
			{
				int fileCount = DataReader.readInt(packet);
				int id = 0;
				String fileName = null;
				buf = null;
				long size = 0;
				long offset = 0;
				String source = null;
				int i = 0;
				while (i < fileCount)
				{
					id = DataReader.readInt(packet);
					fileName = DataReader.readString(packet);
					buf = DataReader.readBytes(packet);
					// Two tagged values sit between the byte array and the size and are skipped.
					DataReader.readTag(packet);
					DataReader.readTag(packet);
					size = DataReader.readLong(packet);
					offset = DataReader.readLong(packet);
					source = DataReader.readString(packet);
					// Size is read before offset but passed after it, matching the listener's
					// parameter order.
					target.onFileData(id, fileName, buf,
							offset, size, source);
					i++;
				}
				return;
			}
			case 63:
			{
				int entryCount = DataReader.readInt(packet);
				// Strings are collected into a Vector in wire order before one onVectorSet call.
				Vector items = new Vector();
				int i = 0;
				while (i < entryCount)
				{
					items.addElement(DataReader.readString(packet));
					i++;
				}
				target.onVectorSet(items);
				return;
			}
			case 64:
			{
				boolean enabled = DataReader.readBoolean(packet);
				target.onToggle(enabled);
				return;
			}
			case 113:
			{
				int nameCount = DataReader.readInt(packet);
				// Installs a fresh array of nameCount slots in NameList, then fills it slot by
				// slot through getNames().
				NameList.setNames(new String[nameCount]);
				int i = 0;
				while (i < nameCount)
				{
					NameList.getNames()[i] = DataReader.readString(
							packet);
					i++;
				}
				return;
			}
			case 116:
			{
				// Types 116 and 121 have the same layout: one byte array forwarded to onRaw.
				buf = DataReader.readBytes(packet);
				target.onRaw(buf);
				return;
			}
			case 120:
			{
				int imageId = DataReader.readInt(packet);
				byte[] imageData = DataReader.readBytes(packet);
				target.onCodedBinary(imageId, imageData);
				return;
			}
			case 121:
			{
				buf = DataReader.readBytes(packet);
				target.onRaw(buf);
				return;
			}
			case 243:
			{
				jid = DataReader.readString(packet);
				int index = DataReader.readInt(packet);
				String msgContent = DataReader.readString(packet);
				target.onIndexedText(jid, index, msgContent);
				return;
			}
			case 244:
			{
				boolean isGroupChat = DataReader.readBoolean(packet);
				String otherJid = DataReader.readString(packet);
				target.onFlag(isGroupChat, otherJid);
				return;
			}
			case 245:
			{
				// The byte array comes before the string on the wire, the reverse of type 243's
				// text-first order.
				buf = DataReader.readBytes(packet);
				jid = DataReader.readString(packet);
				target.onBinaryLabel(buf, jid);
				return;
			}
			case 246:
			{
				String name = DataReader.readString(packet);
				target.onUnlock(name);
				return;
			}
			case 247:
			{
				String name = DataReader.readString(packet);
				target.onWait(name);
				return;
			}
			case 248:
			{
				String name = DataReader.readString(packet);
				target.onVisible(name);
				return;
			}
			case 249:
			{
				String name = DataReader.readString(packet);
				int count = DataReader.readInt(packet);
				target.onCountChange(name, count);
				return;
			}
			case 269:
			{
				String name = DataReader.readString(packet);
				target.onOwner(name);
				return;
			}
			case 295:
			{
				boolean enabled = DataReader.readBoolean(packet);
				long time = DataReader.readLong(packet);
				target.onTimedFlag(enabled, time);
				return;
			}
			case 301:
			{
				PlayerInfo[] players = null;
				// While GameState reports busy, nothing is read from the packet and the listener
				// receives null instead of records.
				if (!GameState.isBusy())
				{
					GameState.getInstance().ready = false;
					// Slot and mode arrive as ints and are narrowed to byte, so 300 would become
					// 44 (300 minus 256).
					byte slot = (byte) DataReader.readInt(packet);
					byte mode = (byte) DataReader.readInt(packet);
					int nSlots = DataReader.readInt(packet);
					players = new PlayerInfo[nSlots];
					int i = 0;
					while (i < nSlots)
					{
						players[i] = new PlayerInfo();
						// Every record gets the same group value, the mode read above.
						players[i].group = mode;
						players[i].name = DataReader.readString(packet);
						players[i].kind = (byte) DataReader.readInt(packet);
						players[i].value = DataReader.readLong(packet);
						players[i].type = (byte) DataReader.readInt(packet);
						i++;
					}

					// The owner and slot count follow the records and are stored in GameState
					// along with mode and slot.
					String owner = DataReader.readString(packet);
					int slotCount = DataReader.readInt(packet);
					GameState.setSlotCount(slotCount);
					GameState.setMode(mode);
					GameState.setSlot(slot);
					GameState.setOwner(owner);
				}
				target.onRecords(players);
				return;
			}
			case 304:
			{
				// All fields are read before the table-name check so the packet is consumed the
				// same way whether or not the event is forwarded.
				byte pktType = (byte) DataReader.readInt(packet);
				String tableName = DataReader.readString(packet);
				String name = DataReader.readString(packet);
				String msg = DataReader.readString(packet);
				boolean flag = DataReader.readBoolean(packet);

				if (GameState.getInstance().currentName.equals(tableName))
				{
					target.onPacketC(pktType, tableName, name, msg, flag);
				}
				return;
			}
			case 306:
			{
				// Two count-prefixed name lists follow the table name: active names, then slot
				// names.
				String tableName = DataReader.readString(packet);
				int activeCount = DataReader.readInt(packet);
				String[] activeNames = new String[activeCount];
				for (int i = 0; i < activeCount; i++)
				{
					activeNames[i] = DataReader.readString(packet);
				}
				int slotCount = DataReader.readInt(packet);
				String[] slotNames = new String[slotCount];
				for (int j = 0; j < slotCount; j++)
				{
					slotNames[j] = DataReader.readString(packet);
				}
				// For the current table, each slot whose name appears among the active names is
				// set to -1; with slotNames {"a","b"} and activeNames {"b"}, only slots[1]
				// changes.
				if (tableName.equals(GameState.getInstance().currentName))
				{
					for (int j = 0; j < slotCount; j++)
					{
						for (int k = 0; k < activeCount; k++)
						{
							if (slotNames[j].equals(activeNames[k]))
							{
								GameState.getInstance().slots[j] = -1;
								break;
							}
						}
					}

					if (tableName.equals(GameState.getInstance().currentName))
					{
						// The same index j addresses both players and slots, so the two arrays are
						// treated as parallel; a matching player is marked active, its slot set to
						// -1 and its dirty flag cleared.
						for (byte j = 0; j < GameState.getInstance().playerCount; j++)
						{
							for (int k = 0; k < activeCount; k++)
							{
								if (GameState.getInstance().players[j].name.equals(activeNames[k]))
								{
									GameState.getInstance().players[j].setActive(true);
									GameState.getInstance().slots[j] = -1;
									GameState.getInstance().players[j].dirty = false;
									break;
								}
							}
						}
					}
				}
				return;
			}
			case 307:
			{
				String code = DataReader.readString(packet);
				// Both bytes arrive as ints and are narrowed to byte before forwarding.
				byte first = (byte) DataReader.readInt(packet);
				byte second = (byte) DataReader.readInt(packet);
				target.onBytePair(code, first, second);
				return;
			}
			case 308:
			{
				String tableName = DataReader.readString(packet);
				String mapName = DataReader.readString(packet);
				String mapData = DataReader.readString(packet);

				// The map is forwarded only while its table is the current one, though both
				// strings are always consumed.
				if (GameState.getInstance().currentName.equals(tableName))
				{
					target.onMap(mapName, mapData);
				}
				return;
			}
			case 309:
			{
				byte pktType = (byte) DataReader.readInt(packet);
				String tableName = DataReader.readString(packet);
				String name = DataReader.readString(packet);
				int value = DataReader.readInt(packet);
				byte[] data = DataReader.readBytes(packet);
				String id = DataReader.readString(packet);
				boolean enabled = DataReader.readBoolean(packet);

				// Same read-everything-then-filter pattern as type 304, with more fields.
				if (GameState.getInstance().currentName.equals(tableName))
				{
					target.onPacketB(pktType, tableName, name, value, data, id, enabled);
				}
				return;
			}
			case 310:
			{
				jid = DataReader.readString(packet);
				String displayName = DataReader.readString(packet);
				boolean hasText = DataReader.readBoolean(packet);
				// The notice is shown before any filtering, for every packet of this type;
				// String.valueOf turns a null displayName into the text "null".
				AppContext.getHost().show(
						String.valueOf(displayName) + Strings.getSuffix(),
						null, 1);
				// The text and flag exist on the wire only when hasText is true; otherwise the
				// packet ends after the boolean.
				if (hasText)
				{
					String text = DataReader.readString(packet);
					boolean enabled = DataReader.readBoolean(packet);
					// Here jid, not a separate table name, is compared with currentName.
					if (GameState.getInstance().currentName.equals(jid))
					{
						target.onFlagged(jid, displayName, text, enabled);
					}
				}
				else if (GameState.getInstance().currentName.equals(jid))
				{
					target.onExpire(displayName);
				}
				return;
			}
			case 311:
			{
				byte pktType = (byte) DataReader.readInt(packet);
				String tableName = DataReader.readString(packet);
				byte mode = (byte) DataReader.readInt(packet);
				// The group count is an int narrowed to byte; each group contributes a name and
				// two longs.
				byte groupCount = (byte) DataReader.readInt(packet);
				String[] groupNames = new String[groupCount];
				long[] firstValues = new long[groupCount];
				long[] secondValues = new long[groupCount];
				int i = 0;
				while (i < groupCount)
				{
					groupNames[i] = DataReader.readString(packet);
					firstValues[i] = DataReader.readLong(packet);
					secondValues[i] = DataReader.readLong(packet);
					i++;
				}
				byte codeCount = (byte) DataReader.readInt(packet);
				// The codes array always has at least 4 slots: codeCount 2 gives 4 entries with
				// the last two null, codeCount 6 gives 6, and a negative narrowed count gives 4
				// and no reads.
				String[] codes = new String[Math.max(4, codeCount)];
				for (byte j = 0; j < codeCount; j++)
				{
					codes[j] = DataReader.readString(packet);
				}
				if (GameState.getInstance().currentName.equals(tableName))
				{
					target.onExtendedPacket(pktType, tableName, mode,
							groupCount, groupNames, firstValues, secondValues, codeCount, codes);
				}
				return;
			}
			case 312:
			{
				// A leading int is discarded before the table name.
				DataReader.readInt(packet);
				String tableName = DataReader.readString(packet);
				boolean enabled = DataReader.readBoolean(packet);
				long time = DataReader.readLong(packet);
				// Unlike the other table-filtered cases, this one tolerates a null currentName.
				if (GameState.getInstance().currentName != null
						&& GameState.getInstance().currentName.equals(tableName))
				{
					target.onTimedToggle(enabled, time);
				}
				else
				{
					GameState.getInstance();
				}
				return;
			}
			case 313:
			{
				byte pktType = (byte) DataReader.readInt(packet);
				String tableName = DataReader.readString(packet);
				// The second string is skipped; the other fields are forwarded.
				DataReader.readString(packet);
				byte[] data = DataReader.readBytes(packet);
				String name = DataReader.readString(packet);
				boolean enabled = DataReader.readBoolean(packet);
				byte mode = (byte) DataReader.readInt(packet);

				if (GameState.getInstance().currentName.equals(tableName))
				{
					// The updated flag is raised only for the current table and before the
					// listener runs, so the listener already sees it set.
					GameState.getInstance().updated = true;
					target.onPacketA(pktType, tableName, data,
							name, enabled, mode);
				}
				return;
			}
			case 314:
			{
				String name = DataReader.readString(packet);
				long value = DataReader.readLong(packet);
				target.onLongEvent(name, value);
				return;
			}
			case 315:
			{
				// The flagged state is cleared as soon as this type arrives, before any field is
				// read or success is known.
				GameState.getInstance().flagged = false;
				boolean success = DataReader.readBoolean(packet);
				String tableName = DataReader.readString(packet);
				long timestamp = DataReader.readLong(packet);
				byte nSlots = (byte) DataReader.readInt(packet);
				String[] slotNames = new String[nSlots];
				long[] slotValues = new long[nSlots];
				int[] slotModes = new int[nSlots];

				// The byte loop counter matches the byte-narrowed nSlots.
				byte i = 0;
				while (i < nSlots)
				{
					slotNames[i] = DataReader.readString(packet);
					slotValues[i] = DataReader.readLong(packet);
					slotModes[i] = DataReader.readInt(packet);
					// Modes other than -1 are cut to 16 bits and sign-extended: 70000 becomes 4464
					// (70000 minus 65536), while -1 passes through unchanged.
					if (slotModes[i] != -1)
					{
						slotModes[i] = (short) slotModes[i];
					}
					i = (byte) (i + 1);
				}
				int slotCount = DataReader.readInt(packet);
				// The slot table is replaced on every packet of this type, even if the success
				// branch later returns early.
				GameState.getInstance().slots = new int[slotCount];
				int j = 0;
				while (j < slotCount)
				{
					GameState.getInstance().slots[j] = DataReader.readInt(packet);
					j++;
				}
				if (success)
				{
					// A successful result for a table that is neither the pending one nor awaited
					// through hasPending is dropped after the slot update, without changing
					// currentName or notifying.
					if (!tableName.equals(GameState.getInstance().pendingName))
					{
						if (!GameState.getInstance().hasPending)
						{
							return;
						}
					}
					// When a table is pending, this packet's table becomes the pending name and
					// the pending flag is cleared before it is made current.
					if (GameState.getInstance().hasPending)
					{
						GameState.getInstance().pendingName = tableName;
						GameState.getInstance().hasPending = false;
					}
					GameState.getInstance().currentName = tableName;
					GameState.getInstance().timeStamp = timestamp;

					target.onComplexEvent(tableName, nSlots, slotNames,
							slotValues, timestamp, slotModes);
				}
				else
				{
					// On failure a dialog bound to this handler through ReconnectAction is shown
					// instead of any event.
					Dialog dlg = new Dialog(Strings.getTitle(),
							new ReconnectAction(this));
					AppContext.getHost().show(Strings.getConnectingText(), null, dlg, null);
				}
				return;
			}
			case 316:
			{
				String tableName = DataReader.readString(packet);
				String name = DataReader.readString(packet);
				boolean enabled = DataReader.readBoolean(packet);

				if (GameState.getInstance().currentName.equals(tableName))
				{
					target.onBoolEvent(name, enabled);
				}
				return;
			}
			case 317:
			{
				int entryCount = DataReader.readInt(packet);
				String[] entries = new String[entryCount];
				int i = 0;
				while (i < entryCount)
				{
					entries[i] = DataReader.readString(packet);
					i++;
				}
				target.onListReceived(entries);
				return;
			}
			case 318:
			{
				String name = DataReader.readString(packet);
				boolean flag = DataReader.readBoolean(packet);
				// Only a false flag for the current table reacts: the error text is shown and a
				// dialog with DisconnectAction is left in the host's pendingDialog rather than
				// shown directly.
				if (name.equals(GameState.getInstance().currentName) && !flag)
				{
					AppContext.getHost().show(Strings.getErrorText(), null, null, null);
					AppContext.getHost().pendingDialog = new Dialog(
							Strings.getTitle(),
							new DisconnectAction(this));
				}
				return;
			}
			case 320:
			{
				String name = DataReader.readString(packet);
				int entryCount = DataReader.readInt(packet);
				String[] names = new String[entryCount];
				// Each entry is a string followed by a byte array; the arrays are kept per entry
				// in wire order.
				byte[][] matrix = new byte[entryCount][];
				int i = 0;
				while (i < entryCount)
				{
					names[i] = DataReader.readString(packet);
					matrix[i] = DataReader.readBytes(packet);
					i = i + 1;
				}
				target.onMatrix(name, matrix);
				return;
			}
			case 1001:
			{
				String name = DataReader.readString(packet);
				String nick = DataReader.readString(packet);
				// An empty name turns the packet into a timeout notice; any other name is a
				// change.
				if (!name.equals(""))
				{
					target.onChange(name, nick);
				}
				else
				{
					target.onTimeout();
				}
				return;
			}
			case 1004:
			{
				String roomJid = DataReader.readString(packet);
				String roomName = DataReader.readString(packet);
				int action = DataReader.readInt(packet);
				// Action 0 edits, 1 deletes and 2 marks a favorite, each given roomName before
				// roomJid; other action values deliver nothing.
				if (action == 0)
				{
					target.onEdit(roomName, roomJid);
				}
				else if (action == 1)
				{
					target.onDelete(roomName, roomJid);
				}
				else if (action == 2)
				{
					target.onFavorite(roomName, roomJid);
				}
				return;
			}
			case 1005:
			{
				String source = DataReader.readString(packet);
				String name = DataReader.readString(packet);
				String text = DataReader.readString(packet);
				// The wire order is source, name, text, but the listener receives name first.
				target.onDeleteWithSource(name, source, text);
				return;
			}
			case 1006:
			{
				String id = DataReader.readString(packet);
				String value = DataReader.readString(packet);
				String name = DataReader.readString(packet);
				// Id and value precede name on the wire; the listener takes name, id, value.
				target.onChangeWithValue(name, id, value);
				return;
			}
			case 1007:
			{
				String name = DataReader.readString(packet);
				int nEntries = DataReader.readInt(packet);
				String[] entries = new String[nEntries];
				int i = 0;
				while (i < nEntries)
				{
					entries[i] = DataReader.readString(packet);
					i++;
				}
				target.onListUpdate(name, entries);
				return;
			}
			case 1009:
			{
				String text = DataReader.readString(packet);
				target.onPong(text);
				return;
			}
			case 1010:
			{
				boolean flag = DataReader.readBoolean(packet);
				String chatRoomJid = DataReader.readString(packet);
				if (flag)
				{
					// The extra fields exist only when flag is true; a false flag means the packet
					// ends after the room jid and the room is reported as a kick.
					String label = DataReader.readString(packet);
					int count = DataReader.readInt(packet);
					String name = DataReader.readString(packet);
					int value = DataReader.readInt(packet);
					target.onRoomEvent(chatRoomJid, count, name, label, value);
				}
				else
				{
					target.onKick(chatRoomJid);
				}
				return;
			}
			case 1017:
			{
				int index = DataReader.readInt(packet);
				String itemName = DataReader.readString(packet);
				String itemId = DataReader.readString(packet);
				// The position count is one signed byte, not an int.
				int posCount = packet.getReader().readByte();
				int[] pos = new int[posCount];
				int i = 0;
				while (i < posCount)
				{
					pos[i] = DataReader.readInt(packet);
					i++;
				}
				int totalSlots = DataReader.readInt(packet);
				ItemEntry item = new ItemEntry(itemName, "", 0, "", pos, 0,
						totalSlots);
				// The remaining item fields are assigned in the order they arrive after
				// totalSlots; the same trailing layout is reused per item by type 1026.
				item.sub = packet.getReader().readByte();
				item.label = DataReader.readString(packet);
				item.count = DataReader.readInt(packet);
				item.level = DataReader.readInt(packet);
				item.px = packet.getReader().readByte();
				item.py = packet.getReader().readByte();
				item.kind = packet.getReader().readByte();
				item.extra = packet.getReader().readByte();
				item.width = DataReader.readInt(packet);
				item.height = DataReader.readInt(packet);
				target.onItemUpdate(index, item, itemId);
				return;
			}
			case 1020:
			{
				int value = DataReader.readInt(packet);
				// The value precedes the key on the wire; the listener takes the key first.
				String key = DataReader.readString(packet);
				target.onIntEvent(key, value);
				return;
			}
			case 1021:
			{
				int userId = DataReader.readInt(packet);
				String name = DataReader.readString(packet);
				String text = DataReader.readString(packet);
				target.onCodedText(userId, name, text);
				return;
			}
			case 1022:
			{
				int value = DataReader.readInt(packet);
				String key = DataReader.readString(packet);
				String text = DataReader.readString(packet);
				target.onCodedPair(value, key, text);
				return;
			}
			case 1023:
			{
				String name = DataReader.readString(packet);
				int count = DataReader.readInt(packet);
				int[] values = new int[count];
				int i = 0;
				while (i < count)
				{
					values[i] = DataReader.readInt(packet);
					i++;
				}
				target.onIntList(name, values);
				return;
			}
			case 1024:
			{
				Vector entries = new Vector();
				int count = DataReader.readInt(packet);
				int i = 0;
				while (i < count)
				{
					// Each entry is a category byte, a name, a one-byte attribute count and that
					// many ints.
					byte category = packet.getReader().readByte();
					String itemName = DataReader.readString(packet);
					int attrCount = packet.getReader().readByte();
					int[] attrs = new int[attrCount];
					int j = 0;
					while (j < attrCount)
					{
						attrs[j] = DataReader.readInt(packet);
						j++;
					}
					entries.addElement(new ItemInfo(category, itemName, attrs));
					i++;
				}

				target.onVectorUpdate(entries);
				return;
			}
			case 1026:
			{
				int totalSlots = DataReader.readInt(packet);
				GroupList groupList = new GroupList();
				int count = DataReader.readInt(packet);
				ItemEntry[] itemEntries = new ItemEntry[count];
				String[] itemIds = new String[count];
				int i = 0;
				// First pass reads every item's header; all headers precede all trailing blocks on
				// the wire, so a count of 2 reads header0, header1, then trailer0, trailer1.
				while (i < count)
				{
					itemIds[i] = DataReader.readString(packet);
					String itemName = DataReader.readString(packet);
					String itemTitle = DataReader.readString(packet);
					short value = DataReader.readShort(packet);
					byte itemType = packet.getReader().readByte();
					DataReader.readString(packet);
					int propCount = packet.getReader().readByte();
					int[] props = new int[propCount];
					int j = 0;
					while (j < propCount)
					{
						props[j] = DataReader.readInt(packet);
						j++;
					}
					// The loop index i is passed as the last constructor argument, so each entry
					// carries its position in the packet.
					itemEntries[i] = new ItemEntry(itemName, itemTitle, itemType,
							null, props, value, i);
					i++;
				}
				// Second pass fills the trailing fields of each item in the same order the headers
				// arrived.
				i = 0;
				while (i < count)
				{
					itemEntries[i].sub = packet.getReader().readByte();
					itemEntries[i].label = DataReader.readString(packet);
					itemEntries[i].count = DataReader.readInt(packet);
					itemEntries[i].level = DataReader.readInt(packet);
					itemEntries[i].px = packet.getReader().readByte();
					itemEntries[i].py = packet.getReader().readByte();
					itemEntries[i].kind = packet.getReader().readByte();
					itemEntries[i].extra = packet.getReader().readByte();
					itemEntries[i].width = DataReader.readInt(packet);
					itemEntries[i].height = DataReader.readInt(packet);
					i++;
				}
				Vector queue = new Vector();
				i = 0;
				while (i < count)
				{
					// Entries whose type is 8 or 4 are put into groupList keyed by their id;
					// groupList is what the listener receives along with totalSlots.
					if (itemEntries[i].type == 8 || itemEntries[i].type == 4)
					{
						groupList.put(itemIds[i], itemEntries[i]);
					}
					else if (itemEntries[i].type == 32)
					{
						queue.addElement(itemEntries[i]);
					}
					i++;
				}
				target.receiveItem(groupList, totalSlots);
				return;
			}
			case 1029:
			{
				String name = DataReader.readString(packet);
				target.onJoin(name);
				return;
			}
			case 1091:
			{
				String name = DataReader.readString(packet);
				String value = DataReader.readString(packet);
				target.onSwap(name, value);
				return;
			}
			case 1093:
			{
				String title = DataReader.readString(packet);
				target.onRequest(title);
				return;
			}
			case 1094:
			{
				String key = DataReader.readString(packet);
				String text = DataReader.readString(packet);
				boolean flag = DataReader.readBoolean(packet);
				// Wire order is key, text, flag; the listener takes key, flag, text.
				target.onFlagEvent(key, flag, text);
				return;
			}
			case 1095:
			{
				String name = DataReader.readString(packet);
				String label = DataReader.readString(packet);
				int userId = DataReader.readInt(packet);
				target.onLabelEvent(name, label, userId);
				return;
			}
			case 1096:
			{
				String name = DataReader.readString(packet);
				int count = DataReader.readInt(packet);
				String[] entries = new String[count];
				int i = 0;
				while (i < count)
				{
					entries[i] = DataReader.readString(packet);
					i++;
				}
				target.onListSet(name, entries);
				return;
			}
			case 1097:
			{
				String name = DataReader.readString(packet);
				String label = DataReader.readString(packet);
				int value = DataReader.readInt(packet);
				int min = DataReader.readInt(packet);
				int max = DataReader.readInt(packet);
				target.onRangeEvent(name, label, value, min, max);
				return;
			}
			case 1100:
			{
				String name = DataReader.readString(packet);
				String code = DataReader.readString(packet);
				target.onRename(name, code);
				return;
			}
			case 1104:
			{
				String code = DataReader.readString(packet);
				String name = DataReader.readString(packet);
				target.onRelate(code, name);

				return;
			}
			case 1107:
			{
				// The four arrays are sent column by column, not per record: with count 2 the
				// reads are n0, n1, c0, c1, l0, l1, v0, v1.
				int count = DataReader.readInt(packet);
				String[] names = new String[count];
				String[] codes = new String[count];
				String[] labels = new String[count];
				int[] values = new int[count];
				int i = 0;
				while (i < count)
				{
					names[i] = DataReader.readString(packet);
					i++;
				}
				i = 0;
				while (i < count)
				{
					codes[i] = DataReader.readString(packet);
					i++;
				}
				i = 0;
				while (i < count)
				{
					labels[i] = DataReader.readString(packet);
					i++;
				}
				i = 0;
				while (i < count)
				{
					values[i] = DataReader.readInt(packet);
					i++;
				}

				target.onBulkUpdate(names, codes, labels, values);
				return;
			}
			case 1109:
			{
				String listName = DataReader.readString(packet);
				target.onSkip(listName);
				return;
			}
			case 1110:
			{
				target.onFinish();
				return;
			}
			case 1111:
			{
				String name = DataReader.readString(packet);
				byte[] payload = DataReader.readBytes(packet);
				target.onBinary(name, payload);
				return;
			}
			case 1112:
			{
				String title = DataReader.readString(packet);
				String source = DataReader.readString(packet);
				String message = DataReader.readString(packet);
				target.onEditWithSource(title, source, message);
				return;
			}
			case 3602:
			{
				String title = DataReader.readString(packet);
				int playerCount = DataReader.readInt(packet);
				PlayerInfo[] playerInfo = new PlayerInfo[playerCount];
				int i = 0;
				// Each record is name, type narrowed from an int, a long value and a boolean; a
				// count follows all records.
				while (i < playerCount)
				{
					playerInfo[i] = new PlayerInfo();
					playerInfo[i].name = DataReader.readString(packet);
					playerInfo[i].type = (byte) DataReader.readInt(packet);
					playerInfo[i].value = DataReader.readLong(packet);
					playerInfo[i].flag = DataReader.readBoolean(packet);
					i++;
				}
				int count = DataReader.readInt(packet);
				target.onRecordsLabel(playerInfo, title, count);
				return;
			}
			case 3603:
			{
				String userName = DataReader.readString(packet);
				// The second string is skipped; only the user name is kept for the listener.
				DataReader.readString(packet);
				boolean success = DataReader.readBoolean(packet);
				if (success)
				{
					// Another string is skipped before the id on the success path.
					DataReader.readString(packet);
					long id = DataReader.readLong(packet);
					int count = DataReader.readInt(packet);
					String[] names = new String[count];
					long[] values = new long[count];
					boolean[] flags = new boolean[count];
					int[] modes = new int[count];
					int i = 0;
					while (i < count)
					{
						names[i] = DataReader.readString(packet);
						values[i] = DataReader.readLong(packet);
						flags[i] = DataReader.readBoolean(packet);
						modes[i] = DataReader.readInt(packet);
						// Modes get the same 16-bit narrowing as in type 315, with -1 left as is.
						if (modes[i] != -1)
						{
							modes[i] = (short) modes[i];
						}
						i++;
					}

					target.onLargeEvent(id, names, values,
							flags, modes, success, userName);
				}
				else
				{
					// On failure the packet carries an error message, shown with a dialog bound to
					// GoBackAction.
					String errMsg = DataReader.readString(packet);
					Dialog retryDlg = new Dialog(Strings.getTitle(),
							new GoBackAction(this));
					AppContext.getHost().show(errMsg, null, retryDlg, null);
				}
				return;
			}
			case 3604:
			{
				// Types 3604, 3605, 3607 and 3608 read their fixed prefix, and on a false success
				// flag stop there and deliver nothing.
				DataReader.readString(packet);
				DataReader.readString(packet);
				boolean success = DataReader.readBoolean(packet);
				if (success)
				{
					int fileCount = DataReader.readInt(packet);
					String[] fileNames = new String[fileCount];
					boolean[] fileChecked = new boolean[fileCount];
					int i = 0;
					while (i < fileCount)
					{
						fileNames[i] = DataReader.readString(packet);
						fileChecked[i] = DataReader.readBoolean(packet);
						i++;
					}

					target.onFlagList(fileNames, fileChecked);
				}
				return;
			}
			case 3605:
			{
				DataReader.readString(packet);
				DataReader.readString(packet);
				String code = DataReader.readString(packet);
				boolean success = DataReader.readBoolean(packet);
				if (success)
				{
					int count = DataReader.readInt(packet);
					String[] features = new String[count];
					int i = 0;
					while (i < count)
					{
						features[i] = DataReader.readString(packet);
						i++;
					}
					target.onListDelete(code, features);
				}
				return;
			}
			case 3606:
			{
				DataReader.readString(packet);
				DataReader.readString(packet);
				boolean success = DataReader.readBoolean(packet);
				if (success)
				{
					long id = DataReader.readLong(packet);
					int count = DataReader.readInt(packet);
					Vector items = new Vector();
					String[] names = new String[count];
					int i = 0;
					while (i < count)
					{
						names[i] = DataReader.readString(packet);
						items.addElement(DataReader.readBytes(packet));
						i++;
					}

					// The refreshed flag in ClientFlags is set before the listener runs.
					ClientFlags flags = ClientFlags.getInstance();
					flags.refreshed = true;
					target
							.onVectorEvent(id, names, items);
				}
				else
				{
					// On failure the message is shown with a dialog bound to QuitAction.
					String message = DataReader.readString(packet);
					Dialog dlg = new Dialog(Strings.getTitle(),
							new QuitAction(this));
					AppContext.getHost().show(message, null, dlg, null);
				}
				return;
			}
			case 3607:
			{
				DataReader.readString(packet);
				String name = DataReader.readString(packet);
				boolean success = DataReader.readBoolean(packet);
				if (success)
				{
					// The byte array is consumed but only the name is forwarded.
					DataReader.readBytes(packet);

					target.onYield(name);
				}
				return;
			}
			case 3608:
			{
				DataReader.readString(packet);
				String nick = DataReader.readString(packet);
				boolean success = DataReader.readBoolean(packet);
				if (success)
				{
					// A boolean and a string are skipped before the category list.
					DataReader.readBoolean(packet);
					DataReader.readString(packet);
					int catCount = DataReader.readInt(packet);
					String[] categories = new String[catCount];
					int i = 0;
					while (i < catCount)
					{
						categories[i] = DataReader.readString(packet);
						i++;
					}
					target.onListChange(nick, categories);
				}
				return;
			}
			case 3609:
			{
				DataReader.readString(packet);
				DataReader.readString(packet);
				int count = DataReader.readInt(packet);
				String[] itemNames = new String[count];
				Vector itemData = new Vector();
				int[] value1 = new int[count];
				int[] value2 = new int[count];
				long[] ids = new long[count];
				long[] values = new long[count];
				int i = 0;
				while (i < count)
				{

					// Each record is a name, a byte array, two ints and two longs; the listener
					// receives names, the byte arrays, ids and values.
					itemNames[i] = DataReader.readString(packet);
					itemData.addElement(DataReader.readBytes(packet));
					value1[i] = DataReader.readInt(packet);
					value2[i] = DataReader.readInt(packet);
					ids[i] = DataReader.readLong(packet);
					values[i] = DataReader.readLong(packet);
					i++;
				}
				target.onCompositeUpdate(itemNames, itemData,
						ids, values);
				return;
			}
			case 3610:
			{
				DataReader.readString(packet);
				DataReader.readString(packet);
				boolean success = DataReader.readBoolean(packet);
				if (success)
				{
					long longValue = DataReader.readLong(packet);
					target.onTick(longValue);
				}
				else
				{
					// On failure the error message is shown with a dialog bound to AbortAction.
					String errMsg = DataReader.readString(packet);
					Dialog dialog = new Dialog(Strings.getTitle(),
							new AbortAction(this));
					AppContext.getHost().show(errMsg, null, dialog, null);
				}
				return;
			}
			case 3611:
			{
				// The first string is skipped; name and id are forwarded.
				DataReader.readString(packet);
				String name = DataReader.readString(packet);
				String id = DataReader.readString(packet);
				target.onNamePair(name, id);
				return;
			}
			case 3612:
			{
				// This type's single string is consumed and nothing is delivered.
				DataReader.readString(packet);
				return;
			}
			case 5001:
			{
				// The error code is one raw byte from the reader.
				byte code = packet.getReader().readByte();
				target.onErrorCode(code);
				return;
			}
			case 5002:
			{
				String code = DataReader.readString(packet);
				int value = DataReader.readInt(packet);
				target.onTextInt(code, value);
				return;
			}
			case 5003:
			{
				boolean active = DataReader.readBoolean(packet);
				target.onEnable(active);
				return;
			}
		}
	}

	/**
	 * Like every static accessor below, this runs initClass before touching the field.
	 */
	public static final ServerEventListener getTarget()
	{
		initClass();
		return target;
	}

	public static final void putTarget(
			ServerEventListener target)
	{
		initClass();
		CommandHandler.target = target;
	}

	/**
	 * Returns the current instance without creating one, so unlike getInstance it can return null.
	 */
	public static final CommandHandler getCachedInstance()
	{
		initClass();
		return instance;
	}

	public static final void putCachedInstance(
			CommandHandler instance)
	{
		initClass();
		CommandHandler.instance = instance;
	}

	public static final String getSessionKey()
	{
		initClass();
		return sessionKey;
	}

	public static final void putSessionKey(
			String sessionKey)
	{
		initClass();
		CommandHandler.sessionKey = sessionKey;
	}

	/**
	 * Resets only the instance; target and sessionKey keep their values across initialization.
	 */
	public static void staticInit()
	{
		instance = null;
	}

	/**
	 * 0 means not started, 1 running, 2 finished and 3 failed, as set by initClass and cleanup.
	 */
	public static int initState;

	/**
	 * Thread currently running staticInit, which lets that thread's own nested calls return
	 * instead of waiting on itself.
	 */
	public static Thread initThread;

	// Runs staticInit() once; other threads wait until it has finished.
	public static void initClass()
	{
		try
		{
			// Fast path without taking the lock once initialization has finished.
			if (initState == 2)
				return;
			if (initThread == Thread.currentThread())
				return;
			// Waiters and the finishing thread must synchronize on this same object for wait and
			// notifyAll to pair up.
			Class initLock = app.cleanup.ClassInit.lookup("bspt.b.gz", -55, 1);
			synchronized (initLock)
			{
				// The loop re-checks the state after each wake-up, and interrupts are swallowed so
				// waiting simply continues.
				while (initState == 1)
					try
					{
						initLock.wait();
					} catch (InterruptedException e)
					{
					}
			}
			if (initState == 2)
				return;
			// A failed earlier attempt makes every later call fail; the exception is turned into a
			// rethrow by the outer catch.
			if (initState == 3)
				throw new Exception();
			else
			{
				// Marking the state running and recording the owner makes other callers block in
				// the wait loop while the owner's nested calls return early.
				initState = 1;
				initThread = Thread.currentThread();
				try
				{
					staticInit();
				} catch (Exception exception)
				{
					// A failing staticInit is recorded as state 3 instead of propagating
					// immediately.
					initState = 3;
					exception.printStackTrace();
				}
				if (initState == 3)
					synchronized (initLock)
					{
						// Waiters are woken before the throw so they observe state 3 and fail too
						// rather than waiting forever.
						initThread = null;
						initLock.notifyAll();
						throw new RuntimeException();
					}
				synchronized (initLock)
				{
					initState = 2;
					initLock.notifyAll();
				}
				// ClassInit is notified only after the state is 2 and waiters have been released.
				app.cleanup.ClassInit.markInitialized(22, -55, 1);
				initThread = null;
				return;
			}
		} catch (Throwable thrown)
		{
			// Every throwable, including the checked Exception thrown for state 3, goes through
			// rethrow so it escapes without a throws clause.
			throw rethrow(thrown);
		}
	}

	/**
	 * Because initState returns to 0, the next static accessor runs staticInit again.
	 */
	public static void cleanup()
	{
		target = null;
		instance = null;
		sessionKey = null;
		initState = 0;
		initThread = null;
	}

	// Rethrows any throwable, checked or not, without declaring it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The cast to T is unchecked and erased, so the original throwable is thrown unchanged;
		// the RuntimeException return type only lets callers write throw rethrow(...).
		throw (T) thrown;
	}
}
