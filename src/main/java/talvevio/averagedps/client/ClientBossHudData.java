/*
 * Keeps HUD state on the client for each boss, keyed by the boss entity id. updateFromPacket
 * stores the target values sent by the server, tickSmooth eases the displayed values toward those
 * targets and drops sessions that have gone stale, and the getters read whichever session
 * currentBossId selects. All of this state is static and shared. A session ends when a packet with
 * no entries arrives or when six minutes pass with no update, and if currentBossId pointed at that
 * session it resets to -1.
 */
package talvevio.averagedps.client;

import talvevio.averagedps.data.CombatSummaryEntry;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * 客户端 Boss HUD 数据存储
 * 多 Boss 共存架构：按 Boss 实体 ID（bossId）分组存储 HUD 数据
 * 每 Boss 独立持有 player 数据 + smooth 数据
 */
public class ClientBossHudData {

    /**
     * percentage is this player's share of the summed damage on a 0–100 scale.
     */
    public record ClientEntry(float totalDamage, float dps, float percentage) {
    }

    /** 每 Boss 的 HUD 会话数据 */
    public static class BossSession {
        // 原始数据
        int bossEntityId;
        String bossName = "";
        long bossMaxHealth = 0L;
        float bossCurrentHealthTarget = 0f;

        // 平滑动画字段
        float bossCurrentHealthSmooth = 0f;
        long fightDurationMsTarget = 0L;  // 目标战斗时长（毫秒）
        long fightDurationMsSmooth = 0L;  // 平滑后的战斗时长（毫秒），用于 HUD 显示

        // 每个玩家的目标数据 + 当前平滑数据
        final Map<String, ClientEntry> targetPlayers = new HashMap<>();
        /**
         * Rebuilt from the keys of targetPlayers on every tick, so a player missing from the
         * latest packet disappears from the displayed map one tick later.
         */
        final Map<String, ClientEntry> smoothPlayers = new HashMap<>();

        // 时间戳用于清理过期数据
        long lastUpdateTimeMs = 0L;
    }

    // bossId → BossSession
    private static final Map<Integer, BossSession> SESSIONS = new HashMap<>();

    // 当前观察的 Boss ID（-1 表示未观察任何 Boss）
    private static int currentBossId = -1;

    // 统一的平滑插值速度
    private static final float LERP_SPEED = 0.18f;

    // 客户端会话超时时间（6 分钟），防止会话数据无限积累
    private static final long CLIENT_SESSION_TIMEOUT_MS = 6 * 60 * 1000L;  // 6分钟

    // 上次平滑更新的系统时间（毫秒），用于计算 deltaTime
    private static long lastGlobalUpdateMs = System.currentTimeMillis();

    /**
     * 用服务端下发的数据更新指定 Boss 的会话；条目为空时移除该会话。
     */
    public static void updateFromPacket(int bossId, String name, long maxHealth,
            float currentHealth, long durationMs, List<CombatSummaryEntry> entries) {
        long now = System.currentTimeMillis();

        // An empty entry list counts as the end of this boss's data, so the session is dropped
        // instead of keeping old numbers. entries must not be null.
        if (entries.isEmpty()) {
            SESSIONS.remove(bossId);
            if (currentBossId == bossId) currentBossId = -1;
            return;
        }

        // A new session takes the map key as its entity id, so later lookups through bossEntityId
        // match the SESSIONS key.
        BossSession session = SESSIONS.computeIfAbsent(bossId, id -> {
            BossSession s = new BossSession();
            s.bossEntityId = id;
            return s;
        });

        session.bossName = name != null ? name : "";
        session.bossMaxHealth = maxHealth;
        session.bossCurrentHealthTarget = currentHealth;
        session.fightDurationMsTarget = durationMs;
        session.lastUpdateTimeMs = now;

        // 首次初始化 smooth 值
        if (session.bossCurrentHealthSmooth == 0f && currentHealth > 0f) {
            // A value of 0 counts as "never set", so the first packet snaps the bar straight to
            // the real health instead of sliding up from empty.
            session.bossCurrentHealthSmooth = currentHealth;
        }
        if (session.fightDurationMsSmooth == 0L && durationMs > 0L) {
            session.fightDurationMsSmooth = durationMs;
        }

        // 重建 player target map
        session.targetPlayers.clear();
        // The total is summed before any percentage is computed. For example, damages of 300 and
        // 100 give 75% and 25%. A total of 0 gives every player 0% and avoids dividing by zero.
        float totalDamage = 0f;
        for (CombatSummaryEntry e : entries) {
            totalDamage += e.totalDamage();
        }
        for (CombatSummaryEntry e : entries) {
            float pct = totalDamage > 0 ? (e.totalDamage() / totalDamage) * 100f : 0f;
            // Entries are keyed by player name, so if a name appears twice the later entry
            // overwrites the earlier one.
            session.targetPlayers.put(e.playerName(),
                new ClientEntry(e.totalDamage(), e.dps(), pct));
        }
    }

