/*
 * Sends a private-data report request through a task built on InfocBaseTask, and sends it again
 * when the asynchronous worker delivers a result of type 2. Both handleRequest and the worker
 * callback end in the same send call with the same arguments.
 */
package com.cm.base.infoc.nativeload;

import com.cm.base.infoc.core.AsyncWorker;
import com.cm.base.infoc.core.InfocBaseTask;

/**
 * 控制器相关.
 */
public class ControllerConfig extends InfocBaseTask {
    private static ControllerConfig instance;
    private final String controllerPath = "controller/controller.php";
    private final String tag = "dpr_con";

    public ControllerConfig() {
        super();
        // The worker is built with a timeout value of 17000. Its callback drops null results and
        // results without a request, and acts only on type 2.
        worker = new AsyncWorker.Builder<>()
                .setTimeout(17000)
                .setCallback(new AsyncWorker.Callback<TaskResult>() {
                    @Override
                    public void onResult(TaskResult result) {
                        if (result == null ||  result.request == null) {
                            return;
                        }
                        if (result.type == 2) {
                            reportPrivateData(result.request);
                            return;
                        }
                    }
                })
                .build();
    }

    @Override
    public void handleRequest(Request ireq) {
        if (ireq == null) {
            return;
        }
        ireq.send(RequestType.REP_PRIVATE_DATA, true, null);
    }

    private void reportPrivateData(Request ireq) {
        if (ireq == null) {
            return;
        }
        ireq.send(RequestType.REP_PRIVATE_DATA, true, null);
    }
}
