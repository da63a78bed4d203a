/*
 * Answers Tasker condition queries and sends query requests out to plugins. onHandleIntent
 * resolves the condition from the intent and picks a result code: unknown, unsatisfied, or the
 * evaluated outcome. It sends that code, plus any variable bundle, to the intent's result
 * receiver. The companion first starts every service handling the request-query action. It then
 * broadcasts explicitly to receivers whose package did not accept such a start, or sends the
 * request as one broadcast when no start succeeded.
 */
package com.fenvolia.common.tasker

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.fenvolia.log.ActivityLogTabs

import java.util.HashMap

abstract class IntentServiceQuery : IntentServiceTasker<IntentTaskerConditionPlugin>("IntentServiceQuery") {

    /**
     * Builds a fresh map and lets the plugin fill it with its local variable names and values.
     */
    private fun getLocalVarAndValues(actionFactory: IntentTaskerPlugin): HashMap<String, String> =
        HashMap<String, String>().apply {
            actionFactory.fillLocalVarsAndValues(this)
        }

    /**
     * Evaluates the condition once. Only when it is satisfied are the local variables passed
     * through updateTaskerVars and attached to resultExtras under the Tasker variables key.
     */
    private fun IntentTaskerConditionPlugin.getResultCodeFromConditionSatisfied(resultExtras: Bundle): Int {
        var conditionSatisfied = isConditionSatisfiedBase()

        val resultCode = if (conditionSatisfied) {
            BroadcastReceiverQuery.RESULT_CONDITION_SATISFIED
        } else {
            BroadcastReceiverQuery.RESULT_CONDITION_UNSATISFIED
        }
        if (conditionSatisfied) {
            val bundleLocalVars =
                BroadcastReceiverTasker.updateTaskerVars(this@IntentServiceQuery, this, { context: Context, intent: Intent ->
                    getLocalVarAndValues(this)
                }, false)
            resultExtras.putBundle(TaskerPlugin.EXTRA_VARIABLES_BUNDLE, bundleLocalVars)
        }
        return resultCode
    }

    override val foregroundTitle = "Checking Tasker Condition"

    override fun onHandleIntent(intent: Intent) {
        // Without a result receiver there is nobody to answer, so the intent is dropped.
        val resultReceiver = TaskerPlugin.Condition.getResultReceiver(intent) ?: return
        val messageId = TaskerPlugin.Event.retrievePassThroughMessageID(intent)

        val condition = intentFactoryNotNull.get(intent) ?: return
        // Stored before onCalledByBroadcastReceiverQuery and the evaluation run, so both see the
        // pass-through id.
        condition.messageId = messageId
        val resultCode: Int?
        val resultExtras = Bundle()
        // A broadcast-receiver query always answers unknown without evaluating the condition.
        resultCode = if (condition.onCalledByBroadcastReceiverQuery(intent)) {
            BroadcastReceiverQuery.RESULT_CONDITION_UNKNOWN
        } else if (condition.isTaskerEvent && messageId == -1) {
            BroadcastReceiverQuery.RESULT_CONDITION_UNSATISFIED
        } else null
        // Only a null code from the checks above leads to evaluation, so resultExtras stays empty
        // in the other two cases.
        val finalResultCode = resultCode
            ?: condition.getResultCodeFromConditionSatisfied(resultExtras)
        resultReceiver.send(finalResultCode, resultExtras)
    }

    companion object {
        /**
         * Skips any receiver whose package is in successPackages, so a plugin with both a service
         * and a receiver gets only the service request.
         */
        private fun requestQueryThroughBroadcasts(
            context: Context,
            intentRequest: Intent,
            successPackages: List<String>
        ) {
            if (successPackages.isEmpty()) {
                try {
                    context.sendBroadcast(intentRequest)
                } catch (e: Exception) {
                    ActivityLogTabs.addLog(context, e.toString(), "Request Query")
                }
                return
            }
            val packageManager = context.packageManager
            val intentQuery = Intent(IntentTaskerPlugin.ACTION_REQUEST_QUERY)
            // The catch wraps the whole loop, so one failed lookup or send stops the remaining
            // receivers from getting the request.
            try {
                val receivers =
                    packageManager.queryBroadcastReceivers(intentQuery, 0)

                for (info in receivers) {
                    val activityInfo = info.activityInfo
                    val pluginPkg = activityInfo.applicationInfo.packageName
                    if (successPackages.contains(pluginPkg)) {
                        continue
                    }
                    // The same intentRequest is retargeted at each receiver in turn before being
                    // sent.
                    intentRequest.setComponent(ComponentName(activityInfo.packageName, activityInfo.name))
                    context.sendBroadcast(intentRequest)
                }
            } catch (e: Exception) {
                IntentServiceQueryKt.logDebug(e.toString())
            }
        }

        /**
         * Starts each service registered for the request-query action with an explicit component.
         * It returns the packages for which startService returned a non-null component.
         */
        private fun requestQueryThroughServicesAndGetSuccessPackages(
            context: Context,
            intentRequest: Intent
        ): List<String> {
            val packageManager = context.packageManager
            val intentQuery = Intent(IntentTaskerPlugin.ACTION_REQUEST_QUERY)
            var servicePackages: MutableList<String> = mutableListOf()
            val serviceReceivers =
                packageManager.queryIntentServices(intentQuery, 0)
            for (info in serviceReceivers) {
                val serviceInfo = info.serviceInfo
                val pluginPkg = serviceInfo.applicationInfo.packageName


                intentRequest.setComponent(ComponentName(serviceInfo.packageName, serviceInfo.name))
                // A start that throws is logged and its package left out, so that plugin's
                // receivers still get a broadcast.
                try {
                    val service = context.startService(intentRequest)
                    if (service != null)
                        servicePackages.add(pluginPkg)
                } catch (e: Exception) {
                    ActivityLogTabs.logWithCategory(e.toString(), true, "Plugin Query")
                }
            }
            return servicePackages
        }

        /**
         * Services are tried first because their successful packages decide which receivers the
         * broadcast step skips.
         */
        @JvmStatic
        fun requestQueryThroughServiceOrBroadcast(context: Context, intentRequest: Intent) =
            requestQueryThroughBroadcasts(context, intentRequest, requestQueryThroughServicesAndGetSuccessPackages(context, intentRequest))
    }

}
