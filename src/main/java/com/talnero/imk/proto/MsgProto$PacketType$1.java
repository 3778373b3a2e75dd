/*
 * Maps an integer number to its PacketType constant by delegating entirely to PacketType.valueOf.
 */
package com.talnero.imk.proto;

import com.nordafen.im.agq;

final class MsgProto$PacketType$1 implements agq.b<MsgProto.PacketType> {
	public MsgProto.PacketType findValueByNumber(int number) {
		return MsgProto.PacketType.valueOf(number);
	}
}
