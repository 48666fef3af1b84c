package com.britevan.eyetv.utils;

public class CommandUtils {

    /**
     * A queued piece of work that runs when execute() is called.
     */
    public interface Command {
        void execute();
    }
}
