// Stand-in for the host API, written from how the mod calls it; not the real class.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** Rows of itemHeight from the list's top, each as wide as getRowWidth and centred; rows past the bottom are not shown. */
public abstract class AbstractSelectionList<E extends AbstractSelectionList.Entry<E>> extends AbstractWidget {
    protected final Minecraft minecraft;
    protected int itemHeight = 20;
    private final List<E> entries = new ArrayList<>();
    private E selected;

    protected AbstractSelectionList(Minecraft minecraft, int width, int height, int top, int bottom) {
        super(0, top, width, height, Component.empty());
        this.minecraft = minecraft;
    }

    protected void clearEntries() {
        entries.clear();
        selected = null;
    }

    protected int addEntry(E entry) {
        entries.add(entry);
        return entries.size() - 1;
    }

    public void setSelected(E entry) {
        // The entry is only stored here, and nothing draws the chosen row, whereas the game's list
        // outlines its selected entry.
        selected = entry;
    }

    public int getRowWidth() {
        return 220;
    }

    private int getRowLeft() {
        return getX() + (width - getRowWidth()) / 2;
    }

    private int visibleRows() {
        // Rows that don't fit are left out because this list has no scroll offset or scrollbar,
        // unlike the game's lists, which scroll.
        return Math.min(entries.size(), height / itemHeight);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor gfx, int mouseX, int mouseY, float partialTick) {
        for (int i = 0; i < visibleRows(); i++) {
            int top = getY() + i * itemHeight;
            boolean over = mouseX >= getRowLeft() && mouseX < getRowLeft() + getRowWidth()
                    && mouseY >= top && mouseY < top + itemHeight;
            entries.get(i).extractContent(gfx, getRowLeft(), top, over, partialTick);
        }
    }

    /** Hands the click to the row under the mouse. */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (!isMouseOver(event.x(), event.y()) || event.x() < getRowLeft() || event.x() >= getRowLeft() + getRowWidth()) {
            return false;
        }
        int row = (int) ((event.y() - getY()) / itemHeight);
        return row < visibleRows() && entries.get(row).mouseClicked(event, doubleClick);
    }

    public abstract static class Entry<E extends Entry<E>> {
        public abstract void extractContent(GuiGraphicsExtractor gfx, int left, int top, boolean isMouseOver, float partialTick);

        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            return false;
        }
    }
}
