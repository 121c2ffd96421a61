/*
 * Holds the client's list of boss entity ids as a set, so duplicates collapse and the first
 * insertion order is kept. replaceAll swaps in a whole new list, and readers get either a
 * membership test or a copied list.
 */
package talvevio.averagedps.client;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 客户端 Boss 配置缓存
 * 保存 Boss 实体 ID 名单，保持插入顺序
 */
public class ClientBossConfigCache {

    private static final Set<String> BOSS_ENTITY_IDS = new LinkedHashSet<>();

    /**
     * The set is cleared first, so passing null leaves it empty and nothing from the previous list
     * remains.
     */
    public static void replaceAll(List<String> ids) {
        BOSS_ENTITY_IDS.clear();
        if (ids != null) {
            BOSS_ENTITY_IDS.addAll(ids);
        }
    }

    public static boolean contains(String entityId) {
        return entityId != null && BOSS_ENTITY_IDS.contains(entityId);
    }

    public static List<String> getBossEntityIds() {
        return new ArrayList<>(BOSS_ENTITY_IDS);
    }

    public static void clear() {
        BOSS_ENTITY_IDS.clear();
    }
}
