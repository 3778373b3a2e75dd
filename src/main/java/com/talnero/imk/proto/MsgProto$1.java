/*
 * Stores the root object passed to assignDescriptors in the static MsgProto.descriptor field, then
 * returns null.
 */
package com.talnero.imk.proto;

import com.nordafen.im.age;
import com.nordafen.im.agi;

final class MsgProto$1 implements age.g.a {
	@Override
	public agi assignDescriptors(age.g root) {
		MsgProto.descriptor = root;
		return null;
	}
}
