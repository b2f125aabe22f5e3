/*
 * Wraps a PlugFragmentManager so that running this Runnable, typically when it is posted for
 * later, calls its executePendingCommits.
 */
package com.naver.plug.cafe.ui.parent.plugfragment;

final class CommitRunnable implements Runnable {

    private final PlugFragmentManager stack;

    private CommitRunnable(PlugFragmentManager stack) {
        this.stack = stack;
    }

    public static Runnable create(PlugFragmentManager stack) {
        return new CommitRunnable(stack);
    }

    @Override
    public void run() {
        stack.executePendingCommits();
    }
}
