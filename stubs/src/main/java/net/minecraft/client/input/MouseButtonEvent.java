// Stand-in for the host API, written from how the mod calls it; not the real class.
package net.minecraft.client.input;

/** A mouse button at a place in GUI units; button 0 is the left one. */
public record MouseButtonEvent(double x, double y, int button) {
}
