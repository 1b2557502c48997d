/*
 * Feeds QCL_ThreadPool jobs that append their names to ran, using latches to keep the first job
 * running while the rest wait in the queue. The first test removes waiting jobs by id, which is
 * the hashCode of the submitted name, and by group, then moves a group ahead and checks the order
 * jobs ran in. The second checks isLastTask is true only for a job with no later job submitted in
 * its group.
 */
package com.lanmetro.common.library.threadpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The queue rules the sync log and offline refresh rest on: waiting jobs dropped or moved ahead. */
public class QCL_ThreadPoolTest {

    /**
     * A copy-on-write list because jobs append to it from pool threads while the test thread reads
     * it.
     */
    private final List<String> ran = new CopyOnWriteArrayList<>();

    private QCL_ThreadPool.JobCallable job(String name, CountDownLatch hold, CountDownLatch done) {
        return new QCL_ThreadPool.QCL_Job() {
            @Override
            public Long call() throws Exception {
                // Waits for the test to release the latch, at most 5 seconds.
                if (hold != null) hold.await(5, TimeUnit.SECONDS);
                ran.add(name);
                if (done != null) done.countDown();
                return 0L;
            }
        };
    }

    @Test
    public void waitingJobsAreDroppedOrMovedAheadByGroup() throws Exception {
        QCL_ThreadPool queue = new QCL_ThreadPool("test", false);
        CountDownLatch hold = new CountDownLatch(1);
        // Counts the four jobs expected to run; the group 3 jobs pass null because they are
        // expected to be removed before running.
        CountDownLatch done = new CountDownLatch(4);
        queue.SubmitJob("running", 0, job("running", hold, done));
        queue.SubmitJob("a1", 1, job("a1", null, done));
        queue.SubmitJob("b1", 2, job("b1", null, done));
        queue.SubmitJob("b2", 2, job("b2", null, done));
        // The name only serves as an identifier; the job is removed below by its hashCode.
        String last = "/folder" + Long.MAX_VALUE;
        queue.SubmitJob(last, 3, job(last, null, null));
        queue.SubmitJob("c1", 3, job("c1", null, null));
        // Gives the pool time to start running, so it is executing, not waiting, when the removals
        // begin.
        Thread.sleep(100);

        assertTrue(queue.removeJobById(last.hashCode()));
        assertFalse("already gone", queue.removeJobById(last.hashCode()));
        queue.removeJobByGroupId(3);
        assertFalse(queue.hasThreadByName("c1"));
        // running has already started, so removing it by id returns false.
        assertFalse("a running job is not dropped", queue.removeJobById("running".hashCode()));
        // b1 and b2 move ahead of a1 and keep their submitted order, as the final assertion shows.
        queue.setPriorityFirstByGroupId(2);

        hold.countDown();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        queue.shutdownNow();
        assertEquals(List.of("running", "b1", "b2", "a1"), ran);
    }

    @Test
    public void onlyTheJobLastSubmittedInItsGroupIsTheLastTask() throws Exception {
        QCL_ThreadPool queue = new QCL_ThreadPool("last", false);
        CountDownLatch hold = new CountDownLatch(1);
        List<Boolean> last = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(3);
        QCL_ThreadPool.QCL_Job[] jobs = new QCL_ThreadPool.QCL_Job[3];
        for (int i = 0; i < 3; i++) {
            final int index = i;
            jobs[i] = new QCL_ThreadPool.QCL_Job() {
                @Override
                public Long call() throws Exception {
                    // Only the first job blocks, so all three are submitted before any isLastTask
                    // is read.
                    if (index == 0) hold.await(5, TimeUnit.SECONDS);
                    last.add(isLastTask());
                    done.countDown();
                    return 0L;
                }
            };
        }
        queue.SubmitJob("refresh1", 7, jobs[0]);
        queue.SubmitJob("other", 8, jobs[1]);
        queue.SubmitJob("refresh2", 7, jobs[2]);
        hold.countDown();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        queue.shutdownNow();
        // refresh1 is followed by refresh2 in group 7, giving false; other is alone in group 8,
        // giving true; refresh2 is the last in group 7, giving true.
        assertEquals(List.of(false, true, true), last);
    }
}
