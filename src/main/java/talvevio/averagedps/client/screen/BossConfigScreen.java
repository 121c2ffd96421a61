/*
 * Shows a searchable list of registered entity types next to a preview panel, and lets the player
 * ask the server to add the selected type to the boss list. init builds the widgets, fills a cache
 * of every entity type that is not MISC with search-ready names, fills the list through
 * populateEntityList and sends a REQUEST_SYNC packet. Each edit in the search box filters the list
 * again. Clicking a row creates an instance of that type and calls onEntitySelected, and the
 * shared selectedEntityType field then drives the row highlight, the preview marker and the Add
 * button. Boss status is read from ClientBossConfigCache on every check, and tick rechecks it so
 * the Add button tracks later cache changes.
 */
package talvevio.averagedps.client.screen;

import talvevio.averagedps.client.ClientBossConfigCache;
import talvevio.averagedps.network.DPSNetworking;
import talvevio.averagedps.network.packets.BossConfigRequestPacket;

import java.lang.reflect.Field;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Boss configuration screen.
 * Features:
 * - Searchable entity list with selection highlighting
 * - Persistent selection across screen resize events
 * - Preview box marked green for bosses, orange otherwise
 * - Click-to-add functionality
 */
@OnlyIn(Dist.CLIENT)
public class BossConfigScreen extends Screen {

    /**
     * Screen that onClose returns to.
     */
    private final Screen parent;
    private EditBox searchBox;
    private EntityListWidget entityList;
    private Button addButton;
    private Button backButton;
    private Button syncButton;
    /**
     * Instance built by the clicked row. It stays null when the type is not a LivingEntity or
     * creation failed. tick clears the whole selection once this instance is removed.
     */
    private LivingEntity selectedEntity = null;
    /**
     * The current selection that rows, the preview and the Add button all read. init and resize
     * carry it over when the widgets are rebuilt.
     */
    EntityType<?> selectedEntityType = null;

    // Layout constants
    private static final int LIST_WIDTH = 180;
    /**
     * The three widths make a 400 px panel centred on screen. For example, with width 854 the
     * panel starts at (854-400)/2 = 227 and the preview starts at 227+180+20 = 427.
     */
    private static final int PANEL_GAP = 20;
    private static final int PREVIEW_WIDTH = 200;
    private static final int PREVIEW_SIZE = 140;
    /**
     * The panel height is height minus 100. For example, a 480 px screen gives a 380 px list and
     * panel.
     */
    private static final int TOP_MARGIN = 45;
    private static final int BOTTOM_MARGIN = 55;
    private static final int BUTTON_HEIGHT = 20;
    private static final int BUTTON_WIDTH = 100;
    private static final int BUTTON_SPACING = 10;

    // Row height of the entity list
    private static final int ITEM_HEIGHT = 28;

    // Cached entity entries for faster search
    private final List<CachedEntityEntry> allSearchableEntities = new ArrayList<>();
    /**
     * displayName is shown and sorted on. normalizedName and registryPath are the lower-cased,
     * accent-free forms that the filter matches against.
     */
    private record CachedEntityEntry(EntityType<?> type, String displayName, String normalizedName, String registryPath) {
    }

    public BossConfigScreen(Screen parent) {
        super(Component.translatable("screen.averagedps.boss_config.title"));
        this.parent = parent;
    }

    private int getTotalPanelWidth() {
        return LIST_WIDTH + PANEL_GAP + PREVIEW_WIDTH;
    }

    private int getPanelStartX() {
        return (width - getTotalPanelWidth()) / 2;
    }

    private int getListX() {
        return getPanelStartX();
    }

    private int getPreviewX() {
        return getPanelStartX() + LIST_WIDTH + PANEL_GAP;
    }

    private int getPanelHeight() {
        return height - TOP_MARGIN - BOTTOM_MARGIN;
    }

    private int getPanelY() {
        return TOP_MARGIN;
    }

