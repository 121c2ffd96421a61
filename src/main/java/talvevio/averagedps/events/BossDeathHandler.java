package talvevio.averagedps.events;

import talvevio.averagedps.AverageDPS;
import talvevio.averagedps.config.DPSCommonConfig;
import talvevio.averagedps.data.ActiveCombatTracker;
import talvevio.averagedps.data.CombatSummaryEntry;
import talvevio.averagedps.data.DPSTracker;
import talvevio.averagedps.network.packets.BossHudPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Listens for the death of any boss entity and, when conditions are met,
 * sends a formatted combat summary to all players who contributed damage.
 *
 * <h3>Summary format</h3>
 * <ul>
 *   <li>One player per line</li>
 *   <li>Each line shows DPS, Total Damage and Strongest Hit</li>
 *   <li>Boss name is formatted (no namespace prefix, capitalized first letter)</li>
 *   <li>Time shown in MM:SS format</li>
 * </ul>
 *
 * <h3>Multiplayer isolation</h3>
 * The summary is sent exclusively to players who participated in this boss fight,
 * resolved through {@link DPSTracker#getParticipantsForBoss}.
 */
@EventBusSubscriber(modid = AverageDPS.MODID)
public class BossDeathHandler {

    /**
     * Runs for every living death. It sends a summary only for configured bosses on the server
     * side, and only to online players who dealt damage. Tracking for the boss is always cleared
     * at the end, even if no summary was sent.
     */
    @SubscribeEvent
    public static void onBossDeath(LivingDeathEvent event) {
        LivingEntity entity = event.getEntity();

        // Only process boss entities
        if (!BossDetector.isBoss(entity)) return;

        Level level = entity.level();
        // The player list and packet sends below need the server, so client-side deaths are
        // ignored.
        if (!(level instanceof ServerLevel serverLevel)) return;

        UUID   bossUUID = entity.getUUID();
        // The UUID keys all tracking maps. The network id is kept only for the HUD-clear packet at
        // the end.
        int    bossId   = entity.getId();

        List<DPSTracker.BossParticipant> participants = DPSTracker.getParticipantsForBoss(bossUUID);
        List<CombatSummaryEntry> entries = new ArrayList<>(participants.size());
        List<ServerPlayer> recipients = new ArrayList<>();

        for (DPSTracker.BossParticipant participant : participants) {
            ActiveCombatTracker tracker = participant.tracker();
            // Participants with no tracker or no recorded contribution are left out of both the
            // summary lines and the recipient list.
            if (tracker == null || !tracker.hasContribution()) {
                continue;
            }
            entries.add(new CombatSummaryEntry(
                participant.playerName(),
                tracker.getTotalDamage(),
                tracker.getDps(),
                tracker.getStrongestHit(),
                tracker.getHitCount(),
                tracker.getCombatDurationMs()
            ));

            // Only contributing players who are online receive the summary
            ServerPlayer onlinePlayer = serverLevel.getServer()
                .getPlayerList()
                .getPlayer(participant.playerId());
            // Offline contributors still get a summary line but receive no message.
            if (onlinePlayer != null) {
                recipients.add(onlinePlayer);
            }
        }

        // Send chat summary if enabled in config
        if (!entries.isEmpty() && DPSCommonConfig.SHOW_COMBAT_END_MESSAGE.get()) {
            // Format boss name: drop the namespace prefix and capitalize first letter
            String bossName = "Unknown Boss";
            EntityType<?> entityType = entity.getType();
            Identifier bossTypeId = BuiltInRegistries.ENTITY_TYPE.getKey(entityType);
            if (bossTypeId != null) {
                String name = bossTypeId.getPath(); // gets entity_name without namespace
                if (!name.isEmpty()) {
                    // Only the first character is upper-cased, and the remaining underscores
                    // become spaces. For example "ender_dragon" becomes "Ender dragon".
                    bossName = Character.toUpperCase(name.charAt(0)) + name.substring(1).replace('_', ' ');
                }
            }

            // Sort by total damage (highest first)
            entries.sort((a, b) -> Float.compare(b.totalDamage(), a.totalDamage()));

            // Calculate elapsed time
            long combatDurationMs = entries.stream().mapToLong(CombatSummaryEntry::durationMs).max().orElse(0);
            // The shown time is the longest duration among contributors. For example 125400 ms
            // gives 125 s, shown as "02:05". Minutes are not capped, so 100 minutes or more prints
            // three digits.
            long elapsedSeconds = combatDurationMs / 1000;
            long minutes = elapsedSeconds / 60;
            long seconds = elapsedSeconds % 60;

            // Create header line
            Component header = Component.translatable("hud.boss.header",
                Component.literal(bossName).withStyle(ChatFormatting.RED),
                Component.literal(String.format("%02d:%02d", minutes, seconds)).withStyle(ChatFormatting.DARK_AQUA)
            ).withStyle(ChatFormatting.GOLD);

            // Build one line per player
            // Format: Player Name | DPS X | summary (total damage, strongest hit)
            List<Component> lines = new ArrayList<>(entries.size());
            for (CombatSummaryEntry e : entries) {
                Component playerNameComponent = Component.literal(e.playerName())
                    .withStyle(ChatFormatting.AQUA);

                Component dpsComponent = Component.literal(String.format("%.1f", e.dps()))
                    .withStyle(ChatFormatting.YELLOW);

                Component totalDamageComponent = Component.literal(String.format("%.1f", e.totalDamage()))
                    .withStyle(ChatFormatting.WHITE);

                Component strongestHitComponent = Component.literal(String.format("%.1f", e.strongestHit()))
                    .withStyle(ChatFormatting.WHITE);

                Component summaryComponent = Component.translatable("hud.summary", totalDamageComponent, strongestHitComponent)
                    .withStyle(ChatFormatting.GRAY);

                // Layout per line: name, " | ", the DPS label and its value, " | ", then the
                // translated total-damage and strongest-hit summary.
                Component combatLine = Component.empty()
                    .append(playerNameComponent)
                    .append(Component.literal(" | ").withStyle(ChatFormatting.DARK_GRAY))
                    .append(Component.translatable("hud.dps.label").withStyle(ChatFormatting.GRAY))
                    .append(Component.literal(" "))
                    .append(dpsComponent)
                    .append(Component.literal(" | ").withStyle(ChatFormatting.DARK_GRAY))
                    .append(summaryComponent);

                lines.add(combatLine);
            }

            // Send to all recipients
            for (ServerPlayer recipient : recipients) {
                // Each recipient gets the header first, then one line per player in damage order.
                recipient.sendSystemMessage(header);
                for (Component line : lines) {
                    recipient.sendSystemMessage(line);
                }
            }
        }

        // Clear the boss HUD for tracking players before reset
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(
            entity,
            new BossHudPacket(bossId, "", 0L, 0f, 0L, List.of())
        );

        // Reset only after the summary is fully generated and delivered.
        DPSTracker.removeBoss(bossUUID);
        // Dropping the HP baseline and tracked total here stops a later hit on the same UUID from
        // diffing against a stale value.
        DamageEventHandler.clearBossTracking(bossUUID);
    }
}
