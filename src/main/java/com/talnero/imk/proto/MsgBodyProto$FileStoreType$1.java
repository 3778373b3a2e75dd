/*
 * Maps an integer number to its FileStoreType constant by delegating entirely to
 * FileStoreType.valueOf.
 */
package com.talnero.imk.proto;

import com.nordafen.im.agq;

final
class MsgBodyProto$FileStoreType$1 implements agq.b<MsgBodyProto.FileStoreType> {
	public MsgBodyProto.FileStoreType findValueByNumber(int number) {
		return MsgBodyProto.FileStoreType.valueOf(number);
	}
}
