/*
 * Wraps one ProfileNodeBase so that running it calls ProfileNodeBase.runDeferred with that node.
 */
package com.alvino.ifxstudio.dbnodes;

/**
 * Refer to class ProfileNodeBase.
 */
class RefreshRunnable implements Runnable {

    /**
     * Fixed at construction; every run passes the same node.
     */
    private final ProfileNodeBase owner;

    RefreshRunnable(ProfileNodeBase n) {
        this.owner = n;
    }

    @Override
    public void run() {
        ProfileNodeBase.runDeferred(owner);
    }
}
