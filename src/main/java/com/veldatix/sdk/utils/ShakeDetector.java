/*
 * Detects a shake from accelerometer events and calls OnShakeListener.onShake. onSensorChanged
 * marks each reading as above or below the threshold and appends it to SampleWindow, a linked list
 * of roughly the last half second. A shake fires when that window spans at least 0.25 s and about
 * three quarters of its samples are above. Removed samples go to an EventPool free list and are
 * reused, so once warmed up an add seldom allocates. start registers the listener; stop
 * unregisters it and empties the window.
 */
package com.veldatix.sdk.utils;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

public final class ShakeDetector implements SensorEventListener {
    private final OnShakeListener listener;

    /**
     * Compared with the acceleration magnitude in m/s², which includes gravity: a phone at rest
     * reads about 9.8, below even LOW_THRESHOLD.
     */
    public static final int LOW_THRESHOLD = 11;
    public static final int MEDIUM_THRESHOLD = 13;
    public static final int HIGH_THRESHOLD = 15;

    private static final int DEFAULT_THRESHOLD = MEDIUM_THRESHOLD;

    private int threshold = DEFAULT_THRESHOLD;
    private Sensor sensor;
    private SensorManager sensorManager;

    public ShakeDetector(OnShakeListener listener) {
        this.listener = listener;
    }

    /**
     * 开启摇一摇检测
     */
    public boolean start(SensorManager sensorManager) {
        // If already running, returns true without registering again, even for another
        // SensorManager; returns false when there is no accelerometer.
        if (sensor != null) {
            return true;
        }
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            this.sensorManager = sensorManager;
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
        }
        return sensor != null;
    }

    /**
     * 关闭摇一摇检测
     */
    public void stop() {
        if (sensor != null) {
            window.clear();
            sensorManager.unregisterListener(this, sensor);
            sensorManager = null;
            sensor = null;
        }
    }

    /**
     * 设置摇晃的敏感度
     *
     * @param threshold 阈值
     */
    private void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    /**
     * 是否晃动手机
     */
    private boolean isShake(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        double magnitudeSquared = x * x + y * y + z * z;
        // Squares both sides to skip a square root: with threshold 13 the bound is 169, so (0, 0,
        // 14) gives 196 and counts as above.
        return magnitudeSquared > threshold * threshold;
    }

    /**
     * LIFO free list of SensorSample nodes linked through next: recycle pushes, obtain pops or
     * allocates when empty.
     */
    static final class EventPool {
        SensorSample head;

        private SensorSample obtain() {
            final SensorSample event = head;
            if (event == null) {
                return new SensorSample();
            }
            head = event.next;
            return event;
        }

         final void recycle(SensorSample event) {
            event.next = head;
            head = event;
        }
    }

    static final class SensorSample {
        SensorSample next;
        long timestamp;
        boolean aboveThreshold;
    }

    static final class SampleWindow {
        private static final long WINDOW_NANOS = 500_000_000L;  // 0.5 秒滑动窗口
        private static final long MIN_SPAN_NANOS = 250_000_000L; // 0.25 秒跨度
        private static final int MIN_COUNT = 4; // 采样数达到 4 个才淘汰旧样本

        SensorSample head;
        SensorSample tail;
        int count;
        int aboveCount;

        final EventPool pool = new EventPool();

        private void evict(long newestTimestamp) {
            // Drops head samples strictly older than newestTimestamp, but only while at least
            // MIN_COUNT are held, so this never leaves fewer than three. Testing the sign of a
            // difference stays right even if nanosecond timestamps overflow a long.
            while (count >= MIN_COUNT && head != null && newestTimestamp - head.timestamp > 0L) {
                final SensorSample old = head;
                if (old.aboveThreshold) {
                    aboveCount--;
                }
                count--;
                head = old.next;
                if (head == null) {
                    tail = null;
                }
                pool.recycle(old);
            }
        }

        private void add(long timestamp, boolean aboveThreshold) {
            // Same removal as evict with this cutoff: a sample at 1.2 s drops those before 0.7 s
            // while four or more are held.
            final long threshold = timestamp - WINDOW_NANOS;
            while (count >= MIN_COUNT && head != null && threshold - head.timestamp > 0L) {
                final SensorSample old = head;
                if (old.aboveThreshold) {
                    aboveCount--;
                }
                count--;
                head = old.next;
                if (head == null) {
                    tail = null;
                }
                pool.recycle(old);
            }

            // Reuses a pooled node if there is one, resetting every field, since recycled nodes
            // keep old values and links.
            final EventPool pool = this.pool;
            SensorSample sample = pool.head;
            if (sample == null) {
                sample = new SensorSample();
            } else {
                pool.head = sample.next;
            }
            sample.timestamp = timestamp;
            sample.aboveThreshold = aboveThreshold;
            sample.next = null;

            if (tail != null) {
                tail.next = sample;
            }
            tail = sample;
            if (head == null) {
                head = sample;
            }
            count++;
            if (aboveThreshold) {
                aboveCount++;
            }
        }

        private List<SensorSample> toList() {
            List<SensorSample> result = new ArrayList<>();
            SensorSample current = head;
            while (current != null) {
                result.add(current);
                current = current.next;
            }
            return result;
        }

        private boolean isShaking() {
            if (tail == null || head == null) return false;

            // Oldest and newest samples must lie at least 0.25 s apart, so one short burst can't
            // trigger.
            long span = tail.timestamp - head.timestamp;
            if (span < MIN_SPAN_NANOS) return false;

            // count/2 plus count/4, each rounded down: 4 samples need 3, 7 need 4, 8 need 6, 10
            // need 7.
            int required = (count >> 1) + (count >> 2); // 约为 count 的四分之三
            return aboveCount >= required;
        }

        /**
         * Returns every node to the pool for later add calls instead of dropping it.
         */
        final void clear() {
            SensorSample current = head;
            while (current != null) {
                final SensorSample next = current.next;
                pool.recycle(current);
                current = next;
            }
            head = null;
            tail = null;
            count = 0;
            aboveCount = 0;
        }
    }

    private final SampleWindow window = new SampleWindow();

    @Override
    public final void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        double magnitudeSquared = x * x + y * y + z * z;
        boolean aboveThreshold = magnitudeSquared > threshold * threshold;
        final long timestamp = event.timestamp;
        window.add(timestamp, aboveThreshold);

        // Clearing before notifying keeps these samples from reporting a second shake; the next
        // needs a fresh 0.25 s span.
        if (window.isShaking()) {
            window.clear();
            listener.onShake();
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnShakeListener {
        void onShake();
    }
}
