/*
 * Checks that debug logging prints a configuration summary on reload and that performance metrics
 * are logged once every logFrequency ticks.
 */
package com.example.lightaura;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LoggingTest extends ModTest {
    @Test
    void debugLoggingShowsTheSummaryAndMetricsComeEveryLogFrequencyTicks() throws Exception {
        String summary = logsOf(() -> config("debug.enableDebugLogging=true"));
        assertTrue(summary.contains("=== LightAura Configuration Summary ==="), summary);
        assertTrue(summary.contains("Light Items Loaded: 46"), summary);

        config("debug.enablePerformanceMetrics=true", "debug.logFrequency=5");
        String metrics = logsOf(() -> tick(10));
        // Ten ticks at a frequency of 5 give two lines; split yields one more part than there are
        // matches.
        assertEquals(2, metrics.split("Performance Metrics - Active Lights").length - 1, metrics);
    }
}
