/*
 * Reports Home button presses. A receiver for ACTION_CLOSE_SYSTEM_DIALOGS forwards each broadcast
 * to execReceive, which calls the listener only when the "reason" extra is "homekey". Call
 * registerReceiver before unregisterReceiver, since Android throws when an unregistered receiver
 * is removed. Broadcasts that arrive while no listener is set are dropped.
 */
package com.cmcm.cmgame.config

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

class HomeListenManager(private val context: Context) {

    private val homeBtnReceiver: HomeBtnReceiver = HomeBtnReceiver()
    private var listener: OnHomeBtnPressListener? = null

    fun registerReceiver() {
        context.registerReceiver(homeBtnReceiver, IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
    }

    private fun execReceive(intent: Intent?) {
        if (intent == null
            || Intent.ACTION_CLOSE_SYSTEM_DIALOGS != intent.getAction()
            || "homekey" != intent.getStringExtra("reason")
        ) {
            return
        }

        if (listener != null) {
            listener!!.onHomeBtnPress()
        }
    }

    fun setOnHomeBtnPressListener(listener: OnHomeBtnPressListener) {
        this.listener = listener
    }

    fun unregisterReceiver() {
        context.unregisterReceiver(homeBtnReceiver)
    }

    /**
     * An inner class, so it can reach execReceive on its owning manager.
     */
    inner class HomeBtnReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            execReceive(intent)
        }
    }

    interface OnHomeBtnPressListener {
        fun onHomeBtnPress()
    }

    companion object {
    }
}