    /**
     * Runs when the screen opens and again from resize after clearWidgets. The old search text and
     * selection are read first, because the search box and list are replaced below.
     */
    @Override
    protected void init() {
        // Store current state for persistence
        String previousSearch = searchBox != null ? searchBox.getValue() : "";
        EntityType<?> previousSelectedType = this.selectedEntityType;

        int listHeight = getPanelHeight();
        int listX = getListX();
        int listY = getPanelY();

        // Initialize entity list
        this.entityList = new EntityListWidget(minecraft, LIST_WIDTH, listHeight, listY, listY + listHeight);
        // The list constructor takes no x, so the left edge is set separately.
        this.entityList.setX(listX);

        // Set the row height via reflection
        try {
            // Writes the private itemHeight field so each row is ITEM_HEIGHT (28 px) tall, the
            // same height Entry.extractContent uses for its fills. If this throws, the default
            // height stays and the row fills no longer match the rows.
            Field itemHeightField = AbstractSelectionList.class.getDeclaredField("itemHeight");
            itemHeightField.setAccessible(true);
            itemHeightField.setInt(entityList, ITEM_HEIGHT);
        } catch (Exception e) {
            // Keep the default row height
        }

        this.addRenderableWidget(this.entityList);

        // Search box - TOP LEFT
        this.searchBox = new EditBox(this.font, listX, 15, LIST_WIDTH, 20, Component.translatable("screen.averagedps.boss_config.search"));
        // Each edit rebuilds the list with the new filter text.
        this.searchBox.setResponder(this::onSearchChanged);
        this.searchBox.setValue(previousSearch);
        this.addRenderableWidget(this.searchBox);

        // Bottom buttons - Centered horizontally
        int buttonY = height - 35;
        // Three 100 px buttons with two 10 px gaps make 320 px. For example, with width 854, Back
        // sits at 267, Sync at 377 and Add at 487.
        int totalButtonsWidth = (BUTTON_WIDTH * 3) + (BUTTON_SPACING * 2);
        int startX = (width - totalButtonsWidth) / 2;

        // Back Button
        this.backButton = Button.builder(
                Component.translatable("gui.back"),
                button -> onClose()
        ).pos(startX, buttonY).size(BUTTON_WIDTH, BUTTON_HEIGHT).build();
        this.addRenderableWidget(this.backButton);

        // Sync Button (Manual Refresh)
        this.syncButton = Button.builder(
                Component.translatable("screen.averagedps.boss_config.sync"),
                button -> forceGlobalSync()
        ).pos(startX + BUTTON_WIDTH + BUTTON_SPACING, buttonY).size(BUTTON_WIDTH, BUTTON_HEIGHT).build();
        this.addRenderableWidget(this.syncButton);

        // Add button
        this.addButton = Button.builder(
                Component.translatable("screen.averagedps.boss_config.add"),
                this::onAddClicked
        ).pos(startX + (BUTTON_WIDTH + BUTTON_SPACING) * 2, buttonY).size(BUTTON_WIDTH, BUTTON_HEIGHT).build();
        // Add is enabled only if a type was already selected before this init. tick sets it to
        // false if that type is already a boss.
        this.addButton.active = previousSelectedType != null;
        this.addRenderableWidget(this.addButton);

        // Rebuild cache and populate
        buildEntityCache();
        populateEntityList(previousSearch);

        // Restore selection in the list if it was already picked
        if (previousSelectedType != null) {
            this.entityList.restoreSelection(previousSelectedType);
        }

        // A REQUEST_SYNC is sent on every init, including the re-init done by resize.
        requestSyncFromServer();
        this.searchBox.setFocused(true);
        // The search box takes focus so typing goes straight to the filter.
        this.setFocused(this.searchBox);
    }

    /**
     * Saves the search text and selection, rebuilds the widgets at the new size through init, then
     * writes both back and marks the selected row again in the new list.
     */
    @Override
    public void resize(int width, int height) {
        String previousSearch = this.searchBox != null ? this.searchBox.getValue() : "";
        EntityType<?> previousSelected = this.selectedEntityType;

        super.resize(width, height);

        this.clearWidgets();
        this.init();

        if (this.searchBox != null) {
            this.searchBox.setValue(previousSearch);
        }
        this.selectedEntityType = previousSelected;

        if (this.entityList != null && previousSelected != null) {
            this.entityList.restoreSelection(previousSelected);
        }
    }

    private void onSearchChanged(String text) {
        populateEntityList(text);
    }

