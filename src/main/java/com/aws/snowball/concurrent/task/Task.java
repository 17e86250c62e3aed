/*
 * Declares a Runnable that also exposes a name identifying it.
 */
package com.aws.snowball.concurrent.task;

public interface Task extends Runnable {

    String name();
}
