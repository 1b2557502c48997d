/*
 * Checks how NasDaemonTaskState turns the NAS's JSON status replies, and its setters, into pid,
 * file name, error code, percent, and the processing, completed and success flags. Two tests parse
 * into one object more than once, so those steps also show what a later reply replaces or keeps.
 */
package com.zendavel.qfilehd.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

/** The tablet's background tasks (copy, move, zip ...) read their NAS status through these rules. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class NasDaemonTaskStateTest {

    @Test
    public void runningStatusIsProcessingAndCopyingStandsInForTheErrorCode() throws Exception {
        NasDaemonTaskState state = new NasDaemonTaskState();
        state.parse("{\"status\":1,\"pid\":42,\"percent\":30,\"filename\":\"a.mp4\",\"copying\":1}");
        assertEquals(42, state.getPid());
        assertEquals("a.mp4", state.getFilename());
        // The reply carries no err_code, yet the error code reads 1, the value of copying.
        assertEquals(1, state.getErrCode());
        // Status 1 with 30 percent counts as running, not done.
        assertTrue(state.isProcessing());
        assertFalse(state.hasCompleted());

        // A second reply on the same object: 100 percent with err_code 0 makes it completed and no
        // longer processing.
        state.parse("{\"status\":1,\"percent\":100,\"err_code\":0}");
        assertTrue(state.hasCompleted());
        assertFalse(state.isProcessing());
        assertEquals(0, state.getErrCode());
    }

    @Test
    public void copyAndMoveRunBeforeAnyPercentArrivesOtherTasksDoNot() {
        NasDaemonTaskState copy = new NasDaemonTaskState();
        // Type 11 maps to TASK_COPY, and a copy with a success status counts as processing even
        // though no percent was ever set.
        copy.setTaskTransferType(11);
        copy.setStatus(NasDaemonTaskState.STATUS_SUCCESS);
        assertEquals(NasDaemonTaskState.TASK_COPY, copy.getTaskType());
        assertTrue(copy.isProcessing());

        NasDaemonTaskState zip = new NasDaemonTaskState();
        // Type 21 maps to TASK_ZIP, which is not processing under the same status; its percent
        // stays 0, and an unknown type such as 99 maps to TASK_OTHER.
        zip.setTaskTransferType(21);
        zip.setStatus(NasDaemonTaskState.STATUS_SUCCESS);
        assertEquals(NasDaemonTaskState.TASK_ZIP, zip.getTaskType());
        assertFalse(zip.isProcessing());
        assertEquals(0, zip.getPercent());
        assertEquals(NasDaemonTaskState.TASK_OTHER, zip.transferTaskType(99));
    }

    @Test
    public void emptyContentKeepsTheStateAndAFailureIsNeitherRunningNorDone() throws Exception {
        NasDaemonTaskState state = new NasDaemonTaskState();
        state.setStatusSuccess(7);
        // An empty reply leaves the completed state set by setStatusSuccess(7) as it was.
        state.parse("");
        assertTrue(state.hasCompleted());

        // A status of -3 is neither success, nor processing, nor completed.
        state.parse("{\"status\":-3}");
        assertFalse(state.isSuccess());
        assertFalse(state.isProcessing());
        assertFalse(state.hasCompleted());
    }
}