    /**
     * 客户端 tick 回调：对所有 Boss 会话执行平滑插值 + 清理过期会话
     */
    public static void tickSmooth() {
        // t scales with real elapsed time so that easing speed does not depend on frame rate. A
        // gap of 25 ms gives t = 0.09, 50 ms gives 0.18, and both 100 ms and 200 ms give 0.36
        // because the factor is capped at 2. A zero or negative gap keeps t at 0.18.
        long now = System.currentTimeMillis();
        // 使用系统时间计算 deltaTime
        long deltaMs = now - lastGlobalUpdateMs;
        lastGlobalUpdateMs = now;

        // 帧相关 t：基于 50ms（逻辑 tick 间隔 20 TPS）归一化，上限 2.0
        float t = LERP_SPEED;
        if (deltaMs > 0) {
            float factor = Math.min(deltaMs / 50f, 2f);  // 50ms = 1 逻辑 tick
            t *= factor;
        }

        // An explicit iterator is used so that stale sessions can be removed while the loop is
        // still running.
        Iterator<Map.Entry<Integer, BossSession>> it = SESSIONS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, BossSession> entry = it.next();
            BossSession s = entry.getValue();

            // 清理过期会话（超过 CLIENT_SESSION_TIMEOUT_MS 未更新）
            if (now - s.lastUpdateTimeMs > CLIENT_SESSION_TIMEOUT_MS) {
                it.remove();
                if (currentBossId == s.bossEntityId) currentBossId = -1;
                continue;
            }

            // BOSS 血量平滑
            s.bossCurrentHealthSmooth = lerp(s.bossCurrentHealthSmooth,
                s.bossCurrentHealthTarget, t);
            // Snapping within 0.05 stops the easing from approaching the target forever without
            // reaching it.
            if (Math.abs(s.bossCurrentHealthSmooth - s.bossCurrentHealthTarget) < 0.05f) {
                s.bossCurrentHealthSmooth = s.bossCurrentHealthTarget;
            }

            // 战斗时长平滑：与血条同频逼近目标（毫秒级）
            s.fightDurationMsSmooth = lerpLong(s.fightDurationMsSmooth,
                s.fightDurationMsTarget, t);
            // 低阈值吸附，避免残余微小差值导致 HUD 时间字符串抖动
            if (Math.abs(s.fightDurationMsSmooth - s.fightDurationMsTarget) < 50L) {
                s.fightDurationMsSmooth = s.fightDurationMsTarget;
            }

            // 每个玩家的数据平滑
            Map<String, ClientEntry> newSmooth = new HashMap<>();
            for (Map.Entry<String, ClientEntry> p : s.targetPlayers.entrySet()) {
                String name = p.getKey();
                ClientEntry target = p.getValue();
                // When a player is new, the target itself is used as the starting point, so the
                // player's row appears at full value instead of growing from zero.
                ClientEntry current = s.smoothPlayers.getOrDefault(name, target);
                float dmg = lerp(current.totalDamage(), target.totalDamage(), t);
                float dps = lerp(current.dps(), target.dps(), t);
                float pct = lerp(current.percentage(), target.percentage(), t);
                newSmooth.put(name, new ClientEntry(dmg, dps, pct));
            }
            // The contents are replaced in place rather than the map being swapped out, because
            // getPlayers hands out this same live map instance.
            s.smoothPlayers.clear();
            s.smoothPlayers.putAll(newSmooth);
        }

