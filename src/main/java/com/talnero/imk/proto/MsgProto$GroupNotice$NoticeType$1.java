/*
 * Maps an integer number to its GroupNotice.NoticeType constant by delegating entirely to
 * NoticeType.valueOf.
 */
package com.talnero.imk.proto;

import com.nordafen.im.agq;

final class MsgProto$GroupNotice$NoticeType$1 implements agq.b<MsgProto.GroupNotice.NoticeType> {
	public MsgProto.GroupNotice.NoticeType findValueByNumber(int number) {
		return MsgProto.GroupNotice.NoticeType.valueOf(number);
	}
}
