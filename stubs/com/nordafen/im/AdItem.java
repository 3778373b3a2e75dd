// Stand-in for AdItem of the ad SDK the launch screen uses (no ad service is rebuilt): one ad,
// with its spec, the action its detail button runs, and its creative, a local file.
package com.nordafen.im;

public class AdItem {
    private final String id;
    private final AdSpec.AdType spec;
    private final Action action;
    private final String creativePath;
    boolean ready;

    public AdItem(String id, AdSpec.AdType spec, Action action, String creativePath) {
        this.id = id;
        this.spec = spec;
        this.action = action;
        this.creativePath = creativePath;
    }

    public String getId() {
        return id;
    }

    public AdSpec.AdType getSpec() {
        return spec;
    }

    public Action getAction() {
        return action;
    }

    String getCreativePath() {
        return creativePath;
    }

    /**
     * What the ad opens: a CommandExecutor command type (0 = nothing) and its payload.
     */
    public static class Action {
        private final int type;
        private final String param;

        public Action(int type, String param) {
            this.type = type;
            this.param = param;
        }

        public int getType() {
            return type;
        }

        public String getParam() {
            return param;
        }
    }
}