    /**
     * entity may be null when the type is not living. Add is enabled only for a non-null type
     * whose id is not yet in the cache. restoreSelection highlights the row only if that type is
     * in the current filtered list.
     */
    public void onEntitySelected(EntityType<?> type, LivingEntity entity) {
        this.selectedEntityType = type;
        this.selectedEntity = entity;
        if (this.addButton != null) {
            this.addButton.active = type != null && !isEntityAlreadyBoss(type);
        }
        // Sync list selection
        if (this.entityList != null) {
            this.entityList.restoreSelection(type);
        }
    }

    /**
     * The cache is keyed by the registry id string in namespace:path form. A type without a
     * registry key counts as not a boss.
     */
    private boolean isEntityAlreadyBoss(EntityType<?> type) {
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        return id != null && ClientBossConfigCache.contains(id.toString());
    }

    /**
     * Sends ADD with the selected type's registry id and disables Add. On the next tick, tick
     * re-enables it for as long as the cache still lacks that id.
     */
    private void onAddClicked(Button button) {
        if (selectedEntityType == null) return;
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(selectedEntityType);
        if (id == null) return;

        DPSNetworking.sendToServer(new BossConfigRequestPacket(BossConfigRequestPacket.Action.ADD, id.toString()));
        if (this.addButton != null) this.addButton.active = false;
    }

    private void requestSyncFromServer() {
        DPSNetworking.sendToServer(new BossConfigRequestPacket(BossConfigRequestPacket.Action.REQUEST_SYNC));
    }

    private void forceGlobalSync() {
        DPSNetworking.sendToServer(new BossConfigRequestPacket(BossConfigRequestPacket.Action.FORCE_SYNC));
    }

