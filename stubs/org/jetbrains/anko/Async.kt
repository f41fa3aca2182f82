// Stand-in for Anko's doAsync (org.jetbrains.anko), which no registry here serves: the app calls only
// `doAsync { }` (no uiThread), to run a block off the main thread.
package org.jetbrains.anko

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * The task's exception stays inside the returned Future, which nothing reads, so it is never
 * reported; Anko's doAsync instead passes it by default to a handler that prints the stack trace.
 */
private val executor: ExecutorService = Executors.newCachedThreadPool()

/** Runs [task] on a background thread with this as its receiver; an exception ends the task only. */
fun <T> T.doAsync(task: T.() -> Unit): Future<*> = executor.submit { this.task() }
