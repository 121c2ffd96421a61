/*
 * Gson mapping for the boss JSON files: one "bosses" array of id strings.
 */
package talvevio.averagedps.config;

import java.util.ArrayList;
import java.util.List;

public class BossConfigData {

    public List<String> bosses = new ArrayList<>();
}
