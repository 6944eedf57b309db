/*
 * Thread whose run passes the main frame and the index given at construction to
 * TaskRunner.runTask, away from the thread that starts it.
 */
package com.brabeza.activation;

class UpdateThread extends Thread {
    final int refreshIndex;
    final AppContext owner;

    UpdateThread(AppContext owner, int refreshIndex)  {
        this.owner = owner;
        this.refreshIndex = refreshIndex;
    }
    @Override
    public void run() {
		TaskRunner.runTask(AppContext.mainFrame, refreshIndex);
    }
}
