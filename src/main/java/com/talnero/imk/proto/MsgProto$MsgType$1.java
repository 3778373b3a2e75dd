/*
 * Maps an integer number to its MsgType constant by delegating entirely to MsgType.valueOf.
 */
package com.talnero.imk.proto;

import com.nordafen.im.agq;

final class MsgProto$MsgType$1 implements agq.b<MsgProto.MsgType> {
	public MsgProto.MsgType findValueByNumber(int number) {
		return MsgProto.MsgType.valueOf(number);
	}
}
