// Stand-in for the host API, written from how the mod calls it; not the real class.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.joml.Matrix3x2fStack;

/** Draws on an image at PIXELS pixels a GUI unit, through the pose matrix; keeps every string drawn. */
public class GuiGraphicsExtractor {
    public static final int PIXELS = 4;
    private static final int WORLD_COLOR = 0xFF7BA05B;

    private final BufferedImage image;
    private final Graphics2D graphics;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final List<String> strings = new ArrayList<>();

    public GuiGraphicsExtractor(int guiWidth, int guiHeight) {
        image = new BufferedImage(guiWidth * PIXELS, guiHeight * PIXELS, BufferedImage.TYPE_INT_ARGB);
        graphics = image.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        graphics.setColor(new Color(WORLD_COLOR, true));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.setFont(Font.AWT);
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        apply(color);
        graphics.fill(new Rectangle2D.Float(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1)));
    }

    /** y is the top of the text line. */
    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        strings.add(text);
        if (shadow) {
            // The shadow here is always the same dark grey, one GUI unit right and down, whatever
            // the text colour; the host instead darkens the text's own colour for its shadow.
            apply(0xFF3F3F3F);
            graphics.drawString(text, x + 1f, y + 8f);
        }
        apply(color);
        graphics.drawString(text, (float) x, y + 7f);
    }

    private void apply(int color) {
        AffineTransform transform = AffineTransform.getScaleInstance(PIXELS, PIXELS);
        transform.concatenate(new AffineTransform(pose.m00, pose.m01, pose.m10, pose.m11, pose.m20, pose.m21));
        graphics.setTransform(transform);
        graphics.setColor(new Color(color, true));
    }

    public List<String> strings() {
        return strings;
    }

    public void save(File file) throws IOException {
        ImageIO.write(image, "png", file);
    }

    public int pixel(int guiX, int guiY) {
        return image.getRGB(guiX * PIXELS + PIXELS / 2, guiY * PIXELS + PIXELS / 2);
    }
}
