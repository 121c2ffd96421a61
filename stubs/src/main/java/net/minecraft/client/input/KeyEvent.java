// Stand-in for the host API, written from how the mod calls it; not the real class.
package net.minecraft.client.input;

/** A key press, by GLFW key code (O is 79, Escape 256, Backspace 259). */
public record KeyEvent(int key) {
}
