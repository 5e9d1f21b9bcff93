package app.network;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class CommandHandler extends PacketHandler
{
	private static ServerEventListener target;
	private static CommandHandler instance;
	public static String sessionKey;

	private CommandHandler()
	{
	}

	public static CommandHandler getInstance()
	{
		initClass();
		if (instance == null)
		{
			instance = new CommandHandler();
		}
		return instance;
	}

	public static void setTarget(
			ServerEventListener target)
	{
		initClass();
		CommandHandler.target = target;
	}

	public final void onOpen()
	{
		target.onRefresh();
	}

	public final void onClose()
	{
		target.onSync();
	}

	public final void onError()
	{
		target.onDone();
	}

	public final void handlePacket(
			Packet stream,
			int dataLength)
	{
		String jid = null;
		byte[] buf = null;
		byte dp = 0;
		boolean dc = false;

		switch (dataLength)
		{
			case -6:
			{
				int nLines = DataReader.readInt(stream);
				String[] responseArray = new String[nLines];
				int[] userIdLineNumArray = new int[nLines];
				int k = 0;
				int chatLineNum = 0;
				while (k < nLines)
				{
					responseArray[k] = DataReader.readString(stream);
					chatLineNum = DataReader.readInt(stream);
					userIdLineNumArray[k] = chatLineNum;
					k++;
				}
				target.receiveArrays(responseArray, userIdLineNumArray);
				return;
			}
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
				jid = DataReader.readString(stream);
				DataReader.readString(stream);
				String msg = DataReader.readString(stream);
				target.onMessage(jid, msg);
				return;
			}
			case 8:
			{
				String chatJid = DataReader.readString(stream);
				String displayName = DataReader.readString(stream);
				target.onEventWithCode(chatJid, displayName, 1);
				return;
			}
			case 9:
			{
				int totalItems = DataReader.readInt(stream);
				String groupChatId = null;
				int i = 0;
				while (i < totalItems)
				{
					jid = DataReader.readString(stream);
					String resource = DataReader.readString(stream);
					groupChatId = DataReader.readString(stream);
					target.onNotifyWithSource(jid, resource, groupChatId);
					i++;
				}
				return;
			}
			case 15:
			{
				String name = DataReader.readString(stream);
				int someone = DataReader.readInt(stream);
				target.onCount(name, someone, 1);
				return;
			}
			case 27:
			{
				String remoteJid = DataReader.readString(stream);
				DataReader.readString(stream);
				target.onMute(remoteJid);
				return;
			}
			case 37:
			{
				jid = DataReader.readString(stream);
				String roomName = DataReader.readString(stream);
				target.onGrant(jid, roomName);
				return;
			}
			case 39:
			{
				jid = DataReader.readString(stream);
				int magicNumber = DataReader.readInt(stream);
				if (magicNumber == 0)
				{
					target.onFileData(0, jid, null, 20L, 20L, null);
				}
				else if (magicNumber == 1)
				{
					target.onInfo(jid);
				}
				return;
			}
			case 44:
			{
				sessionKey = DataReader.readString(stream);
				return;
			}
			case 45:
			{
				jid = DataReader.readString(stream);
				String resource = DataReader.readString(stream);
				target.onHide(jid, resource);
				return;
			}
			case 49:
			{
				jid = DataReader.readString(stream);
				DataReader.readInt(stream);
				byte kind = stream.getReader().readByte();
				String name = DataReader.readString(stream);
				int x = DataReader.readInt(stream);
				int y = DataReader.readInt(stream);
				stream.getReader().readByte();
				stream.getReader().readByte();
				stream.getReader().readByte();
				stream.getReader().readByte();
				DataReader.readInt(stream);
				DataReader.readInt(stream);
				target.onByteEvent(jid, kind, name, x, y);
				return;
			}
			case 55:
			{
				return;
			}
			case 56:
			case 117:
			{
				int fileCount = DataReader.readInt(stream);
				int hash = 0;
				String fileName = null;
				buf = null;
				long timestamp = 0;
				long timestamp2 = 0;
				String hashStr = null;
				int i = 0;
				while (i < fileCount)
				{
					hash = DataReader.readInt(stream);
					fileName = DataReader.readString(stream);
					buf = DataReader.readBytes(stream);
					DataReader.readTag(stream);
					DataReader.readTag(stream);
					timestamp = DataReader.readLong(stream);
					timestamp2 = DataReader.readLong(stream);
					hashStr = DataReader.readString(stream);
					target.onFileData(hash, fileName, buf,
							timestamp2, timestamp, hashStr);
					i++;
				}
				return;
			}
			case 63:
			{
				int entryCount = DataReader.readInt(stream);
				Vector v = new Vector();
				String str = null;
				int i = 0;
				while (i < entryCount)
				{
					str = DataReader.readString(stream);
					v.addElement(str);
					i++;
				}
				target.onVectorSet(v);
				return;
			}
			case 64:
			{
				boolean boolVal = DataReader.readBoolean(stream);
				target.onToggle(boolVal);
				return;
			}
			case 113:
			{
				int nameCount = DataReader.readInt(stream);
				NameList.setNames(new String[nameCount]);
				int i = 0;
				while (i < nameCount)
				{
					NameList.getNames()[i] = DataReader.readString(
							stream);
					i++;
				}
				return;
			}
			case 116:
			{
				buf = DataReader.readBytes(stream);
				target.onRaw(buf);
				return;
			}
			case 120:
			{
				int code = DataReader.readInt(stream);
				byte[] buf2 = DataReader.readBytes(stream);
				target.onCodedBinary(code, buf2);
				return;
			}
			case 121:
			{
				buf = DataReader.readBytes(stream);
				target.onRaw(buf);
				return;
			}
			case 243:
			{
				jid = DataReader.readString(stream);
				int index = DataReader.readInt(stream);
				String msgContent = DataReader.readString(stream);
				target.onIndexedText(jid, index, msgContent);
				return;
			}
			case 244:
			{
				boolean isGroupChat = DataReader.readBoolean(stream);
				String otherJid = DataReader.readString(stream);
				target.onFlag(isGroupChat, otherJid);
				return;
			}
			case 245:
			{
				buf = DataReader.readBytes(stream);
				jid = DataReader.readString(stream);
				target.onBinaryLabel(buf, jid);
				return;
			}
			case 246:
			{
				String str = DataReader.readString(stream);
				target.onUnlock(str);
				return;
			}
			case 247:
			{
				String str = DataReader.readString(stream);
				target.onWait(str);
				return;
			}
			case 248:
			{
				String str = DataReader.readString(stream);
				target.onVisible(str);
				return;
			}
			case 249:
			{
				String name = DataReader.readString(stream);
				int count = DataReader.readInt(stream);
				target.onCountChange(name, count);
				return;
			}
			case 269:
			{
				String str = DataReader.readString(stream);
				target.onOwner(str);
				return;
			}
			case 295:
			{
				boolean boolVal = DataReader.readBoolean(stream);
				long longVal = DataReader.readLong(stream);
				target.onTimedFlag(boolVal, longVal);
				return;
			}
			case 301:
			{
				PlayerInfo[] players = null;
				if (!GameState.isBusy())
				{
					GameState.getInstance().ready = false;
					byte slot = (byte) DataReader.readInt(stream);
					byte mode = (byte) DataReader.readInt(stream);
					int nSlots = DataReader.readInt(stream);
					players = new PlayerInfo[nSlots];
					int i = 0;
					while (i < nSlots)
					{
						players[i] = new PlayerInfo();
						players[i].group = mode;
						players[i].name = DataReader.readString(stream);
						players[i].kind = (byte) DataReader.readInt(stream);
						players[i].value = DataReader.readLong(stream);
						players[i].type = (byte) DataReader.readInt(stream);
						i++;
					}

					String owner = DataReader.readString(stream);
					int slotCount = DataReader.readInt(stream);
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
				byte pktType = (byte) DataReader.readInt(stream);
				String jid1 = DataReader.readString(stream);
				String jid2 = DataReader.readString(stream);
				String msg = DataReader.readString(stream);
				boolean flag = DataReader.readBoolean(stream);

				if (GameState.getInstance().currentName.equals(jid1))
				{
					target.onPacketC(pktType, jid1, jid2, msg, flag);
				}
				return;
			}
			case 306:
			{
				String s = DataReader.readString(stream);
				int arr1Size = DataReader.readInt(stream);
				String[] arr1 = new String[arr1Size];
				for (int i = 0; i < arr1Size; i++)
				{
					arr1[i] = DataReader.readString(stream);
				}
				int arr2Size = DataReader.readInt(stream);
				String[] arr2 = new String[arr2Size];
				for (int j = 0; j < arr2Size; j++)
				{
					arr2[j] = DataReader.readString(stream);
				}
				if (s.equals(GameState.getInstance().currentName))
				{
					for (int j = 0; j < arr2Size; j++)
					{
						for (int k = 0; k < arr1Size; k++)
						{
							if (arr2[j].equals(arr1[k]))
							{
								GameState.getInstance().slots[j] = -1;
								break;
							}
						}
					}

					if (s.equals(GameState.getInstance().currentName))
					{
						for (byte j = 0; j < GameState.getInstance().playerCount; j++)
						{
							for (int k = 0; k < arr1Size; k++)
							{
								if (GameState.getInstance().players[j].name.equals(arr1[k]))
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
				String s = DataReader.readString(stream);
				byte first = (byte) DataReader.readInt(stream);
				byte second = (byte) DataReader.readInt(stream);
				target.onBytePair(s, first, second);
				return;
			}
			case 308:
			{
				String currentName = DataReader.readString(stream);
				String mapName = DataReader.readString(stream);
				String mapData = DataReader.readString(stream);

				if (GameState.getInstance().currentName.equals(currentName))
				{
					target.onMap(mapName, mapData);
				}
				return;
			}
			case 309:
			{
				dp = (byte) DataReader.readInt(stream);
				String jid1 = DataReader.readString(stream);
				String jid2 = DataReader.readString(stream);
				int value = DataReader.readInt(stream);
				byte[] buf3 = DataReader.readBytes(stream);
				String str2 = DataReader.readString(stream);
				boolean dc2 = DataReader.readBoolean(stream);

				if (GameState.getInstance().currentName.equals(jid1))
				{
					target.onPacketB(dp, jid1, jid2, value, buf3, str2, dc2);
				}
				return;
			}
			case 310:
			{
				jid = DataReader.readString(stream);
				String displayName = DataReader.readString(stream);
				dc = DataReader.readBoolean(stream);	
				AppContext.getHost().show(
						String.valueOf(displayName) + Strings.getSuffix(),
						(Image) null, 1);
				if (dc)
				{
					String text = DataReader.readString(stream);
					boolean boolVal2 = DataReader.readBoolean(stream);
					if (GameState.getInstance().currentName.equals(jid))
					{
						target.onFlagged(jid, displayName, text, boolVal2);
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
				byte pktType = (byte) DataReader.readInt(stream);
				String jid1 = DataReader.readString(stream);
				byte pktType2 = (byte) DataReader.readInt(stream);
				byte groupCount = (byte) DataReader.readInt(stream);
				String[] groupNames = new String[groupCount];
				long[] groupValues1 = new long[groupCount];
				long[] groupValues2 = new long[groupCount];
				int i = 0;
				while (i < groupCount)
				{
					groupNames[i] = DataReader.readString(stream);
					groupValues1[i] = DataReader.readLong(stream);
					groupValues2[i] = DataReader.readLong(stream);
					i++;
				}
				byte jac = (byte) DataReader.readInt(stream);
				String[] jacInfo = new String[Math.max(4, jac)];
				for (byte j = 0; j < jac; j++)
				{
					jacInfo[j] = DataReader.readString(stream);
				}
				if (GameState.getInstance().currentName.equals(jid1))
				{
					target.onExtendedPacket(pktType, jid1, pktType2,
							groupCount, groupNames, groupValues1, groupValues2, jac, jacInfo);
				}
				return;
			}
			case 312:
			{
				DataReader.readInt(stream);
				String currentName = DataReader.readString(stream);
				boolean boolVal2 = DataReader.readBoolean(stream);
				long longVal = DataReader.readLong(stream);
				if (GameState.getInstance().currentName != null
						&& GameState.getInstance().currentName.equals(currentName))
				{
					target.onTimedToggle(boolVal2, longVal);
				}
				else
				{
					GameState.getInstance();
				}
				return;
			}
			case 313:
			{
				byte val1 = (byte) DataReader.readInt(stream);
				String currentName = DataReader.readString(stream);
				DataReader.readString(stream);
				byte[] buf3 = DataReader.readBytes(stream);
				String str2 = DataReader.readString(stream);
				boolean boolVal2 = DataReader.readBoolean(stream);
				byte val6 = (byte) DataReader.readInt(stream);

				if (GameState.getInstance().currentName.equals(currentName))
				{
					GameState.getInstance().updated = true;
					target.onPacketA(val1, currentName, buf3,
							str2, boolVal2, val6);
				}
				return;
			}
			case 314:
			{
				String s = DataReader.readString(stream);
				long longVal = DataReader.readLong(stream);
				target.onLongEvent(s, longVal);
				return;
			}
			case 315:
			{
				GameState.getInstance().flagged = false;
				boolean success = DataReader.readBoolean(stream);
				String s = DataReader.readString(stream);
				long timestamp = DataReader.readLong(stream);
				byte nSlots = (byte) DataReader.readInt(stream);
				String[] slotNames = new String[nSlots];
				long[] slotValues1 = new long[nSlots];
				int[] slotValues2 = new int[nSlots];

				byte i = 0;
				while (i < nSlots)
				{
					slotNames[i] = DataReader.readString(stream);
					slotValues1[i] = DataReader.readLong(stream);
					slotValues2[i] = DataReader.readInt(stream);
					if (slotValues2[i] != -1)
					{
						slotValues2[i] = (short) slotValues2[i];
					}
					i = (byte) (i + 1);
				}
				int slotCount = DataReader.readInt(stream);
				GameState.getInstance().slots = new int[slotCount];
				int[] slots = new int[slotCount];
				int j = 0;
				while (j < slotCount)
				{
					slots[j] = DataReader.readInt(stream);
					GameState.getInstance().slots[j] = slots[j];
					j++;
				}
				if (success)
				{
					if (!s.equals(GameState.getInstance().pendingName))
					{
						if (!GameState.getInstance().hasPending)
						{
							return;
						}
					}
					if (GameState.getInstance().hasPending)
					{
						GameState.getInstance().pendingName = s;
						GameState.getInstance().hasPending = false;
					}
					GameState.getInstance().currentName = s;
					GameState.getInstance().timeStamp = timestamp;

					target.onComplexEvent(s, nSlots, slotNames,
							slotValues1, timestamp, slotValues2);
				}
				else
				{
					Dialog dlg = new Dialog(Strings.getTitle(),
							new ReconnectAction(this));
					AppContext.getHost().show(Strings.getConnectingText(), null, dlg, null);
				}
				return;
			}
			case 316:
			{
				String ownerName = DataReader.readString(stream);
				String s = DataReader.readString(stream);
				boolean enabled = DataReader.readBoolean(stream);

				if (GameState.getInstance().currentName.equals(ownerName))
				{
					target.onBoolEvent(s, enabled);
				}
				return;
			}
			case 317:
			{
				int entryCount = DataReader.readInt(stream);
				String[] entries = new String[entryCount];
				int i = 0;
				while (i < entryCount)
				{
					entries[i] = DataReader.readString(stream);
					i++;
				}
				target.onListReceived(entries);
				return;
			}
			case 318:
			{
				String name = DataReader.readString(stream);
				boolean flag = DataReader.readBoolean(stream);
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
				String rawBuf = DataReader.readString(stream);
				int entryCount = DataReader.readInt(stream);
				String[] str = new String[entryCount];
				byte[][] byteArr = new byte[entryCount][];
				int i = 0;
				while (i < entryCount)
				{
					str[i] = DataReader.readString(stream);
					byteArr[i] = DataReader.readBytes(stream);
					i = i + 1;
				}
				target.onMatrix(rawBuf, byteArr);
				return;
			}
			case 1001:
			{
				String s = DataReader.readString(stream);
				String nick = DataReader.readString(stream);
				if (!s.equals(""))
				{
					target.onChange(s, nick);
				}
				else
				{
					target.onTimeout();
				}
				return;
			}
			case 1004:
			{
				String roomJid = DataReader.readString(stream);
				String roomName = DataReader.readString(stream);
				int num = DataReader.readInt(stream);
				if (num == 0)
				{
					target.onEdit(roomName, roomJid);
				}
				else if (num == 1)
				{
					target.onDelete(roomName, roomJid);
				}
				else if (num == 2)
				{
					target.onFavorite(roomName, roomJid);
				}
				return;
			}
			case 1005:
			{
				String s = DataReader.readString(stream);
				String someone = DataReader.readString(stream);
				String text = DataReader.readString(stream);
				target.onDeleteWithSource(someone, s, text);
				return;
			}
			case 1006:
			{
				String jid3 = DataReader.readString(stream);
				String nick = DataReader.readString(stream);
				String nick2 = DataReader.readString(stream);
				target.onChangeWithValue(nick2, jid3, nick);
				return;
			}
			case 1007:
			{
				String name = DataReader.readString(stream);
				int nEntries = DataReader.readInt(stream);
				String[] entries = new String[nEntries];
				int i = 0;
				while (i < nEntries)
				{
					entries[i] = DataReader.readString(stream);
					i++;
				}
				target.onListUpdate(name, entries);
				return;
			}
			case 1009:
			{
				String text = DataReader.readString(stream);
				target.onPong(text);
				return;
			}
			case 1010:
			{
				boolean flag = DataReader.readBoolean(stream);
				String chatRoomJid = DataReader.readString(stream);
				if (flag)
				{
					String label = DataReader.readString(stream);
					int count = DataReader.readInt(stream);
					String name = DataReader.readString(stream);
					int value = DataReader.readInt(stream);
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
				int index = DataReader.readInt(stream);
				String itemName = DataReader.readString(stream);
				String itemId = DataReader.readString(stream);
				int posCount = stream.getReader().readByte();
				int[] pos = new int[posCount];
				int i = 0;
				while (i < posCount)
				{
					pos[i] = DataReader.readInt(stream);
					i++;
				}
				int totalSlots = DataReader.readInt(stream);
				ItemEntry item = new ItemEntry(itemName, "", 0, "", pos, 0,
						totalSlots);
				item.sub = stream.getReader().readByte();
				item.label = DataReader.readString(stream);
				item.count = DataReader.readInt(stream);
				item.level = DataReader.readInt(stream);
				item.px = stream.getReader().readByte();
				item.py = stream.getReader().readByte();
				item.kind = stream.getReader().readByte();
				item.extra = stream.getReader().readByte();
				item.width = DataReader.readInt(stream);
				item.height = DataReader.readInt(stream);
				target.onItemUpdate(index, item, itemId);
				return;
			}
			case 1020:
			{
				int value = DataReader.readInt(stream);
				String key = DataReader.readString(stream);
				target.onIntEvent(key, value);
				return;
			}
			case 1021:
			{
				int userId = DataReader.readInt(stream);
				String name = DataReader.readString(stream);
				String text = DataReader.readString(stream);
				target.onCodedText(userId, name, text);
				return;
			}
			case 1022:
			{
				int value = DataReader.readInt(stream);
				String key = DataReader.readString(stream);
				String str = DataReader.readString(stream);
				target.onCodedPair(value, key, str);
				return;
			}
			case 1023:
			{
				String rawBuf = DataReader.readString(stream);
				int count = DataReader.readInt(stream);
				int[] values = new int[count];
				int i = 0;
				while (i < count)
				{
					values[i] = DataReader.readInt(stream);
					i++;
				}
				target.onIntList(rawBuf, values);
				return;
			}
			case 1024:
			{
				Vector entries = new Vector();
				int count = DataReader.readInt(stream);
				int i = 0;
				while (i < count)
				{
					byte category = stream.getReader().readByte();
					String itemName = DataReader.readString(stream);
					int attrCount = stream.getReader().readByte();
					int[] attrs = new int[attrCount];
					int j = 0;
					while (j < attrCount)
					{
						attrs[j] = DataReader.readInt(stream);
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
				int totalSlots = DataReader.readInt(stream);
				GroupList groupList = new GroupList();
				int count = DataReader.readInt(stream);
				ItemEntry[] itemEntries = new ItemEntry[count];
				String[] itemIds = new String[count];
				int i = 0;
				while (i < count)
				{
					itemIds[i] = DataReader.readString(stream);
					String itemName = DataReader.readString(stream);
					String itemId = DataReader.readString(stream);
					short val4 = DataReader.readShort(stream);
					byte itemGroup = stream.getReader().readByte();
					DataReader.readString(stream);
					int propCount = stream.getReader().readByte();
					int[] props = new int[propCount];
					int j = 0;
					while (j < propCount)
					{
						props[j] = DataReader.readInt(stream);
						j++;
					}
					itemEntries[i] = new ItemEntry(itemName, itemId, itemGroup,
							null, props, val4, i);
					i++;
				}
				i = 0;
				while (i < count)
				{
					itemEntries[i].sub = stream.getReader().readByte();
					itemEntries[i].label = DataReader.readString(stream);
					itemEntries[i].count = DataReader.readInt(stream);
					itemEntries[i].level = DataReader.readInt(stream);
					itemEntries[i].px = stream.getReader().readByte();
					itemEntries[i].py = stream.getReader().readByte();
					itemEntries[i].kind = stream.getReader().readByte();
					itemEntries[i].extra = stream.getReader().readByte();
					itemEntries[i].width = DataReader.readInt(stream);
					itemEntries[i].height = DataReader.readInt(stream);
					i++;
				}
				Vector queue = new Vector();
				i = 0;
				while (i < count)
				{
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
				String name = DataReader.readString(stream);
				target.onJoin(name);
				return;
			}
			case 1091:
			{
				String name = DataReader.readString(stream);
				String t = DataReader.readString(stream);
				target.onSwap(name, t);
				return;
			}
			case 1093:
			{
				String s = DataReader.readString(stream);
				target.onRequest(s);
				return;
			}
			case 1094:
			{
				String s = DataReader.readString(stream);
				String s2 = DataReader.readString(stream);
				boolean flag = DataReader.readBoolean(stream);
				target.onFlagEvent(s, flag, s2);
				return;
			}
			case 1095:
			{
				String s = DataReader.readString(stream);
				String t = DataReader.readString(stream);
				int userId = DataReader.readInt(stream);
				target.onLabelEvent(s, t, userId);
				return;
			}
			case 1096:
			{
				String s = DataReader.readString(stream);
				int count = DataReader.readInt(stream);
				String[] entries = new String[count];
				int i = 0;
				while (i < count)
				{
					entries[i] = DataReader.readString(stream);
					i++;
				}
				target.onListSet(s, entries);
				return;
			}
			case 1097:
			{
				String s = DataReader.readString(stream);
				String t = DataReader.readString(stream);
				int value1 = DataReader.readInt(stream);
				int value2 = DataReader.readInt(stream);
				int value3 = DataReader.readInt(stream);
				target.onRangeEvent(s, t, value1, value2, value3);
				return;
			}
			case 1100:
			{
				String s = DataReader.readString(stream);
				String someone = DataReader.readString(stream);
				target.onRename(s, someone);
				return;
			}
			case 1104:
			{
				String someone = DataReader.readString(stream);
				String other = DataReader.readString(stream);
				target.onRelate(someone, other);

				return;
			}
			case 1107:
			{
				int count = DataReader.readInt(stream);
				String[] userList = new String[count];
				String[] listB = new String[count];
				String[] nicknames = new String[count];
				int[] intEvents = new int[count];
				int i = 0;
				while (i < count)
				{
					userList[i] = DataReader.readString(stream);
					i++;
				}
				i = 0;
				while (i < count)
				{
					listB[i] = DataReader.readString(stream);
					i++;
				}
				i = 0;
				while (i < count)
				{
					nicknames[i] = DataReader.readString(stream);
					i++;
				}
				i = 0;
				while (i < count)
				{
					intEvents[i] = DataReader.readInt(stream);
					i++;
				}

				target.onBulkUpdate(userList, listB, nicknames, intEvents);
				return;
			}
			case 1109:
			{
				String listName = DataReader.readString(stream);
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
				String name = DataReader.readString(stream);
				byte[] payload = DataReader.readBytes(stream);
				target.onBinary(name, payload);
				return;
			}
			case 1112:
			{
				String name = DataReader.readString(stream);
				String s2 = DataReader.readString(stream);
				String jid5 = DataReader.readString(stream);
				target.onEditWithSource(name, s2, jid5);
				return;
			}
			case 3602:
			{
				String title = DataReader.readString(stream);
				int countinfo = DataReader.readInt(stream);
				PlayerInfo[] playerInfo = new PlayerInfo[countinfo];
				int i = 0;
				while (i < countinfo)
				{
					playerInfo[i] = new PlayerInfo();
					playerInfo[i].name = DataReader.readString(stream);
					playerInfo[i].type = (byte) DataReader.readInt(stream);
					playerInfo[i].value = DataReader.readLong(stream);
					playerInfo[i].flag = DataReader.readBoolean(stream);
					i++;
				}
				int flag = DataReader.readInt(stream);
				target.onRecordsLabel(playerInfo, title, flag);
				return;
			}
			case 3603:
			{
				String s = DataReader.readString(stream);
				DataReader.readString(stream);
				boolean msgLen = DataReader.readBoolean(stream);
				if (msgLen)
				{
					DataReader.readString(stream);
					long loggedIn = DataReader.readLong(stream);
					int stockCount = DataReader.readInt(stream);
					String[] announceText = new String[stockCount];
					long[] timeRemaining = new long[stockCount];
					boolean[] isMemberList = new boolean[stockCount];
					int[] stockList = new int[stockCount];
					int i = 0;
					while (i < stockCount)
					{
						announceText[i] = DataReader.readString(stream);
						timeRemaining[i] = DataReader.readLong(stream);
						isMemberList[i] = DataReader.readBoolean(stream);
						stockList[i] = DataReader.readInt(stream);
						if (stockList[i] != -1)
						{
							stockList[i] = (short) stockList[i];
						}
						i++;
					}

					target.onLargeEvent(loggedIn, announceText, timeRemaining,
							isMemberList, stockList, msgLen, s);
				}
				else
				{
					String errMsg = DataReader.readString(stream);
					Dialog retryDlg = new Dialog(Strings.getTitle(),
							new GoBackAction(this));
					AppContext.getHost().show(errMsg, null, retryDlg, null);
				}
				return;
			}
			case 3604:
			{
				DataReader.readString(stream);
				DataReader.readString(stream);
				boolean boolVal4 = DataReader.readBoolean(stream);
				if (boolVal4)
				{
					int fileCount3 = DataReader.readInt(stream);
					String[] fileNames = new String[fileCount3];
					boolean[] fileChecked = new boolean[fileCount3];
					int i = 0;
					while (i < fileCount3)
					{
						fileNames[i] = DataReader.readString(stream);
						fileChecked[i] = DataReader.readBoolean(stream);
						i++;
					}

					target.onFlagList(fileNames, fileChecked);
				}
				return;
			}
			case 3605:
			{
				DataReader.readString(stream);
				DataReader.readString(stream);
				String someone = DataReader.readString(stream);
				boolean found = DataReader.readBoolean(stream);
				if (found)
				{
					int count = DataReader.readInt(stream);
					String[] features = new String[count];
					int i = 0;
					while (i < count)
					{
						features[i] = DataReader.readString(stream);
						i++;
					}
					target.onListDelete(someone, features);
				}
				return;
			}
			case 3606:
			{
				DataReader.readString(stream);
				DataReader.readString(stream);
				boolean boolValue = DataReader.readBoolean(stream);
				if (boolValue)
				{
					long longVal = DataReader.readLong(stream);
					int count = DataReader.readInt(stream);
					Vector zips = new Vector();
					String[] errMsg2 = new String[count];
					int i = 0;
					while (i < count)
					{
						errMsg2[i] = DataReader.readString(stream);
						zips.addElement(DataReader.readBytes(stream));
						i++;
					}

					ClientFlags flags = ClientFlags.getInstance();
					flags.refreshed = true;
					target
							.onVectorEvent(longVal, errMsg2, zips);
				}
				else
				{
					String message = DataReader.readString(stream);
					Dialog dlg2 = new Dialog(Strings.getTitle(),
							new QuitAction(this));
					AppContext.getHost().show(message, null, dlg2, null);
				}
				return;
			}
			case 3607:
			{
				DataReader.readString(stream);
				String name = DataReader.readString(stream);
				boolean success = DataReader.readBoolean(stream);
				if (success)
				{
					DataReader.readBytes(stream);

					target.onYield(name);
				}
				return;
			}
			case 3608:
			{
				DataReader.readString(stream);
				String nick = DataReader.readString(stream);
				boolean busy = DataReader.readBoolean(stream);
				if (busy)
				{
					DataReader.readBoolean(stream);
					DataReader.readString(stream);
					int catCount = DataReader.readInt(stream);
					String[] categories = new String[catCount];
					int i = 0;
					while (i < catCount)
					{
						categories[i] = DataReader.readString(stream);
						i++;
					}
					target.onListChange(nick, categories);
				}
				return;
			}
			case 3609:
			{
				DataReader.readString(stream);
				DataReader.readString(stream);
				int n = DataReader.readInt(stream);
				String[] itemNames = new String[n];
				Vector itemData = new Vector();
				int[] value1 = new int[n];
				int[] value2 = new int[n];
				long[] longValue1 = new long[n];
				long[] longValue2 = new long[n];
				int i = 0;
				while (i < n)
				{

					itemNames[i] = DataReader.readString(stream);
					itemData.addElement(DataReader.readBytes(stream));
					value1[i] = DataReader.readInt(stream);
					value2[i] = DataReader.readInt(stream);
					longValue1[i] = DataReader.readLong(stream);
					longValue2[i] = DataReader.readLong(stream);
					i++;
				}
				target.onCompositeUpdate(itemNames, itemData,
						longValue1, longValue2);
				return;
			}
			case 3610:
			{
				DataReader.readString(stream);
				DataReader.readString(stream);
				boolean flag = DataReader.readBoolean(stream);
				if (flag)
				{
					long longValue = DataReader.readLong(stream);
					target.onTick(longValue);
				}
				else
				{
					String errMsg3 = DataReader.readString(stream);
					Dialog dialog = new Dialog(Strings.getTitle(),
							new AbortAction(this));
					AppContext.getHost().show(errMsg3, null, dialog, null);
				}
				return;
			}
			case 3611:
			{
				DataReader.readString(stream);
				String nick = DataReader.readString(stream);
				String nick2 = DataReader.readString(stream);
				target.onNamePair(nick, nick2);
				return;
			}
			case 3612:
			{
				DataReader.readString(stream);
				return;
			}
			case 5001:
			{
				dp = stream.getReader().readByte();
				target.onErrorCode(dp);
				return;
			}
			case 5002:
			{
				String s = DataReader.readString(stream);
				int value = DataReader.readInt(stream);
				target.onTextInt(s, value);
				return;
			}
			case 5003:
			{
				boolean boolVal = DataReader.readBoolean(stream);
				target.onEnable(boolVal);
				return;
			}
		}
	}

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

	public static void staticInit()
	{
		instance = null;
	}

	public static int initState;

	public static Thread initThread;

	// Runs staticInit() once; other threads wait until it has finished.
	public static void initClass()
	{
		try
		{
			if (initState == 2)
				return;
			if (initThread == Thread.currentThread())
				return;
			Class initLock = app.cleanup.ClassInit.lookup("bspt.b.gz", -55, 1);
			synchronized (initLock)
			{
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
			if (initState == 3)
				throw new Exception();
			else
			{
				initState = 1;
				initThread = Thread.currentThread();
				try
				{
					staticInit();
				} catch (Exception exception)
				{
					initState = 3;
					exception.printStackTrace();
				}
				if (initState == 3)
					synchronized (initLock)
					{
						initThread = null;
						initLock.notifyAll();
						throw new RuntimeException();
					}
				synchronized (initLock)
				{
					initState = 2;
					initLock.notifyAll();
				}
				app.cleanup.ClassInit.markInitialized(22, -55, 1);
				initThread = null;
				return;
			}
		} catch (Throwable thrown)
		{
			throw rethrow(thrown);
		}
	}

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
		throw (T) thrown;
	}
}
