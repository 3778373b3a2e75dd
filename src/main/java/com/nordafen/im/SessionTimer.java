package com.nordafen.im;

import java.util.UUID;

/**
 * One connect attempt of the pipe, as the stats see it: start() gives the attempt its id, which
 * the connect, activation and close reports of that attempt share.
 */
public class SessionTimer {
    private String id;

    public void start() {
        // 32 hex characters once the dashes go; getId() is null before the first start().
        id = UUID.randomUUID().toString().replace("-", "");
    }

    public String getId() {
        return id;
    }
}
