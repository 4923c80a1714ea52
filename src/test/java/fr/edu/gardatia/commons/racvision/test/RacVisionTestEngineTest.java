/*
 * Checks that RacVisionTestEngine runs its checks in list position order. Their results are
 * appended after the entries already in the caller's list. A millisecond duration is attached only
 * for checks built with the duration flag. A local factory makes anonymous checks that emit count
 * OK results and then sleep 20 ms, which gives a lower bound for the measured time.
 */
package fr.edu.gardatia.commons.racvision.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.edu.gardatia.commons.racvision.report.TestResultStateEnum;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class RacVisionTestEngineTest {

    /** A check giving the given number of OK results, after a short pause. */
    private static RacVisionTest check(final String id, final boolean duration, final int count) {
        // The last argument is the duration flag. With true, the engine puts the ms value on the
        // check's first result only, as the assertions on b0 and b1 show.
        return new AbstractRacVisionTest(id, true, "check " + id, duration) {
            @Override
            public List<RacVisionTestResult> run() {
                List<RacVisionTestResult> results = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    // Ids are the check id plus the index, so check "b" with count 2 gives "b0"
                    // and "b1".
                    RacVisionTestResult result = new RacVisionTestResult(getId() + i, isRequired(), getDescription());
                    result.setState(new State(TestResultStateEnum.OK));
                    results.add(result);
                }
                try {
                    // The pause comes after the results are built, so the measured duration is at
                    // least 20 ms.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that catching the exception cleared.
                    Thread.currentThread().interrupt();
                }
                return results;
            }
        };
    }

    @Test
    void runsChecksInOrderIntoTheCallersListWithDuration() throws Exception {
        RacVisionTestEngine engine = new RacVisionTestEngine();
        engine.addTest(check("b", true, 2));
        // Index 0 puts "a" ahead of "b", even though it is added later.
        engine.addTest(0, check("a", false, 1));
        List<RacVisionTestResult> results = new ArrayList<>();
        RacVisionTestResult earlier = new RacVisionTestResult("earlier", false, "kept");
        // A result already in the list shows that run appends and does not clear.
        results.add(earlier);

        engine.run(results);

        assertEquals(List.of("earlier", "a0", "b0", "b1"), results.stream().map(RacVisionTestResult::getId).toList());
        assertNull(results.get(1).getValue());
        assertEquals("ms", results.get(2).getValue().getUnit());
        // The value is a string of elapsed milliseconds, at least 20 because of the sleep.
        assertTrue(Long.parseLong(results.get(2).getValue().getValue()) >= 20);
        assertNull(results.get(3).getValue());
    }
}
