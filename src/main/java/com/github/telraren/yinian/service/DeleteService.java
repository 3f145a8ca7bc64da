/*
 * Handles every intent by only writing a log line; the empty name passed to super names the worker
 * thread.
 */
package com.github.telraren.yinian.service;

import android.content.Intent;

import com.github.telraren.yinian.BaseIntentService;

public class DeleteService extends BaseIntentService {

    public DeleteService() {
        super("");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        showLog("===========deleteService");
    }
}
