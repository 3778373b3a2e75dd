/*
 * Pairs a GroupMember with an int selection state used by the adapter's rows.
 */
package com.nordafen.im;

public class SelectableMember extends GroupMember {
    public int state;
    public GroupMember member;

    public SelectableMember(int state, GroupMember member) {
        super();
        this.state = state;
        this.member = member;
    }
}
