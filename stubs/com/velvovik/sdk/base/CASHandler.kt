// Stand-in for the ad-mediation SDK (CAS), internal part: no ad server here. Not the SDK's code.
package com.velvovik.sdk.base

import android.os.Handler
import android.os.Looper
import android.os.Message

/** Runs the SDK's work; everything runs on the main looper here. */
object CASHandler {
    private val handler = JobHandler()

    fun main(block: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) block.run() else handler.post(block)
    }

    fun post(block: Runnable) {
        handler.post(block)
    }

    /** Runs [job] every [delayMs] while it is active; the job cancels itself through [CASJob.thread]. */
    fun post(delayMs: Int, job: CASJob) {
        job.thread = handler
        handler.sendMessageDelayed(Message.obtain(handler, job).apply { arg1 = delayMs }, delayMs.toLong())
    }

    private class JobHandler : Handler(Looper.getMainLooper()) {
        override fun dispatchMessage(msg: Message) {
            val job = msg.callback as? CASJob
            val delayMs = msg.arg1
            super.dispatchMessage(msg)
            if (job != null && job.isActive()) CASHandler.post(delayMs, job)
        }
    }
}

/** A repeated job of [CASHandler.post]. */
interface CASJob : Runnable {
    var thread: Handler?

    fun isActive(): Boolean

    fun cancel()
}