    @Override
    public void tick() {
        // Runs once per client tick.
        super.tick();

        // Clear the selection if the entity was removed
        if (this.selectedEntity != null && this.selectedEntity.isRemoved()) {
            this.selectedEntity = null;
            this.selectedEntityType = null;
            if (this.addButton != null) this.addButton.active = false;
        }

        // Dynamic button update
        if (this.addButton != null && this.selectedEntityType != null) {
            this.addButton.active = !isEntityAlreadyBoss(this.selectedEntityType);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // The search box gets the click first and takes focus if it handles it. Other clicks go to
        // the default handling, which includes the list.
        if (this.searchBox != null && this.searchBox.mouseClicked(event, doubleClick)) {
            this.setFocused(this.searchBox);
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        // Typed characters reach the search box only while it is focused. Anything it does not
        // consume falls through to the Screen default.
        if (this.searchBox != null && this.searchBox.isFocused()) {
            if (this.searchBox.charTyped(event)) return true;
        }
        return super.charTyped(event);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Key handling follows the same rule: the focused search box sees the key first, and
        // unhandled keys fall through.
        if (this.searchBox != null && this.searchBox.isFocused()) {
            if (this.searchBox.keyPressed(event)) return true;
        }
        return super.keyPressed(event);
    }

    /**
     * Does not call super. It draws the dimmed background and panel itself, then the list, the
     * search box and the optional preview, and finally the widgets in renderables.
     */
    @Override
    public void extractRenderState(GuiGraphicsExtractor gfx, int mouseX, int mouseY, float partialTick) {
        int listX = getListX();
        int previewX = getPreviewX();
        int panelY = getPanelY();
        int panelHeight = getPanelHeight();

        // Draw background
        renderCustomBackground(gfx);

        // Draw unified panel container
        renderUnifiedPanel(gfx, listX, previewX, panelY, panelHeight);

        // Render entity list
        if (this.entityList != null) {
            // The list position and size are reapplied every frame from the current width and
            // height, so the layout follows the screen without depending on values captured in
            // init.
            this.entityList.setX(listX);
            this.entityList.updateSize(LIST_WIDTH, panelHeight, panelY, panelY + panelHeight);
            this.entityList.extractRenderState(gfx, mouseX, mouseY, partialTick);
        }

        // Render search box
        if (this.searchBox != null) {
            this.searchBox.setX(listX);
            this.searchBox.extractRenderState(gfx, mouseX, mouseY, partialTick);
        }

        if (this.selectedEntityType != null) {
            renderEntityPreview(gfx, previewX, panelY, panelHeight);
        }

        // Update and render buttons
        updateButtonPositions();

        // The list was already drawn above, so the loop skips it and draws the other widgets.
        for (Renderable widget : this.renderables) {
            if (widget instanceof AbstractWidget btn && !(widget instanceof EntityListWidget)) {
                btn.extractRenderState(gfx, mouseX, mouseY, partialTick);
            }
        }
    }

    /**
     * Uses the same centring formula as init, so the buttons stay centred when the width changes
     * after init.
     */
    private void updateButtonPositions() {
        if (backButton == null || syncButton == null || addButton == null) return;

        int buttonY = height - 35;
        int totalButtonsWidth = (BUTTON_WIDTH * 3) + (BUTTON_SPACING * 2);
        int startX = (width - totalButtonsWidth) / 2;

        backButton.setX(startX);
        syncButton.setX(startX + BUTTON_WIDTH + BUTTON_SPACING);
        addButton.setX(startX + (BUTTON_WIDTH + BUTTON_SPACING) * 2);

        backButton.setY(buttonY);
        syncButton.setY(buttonY);
        addButton.setY(buttonY);
    }

    private void renderCustomBackground(GuiGraphicsExtractor gfx) {
        gfx.fill(0, 0, this.width, this.height, 0x80000000);
    }

    private void renderUnifiedPanel(GuiGraphicsExtractor gfx, int listX, int previewX, int panelY, int panelHeight) {
        // The panel reaches 5 px past the list and the preview. For example, with listX 227 and
        // previewX 427 it spans 222 to 632.
        int panelLeft = listX - 5;
        int panelRight = previewX + PREVIEW_WIDTH + 5;
        int panelTop = panelY - 5;
        int panelBottom = panelY + panelHeight + 5;

        // Background
        gfx.fill(panelLeft, panelTop, panelRight, panelBottom, 0xFF222222);

        // Borders
        int borderColor = 0xFF666666;
        gfx.fill(panelLeft, panelTop, panelRight, panelTop + 1, borderColor);
        gfx.fill(panelLeft, panelBottom - 1, panelRight, panelBottom, borderColor);
        gfx.fill(panelLeft, panelTop, panelLeft + 1, panelBottom, borderColor);
        gfx.fill(panelRight - 1, panelTop, panelRight, panelBottom, borderColor);

        // The separator sits in the middle of the gap: 227+180+10 = 417 in the example above.
        int separatorX = listX + LIST_WIDTH + PANEL_GAP / 2;
        gfx.fill(separatorX, panelTop + 5, separatorX + 1, panelBottom - 5, 0xFF444444);
    }

    private void renderEntityPreview(GuiGraphicsExtractor gfx, int previewX, int previewY, int panelHeight) {
        // renderSize is min(140, panelHeight - 100). For example, a 380 px panel gives 140, and a
        // 200 px panel gives 100.
        int availableHeight = panelHeight - 80;
        int renderSize = Math.min(PREVIEW_SIZE, availableHeight - 20);
        int renderY = previewY + 35;

        // Frame for the preview
        int boxLeft = previewX + (PREVIEW_WIDTH - renderSize) / 2;
        int boxTop = renderY;
        int boxRight = boxLeft + renderSize;
        int boxBottom = boxTop + renderSize;

        // Subtle background for the preview area
        gfx.fill(boxLeft, boxTop, boxRight, boxBottom, 0xFF111111);

        // Border
        gfx.fill(boxLeft, boxTop, boxRight, boxTop + 1, 0xFF555555);
        gfx.fill(boxLeft, boxBottom - 1, boxRight, boxBottom, 0xFF555555);
        gfx.fill(boxLeft, boxTop, boxLeft + 1, boxBottom, 0xFF555555);
        gfx.fill(boxRight - 1, boxTop, boxRight, boxBottom, 0xFF555555);

        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(selectedEntityType);
        boolean isAlreadyBoss = id != null && ClientBossConfigCache.contains(id.toString());
        // An 8 px square in the box's top-left corner shows boss status: green if the cache holds
        // the id, orange if not.
        if (isAlreadyBoss) {
            gfx.fill(boxLeft + 4, boxTop + 4, boxLeft + 12, boxTop + 12, 0xFF55FF55);
        } else {
            gfx.fill(boxLeft + 4, boxTop + 4, boxLeft + 12, boxTop + 12, 0xFFFFAA00);
        }
    }

    /**
     * Closing returns to the parent screen instead of leaving the menu.
     */
    @Override
    public void onClose() {
        if (this.minecraft != null) {
            this.minecraft.setScreen(this.parent);
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * Skips MISC and null-category types. It stores the display name plus two normalized search
     * keys, for example path cave_spider gives the key "cave spider". Sorting case-insensitively
     * by display name fixes the list order for every filter.
     */
    private void buildEntityCache() {
        allSearchableEntities.clear();
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
            if (id == null) continue;
            if (type.getCategory() == MobCategory.MISC) continue;
            if (type.getCategory() == null) continue;

            String displayName = getEntityDisplayName(type);
            String normalizedName = normalizeSearchText(displayName);
            String registryPath = normalizeSearchText(id.getPath().replace('_', ' '));
            allSearchableEntities.add(new CachedEntityEntry(type, displayName, normalizedName, registryPath));
        }
        allSearchableEntities.sort(Comparator.comparing(
                CachedEntityEntry::displayName, String.CASE_INSENSITIVE_ORDER));
    }

    /**
     * NFD splits accented letters into a base letter plus combining marks. \p{M} removes the
     * marks, then the text is lower-cased with Locale.ROOT and trimmed. For example, "Éclair "
     * becomes "eclair", and null becomes "".
     */
    private String normalizeSearchText(String text) {
        if (text == null) return "";
        return Normalizer.normalize(text, Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "")
                .toLowerCase(Locale.ROOT)
                .trim();
    }

    /**
     * An empty or whitespace-only filter keeps every cached type. Otherwise a type matches if the
     * filter is a substring of its normalized name or path. The selection is then marked again if
     * its type survived the filter, and selectedEntityType is never cleared here.
     */
    private void populateEntityList(String filter) {
        if (this.entityList == null) return;

        List<EntityListWidget.Entry> entries = new ArrayList<>();
        String normalizedFilter = normalizeSearchText(filter);

        for (CachedEntityEntry cached : allSearchableEntities) {
            boolean matches = normalizedFilter.isEmpty() ||
                    cached.normalizedName().contains(normalizedFilter) ||
                    cached.registryPath().contains(normalizedFilter);

            if (matches) {
                entries.add(this.entityList.createEntry(cached.type(), cached.displayName()));
            }
        }

        this.entityList.updateEntries(entries);

        // Try to restore previous selection after search
        if (this.selectedEntityType != null) {
            this.entityList.restoreSelection(this.selectedEntityType);
        }
    }

    /**
     * Uses the translated name. If it is blank or the lookup throws, the name falls back to the
     * registry path with spaces for underscores, and to "unknown" when there is no key.
     */
    private String getEntityDisplayName(EntityType<?> type) {
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        try {
            Component name = type.getDescription();
            if (name != null) {
                String translated = name.getString();
                if (!translated.isBlank()) return translated;
            }
        } catch (Exception e) {
            // Fall back to the registry path
        }
        return id != null ? id.getPath().replace('_', ' ') : "unknown";
    }

    /**
     * A non-static inner class, so rows can read and update the screen's selection.
     */
    private class EntityListWidget extends ObjectSelectionList<EntityListWidget.Entry> {
        /**
         * Copy of the entries last passed to updateEntries, which restoreSelection searches.
         */
        private List<EntityListWidget.Entry> currentEntries = new ArrayList<>();

        public EntityListWidget(Minecraft mc, int width, int height, int top, int bottom) {
            super(mc, width, height, top, bottom);
        }

        /**
         * Writes the private width, height, y0 and y1 fields by reflection. It is called every
         * frame from extractRenderState, and any exception leaves the list size unchanged.
         */
        public void updateSize(int width, int height, int top, int bottom) {
            try {
                Field widthField = AbstractSelectionList.class.getDeclaredField("width");
                Field heightField = AbstractSelectionList.class.getDeclaredField("height");
                Field y0Field = AbstractSelectionList.class.getDeclaredField("y0");
                Field y1Field = AbstractSelectionList.class.getDeclaredField("y1");

                widthField.setAccessible(true);
                heightField.setAccessible(true);
                y0Field.setAccessible(true);
                y1Field.setAccessible(true);

                widthField.setInt(this, width);
                heightField.setInt(this, height);
                y0Field.setInt(this, top);
                y1Field.setInt(this, bottom);
            } catch (Exception ignored) {}
        }

        public Entry createEntry(EntityType<?> type, String displayName) {
            return new Entry(type, displayName);
        }

        public void updateEntries(List<Entry> newEntries) {
            // The copy is made before clearEntries and then refilled in the same order, so
            // currentEntries and the shown rows hold the same entries.
            this.currentEntries = new ArrayList<>(newEntries);
            this.clearEntries();
            for (Entry e : newEntries) {
                this.addEntry(e);
            }
        }

        /**
         * Restore selection after list update.
         * Called when list is repopulated or screen is resized.
         */
        public void restoreSelection(EntityType<?> type) {
            if (type == null) return;

            // EntityType objects are registry singletons, so == finds the row for the same type.
            // If no row matches, nothing is changed.
            for (Entry entry : currentEntries) {
                if (entry.type == type) {
                    this.setSelected(entry);
                    return;
                }
            }
        }

        public int getRowWidth() {
            // Rows are 10 px narrower than the list, so 170 px with LIST_WIDTH 180.
            return this.width - 10;
        }

        protected int getScrollbarPosition() {
            // The scrollbar is drawn 6 px in from the list's right edge.
            return this.getRight() - 6;
        }

        public class Entry extends ObjectSelectionList.Entry<EntityListWidget.Entry> {
            private final EntityType<?> type;
            private final String displayName;
            /**
             * Created on the first click and reused until that instance is removed.
             */
            private LivingEntity cachedEntity;

            public Entry(EntityType<?> type, String displayName) {
                this.type = type;
                this.displayName = displayName;
            }

            public void extractContent(GuiGraphicsExtractor gfx, int left, int top, boolean isMouseOver, float partialTick) {
                Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
                boolean isBoss = id != null && ClientBossConfigCache.contains(id.toString());
                // Highlighting follows the screen's selectedEntityType, not the list's own
                // selected entry.
                boolean isSelected = BossConfigScreen.this.selectedEntityType == type;

                int rowWidth = EntityListWidget.this.getRowWidth();
                int rowHeight = ITEM_HEIGHT;

                // Draw background with selection support
                if (isSelected) {
                    // Selected: Neutral Gray Highlight
                    gfx.fill(left, top, left + rowWidth, top + rowHeight, 0xFF444444);
                } else if (isMouseOver) {
                    // Hover: Light Gray Highlight
                    gfx.fill(left, top, left + rowWidth, top + rowHeight, 0xFF333333);
                } else {
                    gfx.fill(left, top, left + rowWidth, top + rowHeight, 0x22000000);
                }

                // The text is centred vertically: (28-8)/2 = 10 px below the row top.
                gfx.text(Minecraft.getInstance().font, displayName, left + 4, top + (rowHeight - 8) / 2, 0xFFFFFFFF, false);

                // Draw green checkmark box ONLY if it's already a boss
                if (isBoss) {
                    int checkY = top + (rowHeight - 8) / 2;
                    // An 8 px square ending 6 px from the row's right edge marks types already in
                    // the cache.
                    gfx.fill(left + rowWidth - 14, checkY, left + rowWidth - 6, checkY + 8, 0xFF55FF55);
                }
            }

            @Override
            public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
                // An entity can only be created with a client level loaded. Without one the click
                // goes unhandled.
                if (Minecraft.getInstance().level == null) return false;

                if (cachedEntity == null || cachedEntity.isRemoved()) {
                    try {
                        // A failed creation or a non-living type leaves cachedEntity null, but the
                        // type is still selected below.
                        Entity entity = type.create(Minecraft.getInstance().level, EntitySpawnReason.COMMAND);
                        if (entity instanceof LivingEntity living) {
                            cachedEntity = living;
                            // The new instance gets zero rotation and sits at the origin, so each
                            // created instance starts from the same pose.
                            cachedEntity.setYHeadRot(0);
                            cachedEntity.setYBodyRot(0);
                            cachedEntity.setPos(0, 0, 0);
                        }
                    } catch (Exception e) {
                        cachedEntity = null;
                    }
                }

                // Update the widget selection so it persists after screen resize
                BossConfigScreen.this.entityList.setSelected(this);
                // Passes the possibly null instance. The screen then updates the Add button and
                // marks this row.
                BossConfigScreen.this.onEntitySelected(type, cachedEntity);
                return true;
            }

            @Override
            public Component getNarration() {
                // Screen readers speak the row's display name.
                return Component.literal(displayName);
            }
        }
    }
}
