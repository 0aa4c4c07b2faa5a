package com.torneno.environments.server;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Counts events for arbitrary string keys in memory using a concurrent hash map, and
 * resets and consumes the counts to a recorder on a periodic basis (see {@link #recordingPeriodInMinutesProvider}).
 * <p>
 * The count is done in a way that is both atomic (event counts will not be lost and incrementing
 * a count for a key that is concurrently being consumed is safe) and also non-blocking.
 * The side-effect of this lockless implementation is that relative ordering of change callbacks is
 * not guaranteed but this is an acceptable compromise for this implementation as all changes will
 * still be consumed.
 */
public class PeriodicKeyCountAggregator extends InMemoryKeyCountAggregator {

    private static final Logger LOG = LoggerFactory.getLogger(PeriodicKeyCountAggregator.class);

    /**
     * The timer only polls once a minute; the actual recording period is checked against a
     * deadline on each poll. A period change therefore takes effect within about a minute without
     * rescheduling.
     */
    private static final long POLLING_PERIOD_IN_MILLIS = TimeUnit.MINUTES.toMillis(1);

    private final Supplier<Integer> recordingPeriodInMinutesProvider;
    private final BiConsumer<String, Long> recorder;

    private Timer timer;

    public PeriodicKeyCountAggregator(String beanName, BiConsumer<String, Long> recorder,
            Supplier<Integer> recordingPeriodInMinutesProvider) {
        super(beanName);

        this.recorder = recorder;
        this.recordingPeriodInMinutesProvider = recordingPeriodInMinutesProvider;
    }

    @PostConstruct
    private void initTimer() {
        // Daemon thread, so the timer does not keep the JVM alive.
        timer = new Timer(loggedName + " Aggregator", true);

        timer.schedule(new AggregatorTimerTask(), POLLING_PERIOD_IN_MILLIS, POLLING_PERIOD_IN_MILLIS);
    }

    @PreDestroy
    private void destroyTimer() {
        timer.cancel();
    }

    private final class AggregatorTimerTask extends TimerTask {

        private long lastRunSystemTime;
        private long currentDeadlineSystemTime;

        public AggregatorTimerTask() {
            long now = System.currentTimeMillis();
            lastRunSystemTime = now;

            // The first recording is due one full period after construction. The first poll
            // happens one minute after scheduling.
            int initialRecordingPeriodInMinutes = recordingPeriodInMinutesProvider.get();
            currentDeadlineSystemTime = now + TimeUnit.MINUTES.toMillis(initialRecordingPeriodInMinutes);

            LOG.info(loggedName + ": scheduled with period of " + initialRecordingPeriodInMinutes + " minute(s)");
        }

        @Override
        public void run() {
            try {
                // An exception escaping run() would end the Timer thread and cancel all later
                // polls.
                poll();
            } catch (Throwable t) {
                LOG.error(loggedName + ": error running aggregator timer task, task will continue", t);
            }
        }

        private void poll() {
            long previousDeadline = currentDeadlineSystemTime;

            int currentRecordingPeriodInMinutes = recordingPeriodInMinutesProvider.get();
            // Recomputed from the last run on every poll, so a new period applies to the interval
            // in progress. Example: last run at t=0 with a 5 minute period; if it drops to 2 at
            // the t=3 poll, the deadline becomes t=2 and consumption happens right away.
            currentDeadlineSystemTime = lastRunSystemTime + TimeUnit.MINUTES.toMillis(currentRecordingPeriodInMinutes);

            // Deadlines differ only when the provided period changed.
            if (previousDeadline != currentDeadlineSystemTime) {
                LOG.info(
                        loggedName + ": rescheduled with period of " + currentRecordingPeriodInMinutes + " minute(s)");
            }

            long now = System.currentTimeMillis();
            if (now < currentDeadlineSystemTime) {
                return;
            }

            consume(recorder);

            // The next interval is measured from when this poll began, not from when consume
            // finished.
            lastRunSystemTime = now;
            currentDeadlineSystemTime = now + TimeUnit.MINUTES.toMillis(currentRecordingPeriodInMinutes);
        }
    }

}
