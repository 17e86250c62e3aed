package com.amazon.aws.awsie.snowballclient.service.validateservice;

import com.amazon.aws.awsie.snowballclient.logging.OutputStringPadder;

import java.io.PrintStream;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;

/**
 * Thread safe mechanism to output information to the user about the state of validate requests.
 */
public class ValidateObserver {

  /** Standard Logger Object */
  private static final Logger logger = Logger.getLogger(ValidateObserver.class);

  /** Number of MS to sleep between printouts */
  private static final long OUTPUT_SLEEP_MS = 100;

  /** Print loop thread */
  private volatile Thread thread;

  /** Stream to print to. */
  private PrintStream ps;

  /** Thread-safe queue of things to print. */
  private Queue<String> outputQueue;

  /* The number of successfully validated objects */
  private AtomicLong numSuccess = new AtomicLong(0);

  /* Number of invalid objects */
  private AtomicLong numInvalid = new AtomicLong(0);

  /* Number of objects marked invalid due to incomplete transfer */
  private AtomicLong numIncomplete = new AtomicLong(0);

  /** Flag to cause the print loop to stop */
  private volatile boolean keepRunning = true;

  /** The exception encountered (if any) */
  private Exception exception = null;

  /** Semaphore used to ensure the print thread is only started once */
  private Semaphore semaphore = new Semaphore(1);

  /**
   * Constructor.
   *
   * @param output
   *          Stream to print output to.
   */
  public ValidateObserver(PrintStream output) {
    // The queue is concurrent because any thread may notify while the print thread polls it.
    ps = output;
    outputQueue = new ConcurrentLinkedQueue<>();
  }

  /**
   * Starts the updating text thread. Will only start if it has not been previously started.
   */
  private void startOutputThread() {
    // Only start if it isn't started
    if (thread == null) {
      // Once the print thread exists, later notifications return at the outer check and never
      // touch the semaphore.
      boolean acquired = false;
      try {
        semaphore.acquire();
        acquired = true;
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      if (thread == null) {
        thread = new Thread(this::printLoop);
        // A daemon thread does not keep the JVM from exiting if stopAndWait is never called. Only
        // stopAndWait makes sure the last lines get printed.
        thread.setDaemon(true);
        thread.start();
      }
      if (acquired) {
        semaphore.release();
      }
    }
  }

  /**
   * Adds a new output string to the queue. This line will be printed by a later refresh of the output.
   *
   * @param output
   *          Line to be printed.
   */
  private void queueOutput(String output) {
    outputQueue.add(output);
  }

  /**
   * Notify the observer that a single object was successfully validated
   *
   * @param target
   *          The ValidateTarget object that was successfully validated
   */
  void notifySuccess(ValidateTarget target) {
    // Successes only raise the counter and queue no line; they show up in the counters line.
    startOutputThread();
    numSuccess.incrementAndGet();
  }

  /**
   * Report an AuthTag mismatch
   *
   * @param target
   *          The ValidateTarget object whose metadata is invalid
   */
  void notifyAuthTagMismatch(ValidateTarget target) {
    startOutputThread();
    numInvalid.incrementAndGet();
    // The failure line is queued and printed above the counters on a later refresh.
    queueOutput("Metadata invalid: " + target);
  }

  /**
   * Report an incomplete transfer
   *
   * @param target
   *          The ValidateTarget object whose transfer is incomplete
   */
  void notifyIncompleteTransfer(ValidateTarget target) {
    startOutputThread();
    numIncomplete.incrementAndGet();
    queueOutput("Incomplete transfer: " + target);
  }

  /**
   * Main printing loop. Calls refreshPrintedOutput until the program finishes.
   */
  public void printLoop() {
    // This starts the status on a fresh line, so the first carriage return does not overwrite
    // earlier output.
    ps.println();
    while (true) {
      refreshPrintedOutput();

      // The thread should continue running if it has been instructed to do so,
      // or if we haven't yet finished printing the output queue.
      // If we need to stop, do one last update and then return
      try {
        // The loop sleeps only when nothing is queued, so a backlog prints one line per iteration
        // without delay.
        if (outputQueue.isEmpty()) {
          Thread.sleep(OUTPUT_SLEEP_MS);
        }
      } catch (InterruptedException e) {
        logger.error("Interrupted while sleeping in the print loop.");
        // On interrupt the loop returns at once, skipping the final refresh and closing newline.
        keepRunning = false;
        return;
      }

      // The loop exits only once a stop was requested and the queue is empty. Queued lines keep it
      // running after stopAndWait.
      if (!(keepRunning || !outputQueue.isEmpty())) {
        break;
      }
    }

    // Do one final update
    refreshPrintedOutput();
    // This ends the counters line, which is printed without a newline.
    ps.println();
  }

  /**
   * Prints the next queued output line, if any, followed by the current counters.
   */
  private void refreshPrintedOutput() {
    // Return to start of line.
    ps.print("\r");

    // Print up to the latest failure value in the output queue.
    String outputLine = outputQueue.poll();
    // At most one queued line prints per refresh. The carriage return puts it over the old
    // counters line, and println moves the new counters below it.
    if (outputLine != null) {
      ps.println(OutputStringPadder.padOutputLine(outputLine));
    }

    // Each counter is read on its own, so a refresh can mix values read at slightly different
    // moments. Total is their sum: 5 successful, 2 invalid and 1 incomplete show as Total: 8.
    long nSuccess = numSuccess.get();
    long nInvalid = numInvalid.get();
    long nIncomplete = numIncomplete.get();

    // Every time, print the plaque and counters of validated items
    ps.printf(OutputStringPadder.padOutputFields("[Total: " + (nSuccess + nInvalid + nIncomplete),
        "Successful: " + nSuccess, "Invalid: " + nInvalid, "Incomplete: " + nIncomplete + "]"));
  }

  /**
   * Instructs the observer to stop printing once its queue is drained. Returns when the thread has finished.
   */
  public void stopAndWait() throws InterruptedException {
    // The flag is cleared before joining so the loop can end once its queue is drained. If no
    // notification ever started the thread, this returns at once.
    keepRunning = false;
    synchronized (this) {
      if (thread != null) {
        thread.join();
      }
    }
  }

  /**
   * Report an exception due to the request being rejected
   *
   * @param e
   *          The exception to notify the observer of
   */
  public void notifyException(ValidateException e) {
    // A null target means the container could not be resolved.
    String s = (e.getTarget() == null) ? "No such Bucket." : e.getTarget().toString();
    // This is printed directly rather than through the queue and the print thread.
    ps.println("Failed to validate object: " + s);
    // Each call replaces the stored exception, so only the last one is kept.
    exception = e;
  }

  /**
   * Checks if the observer holds an exception resulting from an invalid request
   *
   * @return If the observer acts on an exception
   */
  public boolean hasError() {
    // This is true after any notifyException call, even if other targets went on to validate.
    return exception != null;
  }

  /**
   * Gets the exception this observer was notified of, if any
   *
   * @return the exception, or null
   */
  public Exception getException() {
    return exception;
  }

  /**
   * Returns the current number of successful validations
   *
   * @return the number of successes
   */
  public long getNumSuccess() {
    return numSuccess.get();
  }

  /**
   * Returns the current number of invalid objects (AuthTag Mismatch)
   *
   * @return the number of invalid objects
   */
  public long getNumInvalid() {
    return numInvalid.get();
  }

  /**
   * Returns the current number of incomplete transfers
   *
   * @return the number of incomplete transfers
   */
  public long getNumIncomplete() {
    return numIncomplete.get();
  }
}
