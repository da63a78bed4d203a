package com.fenvolia.common.tasker

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.fenvolia.log.ActivityLogTabs

import java.util.HashMap

abstract class IntentServiceQuery : IntentServiceTasker<IntentTaskerConditionPlugin>("IntentServiceQuery") {

    private fun getLocalVarAndValues(actionFactory: IntentTaskerPlugin): HashMap<String, String> =
        HashMap<String, String>().apply {
            actionFactory.fillLocalVarsAndValues(this)
        }

    // Result codes: 16 = satisfied, 17 = unsatisfied, 18 = unknown
    private fun IntentTaskerConditionPlugin.getResultCodeFromConditionSatisfied(resultExtras: Bundle): Int {
        // Evaluated once; the result code and variable export both follow this value.
        var conditionSatisfied = isConditionSatisfiedBase()

        val satisfied = if (conditionSatisfied) {
            16
        } else {
            17
        }
        // Local variables are only sent back to Tasker when the condition is satisfied.
        if (conditionSatisfied) {
            val bundleLocalVars =
                BroadcastReceiverTasker.updateTaskerVars(this@IntentServiceQuery, this, { context: Context, intent: Intent ->
                    getLocalVarAndValues(this)
                }, false)
            resultExtras.putBundle("net.dinglisch.android.tasker.extras.VARIABLES", bundleLocalVars)
        }
        return satisfied
    }

    override val foregroundTitle = "Checking Tasker Condition"

    override fun onHandleIntent(intent: Intent) {
        // Without a result receiver there is nowhere to reply, so the query is dropped.
        val resultReceiver = TaskerPlugin.Condition.getResultReceiver(intent) ?: return
        val messageId = TaskerPlugin.Event.retrievePassThroughMessageID(intent)

        val condition = intentFactoryNotNull.get(intent) ?: return
        condition.messageId = messageId
        val resultCode: Int?
        val resultExtras = Bundle()
        // A broadcast-receiver query always answers 18 (unknown) without evaluating the condition.
        resultCode = if (condition.onCalledByBroadcastReceiverQuery(intent)) {
            18
        } else if (condition.isTaskerEvent && messageId == -1) {
            17
        } else null
        val finalResultCode = resultCode
            ?: condition.getResultCodeFromConditionSatisfied(resultExtras)
        resultReceiver.send(finalResultCode, resultExtras)
    }

    companion object {
        private fun requestQueryThroughBroadcasts(
            context: Context,
            intentRequest: Intent,
            successPackages: List<String>
        ) {
            // With no service answering, the request is broadcast once without a target component.
            if (successPackages.isEmpty()) {
                try {
                    context.sendBroadcast(intentRequest)
                } catch (e: Exception) {
                    ActivityLogTabs.addLog(context, e.toString(), "Request Query")
                }
                return
            }
            val packageManager = context.packageManager
            val intentQuery = Intent("com.twofortyfouram.locale.intent.action.REQUEST_QUERY")
            try {
                val receivers =
                    packageManager.queryBroadcastReceivers(intentQuery, 0)

                for (info in receivers) {
                    val ai = info.activityInfo
                    val pluginPkg = ai.applicationInfo.packageName
                    // Packages already reached through a service are skipped so each plugin is
                    // queried only once.
                    if (successPackages.contains(pluginPkg)) {
                        continue
                    }
                    // The same intent object is retargeted for every receiver; each broadcast uses
                    // the component set just before it.
                    intentRequest.setComponent(ComponentName(ai.packageName, ai.name))
                    context.sendBroadcast(intentRequest)
                }
            } catch (e: Exception) {
                // A failure ends the loop, so remaining receivers are not contacted.
                IntentServiceQueryKt.logDebug(e.toString())
            }
        }

        private fun requestQueryThroughServicesAndGetSuccessPackages(
            context: Context,
            intentRequest: Intent
        ): List<String> {
            val packageManager = context.packageManager
            val intentQuery = Intent("com.twofortyfouram.locale.intent.action.REQUEST_QUERY")
            var servicePackages: MutableList<String> = mutableListOf()
            val serviceReceivers =
                packageManager.queryIntentServices(intentQuery, 0)
            for (info in serviceReceivers) {
                val si = info.serviceInfo
                val ai = si.applicationInfo
                val pluginPkg = ai.packageName


                intentRequest.setComponent(ComponentName(si.packageName, si.name))
                try {
                    val service = context.startService(intentRequest)
                    // A null from startService means no service was started, so the package is not
                    // counted as reached.
                    if (service != null)
                        servicePackages.add(pluginPkg)
                } catch (e: Exception) {
                    ActivityLogTabs.logWithCategory(e.toString(), true, "Plugin Query")
                }
            }
            return servicePackages
        }

        @JvmStatic
        fun requestQueryThroughServiceOrBroadcast(context: Context, intentRequest: Intent) =
            requestQueryThroughBroadcasts(context, intentRequest, requestQueryThroughServicesAndGetSuccessPackages(context, intentRequest))
    }

}