        // 若当前 Boss 已消失，重置
        if (currentBossId != -1 && !SESSIONS.containsKey(currentBossId)) {
            currentBossId = -1;
        }
    }

    /**
     * t is clamped to the range 0–1. For example, current 100, target 50 and t 0.18 give 100 +
     * (−50 × 0.18) = 91.
     */
    private static float lerp(float current, float target, float t) {
        if (t <= 0f) return current;
        if (t >= 1f) return target;
        return current + (target - current) * t;
    }

    private static long lerpLong(long current, long target, float t) {
        if (t <= 0f) return current;
        if (t >= 1f) return target;
        // The cast truncates toward zero. For example, 1000 → 2000 with t 0.18 gives 1180. The 50
        // ms snap in tickSmooth absorbs the remainder that truncation leaves.
        return (long) (current + (target - current) * t);
    }

    /** 全部清空 */
    public static void clear() {
        SESSIONS.clear();
        currentBossId = -1;
    }

    // ===== Getter 方法 =====
    public static int getBossEntityId() {
        // Each getter falls back to a neutral value (-1, "", 0 or an empty map) when no session is
        // selected.
        BossSession s = SESSIONS.get(currentBossId);
        return s != null ? s.bossEntityId : -1;
    }

    public static String getBossName() {
        BossSession s = SESSIONS.get(currentBossId);
        return s != null ? s.bossName : "";
    }

    public static Map<String, ClientEntry> getPlayers() {
        BossSession s = SESSIONS.get(currentBossId);
        // This returns the session's live smoothed map, which tickSmooth refills on every tick.
        return s != null ? s.smoothPlayers : Map.of();
    }

    public static float getBossPercent() {
        BossSession s = SESSIONS.get(currentBossId);
        if (s != null && s.bossMaxHealth > 0) {
            // For example, a smoothed health of 250 against a maximum of 1000 gives 25. A maximum
            // of 0 or below returns 0 to avoid dividing by it.
            return (s.bossCurrentHealthSmooth / s.bossMaxHealth) * 100f;
        }
        return 0f;
    }

    // 读取当前 Boss 的平滑战斗时长（毫秒）
    public static long getFightDurationMs() {
        BossSession s = SESSIONS.get(currentBossId);
        return s != null ? s.fightDurationMsSmooth : 0L;
    }

    /**
     * Ids that have no session are ignored, so currentBossId either names an existing session or
     * stays at its previous value.
     */
    public static void setCurrentBossId(int bossId) {
        if (SESSIONS.containsKey(bossId)) {
            currentBossId = bossId;
        }
    }

    public static int getCurrentBossId() {return currentBossId;}

    public static boolean hasSession(int bossId) {return SESSIONS.containsKey(bossId);}

    /** 检查指定玩家是否参与当前 Boss */
    public static boolean isCurrentPlayerParticipating(String playerName) {
        BossSession s = SESSIONS.get(currentBossId);
        // targetPlayers is also checked so that a player added by a packet since the last tick
        // already counts as taking part.
        return s != null && (s.smoothPlayers.containsKey(playerName)
            || s.targetPlayers.containsKey(playerName));
    }

    public static boolean isPlayerParticipating(int bossId, String playerName) {
        BossSession s = SESSIONS.get(bossId);
        return s != null && (s.smoothPlayers.containsKey(playerName)
            || s.targetPlayers.containsKey(playerName));
    }

    /**
     * 获取本地玩家参与中且最近的 Boss ID
     * 仅考虑当前世界中存活且在 maxDist 内的 Boss，按距离平方比较
     */
    public static int getNearestParticipatingBossId(Player player, double maxDist) {
        // Only bosses this player took part in (matched by display name) and that are alive in the
        // player's level are considered. Comparing squared distances avoids a square root; for
        // example, maxDist 32 gives a limit of 1024. When two distances are equal, the session met
        // first in HashMap order wins.
        if (SESSIONS.isEmpty()) return -1;
        String playerName = player.getName().getString();
        double maxDistSq = maxDist * maxDist;
        double bestDistSq = Double.MAX_VALUE;
        int bestId = -1;
        Level level = player.level();
        for (BossSession s : SESSIONS.values()) {
            if (!s.smoothPlayers.containsKey(playerName) && !s.targetPlayers.containsKey(playerName)) {
                continue;
            }
            Entity e = level.getEntity(s.bossEntityId);
            if (e == null || !e.isAlive()) continue;
            double dx = e.getX() - player.getX();
            double dy = e.getY() - player.getY();
            double dz = e.getZ() - player.getZ();
            double distSq = dx * dx + dy * dy + dz * dz;
            if (distSq <= maxDistSq && distSq < bestDistSq) {
                bestDistSq = distSq;
                bestId = s.bossEntityId;
            }
        }
        return bestId;
    }
}
