/*
 * Pairs a numeric id with a message object; the callers shown pass string resource ids.
 */
package com.nordafen.im;

public class StatusMessage {

    public int id;
    public Object message;

    public StatusMessage(){}

    public StatusMessage(int id, Object message){
        this.id = id;
        this.message = message;
    }

    @Override
    public String toString() {
        // The output is labelled "User" even though the object holds a status.
        return "User{ " +
                "mId:" + id +
                ",mMessage:" + message +
                " }";
    }

}
