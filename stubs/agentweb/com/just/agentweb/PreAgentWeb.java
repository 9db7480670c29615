// Stand-in for AgentWeb (not served by any registry): only the members this app calls.
package com.just.agentweb;

/** A built AgentWeb that has not loaded a page yet. */
public class PreAgentWeb {
    private final AgentWeb mAgentWeb;
    private boolean mReady;

    PreAgentWeb(AgentWeb agentWeb) {
        mAgentWeb = agentWeb;
    }

    public PreAgentWeb ready() {
        mReady = true;
        return this;
    }

    /** Loads url and hands back the AgentWeb. */
    public AgentWeb go(String url) {
        if (!mReady) ready();
        mAgentWeb.load(url);
        return mAgentWeb;
    }
}
