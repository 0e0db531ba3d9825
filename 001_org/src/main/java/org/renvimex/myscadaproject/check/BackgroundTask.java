package org.renvimex.myscadaproject.check;

/**
 * Work that RepairProject starts on its own thread after a view was opened for an SVG problem.
 */
class BackgroundTask implements Runnable {

    private final Runnable owner;

    BackgroundTask(Runnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        throw new UnsupportedOperationException("not written yet");
    }
}
